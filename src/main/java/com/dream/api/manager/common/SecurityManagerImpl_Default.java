/*
 * Fallback security manager: every key lookup returns null whatever the type.
 */
package com.dream.api.manager.common;

public class SecurityManagerImpl_Default implements com.dream.api.infc.SecurityManager{

    @Override
    public byte[] getDecryptedKeyByType(int type) {
        return null;
    }
}
