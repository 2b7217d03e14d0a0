package app.util2;

/**
 * BCD codec of the digit strings the server exchanges (the fall/water alarm location): two digits
 * a byte, the first digit in the high nibble; an odd count ends with the filler nibble 0xF.
 */
public class ConnectionManager {

    /** "123" gives {0x12, 0x3F}. Null for null or non-digit input. */
    public static byte[] stringToBcd(String digits) {
        if (digits == null) {
            return null;
        }
        int n = digits.length();
        byte[] out = new byte[(n + 1) / 2];
        for (int i = 0; i < n; i++) {
            char c = digits.charAt(i);
            if (c < '0' || c > '9') {
                return null;
            }
            int d = c - '0';
            if ((i & 1) == 0) {
                out[i / 2] = (byte) (d << 4);
            } else {
                out[i / 2] |= (byte) d;
            }
        }
        if ((n & 1) == 1) {
            out[n / 2] |= 0x0F;
        }
        return out;
    }

    /** {0x12, 0x3F} gives "123": digits up to the first filler nibble. Null for null input. */
    public static String bcdToString(byte[] bcd) {
        if (bcd == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bcd.length * 2);
        for (byte b : bcd) {
            int hi = (b >> 4) & 0x0F;
            int lo = b & 0x0F;
            if (hi > 9) {
                break;
            }
            sb.append((char) ('0' + hi));
            if (lo > 9) {
                break;
            }
            sb.append((char) ('0' + lo));
        }
        return sb.toString();
    }
}
