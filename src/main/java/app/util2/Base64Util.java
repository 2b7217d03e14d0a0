package app.util2;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 in the default Android alphabet.
 */
public class Base64Util {

    /**
     * Throws IOException when the text is not Base64.
     */
    public static byte[] decode(String s) throws IOException {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("not Base64", e);
        }
    }
}
