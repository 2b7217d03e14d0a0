/*
 * Builds and splits accessory messages laid out as a two-byte big-endian opcode, then a two-byte
 * big-endian payload length, then the payload. createMessage assembles that layout and
 * getHRCPResultData splits it back; getHRCPMOTOResultData handles messages that have no length
 * field. The int helpers convert ints to big-endian byte arrays with leading zeros stripped, then
 * pad them to a fixed width.
 */
package com.dradarex.media.modules.rvm.HRCPUtils;

import java.util.Arrays;

public class DataParserUtils {
    private static String THIS_FILE = "DataParserUtils";
    /**
     * Expects a two-byte opcode, because bytes 2 and 3 are overwritten with the length and the
     * payload is copied in at index 4. Example: opcode {0x01,0x02} with payload {0x05} gives {01
     * 02 00 01 05}.
     */
    public static byte[] createMessage(byte[] opcode,byte[] payLoad){
        byte[] message = Arrays.copyOf(opcode,opcode.length+payLoad.length+2);
        //如果是置空消息
        if(payLoad.length == 0){
            message[2] = 0x00;
            message[3] = 0x00;
        }

        try {
            int payloadLength = payLoad.length;
            message[2] = (byte)((payloadLength>>8)&0xff);
            message[3] = (byte)(payloadLength&0xff);
            System.arraycopy(payLoad,0,message,4,payloadLength);
        }catch (Exception e){
            e.printStackTrace();
        }
        return message;
    }

    //输出Byte数组的16进制字符串
    public static String seeDataHex(byte[] data) {
        String result = "";
        if(data==null || data.length==0){
            return result;
        }
        for (int i = 0; i < data.length; i++) {
            // Bytes are written without zero padding, so {0x0A,0x10} becomes "a10".
            result += Integer.toHexString(data[i]&0xFF);
        }
        return result;
    }

    //将消息拆解成HRCPResult
    public static HRCPResult getHRCPResultData(byte[] message) {
        if (message == null || message.length == 0) {
            return null;
        }

        // Reads bytes 0 and 1 as an unsigned big-endian opcode, and the data skips the two length
        // bytes. A message shorter than four bytes makes copyOfRange throw.
        int opcode = DataParserUtils.byteToInt(Arrays.copyOfRange(message, 0, 2));
        byte[] data = Arrays.copyOfRange(message, 4, message.length);
        HRCPResult result = new HRCPResult(opcode,data);
        return result;
    }

    //将消息拆解成HRCPResult，消息没有长度位，只有opcode
    public static HRCPResult getHRCPMOTOResultData(byte[] message) {
        if (message == null || message.length == 0) {
            return null;
        }

        int opcode = DataParserUtils.byteToInt(Arrays.copyOfRange(message, 0, 2));
        byte[] data = Arrays.copyOfRange(message, 2, message.length);
        HRCPResult result = new HRCPResult(opcode,data);
        return result;
    }

    //将int opcode转换成byte数组，并补足至2bytes
    public static byte[] makeHRCPOpcode(int opcode) {
        // Example: 0x0104 becomes {0x01,0x04}, and 0x04 is padded to {0x00,0x04}. An opcode above
        // 0xFFFF comes back longer than two bytes, because expendByte never truncates.
        return expendByte(clearBeforeZero(intToByte(opcode)),2);
    }


    //左侧补0至byteNum个字节
    public static byte[] expendByte(byte[] bytes, int byteNum) {
        // Returns the same array, uncopied, when it already has byteNum bytes or more.
        if (byteNum <= bytes.length) {
            return bytes;
        }
        byte[] newData = new byte[byteNum];
        int i = 0;
        for (; i < byteNum - bytes.length; i++) {
            newData[i] = 0;
        }
        System.arraycopy(bytes, 0, newData, i, bytes.length);
        return newData;
    }

    public static byte[] expend0AfterByte(byte[] bytes,int needlength){
        if (needlength <= bytes.length) {
            return bytes;
        }
        byte[] newData = new byte[needlength];
        byte[] old0data = new byte[needlength-bytes.length];
        int length = needlength-bytes.length;
        int i = 0;
        for (; i <length ; i++) {
            old0data[i] = 0;
        }
        System.arraycopy(bytes,0,newData,0,bytes.length);
        System.arraycopy(old0data,0,newData,bytes.length,old0data.length);
        return newData;
    }

    public static int byteToInt (byte[] b) {

        int n = 0;
        // Big-endian with each byte taken unsigned, so {0x01,0x0B} gives 267. Beyond four bytes,
        // the first bytes are shifted out of the int.
        for(int i=0;i<b.length;i++){
            n=n<<8;
            int temp = b[i];
            temp = temp & 0xff;
            n=n|temp;
        }
        return n;
    }

    //每个byte右移8位，与0xff与逻辑运算
    public static byte[] intToByte(int a) {
        byte[] data = new byte[4];
        data[0] = (byte)((a >> 24) & 0xff);
        data[1] = (byte)((a >> 16) & 0xff);
        data[2] = (byte)((a >> 8) & 0xff);
        data[3] = (byte)(a & 0xff);
        // Zero gives {0}. A negative value keeps all four bytes, because its top byte is nonzero.
        return clearBeforeZero(data);
    }

    //清除数组左侧的0
    public static byte[] clearBeforeZero(byte[] data){
        int i = 0;

        for (; i < data.length; i++) {
            if (data[i] != 0) {
                break;
            }
        }

        byte[] newData;
        if(i!=data.length){
            newData = Arrays.copyOfRange(data, i, data.length);
        } else {
            // An empty or all-zero input becomes a single zero byte, so the result is never empty.
            newData = new byte[]{0};
        }

        return newData;
    }

    public static byte[] intToXXByte(int value, int byteNum){
        // Example: 720 with byteNum 3 gives {0x00,0x02,0xD0}.
        byte[] data = DataParserUtils.clearBeforeZero(DataParserUtils.intToByte(value));
        return DataParserUtils.expendByte(data, byteNum);
    }

    public static  boolean isOpen(int security){
        //需要判断具体security类型
        return 0== security;
    }

    public static class WifiStaSecurity{
        public final static int OPEN = 0;
        public final static int WEP = 1;
        public final static int WPA_PSK = 2;
        public final static int WPA2_PSK = 3;
        public final static int WPA1 = 5;

        public final static int UNKNOWN = -1;
    }
}
