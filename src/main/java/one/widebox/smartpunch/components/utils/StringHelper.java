package one.widebox.smartpunch.components.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringHelper {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * Trims surrounding whitespace; null stays null.
     */
    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /**
     * Reads a whole number, giving 0 for blank or non-numeric text.
     */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(trim(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * For example 2026年12月17日.
     */
    public static String formatChinese(Date date) {
        return format("yyyy年MM月dd日", date, Locale.CHINESE);
    }

    /**
     * For example 星期四.
     */
    public static String formatDayOfWeek(Date date) {
        return format("EEEE", date, Locale.TRADITIONAL_CHINESE);
    }

    /**
     * For example 14:05:09.
     */
    public static String formatLogTimeOnly(Date date) {
        return format("HH:mm:ss", date, Locale.ROOT);
    }

    /**
     * For example 2026-12-17 14:05:09.
     */
    public static String formatLogTime(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date, Locale.ROOT);
    }

    private static String format(String pattern, Date date, Locale locale) {
        return date == null ? "" : new SimpleDateFormat(pattern, locale).format(date);
    }
}
