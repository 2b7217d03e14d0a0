/*
 * Holds a three-byte data codec capability field whose first byte carries the encryption-library
 * flag and whose other two bytes are reserved. encode copies the three held bytes as they are,
 * while decode reads only bit 0 of the first byte.
 */
package com.syvivel.pnas.message.tlv.msg.help;

import app.util2.LogUtil2;

import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

public class DataCodecCapabilityHelp {
    private static final String TAG = "DataCodecCapabilityHelp";

    private byte bitDataEncryptLib;// 是否支持 Data 加密库
    private byte byteReserve2;
    private byte byteReserve3;

    public byte[] encode() {
        byte[] buf = new byte[3];

        buf[0] = bitDataEncryptLib;
        buf[1] = byteReserve2;
        buf[2] = byteReserve3;
        return buf;
    }

    public DataCodecCapabilityHelp decode(byte[] buf) {
        int tmp = 0;
        // A null or non-three-byte buffer is logged and nothing changes. A valid buffer never
        // touches the reserved fields, which nothing here assigns, so encode keeps writing them as
        // zero.
        if (buf == null || buf.length != 3) {
            LogUtil2.error(TAG, "buf is null");
            return this;
        }
        tmp = (buf[0] & 0xFF);
        if (1 == (tmp & 0x01)) {
            bitDataEncryptLib = 1;
        } else {
            bitDataEncryptLib = 0;
        }
        return this;
    }

    public void setDataEncryptLib(int code) {
        bitDataEncryptLib = ValueExchangeUtil.intToByte(code);
    }

    public int getDataEncryptLib() {
        return ValueExchangeUtil.byteToInt(bitDataEncryptLib);
    }

    public String toString() {
        return "DataCodecCapabilityHelp{"
                + "bitDataEncryptLib=" + getDataEncryptLib() +
                '}';
    }
}
