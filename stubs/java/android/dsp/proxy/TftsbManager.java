/*
 * Getters return the public fields as set; each sub-manager getter builds its object on the first
 * call under the instance lock and returns that same object thereafter.
 */
package android.dsp.proxy;

/*
 * Stand-in for the radio device firmware's TFTSB (trunked radio) proxy (a device API, not rebuilt
 * here): only the members the app calls; the fields are what the radio reports.
 */
public class TftsbManager {
    public int issi;
    public int tissi;
    public int e2eeEncryptService;
    public int e2eeType;
    public int mccLength;
    public int mncLength;
    private TftsbConfigurationManager configurationManager;
    private TftsbTalkGroupManager talkGroupManager;
    private TftsbRegistrationManager registrationManager;
    private TftsbSDSManager sdsManager;

    public int getTftsbISSI() {
        return issi;
    }

    public int getTftsbTISSI() {
        return tissi;
    }

    public int getTftsbE2EEEncryptService() {
        return e2eeEncryptService;
    }

    public int getTftsbE2EEType() {
        return e2eeType;
    }

    public int getTftsbMccLength() {
        return mccLength;
    }

    public int getTftsbMncLength() {
        return mncLength;
    }

    public synchronized TftsbConfigurationManager getTftsbConfigurationManager() {
        if (configurationManager == null) configurationManager = new TftsbConfigurationManager();
        return configurationManager;
    }

    public synchronized TftsbTalkGroupManager getTftsbTalkGroupManager() {
        if (talkGroupManager == null) talkGroupManager = new TftsbTalkGroupManager();
        return talkGroupManager;
    }

    public synchronized TftsbRegistrationManager getTftsbRegistrationManager() {
        if (registrationManager == null) registrationManager = new TftsbRegistrationManager();
        return registrationManager;
    }

    public synchronized TftsbSDSManager getTftsbSDSManager() {
        if (sdsManager == null) sdsManager = new TftsbSDSManager();
        return sdsManager;
    }
}
