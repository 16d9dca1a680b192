/*
 * Shows long toasts with at most one on screen: the shared static toast is cancelled before a new
 * one replaces it. Either overload returns silently when the context is null.
 */
package one.widebox.smartpunch.components.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static Toast toast;

    public static void makeToast(Context context, String text) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context,
                text, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void makeToast(Context context, Integer resId) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context,
                context.getString(resId), Toast.LENGTH_LONG);
        toast.show();
    }

}
