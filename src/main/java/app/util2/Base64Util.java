package app.util2;

import android.util.Base64;

/**
 * Base64 in the default Android alphabet.
 */
public class Base64Util {

    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }
}
