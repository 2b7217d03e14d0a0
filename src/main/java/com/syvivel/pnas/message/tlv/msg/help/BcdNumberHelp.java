/*
 * Converts between a string of decimal digits and packed BCD bytes, two digits per byte with the
 * first digit in the low nibble. encode reads strMsgValue, so setStrMsgValue or decode must run
 * first. decode rebuilds strMsgValue from bytes and stops at a 0xF high nibble.
 */
package com.syvivel.pnas.message.tlv.msg.help;

import app.util2.LogUtil2;

public class BcdNumberHelp {
    private static final String TAG = "BcdNumberHelp";
    private String strMsgValue;

    public byte[] encode() {
        int i = 0;
        int j = 0;
        int enLen = 0;
        byte[] buf;
        byte tmpMsg1 = 0, tmpMsg2 = 0;

        byte[] msgNumbers = strMsgValue.getBytes();
        int msgLength = msgNumbers.length;
        buf = new byte[msgLength];
        // An odd length stops the pair loop one digit early, so msgNumbers[j + 1] stays in range.
        if (1 == (msgLength % 2)) {
            enLen = msgLength - 1;
        } else {
            enLen = msgLength;
        }
        while (j < enLen) {
            // Subtracting 48, the ASCII code of '0', turns a digit character into its value 0 to
            // 9.
            if ((msgNumbers[j] - 48) < 15) {
                tmpMsg1 = (byte) ((msgNumbers[j] - 48) & 0x0F);
            }
            if ((msgNumbers[j + 1] - 48) < 15) {
                tmpMsg2 = (byte) ((msgNumbers[j + 1] - 48) & 0x0F);
            }
            buf[i] = (byte) ((tmpMsg2 << 4) | tmpMsg1);
            j += 2;
            i++;
        }
        // Example: "12345" gives 0x21 and 0x43 from the pairs, then the odd last digit 5 is
        // written with 0xF filler as 0xF5.
        if (1 == (msgLength % 2)) {
            if ((msgNumbers[msgLength - 1] - 48) < 15) {
                tmpMsg1 = (byte) ((msgNumbers[msgLength - 1] - 48) & 0x0F);
            }
            buf[i] = (byte) (tmpMsg1 | 0xF0);
            i++;
        }
        return buf;
    }

    public BcdNumberHelp decode(byte[] buf) {
        if (null == buf) {
            LogUtil2.error(TAG, "buf is null");
            return this;
        }
        int i = 0;
        int bufLen = buf.length;
        int k = 0;
        byte[] msgNumbers = new byte[bufLen * 2];
        for (int j = 0; j < bufLen; j++) {
            byte tmpMsg1 = (byte) (buf[j + i] & 0x0F);
            byte tmpMsg2 = (byte) ((buf[j + i] >> 4) & 0x0F);
            msgNumbers[k++] = (byte) (tmpMsg1 + 0x30);
            // A high nibble of 15 marks filler and ends decoding, so 0x21 0xF5 becomes "125" and
            // any later bytes are ignored.
            if (15 == tmpMsg2) {
                break;
            } else {
                msgNumbers[k++] = (byte) (tmpMsg2 + 0x30);
            }
        }
        strMsgValue = new String(msgNumbers, 0, k);
        return this;
    }

    public String getStrMsgValue() {
        return strMsgValue;
    }

    public void setStrMsgValue(String strMsgValue) {
        this.strMsgValue = strMsgValue;
    }
}
