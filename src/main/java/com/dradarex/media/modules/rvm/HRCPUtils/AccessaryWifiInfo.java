/*
 * Plain holder for an accessory's Wi-Fi state. Each numeric field starts at -1 and each string
 * starts empty, so a value not yet set can be told apart. Signal is the exception: it starts at 0,
 * matching DEFAUT_SIGNAL. The eight-argument constructor fills only the connection fields, so Feq,
 * Signal, Security and Status keep their defaults until they are assigned directly.
 */
package com.dradarex.media.modules.rvm.HRCPUtils;

public class AccessaryWifiInfo {
    public static final int DEFAUT_SIGNAL = 0;
    public int Result = -1;
    public int Mode = -1;
    public int SSIDNumber = -1;
    public String SSID = "";
    public int KeyNumber = -1;
    public String Key = "";
    public int IPLen = -1;
    public String IP = "";
    public int Feq = -1;
    public int Signal = 0;
    public int Security = -1;
    public int Status = -1;

    public AccessaryWifiInfo() {
    }

    public AccessaryWifiInfo(int result, int mode, int SSIDNumber, String SSID, int keyNumber, String key, int IPLen, String IP) {
        this.Result = result;
        this.Mode = mode;
        this.SSID = SSID;
        this.SSIDNumber = SSIDNumber;
        this.KeyNumber = keyNumber;
        this.Key = key;
        this.IPLen = IPLen;
        this.IP = IP;
    }

    @Override
    public String toString() {
        return "AccessaryWifiInfo{" +
                "Result=" + Result +
                ", Mode=" + Mode +
                ", SSIDNumber=" + SSIDNumber +
                ", SSID='" + SSID + '\'' +
                ", KeyNumber=" + KeyNumber +
                ", Key='" + Key + '\'' +
                ", IPLen=" + IPLen +
                ", IP='" + IP + '\'' +
                ", Feq=" + Feq +
                ", Signal=" + Signal +
                ", Security=" + Security +
                ", Status=" + Status +
                '}';
    }
}
