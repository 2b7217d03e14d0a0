/*
 * Static helpers that build and print three-byte end-to-end encryption key descriptors: a 16-bit
 * key version split into high and low bytes, then a third byte. The current version comes from
 * KmsHelper and the algorithm code from PnasConfigUtil. The list form stores each descriptor as a
 * UTF-8 string. The print and lookup helpers read the version back from its first two bytes with
 * ValueExchangeUtil.byte2ToShort.
 */
package com.syvivel.pnas.message.tlv.msg.help;

import app.kms.KmsHelper;

import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EKeyVersionHelp {
    /**
     * Maps configured type 0, 1, 2 and 5 to codes 1, 2, 3 and 5; any other type yields 0.
     */
    public static byte getEncryptAlgorithm() {
        byte encodeAlgorithm = 0;
        int E2EECodeType = PnasConfigUtil.getInstance().getE2EECodeType();
        if (E2EECodeType == 0) {
            encodeAlgorithm = 1;
        } else if (E2EECodeType == 1) {
            encodeAlgorithm = 2;
        } else if (E2EECodeType == 2) {
            encodeAlgorithm = 3;
        } else if (E2EECodeType == 5) {
            encodeAlgorithm = 5;
        }
        return encodeAlgorithm;
    }

    public static List<String> getCurEKeyVersionList() {
        int curVersion = KmsHelper.getInstance().getCurrentVersion();
        // A negative current version yields null rather than an empty list.
        if (curVersion < 0) {
            return null;
        }

        List<String> eKeyVersionList = new ArrayList<>();
        byte[] keyVersion = new byte[3];
        // Example: version 300 gives the bytes 0x01 and 0x2C. Here the third byte is fixed at 1,
        // unlike getE2EEKey, which takes the algorithm.
        keyVersion[0] = (byte) ((curVersion >> 8) & 0xFF);  //高8位
        keyVersion[1] = (byte) (curVersion & 0xFF);         //低8位
        keyVersion[2] = 1;                                  //固定为1
        eKeyVersionList.add(new String(keyVersion, StandardCharsets.UTF_8));
        return eKeyVersionList;
    }

    public static byte[] getE2EEKey(int curVersion, int encryptAlg) {
        byte[] keyVersion = new byte[3];
        keyVersion[0] = (byte) ((curVersion >> 8) & 0xFF);  //高8位
        keyVersion[1] = (byte) (curVersion & 0xFF);         //低8位
        keyVersion[2] = (byte)(encryptAlg & 0xFF);
        return keyVersion;
    }

    //格式，版本|算法 例：1|3 1|12
    public static String printEKeyVersionList(List<String> eKeyList) {
        // Each entry is printed as version|algorithm followed by a space; a null or empty list
        // gives an empty string.
        if (eKeyList != null && eKeyList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String keyVersion :
                    eKeyList) {
                byte[] keyTemp = keyVersion.getBytes(StandardCharsets.UTF_8);
                int version = ValueExchangeUtil.byte2ToShort(keyTemp, 0);
                int algorithm = keyTemp[2] & 0xFF;
                sb.append(version + "|" + algorithm + " ");
            }
            return sb.toString();
        }
        return "";
    }

    public static String printE2EEKey(byte[] keyVersion) {
        if (keyVersion != null && keyVersion.length == 3) {
            int version = ValueExchangeUtil.byte2ToShort(keyVersion, 0);
            int algorithm = keyVersion[2] & 0xFF;
            return version + "|" + algorithm + " ";
        }
        return "";
    }

    /**
     * Only the first entry is read; -1 signals a null or empty list.
     */
    public static int getEKeyVersion(List<String> eKeyList) {
        if (eKeyList != null && eKeyList.size() > 0) {
            byte[] keyTemp = eKeyList.get(0).getBytes(StandardCharsets.UTF_8);
            int version = ValueExchangeUtil.byte2ToShort(keyTemp, 0);
            return version;
        }

        return -1;
    }
}
