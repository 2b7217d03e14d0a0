/*
 * Static byte helpers that work on their own: hex encoding and decoding, writing a byte array to a
 * file, size labels, an MD5 hex digest of a stream, and sub-array copying. hexToByteArray decodes
 * by passing each two-character pair to hexToByte. Both hex encoders emit lowercase, zero-padded
 * pairs. No state is shared between calls.
 */
package com.telbedor.simkey.sdk.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;

/**
 * BYTE字节工具类
 */
public class ByteUtils {

    /**
     * byte字节转 16进制串
     * @param bt
     * @return
     */
    public static String bytesToHex(byte[] bt) {
        // Each byte becomes exactly two lowercase hex characters, so the result is twice the input
        // length; for {0x0A, (byte)0xFF} the output is "0aff".
        StringBuffer stringBuffer = new StringBuffer();
        String temp;
        for (int i = 0; i < bt.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives
            // "ff" rather than a sign-extended "ffffffff".
            temp = Integer.toHexString(bt[i] & 0xFF);
            // Values below 16 give a single digit; the leading 0 keeps every byte two characters
            // wide, so 0x0A gives "0a".
            if (temp.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }


    /**
     *  以字节流形式保存到指定目录下的文件
     * @param fileData 原始数据
     * @param fileAddress 文件路径
     * @param fileName 文件名(含类型后缀)
     */
    public static void createFileWithByte(byte[] fileData, String fileAddress, String fileName) {
        // 创建字节输出流对象
        FileOutputStream fos = null;
        BufferedOutputStream bufferStream = null;
        // fileAddress is the parent directory and fileName the last path element; an existing file
        // of that name is deleted and recreated, so old contents are replaced rather than appended
        // to.
        File file = new File(fileAddress, fileName);
        try {
            //判断文件路径是否存在,不存在就进行创建
            File parent = file.getParentFile();
            // Missing parent directories are created so that createNewFile below can succeed.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            //判断文件存在,并删除
            if (file.exists()) {
                file.delete();
            }
            // 在指定的文件夹中创建文件
            file.createNewFile();
            // 创建文件输出流对象
            fos = new FileOutputStream(file);
            bufferStream = new BufferedOutputStream(fos);
            try {
                // 将字节数组写入到刚创建的文件中
                bufferStream.write(fileData);
                bufferStream.flush();
            } catch (Exception e) {
                // Errors are only printed and never rethrown, so callers get no signal that the
                // write failed.
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferStream != null) {
                try {
                    bufferStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据文件大小返回相应的单位文本描述
     * @param fileLength     文件大小(字节数)
     */
    public static String getNetFileSizeDescription(long fileLength) {

        StringBuffer bytes = new StringBuffer();
        // "###.0" keeps exactly one decimal digit, so 1536 bytes gives 1.5 and then "1.5KB", and
        // 1048576 bytes gives "1.0MB".
        DecimalFormat format = new DecimalFormat("###.0");

        // Thresholds are checked from the largest unit down, so a value lands in the biggest unit
        // it reaches; 1024*1024*1024 still fits in an int, so the product does not overflow.
        if (fileLength >= 1024 * 1024 * 1024) {
            double i = (fileLength / (1024.0 * 1024.0 * 1024.0));
            bytes.append(format.format(i)).append("GB");
        } else if (fileLength >= 1024 * 1024) {
            double i = (fileLength / (1024.0 * 1024.0));
            bytes.append(format.format(i)).append("MB");
        } else if (fileLength >= 1024) {
            double i = (fileLength / 1024.0);
            bytes.append(format.format(i)).append("KB");
        } else if (fileLength < 1024) {
            // Zero and negative lengths are both reported as "0B".
            if (fileLength <= 0) {
                bytes.append("0B");
            } else {
                bytes.append((int) fileLength).append("B");
            }
        }

        return bytes.toString();

    }

    /**
     * 16进制转byte
     * @param inHex 输入值
     * @return 返回16进制的byte
     */
    public static byte hexToByte(String inHex) {
        // The parsed value (0 to 255 for two digits) is narrowed to a signed byte, so "ff" yields
        // -1; non-hex input throws NumberFormatException.
        return (byte) Integer.parseInt(inHex, 16);
    }

    /**
     * 十六进制的字符串转换为byte数组
     * @param hex 表示输入的十六进制字符串
     * @return  byte[ ]表示字符串对应的byte型的字节数组
     */
    public static byte[] hexToByteArray(String hex) {
        int m, n;
        int byteLen = hex.length() / 2; // 每两个字符描述一个字节
        // An odd-length string gets a leading 0, so "abc" becomes "0abc" and decodes to {0x0a,
        // (byte)0xbc}; an empty string yields an empty array.
        if (hex.length() % 2 == 1) {
            // 奇数长度时在前面补0
            byteLen = (hex.length() + 1) / 2;
            hex = "0" + hex;
        }
        byte[] ret = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            m = i * 2 + 1;
            n = m + 1;
            // The two substrings together are characters 2i and 2i+1, the pair for one byte; m and
            // n are only those end indices.
            ret[i] = hexToByte(hex.substring(i * 2, m) + hex.substring(m, n));
        }
        return ret;
    }

    /**
     * MD5取证明文 IS流生成
     * @param is
     * @return
     */
    public static String md5HashCode32(InputStream is){
        try{
            // Reads the stream in 1024-byte chunks until read returns -1, then closes it, so the
            // caller's stream is used up and closed after a successful read.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];

            int len;
            while( (len = is.read(buffer, 0, 1024)) != -1) {
                md5.update(buffer, 0, len);
            }
            is.close();

            byte[] digest = md5.digest();
            StringBuffer sBuffer = new StringBuffer();

            for(int i = 0; i < digest.length; ++i) {
                // Same zero-padded lowercase hex as bytesToHex, giving 32 characters for the
                // 16-byte MD5 digest.
                int v = digest[i] & 255;
                if(v < 16) {
                    sBuffer.append("0");
                }
                sBuffer.append(Integer.toHexString(v));
            }
            return sBuffer.toString();
        }  catch (Exception e) {
            e.printStackTrace();
            // Any failure returns an empty string instead of throwing, so callers must treat "" as
            // failure.
            return "";
        }
    }



    /**
     * length bytes of src from begin.
     */
    public static byte[] subByte(byte[] src, int begin, int length) {
        // Copies length bytes starting at src[begin]; arraycopy throws if the range falls outside
        // src, and a length of 0 gives an empty array.
        byte[] out = new byte[length];
        System.arraycopy(src, begin, out, 0, length);
        return out;
    }
}
