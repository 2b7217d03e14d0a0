package android.dsp.proxy;

/*
 * Stand-in for the radio device firmware's wideband proxy (a device API, not rebuilt here): keeps
 * the last POC contact shown on the radio, as sent.
 */
public class WBManager {
    public byte[] lastContactName;
    public byte[] lastContactData;

    public void HRCPP_WB_Broadcast_POCContactInfo(int type, byte[] name, byte[] data) {
        lastContactName = name;
        lastContactData = data;
    }
}
