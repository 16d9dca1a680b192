/*
 * Date arithmetic on the device's default calendar and time zone: today truncates the current time
 * to midnight, and increaseDays shifts a given date by whole calendar days.
 */
package one.widebox.smartpunch.components.utils;

import java.util.Calendar;
import java.util.Date;

public class CalendarHelper {

    /**
     * Today at 00:00:00.000.
     */
    public static Date today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The same time of day, days later; a negative count goes back.
     */
    public static Date increaseDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The add carries across month and year ends, so 31 January plus 1 gives 1 February.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
