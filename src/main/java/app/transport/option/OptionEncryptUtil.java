/*
 * The helper from createHelper carries encrypt flag false and two zero fields, so frames built
 * with it pass through encrypt untouched. decrypt returns null for frames marked encrypted, and
 * callers must check for that.
 */
package app.transport.option;

import app.util2.LogUtil2;

/**
 * Builds the encryption option of outgoing PNAS frames and applies it to their payload. Frames
 * are sent in plain text (encrypt flag 0); an incoming frame whose option says it is encrypted
 * cannot be read here and gives null.
 */
public class OptionEncryptUtil {

    public static OptionEncryptHelper createHelper() {
        return new OptionEncryptHelper(false, 0, 0);
    }

    public static byte[] encrypt(OptionEncryptHelper helper, byte[] content) {
        return content;
    }

    public static byte[] decrypt(OptionEncryptHelper helper, byte[] content) {
        if (helper.isEncrypt()) {
            LogUtil2.error("OptionEncryptUtil", "no key for " + helper);
            // Null, not the raw bytes, so an encrypted payload is never read as plain text.
            return null;
        }
        return content;
    }
}
