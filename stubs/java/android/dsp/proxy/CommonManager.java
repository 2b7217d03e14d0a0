/*
 * Getters return the public fields as set. Each send or request method overwrites its one
 * last-command field, so only the latest call is kept. getRssiValue returns 0 for any type outside
 * the rssi array's bounds, which is 0 to 3 unless the array is replaced.
 */
package android.dsp.proxy;

import android.os.Looper;

/*
 * Stand-in for the radio device firmware's common proxy (a device API, not rebuilt here): only the
 * members the app calls. Its state fields are what the radio reports; the last LED, vibration,
 * TF and WB commands are kept as sent.
 */
public class CommonManager {
    public final Listeners<CommonManagerListener> listeners = new Listeners<>();
    public int[] rssi = new int[4];
    public int disableEnableStatus;
    public int sceneMode;
    public String radioAlias = "";
    public byte[] esnNumber;
    public int nbNetworkEnable;
    public int nbEncryptCardStatus;
    public int[] lastLedCommand;
    public int[] lastVibrationCommand;
    public byte[] lastTfData;
    public int lastRadioInfoRequest = -1;
    public Object[] lastWBCallStatus;

    public void registerCommonManagerListener(CommonManagerListener listener) {
        listeners.add(listener);
    }

    public void registerCommonManagerListener(CommonManagerListener listener, Looper looper) {
        listeners.add(listener, looper);
    }

    public void unregisterCommonManagerListener(CommonManagerListener listener) {
        listeners.remove(listener);
    }

    public int getRssiValue(int type) {
        return type >= 0 && type < rssi.length ? rssi[type] : 0;
    }

    public int Common_Get_DisableEnableStatus() {
        return disableEnableStatus;
    }

    public void HRCPP_SendtoTF(byte[] data) {
        lastTfData = data;
    }

    public void sendControlLed(int ledNum, int ledCommand, int ledConfig, int count, int ontime, int offtime) {
        lastLedCommand = new int[]{ledNum, ledCommand, ledConfig, count, ontime, offtime};
    }

    public void sendControlVibration(int vibCommand, int controltype, int onoffConfig, int count, int level) {
        lastVibrationCommand = new int[]{vibCommand, controltype, onoffConfig, count, level};
    }

    public void getRadioInfomation(int operate) {
        lastRadioInfoRequest = operate;
    }

    public int getSceneMode() {
        return sceneMode;
    }

    public String getRadioAlias() {
        return radioAlias;
    }

    public byte[] getESNNumber() {
        return esnNumber;
    }

    public int getNBNetworkEnable() {
        return nbNetworkEnable;
    }

    public int getNBEncryptCardStatus() {
        return nbEncryptCardStatus;
    }

    public void sendWBCallStatus(int callType, int process, int emergency, int e2ee, String contactId, String talkingPartyId) {
        lastWBCallStatus = new Object[]{callType, process, emergency, e2ee, contactId, talkingPartyId};
    }
}
