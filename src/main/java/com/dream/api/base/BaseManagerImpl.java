/*
 * Base class for the SDK's managers: it gets the DSP system service from the application context
 * and caches the sub-managers that service hands out. The constructor looks the service up under
 * the name dsp_service and then calls the abstract initManager, where each subclass chooses which
 * init methods to run. Each init method fetches its manager only while the field is still null, so
 * calling it again reuses the cached object. The Ens and Tftsb sub-managers first make sure their
 * parent manager is cached and then ask it for the child. The public fields are the state that
 * subclasses share, and the two transferEnsSD overloads copy short-data records between the SDK's
 * bean and the framework's bean.
 */
package com.dream.api.base;

import android.content.Context;
import android.dsp.ens.bean.DSEnsShortData;
import android.dsp.proxy.BlueToothManager;
import android.dsp.proxy.CPSManager;
import android.dsp.proxy.CommonAccManager;
import android.dsp.proxy.CommonAudioManager;
import android.dsp.proxy.CommonManager;
import android.dsp.proxy.DspManager;
import android.dsp.proxy.EnsCChannelManager;
import android.dsp.proxy.EnsCRoamScanManager;
import android.dsp.proxy.EnsCallManager;
import android.dsp.proxy.EnsContactManager;
import android.dsp.proxy.EnsManager;
import android.dsp.proxy.EnsSMSManager;
import android.dsp.proxy.EnsTRegisterManager;
import android.dsp.proxy.GPSManager;
import android.dsp.proxy.PppManager;
import android.dsp.proxy.TftsbConfigurationManager;
import android.dsp.proxy.TftsbManager;
import android.dsp.proxy.TftsbRegistrationManager;
import android.dsp.proxy.TftsbSDSManager;
import android.dsp.proxy.TftsbTalkGroupManager;
import android.dsp.proxy.TftsbTalkGroupManagerListener;
import android.util.Log;

import com.dream.api.manager.SDKManager;

public abstract class BaseManagerImpl implements BaseManager {
    public static final String TAG = "SDK";
    /**
     * Root handle that most init methods read. It is set in the constructor, and only
     * initTftsbTalkGroupManager fetches it again when it is null.
     */
    public DspManager mDspManager = null;
    public CommonManager mCommonManager = null;
    /**
     * Parent of the Ens sub-managers. Every Ens init method fills this field first if needed and
     * then reads its child from it.
     */
    public EnsManager mEnsManager = null;
    /**
     * Parent of the Tftsb sub-managers, filled on demand in the same way as the Ens parent.
     */
    public TftsbManager mTftsbManager = null;
    public CommonAudioManager mCommonAudioManager = null;
    public CPSManager mCPSManager = null;
    public GPSManager mGpsManager = null;
    public EnsCallManager mEnsCallManager = null;
    public EnsSMSManager mEnsSMSManager = null;
    public EnsCChannelManager mEnsCChannelManager = null;
    public EnsCRoamScanManager mEnsCRoamScanManager = null;
    public EnsTRegisterManager mEnsTRegisterManager = null;
    public TftsbTalkGroupManager mTftsbTalkGroupManager = null;
    public EnsContactManager mEnsContactManager = null;
    public TftsbConfigurationManager mTftsbConfigurationManager = null;
    public TftsbRegistrationManager mTftsbRegistrationManager = null;
    public TftsbSDSManager mTftsbSDSManager = null;
    public PppManager mDspPppManager = null;
    public BlueToothManager mDspBlueToothManager = null;
    public CommonAccManager mDspCommonAccManager = null;
    public android.dsp.proxy.SecurityManager mDspSecurityManager = null;
    /**
     * Field initializers run before the constructor body, so this context is already set when the
     * constructor asks it for the DSP service.
     */
    public Context mContext = SDKManager.getApplicationContext();

    public BaseManagerImpl() {
        // getSystemService returns Object, hence the cast. This assignment must come before
        // initManager, because the init methods dereference mDspManager.
        this.mDspManager = (DspManager) this.mContext.getSystemService("dsp_service");
        // initManager runs inside this constructor, before any subclass field initializers or
        // subclass constructor body. A subclass field that has its own initializer is therefore
        // set again after initManager has assigned it.
        initManager();
    }

    @Override // com.dream.api.base.BaseManager
    public void initCommonManager() {
        if (this.mCommonManager == null) {
            this.mCommonManager = this.mDspManager.getCommonManager();
        }
        Log.i(TAG, "initCommonManager mDspManager:" + this.mDspManager + ", mCommonManager:" + this.mCommonManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initEnsManager() {
        if (this.mEnsManager == null) {
            this.mEnsManager = this.mDspManager.getEnsManager();
        }
        Log.i(TAG, "initEnsManager mDspManager:" + this.mDspManager + ", mDEnsManager:" + this.mEnsManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initTftsbManager() {
        if (this.mTftsbManager == null) {
            this.mTftsbManager = this.mDspManager.getTftsbManager();
        }
        this.mTftsbManager.getTftsbISSI();
        this.mTftsbManager.getTftsbTISSI();
        Log.i(TAG, "initTftsbManager mDspManager:" + this.mDspManager + ", mTftsbManager:" + this.mTftsbManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initCommonAudioManager() {
        if (this.mCommonAudioManager == null) {
            this.mCommonAudioManager = this.mDspManager.getAudioManager();
        }
        Log.i(TAG, "initCommonAudioManager mDspManager:" + this.mDspManager + ", mCommonAudioManager:" + this.mCommonAudioManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initCPSManager() {
        if (this.mCPSManager == null) {
            this.mCPSManager = this.mDspManager.getCPSManager();
        }
        Log.i(TAG, "initCPSManager mDspManager:" + this.mDspManager + ", mCPSManager:" + this.mCPSManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initGpsManager() {
        if (this.mGpsManager == null) {
            this.mGpsManager = this.mDspManager.getGPSManager();
        }
        Log.i(TAG, "initGpsManager mDspManager:" + this.mDspManager + ", mGpsManager:" + this.mGpsManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initEnsCallManager() {
        if (this.mEnsManager == null) {
            this.mEnsManager = this.mDspManager.getEnsManager();
        }
        if (this.mEnsCallManager == null) {
            this.mEnsCallManager = this.mEnsManager.getEnsCallManager();
        }
        Log.i(TAG, "initEnsCallManager mDspManager:" + this.mDspManager + ", mEnsCallManager:" + this.mEnsCallManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initEnsContactManager() {
        if (this.mEnsManager == null) {
            this.mEnsManager = this.mDspManager.getEnsManager();
        }
        if (this.mEnsContactManager == null) {
            this.mEnsContactManager = this.mDspManager.getEnsManager().getEnsContactManager();
        }
        Log.i(TAG, "initEnsContactManager mDspManager:" + this.mDspManager + ", mEnsContactManager:" + this.mEnsContactManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initEnsSMSManager() {
        if (this.mEnsManager == null) {
            this.mEnsManager = this.mDspManager.getEnsManager();
        }
        if (this.mEnsSMSManager == null) {
            this.mEnsSMSManager = this.mEnsManager.getEnsSMSManager();
        }
        Log.i(TAG, "initEnsSMSManager mDspManager:" + this.mDspManager + ", mEnsSMSManager:" + this.mEnsSMSManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initEnsCChannelManager() {
        if (this.mEnsManager == null) {
            this.mEnsManager = this.mDspManager.getEnsManager();
        }
        if (this.mEnsCChannelManager == null) {
            this.mEnsCChannelManager = this.mEnsManager.getEnsCChannelManager();
        }
        Log.i(TAG, "initEnsCChannelManager mDspManager:" + this.mDspManager + ", mEnsCChannelManager:" + this.mEnsCChannelManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initEnsCRoamScanManager() {
        if (this.mEnsManager == null) {
            this.mEnsManager = this.mDspManager.getEnsManager();
        }
        if (this.mEnsCRoamScanManager == null) {
            this.mEnsCRoamScanManager = this.mEnsManager.getEnsCRoamScanManager();
        }
        Log.i(TAG, "initEnsCRoamScanManager mDspManager:" + this.mDspManager + ", mEnsCRoamScanManager:" + this.mEnsCRoamScanManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initEnsTRegisterManager() {
        if (this.mEnsManager == null) {
            this.mEnsManager = this.mDspManager.getEnsManager();
        }
        if (this.mEnsTRegisterManager == null) {
            this.mEnsTRegisterManager = this.mEnsManager.getEnsTRegisterManager();
        }
        Log.i(TAG, "initEnsTRegisterManager mDspManager:" + this.mDspManager + ", mEnsTRegisterManager:" + this.mEnsTRegisterManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initTftsbConfigurationManager() {
        if (this.mTftsbManager == null) {
            this.mTftsbManager = this.mDspManager.getTftsbManager();
        }
        if (this.mTftsbConfigurationManager == null) {
            this.mTftsbConfigurationManager = this.mTftsbManager.getTftsbConfigurationManager();
        }
        Log.i(TAG, "initTftsbConfigurationManager mDspManager:" + this.mDspManager + ", mTftsbConfigurationManager:" + this.mTftsbConfigurationManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initTftsbTalkGroupManager() {
        // This is the only init method that recovers a null mDspManager, by asking the context
        // again under the same service name the constructor uses.
        if (this.mDspManager == null) {
            this.mDspManager = (DspManager) this.mContext.getSystemService("dsp_service");
        }
        if (this.mTftsbManager == null) {
            this.mTftsbManager = this.mDspManager.getTftsbManager();
        }
        if (this.mTftsbTalkGroupManager == null) {
            this.mTftsbTalkGroupManager = this.mTftsbManager.getTftsbTalkGroupManager();
        }
        Log.i(TAG, "initTftsbTalkGroupManager mDspManager:" + this.mDspManager + ", mTftsbTalkGroupManager:" + this.mTftsbTalkGroupManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initTftsbRegistrationManager() {
        if (this.mTftsbManager == null) {
            this.mTftsbManager = this.mDspManager.getTftsbManager();
        }
        if (this.mTftsbRegistrationManager == null) {
            this.mTftsbRegistrationManager = this.mTftsbManager.getTftsbRegistrationManager();
        }
        Log.i(TAG, "initTftsbRegistrationManager mDspManager:" + this.mDspManager + ", mTftsbRegistrationManager:" + this.mTftsbRegistrationManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initTftsbSDSManager() {
        if (this.mTftsbManager == null) {
            this.mTftsbManager = this.mDspManager.getTftsbManager();
        }
        if (this.mTftsbSDSManager == null) {
            this.mTftsbSDSManager = this.mTftsbManager.getTftsbSDSManager();
        }
        if (this.mTftsbRegistrationManager == null) {
            this.mTftsbRegistrationManager = this.mTftsbManager.getTftsbRegistrationManager();
        }
        Log.i(TAG, "initTftsbSDSManager mDspManager:" + this.mDspManager + ", mTftsbSDSManager:" + this.mTftsbSDSManager);
    }

    @Override // com.dream.api.base.BaseManager
    public void initPppManager() {
        if (this.mDspPppManager == null) {
            this.mDspPppManager = this.mDspManager.getPppManager();
        }
        Log.i(TAG, "init PppManager");
    }

    @Override // com.dream.api.base.BaseManager
    public void initBlueToothManager() {
        if (this.mDspBlueToothManager == null) {
            this.mDspBlueToothManager = this.mDspManager.getBlueToothManager();
        }
        Log.i(TAG, "init BlueToothManager");
    }

    @Override // com.dream.api.base.BaseManager
    public void initCommonAccManager() {
        if (this.mDspCommonAccManager == null) {
            this.mDspCommonAccManager = this.mDspManager.getCommonAccManager();
        }
        Log.i(TAG, "init CommonAccManager");
    }

    @Override // com.dream.api.base.BaseManager
    public void initSecurityManager() {
        if (this.mDspSecurityManager == null) {
            this.mDspSecurityManager = this.mDspManager.getSecurityManager();
        }
        Log.i(TAG, "init SecurityManager");
    }

    /**
     * Subclasses list here the init methods they need. It is called once per instance, from the
     * base constructor.
     */
    public abstract void initManager();

    /**
     * Converts an SDK bean into a framework bean by copying ten fields one at a time. The overload
     * is chosen by the static type of the argument. A null sd throws NullPointerException at the
     * first field read.
     */
    public DSEnsShortData transferEnsSD(com.dream.api.bean.DSEnsShortData sd) {
        DSEnsShortData ssd = new DSEnsShortData();
        ssd.Result = sd.Result;
        ssd.CallType = sd.CallType;
        ssd.RequestID = sd.RequestID;
        ssd.TargetID = sd.TargetID;
        ssd.DestID = sd.DestID;
        ssd.SrcID = sd.SrcID;
        ssd.GroupID = sd.GroupID;
        ssd.DataLen = sd.DataLen;
        // ShortData is assigned, not cloned, so if it is an array or another mutable object, both
        // beans refer to the same instance.
        ssd.ShortData = sd.ShortData;
        ssd.SourceID = sd.SourceID;
        return ssd;
    }

    /**
     * Converts in the reverse direction, framework bean to SDK bean, over the same ten fields. The
     * different order has no effect, since each step is an independent field assignment.
     */
    public com.dream.api.bean.DSEnsShortData transferEnsSD(DSEnsShortData sd) {
        com.dream.api.bean.DSEnsShortData ssd = new com.dream.api.bean.DSEnsShortData();
        ssd.Result = sd.Result;
        ssd.CallType = sd.CallType;
        ssd.RequestID = sd.RequestID;
        ssd.DestID = sd.DestID;
        ssd.SrcID = sd.SrcID;
        ssd.GroupID = sd.GroupID;
        ssd.DataLen = sd.DataLen;
        ssd.ShortData = sd.ShortData;
        ssd.TargetID = sd.TargetID;
        ssd.SourceID = sd.SourceID;
        return ssd;
    }

    private void test() {
        TftsbTalkGroupManager tftsbTalkGroupManager = this.mTftsbManager.getTftsbTalkGroupManager();
        tftsbTalkGroupManager.registerListener(new TftsbTalkGroupManagerListener() {
            public void HRCPP_TFTSB_P_Broadcast_DefaultGroupInfo(int folder_id, int group_id, String folder_name, String group_name, int flags) {
            }
        });
        tftsbTalkGroupManager.setTftsbPDefaultGroup(0, 0);
    }
}
