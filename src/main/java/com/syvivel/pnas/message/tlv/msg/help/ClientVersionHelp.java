package com.syvivel.pnas.message.tlv.msg.help;

public class ClientVersionHelp {

    /**
     * 客户端平台标识
     */
    private int clientVersionPF = 0;

    public ClientVersionHelp(int pf) {
        clientVersionPF = pf;
    }

    /**
     * 客户端编号1:如“V2.2.0.4”中的第一个2
     */
    private int clientVersion1;

    /**
     * 客户端编号2:如“V2.2.0.4”中的第二个2
     */
    private int clientVersion2;

    /**
     * 客户端编号3:如“V2.2.0.4”中的0
     */
    private int clientVersion3;


    /**
     * 客户端编号4:如“V2.2.0.4”中的4
     */
    private int clientVersion4;


    //输出数据格式每个byte8位
    public byte[] encode(String version){
        byte[] buff;

        try {
            // Text after the first 'V' is split on dots; with no 'V', indexOf gives -1 and the
            // whole string is used. A fourth part such as "4_x" is cut at the underscore.
            String[] strings = version.substring(version.indexOf("V")+1).split("\\.");
            clientVersion1 = Integer.valueOf(strings[0]);
            clientVersion2 = Integer.valueOf(strings[1]);
            clientVersion3 = Integer.valueOf(strings[2]);

            if (strings[3].contains("_")) {
                clientVersion4 = Integer.valueOf(strings[3].substring(0, strings[3].indexOf("_")));
            } else {
                clientVersion4 = Integer.valueOf(strings[3]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        buff = new byte[] {(byte)(clientVersionPF&0xFF),
                (byte)(((clientVersion1<<4)|clientVersion2)&0xFF),
                (byte)(((clientVersion3<<4)|clientVersion4)&0xFF)};

        return buff;
    }

    //输入数据格式每个byte8位
    public ClientVersionHelp decode(byte[] buf){
        if(buf == null){
            return this;
        }
        clientVersionPF = buf[0]&0xFF;
        int tmp = 0x00;
        tmp = buf[1];
        clientVersion2 = (tmp & 0x0F);
        clientVersion1 = (tmp & 0xF0)>>4;

        tmp = buf[2];
        clientVersion4 = (tmp & 0x0F);
        clientVersion3 = (tmp & 0xF0)>>4;
        return this;
    }


    public int getClientVersionPF() {
        return clientVersionPF;
    }

    public int getClientVersion1() {
        return clientVersion1;
    }

    public int getClientVersion2() {
        return clientVersion2;
    }

    public int getClientVersion3() {
        return clientVersion3;
    }

    public int getClientVersion4() {
        return clientVersion4;
    }
}
