package com.telbedor.simkey.base.app_tools;

import f.a.b.c.j;

public class SM3Util {
    // SM3 digest of the message; the first 16 bytes are returned as hex
    public static String getLocalKey(String message){
        byte[] bytes = message.getBytes();

        j md = new j();
        md.update(bytes, 0, bytes.length);
        md.e();
        // An SM3 digest is 32 bytes, so this buffer holds it whole; 16 of them become 32 hex
        // characters.
        byte[] retByte = new byte[32];

        md.a(retByte,0);

        String str = StringUtil.byteArrayToHexString(retByte,0,16);

        return str;

    }
}
