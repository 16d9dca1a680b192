package one.widebox.smartpunch.components.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInfoHelper {

    /**
     * The hardware serial number, or "unknown" when the device gives none.
     */
    @SuppressWarnings("deprecation")
    public static String getSN() {
        String serial = Build.SERIAL;
        return StringHelper.isBlank(serial) ? "unknown" : serial;
    }

    /**
     * The Android device id (Settings.Secure.ANDROID_ID).
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
