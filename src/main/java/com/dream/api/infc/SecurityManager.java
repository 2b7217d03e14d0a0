/*
 * Returns a decrypted key as bytes for the given type; it shares its simple name with
 * java.lang.SecurityManager, so callers outside this package must import it by name.
 */
package com.dream.api.infc;

public interface SecurityManager {
    byte[] getDecryptedKeyByType(int type);
}
