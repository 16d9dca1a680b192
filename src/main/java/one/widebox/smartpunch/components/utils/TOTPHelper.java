/*
 * Computes six-digit time-based one-time passwords with the standard TOTP scheme: a Base32 secret,
 * HMAC-SHA1 and 30-second steps.
 */
package one.widebox.smartpunch.components.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;

public class TOTPHelper {
    public static final int TIME_STEP_SECONDS = 30;
    private static final Base32 base32 = new Base32();

    public static long generateOneTimePassword(String secret) throws GeneralSecurityException {
        return generateOneTimePassword(secret, System.currentTimeMillis());
    }

    public static long generateOneTimePassword(String secret, long milliseconds) throws GeneralSecurityException {
        byte[] keyBytes = base32.decode(secret);
        byte[] data = new byte[8];
        // Counter is the number of whole 30-second steps since the epoch; for example, 90000 ms is
        // 90 s, which gives step 3.
        long value = milliseconds / 1000L / TIME_STEP_SECONDS;
        // Writes the counter big-endian into the 8-byte buffer, leaving the unused leading bytes
        // zero.
        for (int i = 7; value > 0; i--) {
            data[i] = (byte) (value & 0xFF);
            value >>= 8;
        }
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] hash = mac.doFinal(data);
        // The low nibble of the last byte picks a start from 0 to 15, so the four bytes read stay
        // inside the 20-byte SHA-1 output.
        int offset = hash[hash.length - 1] & 0xF;
        long truncatedHash = 0;
        for (int i = offset; i < offset + 4; ++i) {
            truncatedHash <<= 8;
            truncatedHash |= (hash[i] & 0xFF);
        }
        long divisor = (long) 1e6;
        // Clearing the sign bit and then taking modulo one million leaves 0 to 999999; leading
        // zeros are not padded because a long is returned.
        truncatedHash &= 0x7FFFFFFF;
        truncatedHash %= divisor;
        return truncatedHash;
    }
}
