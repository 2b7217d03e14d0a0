/*
 * Encrypts UTF-8 text to upper-case hex, and decrypts it back, with BouncyCastle's SM4 block
 * cipher under PKCS#7 padding. Both directions share run(), which differs only in the init flag.
 */
package com.telbedor.simkey.base.app_tools;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.charset.StandardCharsets;

/**
 * SM4 in ECB mode with PKCS#7 padding. The key is 32 hex characters (16 bytes); cipher text is
 * hex.
 */
public class SM4Util {
    public static String encryptEcb_pkcs7Padding(String hexKey, String plain) throws Exception {
        byte[] out = run(true, hexKey, plain.getBytes(StandardCharsets.UTF_8));
        return StringUtil.byteArrayToHexString(out, 0, out.length);
    }

    public static String decryptEcb_pkcs7Padding(String hexKey, String hexCipher) throws Exception {
        return new String(run(false, hexKey, StringUtil.hexString2Bytes(hexCipher)), StandardCharsets.UTF_8);
    }

    private static byte[] run(boolean encrypt, String hexKey, byte[] in) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(StringUtil.hexString2Bytes(hexKey)));
        // When decrypting, getOutputSize may overestimate, because padding is removed only in
        // doFinal. The real length n is the sum of both calls, and the result is trimmed to it.
        // For example, 5 plain bytes encrypt to one 16-byte block.
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        n += cipher.doFinal(out, n);
        byte[] result = new byte[n];
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }
}
