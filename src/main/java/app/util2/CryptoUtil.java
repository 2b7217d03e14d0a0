package app.util2;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC for stored strings and files. The AES key is the SHA-256 of the given key text;
 * each cipher text starts with its random 16-byte IV. Strings travel as Base64 (no line breaks).
 */
public class CryptoUtil {

    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static SecretKeySpec aesKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    /**
     * A stable, one-way name for a stored key (SHA-256, Base64).
     */
    public static String hashKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    public static String encrypt(String plain, String key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Decrypts what encrypt made with the same key; null when the text is not such a cipher text
     * or the key does not match.
     */
    public static String decrypt(String encrypted, String key) {
        try {
            byte[] all = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil2.error("CryptoUtil", "decrypt failed: " + e);
            return null;
        }
    }

    /**
     * Writes the encrypted copy of source to target (IV first). True on success.
     */
    public static boolean encryptFile(String sourcePath, String targetPath, String key) {
        try (InputStream in = new FileInputStream(sourcePath)) {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
            try (FileOutputStream fos = new FileOutputStream(targetPath)) {
                fos.write(iv);
                try (OutputStream out = new CipherOutputStream(fos, cipher)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            LogUtil2.error("CryptoUtil", "encryptFile failed: " + e);
            return false;
        }
    }
}
