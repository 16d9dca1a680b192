package one.widebox.smartpunch.components.utils;

import java.security.GeneralSecurityException;

public class QRCodeHelper {

    /**
     * The QR content: the device id, a colon, and the current TOTP code of the base32 secret.
     */
    public static String generate(Long deviceId, String base32Secret) {
        try {
            return deviceId + ":" + TOTPHelper.generateOneTimePassword(base32Secret);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
