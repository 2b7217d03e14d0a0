/*
 * Picks one device-specific manager for the running phone model and exposes it through a lazily
 * created single instance. The model checks run once, in the constructor, in a fixed order, and
 * the first match wins. If no check matches, getBaseExtManager returns null, so callers must test
 * for null before use.
 */
package com.dradarex.media.modules.ext;

import android.util.Log;

import com.dradarex.media.modules.ext.scdevices.sc580.SC580Manager;
import com.dradarex.media.modules.ext.scdevices.sc780.SC780Manager;
import com.dradarex.media.modules.ext.scdevices.sc880.SC880Manager;
import com.dradarex.media.modules.ext.vm580.VM580Manager;
import com.dradarex.media.modules.ext.vm780.VM780Manager;
import com.dradarex.media.modules.ext.yulong.Yulong5GManager;
import com.dradarex.media.utils.PhoneModelUtil;

public class ExternalManager {
    private static final String TAG = ExternalManager.class.getSimpleName();
    private static ExternalManager _instance = null;
    private BaseExtManager mBaseExtManager = null;


    /**
     * Checked in this order on the first getInstance call; once an earlier check succeeds, later
     * models are never considered.
     */
    private ExternalManager() {
        if (PhoneModelUtil.isSC580R11()) {
            mBaseExtManager = new SC580Manager();
        } else if (PhoneModelUtil.isSC780()) {
            Log.d(TAG, "SC780Manager");
            mBaseExtManager = new SC780Manager();
        } else if (PhoneModelUtil.isSC880()) {
            mBaseExtManager = new SC880Manager();
        } else if (PhoneModelUtil.isYulong5g()) {
            mBaseExtManager = new Yulong5GManager();
            Log.d(TAG, "Yulong5GManager");
        } else if (PhoneModelUtil.isVM780()) {
            Log.d(TAG, "VM780Manager");
            mBaseExtManager = new VM780Manager();
        } else if (PhoneModelUtil.isVM580()) {
            mBaseExtManager = new VM580Manager();
            Log.d(TAG, "VM580Manager");
        }

    }

    public static ExternalManager getInstance() {
        // Created on first use; the chosen manager then stays fixed for later calls.
        if (_instance == null) {
            _instance = new ExternalManager();
        }
        return _instance;
    }

    public BaseExtManager getBaseExtManager() {
        return mBaseExtManager;
    }
}
