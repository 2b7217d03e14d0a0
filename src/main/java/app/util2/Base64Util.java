package app.util2;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 in the default Android alphabet.
 */
public class Base64Util {

    /** Malformed input throws IOException, as the callers (KmsHelper) expect of a decoder. */
    public static byte[] decode(String s) throws IOException {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
