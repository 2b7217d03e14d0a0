/*
 * Each getter creates its sub-manager on the first call under the instance lock and returns that
 * same object afterwards, so listeners or fields set on it are seen by every later caller.
 * getEnsZenlavioManager returns the EnsTrunkingManager. getDspType returns the field unchanged, 0
 * unless set.
 */
package android.dsp.proxy;

/*
 * Stand-in for the radio device firmware's DSP service proxy (Context.getSystemService("dsp_service")
 * on the device; a device API, not rebuilt here). Only the members the app calls. It keeps one
 * instance of each sub-manager; dspType is the radio's kind as the firmware reports it
 * (0 ENS, 1 TFTSB).
 */
public class DspManager {
    public int dspType;
    private CommonManager commonManager;
    private EnsManager ensManager;
    private TftsbManager tftsbManager;
    private CommonAudioManager audioManager;
    private CPSManager cpsManager;
    private GPSManager gpsManager;
    private PppManager pppManager;
    private BlueToothManager blueToothManager;
    private CommonAccManager commonAccManager;
    private SecurityManager securityManager;
    private android.dsp.ens.EnsConventionalManager ensConventionalManager;
    private android.dsp.ens.EnsTrunkingManager ensTrunkingManager;
    private android.dsp.ens.EnsMptManager ensMptManager;
    private RcdbTftsbManager rcdbTftsbManager;
    private WBManager wbManager;

    public int getDspType() {
        return dspType;
    }

    public synchronized CommonManager getCommonManager() {
        if (commonManager == null) commonManager = new CommonManager();
        return commonManager;
    }

    public synchronized EnsManager getEnsManager() {
        if (ensManager == null) ensManager = new EnsManager();
        return ensManager;
    }

    public synchronized TftsbManager getTftsbManager() {
        if (tftsbManager == null) tftsbManager = new TftsbManager();
        return tftsbManager;
    }

    public synchronized CommonAudioManager getAudioManager() {
        if (audioManager == null) audioManager = new CommonAudioManager();
        return audioManager;
    }

    public synchronized CPSManager getCPSManager() {
        if (cpsManager == null) cpsManager = new CPSManager();
        return cpsManager;
    }

    public synchronized GPSManager getGPSManager() {
        if (gpsManager == null) gpsManager = new GPSManager();
        return gpsManager;
    }

    public synchronized PppManager getPppManager() {
        if (pppManager == null) pppManager = new PppManager();
        return pppManager;
    }

    public synchronized BlueToothManager getBlueToothManager() {
        if (blueToothManager == null) blueToothManager = new BlueToothManager();
        return blueToothManager;
    }

    public synchronized CommonAccManager getCommonAccManager() {
        if (commonAccManager == null) commonAccManager = new CommonAccManager();
        return commonAccManager;
    }

    public synchronized SecurityManager getSecurityManager() {
        if (securityManager == null) securityManager = new SecurityManager();
        return securityManager;
    }

    public synchronized android.dsp.ens.EnsConventionalManager getEnsConventionalManager() {
        if (ensConventionalManager == null) ensConventionalManager = new android.dsp.ens.EnsConventionalManager();
        return ensConventionalManager;
    }

    public synchronized android.dsp.ens.EnsTrunkingManager getEnsZenlavioManager() {
        if (ensTrunkingManager == null) ensTrunkingManager = new android.dsp.ens.EnsTrunkingManager();
        return ensTrunkingManager;
    }

    public synchronized android.dsp.ens.EnsMptManager getEnsMptManager() {
        if (ensMptManager == null) ensMptManager = new android.dsp.ens.EnsMptManager();
        return ensMptManager;
    }

    public synchronized RcdbTftsbManager getRcdbTftsbManager() {
        if (rcdbTftsbManager == null) rcdbTftsbManager = new RcdbTftsbManager();
        return rcdbTftsbManager;
    }

    public synchronized WBManager getWBManager() {
        if (wbManager == null) wbManager = new WBManager();
        return wbManager;
    }
}
