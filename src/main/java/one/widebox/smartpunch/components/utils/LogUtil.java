/*
 * Thin wrappers over android.util.Log at debug, warning and error level, all under
 * ApplicationConstants.TAG so the app's messages can be filtered together.
 */
package one.widebox.smartpunch.components.utils;

import android.util.Log;

import one.widebox.smartpunch.internal.ApplicationConstants;

/**
 * Logs under the app's tag.
 */
public class LogUtil {

    public static void d(String message) {
        Log.d(ApplicationConstants.TAG, message);
    }

    public static void w(String message) {
        Log.w(ApplicationConstants.TAG, message);
    }

    public static void e(String message) {
        Log.e(ApplicationConstants.TAG, message);
    }
}
