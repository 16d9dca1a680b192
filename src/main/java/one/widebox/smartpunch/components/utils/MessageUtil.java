package one.widebox.smartpunch.components.utils;

import android.content.Context;

import one.widebox.smartpunch.R;

public class MessageUtil {

    /**
     * The text of a result code: the string app_CODE where one exists, else a general failure
     * text naming the code.
     */
    public static String get(Context context, Integer code) {
        int id = context.getResources().getIdentifier("app_" + code, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : context.getString(R.string.app_error, code);
    }
}
