package one.widebox.smartpunch.components.utils;

public class CardNumHelper {

    /**
     * The card number of an NFC tag id: its bytes in upper-case hex, in tag order, for example
     * {0x04, 0xA2, 0x1F} gives "04A21F".
     */
    public static String parseCardNo(byte[] id) {
        StringBuilder cardNo = new StringBuilder();
        for (byte b : id) {
            cardNo.append(String.format("%02X", b & 0xFF));
        }
        return cardNo.toString();
    }
}
