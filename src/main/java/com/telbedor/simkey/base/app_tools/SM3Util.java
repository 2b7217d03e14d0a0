package com.telbedor.simkey.base.app_tools;

import org.bouncycastle.crypto.digests.SM3Digest;

public class SM3Util {
    // SM3 digest of the message; the first 16 bytes are returned as hex
    public static String getLocalKey(String message){
        byte[] bytes = message.getBytes();

        SM3Digest md = new SM3Digest();
        md.update(bytes, 0, bytes.length);
        md.getDigestSize();
        // An SM3 digest is 32 bytes, so this buffer holds it whole; 16 of them become 32 hex
        // characters.
        byte[] retByte = new byte[32];

        md.doFinal(retByte,0);

        String str = StringUtil.byteArrayToHexString(retByte,0,16);

        return str;

    }
}
