/*
 * Checks runtime permissions through ContextCompat without requesting any.
 */
package one.widebox.smartpunch.components.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsLogUtil {

    /**
     * True when every permission given is granted; each one missing is logged.
     */
    public static boolean checkPermissions(Context context, String... permissions) {
        boolean granted = true;
        // The loop does not stop at the first miss, so every missing permission gets a warning;
        // with no permissions given the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                LogUtil.w("permission not granted: " + permission);
                granted = false;
            }
        }
        return granted;
    }
}
