/*
 * Pushes the app's call, messaging and transport settings into the PnasConfigUtil singleton and
 * starts call handling once. configure can be called repeatedly and rewrites every setting each
 * time; init is guarded by a flag so its setup runs only on the first call.
 */
package app.util;

import app.call.CallManager2;
import app.call.NotificationManager2;
import app.config.DeviceFeatureFlags;

import android.content.Context;

import com.syvivel.pnaslibraryapi.PnasConfigUtil;

public class PnasConfigurator {
    public static volatile PnasConfigurator instance;
    /**
     * Set before the setup calls in init, so later calls return immediately even if that setup
     * throws.
     */
    public boolean initialized;

    public static PnasConfigurator getInstance() {
        if (instance == null) {
            synchronized (PnasConfigurator.class) {
                if (instance == null) {
                    instance = new PnasConfigurator();
                }
            }
        }
        return instance;
    }

    public void configure() {
        if ("Hytalk".contains("Macau")) {
            PnasConfigUtil.getInstance().setNetLocIsolation(true);
        }
        PnasConfigUtil.getInstance().setDomainFirst(DeviceFeatureFlags.modelMatched);
        // Both branches set quantum support explicitly; only the enabling branch also changes the
        // log level.
        if ("Hytalk".contains("Quantum")) {
            PnasConfigUtil.getInstance().setSupportQuantum(true);
            PnasConfigUtil.getInstance().setLogLevel(6);
        } else {
            PnasConfigUtil.getInstance().setSupportQuantum(false);
        }
        // Video calls and media messages follow the device flags; the remaining settings are fixed
        // values.
        PnasConfigUtil.getInstance().setUseVideoCall(DeviceFeatureFlags.supportsCore);
        PnasConfigUtil.getInstance().setUseMediaSms(DeviceFeatureFlags.supportsScreen);
        PnasConfigUtil.getInstance().setUseLocationMessage(false);
        PnasConfigUtil.getInstance().setUseHttps(true);
        PnasConfigUtil.getInstance().setUseDMSConfig(true);
        PnasConfigUtil.getInstance().setTransportType(2);
        PnasConfigUtil.getInstance().setCameraOrientation(0);
        PnasConfigUtil.getInstance().setSaveCallLogInMessage(false);
        PnasConfigUtil.getInstance().setCallSoundRecordIntoMessage(true);
    }

    public void init(Context context) {
        if (!this.initialized) {
            this.initialized = true;
            CallManager2.getInstance().init(context);
            // The returned instance is not used here.
            NotificationManager2.getInstance();
        }
    }
}
