/*
 * Computes MD5 digests of files and strings as 32-character lowercase hex, and checks a file
 * against an expected digest string.
 */
package app.util2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static boolean verifyMd5(String md5, File updateFile) {
        if ((md5 == null) || (md5.isEmpty()) || updateFile == null)  {
            return false;
        }
        String md2 = computeFileMd5(updateFile);
        LogUtil2.debug("MD5", "md5 = " +md5);
        LogUtil2.debug("MD5", "md2 = " + md2);
        if (md2 == null) {
            return false;
        }
        
        // The match is a case-insensitive substring test, so an expected value with extra text
        // around the hex, such as 'md5: ABC...', still passes.
        return md5.toLowerCase().contains(md2.toLowerCase());
    }

    public static String computeFileMd5(File updateFile) {

        MessageDigest digest;
        // Returns null when MD5 is unavailable or the file cannot be opened, but read or close
        // failures are thrown as RuntimeException, which verifyMd5 does not catch.
        try {
            digest = MessageDigest.getInstance("MD5");//生成md5验证
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            // read returns -1 at end of file, and with a non-empty buffer it does not return 0
            // before that, so the loop consumes the whole file.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 keeps the value positive, but toString(16) drops leading zeros. A digest
            // starting with byte 0x0a gives 31 hex characters, so one '0' is prepended to make 32.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            StringBuilder builder = new StringBuilder();
            // Fill to 32 chars
            int len = output.length();
            if (len < 32) {
                int ret = 32 - len;
                while ((ret > 0)) {
                    builder.append("0");
                    ret--;
                }
                output = builder.toString() + output;
            }
            
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                throw new RuntimeException(
                        "Unable to close input stream for MD5 calculation", e);
            }
        }
    }

    public static String computeStringMd5(String str) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");//生成md5验证
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // under another charset; a null str throws NullPointerException.
            digest.update(str.getBytes());
            byte[] md5sum = digest.digest();
            //将byte转换为16进制
            BigInteger bigInt = new BigInteger(1, md5sum);
            
            String output =  bigInt.toString( 16 );
            StringBuilder builder = new StringBuilder();
            // Fill to 32 chars
            int len = output.length();
            if (len < 32) {
                int ret = 32 - len;
                while ((ret > 0)) {
                    builder.append("0");
                    ret--;
                }
                output = builder.toString() + output;
            }
            return output;
        } catch (NoSuchAlgorithmException e) {
            LogUtil2.error("MD5", e.toString());
            e.printStackTrace();
        }
        return "";
    }
}
