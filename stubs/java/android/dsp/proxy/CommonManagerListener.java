package android.dsp.proxy;

/*
 * Stand-in for the radio device firmware's common proxy listener (a device API, not rebuilt here):
 * only the events the app takes; each does nothing until overridden.
 */
public class CommonManagerListener {
    public void onRssiValue(int type, int rssi) {
    }

    public void unsolKeyStatus(int keycode, int operator) {
    }

    public void HRCPP_SendtoTF_Reply(byte[] userData) {
    }
}
