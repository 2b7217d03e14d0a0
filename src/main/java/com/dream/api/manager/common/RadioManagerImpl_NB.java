/*
 * Implements the radio-manager interface over a DSP manager. At each call it branches on
 * `mDspManager.getDspType()`: type 0 is ENS, with sub-modes ENS_C, ENS_T and MPT, and type 1 is
 * TFTSB. Client listeners are kept in copy-on-write lists. Adding a client registers shared
 * internal callbacks with the matching DSP manager, and they are unregistered once the list
 * empties. Those callbacks fan events out to every client; the default-group callbacks rebuild a
 * `DefaultGroupInfo` through `getDefaultGroupInfo` rather than using the broadcast fields.
 * `getFrequency` and `getDefaultGroupInfo` read the current mode and channel and pick a per-mode
 * lookup.
 */
package com.dream.api.manager.common;

import android.dsp.ens.EnsConventionalManager;
import android.dsp.ens.EnsMptManager;
import android.dsp.ens.EnsTrunkingManager;
import android.dsp.ens.bean.DSEnsCContactInfo;
import android.dsp.ens.bean.DSEnsTControlChannelInformation;
import android.dsp.ensT.bean.DuDSEnsTSubgroupContactInfo;
import android.dsp.ensT.bean.EnsTSubGroupContactInfo;
import android.dsp.proxy.CommonManagerListener;
import android.dsp.proxy.EnsTRegisterManagerListener;
import android.dsp.proxy.TftsbConfigurationManager;
import android.dsp.proxy.TftsbRegistrationManager;
import android.dsp.proxy.TftsbRegistrationManagerListener;
import android.dsp.proxy.TftsbTalkGroupManager;
import android.dsp.rcdb.RcdbAnalogChParam;
import android.dsp.rcdb.RcdbDigitalChParam;
import android.dsp.tftsb.bean.DsDGroupInfo;
import android.dsp.tftsb.bean.DsPDefaultGroupInfo;
import android.dsp.tftsb.bean.DuTftsbTSiteC1;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DspDialRulesUtils;
import android.util.Log;

import com.dream.api.base.BaseManagerImpl;
import com.dream.api.bean.DefaultGroupInfo;
import com.dream.api.bean.GroupInfoBean;
import com.dream.api.infc.DefaultGroupInfoListener;
import com.dream.api.infc.EnsManagerListenerInternalImpl;
import com.dream.api.infc.GroupInfoChangeListener;
import com.dream.api.infc.NetModeChangeListener;
import com.dream.api.infc.RadioCommonListener;
import com.dream.api.infc.RadioManager;
import com.dream.api.infc.TftsbConfigurationManagerListenerInternalImpl;
import com.dream.api.infc.TftsbTalkGroupManagerListenerInternalImpl;
import com.dream.api.utils.LogUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RadioManagerImpl_NB extends BaseManagerImpl implements RadioManager{

    /**
     * RSSI clients. Copy-on-write lets the dispatch loops iterate while clients are added or
     * removed on other threads. Duplicates are kept in this and the other lists, so a listener
     * added twice is called twice and needs two removals.
     */
    private List<RadioCommonListener> mListeners = new CopyOnWriteArrayList<RadioCommonListener>();
    /**
     * Net-mode clients, fed by either the ENS callback or the TFTSB configuration callback,
     * depending on the DSP type at registration.
     */
    private List<NetModeChangeListener> mNBListeners = new CopyOnWriteArrayList<NetModeChangeListener>();
    /**
     * Group-info clients; only filled in DSP type 1.
     */
    private List<GroupInfoChangeListener> mGICListeners = new CopyOnWriteArrayList<GroupInfoChangeListener>();
    private List<DefaultGroupInfoListener> mEnsCDGIListeners = new CopyOnWriteArrayList<DefaultGroupInfoListener>();
    private List<DefaultGroupInfoListener> mEnsTDGIListeners = new CopyOnWriteArrayList<DefaultGroupInfoListener>();
    /**
     * ENS default-group clients, notified by all three ENS callbacks (conventional, trunking and
     * MPT).
     */
    private List<DefaultGroupInfoListener> mEnsDGIListeners = new CopyOnWriteArrayList<DefaultGroupInfoListener>();
    /**
     * TFTSB default-group clients, notified only by `mTftsbGroupListener`.
     */
    private List<DefaultGroupInfoListener> mTftsbDGIListeners = new CopyOnWriteArrayList<DefaultGroupInfoListener>();
    /**
     * Shared RSSI callback, registered with the common manager while `mListeners` has clients. It
     * runs the superclass handler first, then forwards type and rssi unchanged to each client.
     */
    public CommonManagerListener mCommonManagerListener = new CommonManagerListener() {
        @Override
        public void onRssiValue(int type, int rssi) {
            super.onRssiValue(type, rssi);
            for (RadioCommonListener listener : mListeners) {
                listener.onRssiValue(type, rssi);
            }
        }
    };
    /**
     * Compared with `getEnsManager().getCurrentMode()`, and only meaningful when the DSP type is
     * 0.
     */
    private static final int MODE_ENS_C = 0;//ENS_C
    private static final int MODE_ENS_T = 1;//ENS_T
    private static final int MODE_ENS_MPT = 2;//Mpt
    /**
     * Compared with the current zone channel's `channelType`. `getFrequency` handles only digital
     * and analog, and `getDefaultGroupInfo` tests digital with the literal 0.
     */
    private static final int CHANNEL_TYPE_DIGITAL = 0;//digital
    private static final int CHANNEL_TYPE_ANALOG = 1;//analog
    private static final int CHANNEL_TYPE_PTE = 2;//pte
    @Override
    public int getRssiValue(int type) {
        // Delegates straight to the common manager with the caller's type.
        return mCommonManager.getRssiValue(type);
    }
//注册频率改变接口
    @Override
    public Map getFrequency() {
        // Returns a map only in three cases: ENS_C digital channels (Integer
        // "tXFrequency"/"rXFrequency"), ENS_C analog channels (the same keys with Long values),
        // and TFTSB net mode 1 (Integer "frequency"). Every other path registers a callback on the
        // main looper and falls through to return null.
        int currentNetMode = mDspManager.getDspType();
            // Capacity 2 fits the two entries at most that any branch puts in.
            final Map frequencyMap = new HashMap(2);
        if (currentNetMode == 0) {
            int model=0;
            model = mDspManager.getEnsManager().getCurrentMode();
            if (model == MODE_ENS_C){
                // Current zone channel info is read twice, once for type and once for index. The
                // index then selects the digital or analog parameter record.
                int type= mDspManager.getEnsManager().getEnsCChannelManager().
                        getCurrentZoneChannelInfo().channelType;
                int channelIndex = mDspManager.getEnsManager().getEnsCChannelManager().
                        getCurrentZoneChannelInfo().channelIndex;
                if(type == CHANNEL_TYPE_DIGITAL) {
//                    频率直接从ENS_C_Get_DigitalChParam(int ChannelIndex)返回值中的
                    //发射频率值和接收频率值
                    RcdbDigitalChParam msg =  mDspManager.getEnsConventionalManager().
                            ENS_C_Get_DigitalChParam(channelIndex);
                    int TXFrequency = msg.TXFrequency;
                    int RXFrequency = msg.RXFrequency;
                    frequencyMap.put("tXFrequency",TXFrequency);
                    frequencyMap.put("rXFrequency",RXFrequency);
                    return  frequencyMap;
                }else if (type == CHANNEL_TYPE_ANALOG){
                    RcdbAnalogChParam msg =  mDspManager.getEnsConventionalManager().
                            ENS_C_Get_AnalogChParam(channelIndex);
                    long TXFrequency = msg.TXFrequency;
                    long RXFrequency = msg.RXFrequency;
                    frequencyMap.put("tXFrequency",TXFrequency);
                    frequencyMap.put("rXFrequency",RXFrequency);
                    return  frequencyMap;
                }
            } else if (model == MODE_ENS_T){
//                监听ens回调中的发射频率和接收频率
                EnsTRegisterManagerListener Listener = new EnsTRegisterManagerListener() {
                    @Override
                    public void unsolControlChannelInfomation(DSEnsTControlChannelInformation msg) {
                        int rxfrequency = msg.rxFrequency;
                        int txfrequency  = msg.txFrequency;
                    }
                };
                mDspManager.getEnsManager().getEnsTRegisterManager().registerListener(Listener,
                        mContext.getMainLooper());

            } else if(model == MODE_ENS_MPT){
//                MPT 监听返回数值中的发射频率和接收频率
                EnsMptManager.EnsMptManagerListener Listener = new EnsMptManager.EnsMptManagerListener() {
                    @Override
                    public void HRCPP_MPT_Broadcast_ControlChannelInformation(int ChannelNumber,
                           int RSSI, int RxFrequency, int TxFrequency) {
                    }
                };
                mDspManager.getEnsMptManager().registerListener(Listener,
                        mContext.getMainLooper());

            }
        } else if(currentNetMode == 1){
            //tftsb 下获取发射频率和接收频率
            TftsbConfigurationManager TftsbConfMgr = mDspManager.getTftsbManager().
                    getTftsbConfigurationManager();
                TftsbTalkGroupManager mTftsbTalkGroupManager = mDspManager.getTftsbManager().
                getTftsbTalkGroupManager();
        // The TFTSB net mode chooses between reading the stored default-group frequency (1) and
        // listening for the site broadcast (0).
        int tftsbNetMode = TftsbConfMgr.getTftsbNetMode();
        if (tftsbNetMode == 1){
            DsPDefaultGroupInfo defaultGroup = mTftsbTalkGroupManager.getTftsbPDefaultGroup();
            // The D-group is looked up by the default P-group's `groupId`, and its `Frequency` is
            // returned as stored.
            DsDGroupInfo tftsbDGroup = mTftsbTalkGroupManager.getTftsbDGroup(defaultGroup.groupId);
            int Frequency = tftsbDGroup.Frequency;
             frequencyMap.put("frequency",Frequency);
            return frequencyMap;
        } else if (tftsbNetMode == 0){
            TftsbRegistrationManagerListener mTftsbRegistrationManagerListener
                    = new TftsbRegistrationManagerListener() {
                @Override
                public void  unsolTftsbTSiteC1 (DuTftsbTSiteC1 msg) {
                        int servingCellChannel = msg.servingCellChannel;
                        // Fields packed in `servingCellChannel` are channelNumber in bits 10–21,
                        // carrerNumber in bits 6–9 and FrequencyOffset in bits 4–5. Because `>>`
                        // binds tighter than `&`, each value is shifted, then masked. Example:
                        // 102672 (100<<10 | 4<<6 | 1<<4) yields 4, 100 and 1.
                        int carrerNumber = servingCellChannel>>6 & 15;
                        int channelNumber = servingCellChannel>>10 & 4095;
                        int FrequencyOffset = servingCellChannel>>4 & 3;
                        String frequency = calculateFrequency(carrerNumber,channelNumber,FrequencyOffset);
                }
            };
            TftsbRegistrationManager mTftsbRegistrationManager = mDspManager.getTftsbManager().
                    getTftsbRegistrationManager();
            mTftsbRegistrationManager.registerListener(mTftsbRegistrationManagerListener,
                    mContext.getMainLooper());
        }
        }

        // Reached by every mode and channel type that did not return a map above.
        return null;

    }
    /**
     * Computes `carrerNumber*100 + channelNumber*0.025 + offSets[FrequencyOffset]` in BigDecimal.
     * Operands are built from decimal strings, so the float constants keep their printed digits
     * rather than binary expansions. Example: (4, 100, 1) gives "400.0" + "2.500" + "0.00625" =
     * "402.50625".
     */
    private String calculateFrequency(int carrerNumber,int channelNumber,int FrequencyOffset) {
        String frequency = "";
        // Index 0 adds nothing, 1 adds 0.00625, 2 subtracts 0.00625 and 3 adds 0.0125.
        float[] offSets = new float[]{0, 0.00625f, -0.00625f, 0.0125f};
        BigDecimal carrernumBigDecimal = new BigDecimal(Float.toString(carrerNumber * 100.0f));
        BigDecimal blankBigDecimal = new BigDecimal(Integer.toString(channelNumber));
        BigDecimal blankBigDecimal1 = new BigDecimal(Float.toString(0.025f));
        BigDecimal aa = new BigDecimal(blankBigDecimal.multiply(
                blankBigDecimal1).toString());
        // An index above 3 skips the sum and returns "". A negative index throws inside the try,
        // is logged, and also leaves "".
        if (FrequencyOffset <= 3) {
            try {
                BigDecimal aa1 = new BigDecimal(Float.toString(offSets[FrequencyOffset]));
                    frequency = carrernumBigDecimal.add(aa)
                            .add(aa1).toString();
            } catch (Exception e) {
                LogUtil.printException(e);
            }
        }
        return frequency;
    }

    @Override
    public int queryDisableStatus() {
        // Returns the common manager's disable/enable status as is.
        return mCommonManager.Common_Get_DisableEnableStatus();

    }

    @Override
    public void registerRadioManagerListener(RadioCommonListener listener) {
        if (listener != null) {
            mListeners.add(listener);
            // Uses the calling thread's looper when it has one, otherwise the main looper. The
            // shared callback is registered again on every add.
            if (Looper.myLooper() != null)
                mCommonManager.registerCommonManagerListener(mCommonManagerListener);
            else
                mCommonManager.registerCommonManagerListener(mCommonManagerListener, mContext.getMainLooper());
        }
    }

    @Override
    public void unRegisterRadioManagerListener(RadioCommonListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
            // The shared callback is detached only when the last client leaves. Removing a
            // listener that was never added still runs this check.
            if (mListeners.size() == 0)
                mCommonManager.unregisterCommonManagerListener(mCommonManagerListener);
        }
    }

    @Override
    public void registerNetModeChangeListener(NetModeChangeListener listener) {
        if (listener != null) {
            mNBListeners.add(listener);
            // Type 0 registers the ENS listener without a looper, and type 1 registers the TFTSB
            // configuration listener on the main looper. Any other type only records the client.
            if (mDspManager.getDspType()== 0){
                mDspManager.getEnsManager().registerEnsManagerListener(mEnsManagerListenerInternal);
            } else if (1 == mDspManager.getDspType()){
                mDspManager.getTftsbManager().getTftsbConfigurationManager().
                        registerListener(mTftsbConfigurationManagerListenerInternal, mContext.getMainLooper());
            }

        }
    }

    @Override
    public void unRegisterNetModeChangeListener(NetModeChangeListener listener) {
        if (listener != null) {
            mNBListeners.remove(listener);
            // Detaches using the DSP type current at removal time, once no net-mode clients
            // remain.
            if (mNBListeners.size() == 0) {
                if (mDspManager.getDspType()== 0){
                    mDspManager.getEnsManager().unregisterEnsManagerListener(mEnsManagerListenerInternal);
                } else if (1 == mDspManager.getDspType()){
                    mDspManager.getTftsbManager().getTftsbConfigurationManager().
                            unregisterListener(mTftsbConfigurationManagerListenerInternal);
                }
            }
        }
    }

    @Override
    public void registerGroupInfoChangeListener(GroupInfoChangeListener listener) {
        // Outside DSP type 1 the listener is not stored and will never be called.
        if (1 == mDspManager.getDspType()){
            if (listener != null){
                mGICListeners.add(listener);
                mDspManager.getTftsbManager().getTftsbTalkGroupManager().
                        registerListener(mtftsbTalkGroupManagerListenerInternal, mContext.getMainLooper());
            }
        }

    }

    @Override
    public void unRegisterGroupInfoChangeListener(GroupInfoChangeListener listener) {
        if (1 == mDspManager.getDspType()){
            if (listener != null){
                mGICListeners.remove(listener);
                if (mGICListeners.size() == 0){
                    mDspManager.getTftsbManager().getTftsbTalkGroupManager().
                            unregisterListener(mtftsbTalkGroupManagerListenerInternal);
                }
            }
        }
    }

    @Override
    public DefaultGroupInfo getDefaultGroupInfo() {
        // Placeholder with single-space fields. It is returned for an ENS_C channel that is not
        // digital, an ENS mode other than the three listed, or a DSP type other than 0 or 1.
        DefaultGroupInfo defaultGroupInfo = new DefaultGroupInfo(" ", " ");
        if (1 == mDspManager.getDspType()){
            return getTftsbDefaultGroupInfo();
        } else if (mDspManager.getDspType()== 0){
            if (mDspManager.getEnsManager().getCurrentMode() == MODE_ENS_C){
                int type= mDspManager.getEnsManager().getEnsCChannelManager().
                        getCurrentZoneChannelInfo().channelType;
                // Literal 0 here equals `CHANNEL_TYPE_DIGITAL`.
                if (type == 0){
                    return getEnsCDefaultTxGroupInfo();
                }
            } else if (mDspManager.getEnsManager().getCurrentMode() == MODE_ENS_T){
                return getEnsTDefaultGroupInfo();
            } else if (mDspManager.getEnsManager().getCurrentMode() == MODE_ENS_MPT){
                return getEnsMPTDefaultGroupInfo();
            }
        }
        return defaultGroupInfo;
    }


    /**
     * Forwards TFTSB mode switches to each net-mode client, reordering the arguments so failReason
     * is passed second and networkSearchResult third.
     */
    private TftsbConfigurationManagerListenerInternalImpl mTftsbConfigurationManagerListenerInternal
            = new TftsbConfigurationManagerListenerInternalImpl() {
        @Override
        public void unsolNetModeSwitch(int mode, int networkSearchResult, int failReason) {
            for (NetModeChangeListener mListener : mNBListeners) {
                mListener.unsolCurrentMode(mode, failReason, networkSearchResult);
            }
        }
    };

    /**
     * ENS mode changes carry no search result, so 0 fills that slot.
     */
    private EnsManagerListenerInternalImpl mEnsManagerListenerInternal = new EnsManagerListenerInternalImpl() {
        @Override
        public void unsolEnsCurrentMode(int mode, int failCause) {
            for (NetModeChangeListener mListener : mNBListeners) {
                mListener.unsolCurrentMode(mode, failCause, 0);
            }
        }
    };

    /**
     * Ignores the broadcast arguments. For each client it re-reads the default P-group and lazily
     * fills the manager fields also used by `getTftsbDefaultGroupInfo`. It then passes mcc, mnc
     * and gssi as strings in a GroupInfoBean with first argument -1, via `onSwitchGroup(0, …)`.
     */
    private TftsbTalkGroupManagerListenerInternalImpl mtftsbTalkGroupManagerListenerInternal
            = new TftsbTalkGroupManagerListenerInternalImpl() {
        @Override
        public void HRCPP_TFTSB_P_Broadcast_DefaultGroupInfo(int groupType, int gssi, String tetraName, String displayText, int isSelectableDefaultGroup) {
            for (GroupInfoChangeListener mListener : mGICListeners) {
                if (mTftsbManager == null)
                    mTftsbManager = mDspManager.getTftsbManager();
                if (mTftsbTalkGroupManager == null)
                    mTftsbTalkGroupManager = mTftsbManager.getTftsbTalkGroupManager();
                DsPDefaultGroupInfo defaultGroup = mTftsbTalkGroupManager.getTftsbPDefaultGroup();
                // Logs the whole default group at info level for every client on every broadcast.
                Log.i("SDK","defaultGroup HL:" + defaultGroup.toString());
                String mcc = String.valueOf(defaultGroup.mcc);
                String mnc = String.valueOf(defaultGroup.mnc);
                String gssid = String.valueOf(defaultGroup.gssi);
               GroupInfoBean groupInfoBean = new GroupInfoBean(-1,mcc,mnc,gssid);
                mListener.onSwitchGroup(0, groupInfoBean);
            }
        }
    };

    /**
     * TFTSB default-group callback. For each client it rebuilds the info through
     * `getDefaultGroupInfo`, which in DSP type 1 resolves to `getTftsbDefaultGroupInfo`.
     */
    private TftsbTalkGroupManagerListenerInternalImpl mTftsbGroupListener = new TftsbTalkGroupManagerListenerInternalImpl() {
        @Override
        public void HRCPP_TFTSB_P_Broadcast_DefaultGroupInfo(int groupType, int gssi, String tetraName, String displayText, int isSelectableDefaultGroup) {
            for (DefaultGroupInfoListener listener : mTftsbDGIListeners) {
                listener.onDefaultGroupInfo(getDefaultGroupInfo());
            }
        }
    };
    /**
     * The ENS_C zone/channel callback and the trunking and MPT contact callbacks below all notify
     * `mEnsDGIListeners`. They recompute through `getDefaultGroupInfo`, so the result follows the
     * mode active at callback time, not the broadcast payload.
     */
    private EnsConventionalManager.EnsConventionalManagerListener mEnsCManagerListener
            = new EnsConventionalManager.EnsConventionalManagerListener() {
        @Override
        public void HRCPP_ENS_C_Broadcast_CurrentZoneChannelInfo(int ZoneNum, int ChannelNum, int ChannelType, String ZoneAlias, String ChannelAlias) {
            for (DefaultGroupInfoListener listener : mEnsDGIListeners) {
                listener.onDefaultGroupInfo(getDefaultGroupInfo());
            }
        }
    };
    private EnsTrunkingManager.EnsZenlavioManagerListener mEnsTManagerListener
            = new EnsTrunkingManager.EnsZenlavioManagerListener() {
        @Override
        public void HRCPP_ENS_T_Broadcast_CurrentContact(DuDSEnsTSubgroupContactInfo currentContact) {
            for (DefaultGroupInfoListener listener : mEnsDGIListeners) {
                listener.onDefaultGroupInfo(getDefaultGroupInfo());
            }
        }
    };
    private EnsMptManager.EnsMptManagerListener mEnsMManagerListener
            = new EnsMptManager.EnsMptManagerListener() {
        @Override
        public void HRCPP_MPT_Broadcast_CurrentContact(DuDSEnsTSubgroupContactInfo currentContact) {
            for (DefaultGroupInfoListener listener : mEnsDGIListeners) {
                listener.onDefaultGroupInfo(getDefaultGroupInfo());
            }
        }
    };

    @Override
    public void registerDefaultGroupInfoListener(DefaultGroupInfoListener listener) {
        // DSP type 1 registers only the TFTSB talk-group callback on the main looper.
        if (1 == mDspManager.getDspType()) {
            if (listener != null) {
                mTftsbDGIListeners.add(listener);
                mDspManager.getTftsbManager().getTftsbTalkGroupManager().
                        registerListener(mTftsbGroupListener, mContext.getMainLooper());
            }
        } else if (mDspManager.getDspType()== 0){
            // Type 0 registers all three ENS callbacks at once because the active sub-mode can
            // change later. Every add registers them again.
            mEnsDGIListeners.add(listener);
            mDspManager.getEnsConventionalManager().
                    registerEnsConventionalManagerListener(mEnsCManagerListener,mContext.getMainLooper());
            mDspManager.getEnsZenlavioManager().
                    registerListener(mEnsTManagerListener,mContext.getMainLooper());
            mDspManager.getEnsMptManager().
                    registerListener(mEnsMManagerListener,mContext.getMainLooper());
        }
    }

    @Override
    public void unRegisterDefaultGroupInfoListener(DefaultGroupInfoListener listener) {
        if (1 == mDspManager.getDspType()) {
            if (listener != null) {
                mTftsbDGIListeners.remove(listener);
                if(mTftsbDGIListeners.size() == 0){
                    if (mTftsbGroupListener != null){
                        mDspManager.getTftsbManager().getTftsbTalkGroupManager()
                                .unregisterListener(mTftsbGroupListener);
                    }
                }
            }
        } else if (mDspManager.getDspType()== 0){
            if (listener != null){
                mEnsDGIListeners.remove(listener);
                // All three ENS callbacks are removed together once no ENS default-group clients
                // remain.
                if (mEnsDGIListeners.size() == 0){
                    if (mEnsCManagerListener!=null){
                        mDspManager.getEnsConventionalManager().
                                unregisterListener(mEnsCManagerListener);
                    }
                    if (mEnsTManagerListener!=null){
                        mDspManager.getEnsZenlavioManager().
                                unregisterListener(mEnsTManagerListener);
                    }
                    if (mEnsMManagerListener!=null){
                        mDspManager.getEnsMptManager().
                                unregisterListener(mEnsMManagerListener);
                    }
                }
            }
        }
    }

    @Override
    public void initManager() {
        // Delegates to the base class's common-manager setup.
        initCommonManager();
    }
    /**
     * Lazily caches the TFTSB and talk-group managers in base-class fields, shared with
     * `mtftsbTalkGroupManagerListenerInternal`. It returns the default P-group's gssi as text with
     * its name.
     */
    private DefaultGroupInfo getTftsbDefaultGroupInfo(){
        if (mTftsbManager == null)
            mTftsbManager = mDspManager.getTftsbManager();
        if (mTftsbTalkGroupManager == null)
            mTftsbTalkGroupManager = mTftsbManager.getTftsbTalkGroupManager();

        DsPDefaultGroupInfo defaultGroup = mTftsbTalkGroupManager.getTftsbPDefaultGroup();
        DefaultGroupInfo defaultGroupInfo = new DefaultGroupInfo(String.valueOf(defaultGroup.gssi),defaultGroup.name);
        return defaultGroupInfo;
    }
    private DefaultGroupInfo getEnsTDefaultGroupInfo(){
        EnsTrunkingManager ensZenlavioManager = mDspManager.getEnsZenlavioManager();
        // The current trunking contact is fetched three times, once each for type, ID and alias,
        // and cast to `EnsTSubGroupContactInfo` each time.
        int callType = (((EnsTSubGroupContactInfo) ensZenlavioManager.getEnsTCurrentContact()).contacttype);
        String ID = ((EnsTSubGroupContactInfo) ensZenlavioManager.getEnsTCurrentContact()).contactId;
        String NameAlias = ((EnsTSubGroupContactInfo) ensZenlavioManager.getEnsTCurrentContact()).contactAlias;
        String  number = ID;
        // A non-empty ID is first tried as a phone number. When that conversion yields "-1", the
        // ID is instead converted from air-interface form to a phone number; otherwise the raw ID
        // is kept. An empty or null ID is returned unchanged.
        if (!TextUtils.isEmpty(ID)) {
            String aa = DspDialRulesUtils.phoneNumber2StrAirInterfaceID(mContext, ID, callType);
            if ("-1".equals(aa)) {
                number = DspDialRulesUtils.airInterfaceID2PhoneNumber(mContext,ID,callType);
            }
        }
        DefaultGroupInfo defaultGroupInfo = new DefaultGroupInfo(number,NameAlias);
        return defaultGroupInfo;
    }
    /**
     * Reads the call type and TX contact ID. It then scans contacts 0 to
     * `ENS_C_Get_SumOfContact()-1` for the first whose CallID equals the ID and takes its alias.
     * With no match or an empty ID the alias stays "". The ID goes through the same "-1"
     * conversion rule as `getEnsTDefaultGroupInfo`.
     */
    private DefaultGroupInfo getEnsCDefaultTxGroupInfo(){
        EnsConventionalManager ensConventionalManager = mDspManager.getEnsConventionalManager();
        int callType = ensConventionalManager.getEnsCCallType();
        String ID = ensConventionalManager.getEnsCTXContactsID();
        int sumNumber = ensConventionalManager.ENS_C_Get_SumOfContact();
        String currentID = ID;
        String NameAlias = "";
        if (!TextUtils.isEmpty(ID)) {
            for (int index = 0; index < sumNumber; index++) {
                DSEnsCContactInfo dsEnsCContactInfo = ensConventionalManager.ENS_C_Get_DContact(index);
                    if (ID.equals(dsEnsCContactInfo.CallID)) {
                        NameAlias = dsEnsCContactInfo.CallAlias;
                        break;
                    }

            }
                String aa = DspDialRulesUtils.phoneNumber2StrAirInterfaceID(mContext, ID, callType);
                if ("-1".equals(aa)) {
                    currentID = DspDialRulesUtils.airInterfaceID2PhoneNumber(mContext,ID,callType);
                }
        }
        DefaultGroupInfo defaultGroupInfo = new DefaultGroupInfo(currentID,NameAlias);
        return defaultGroupInfo;
    }
    /**
     * The conversion runs in the opposite order from the other lookups. The contact ID is
     * converted from air-interface form first, and if that returns "-1" the raw contactId is used;
     * there is no empty-ID check before converting.
     */
    private DefaultGroupInfo getEnsMPTDefaultGroupInfo(){
        EnsMptManager ensZenlavioManager = mDspManager.getEnsMptManager();
        int callType = (((EnsTSubGroupContactInfo) ensZenlavioManager.getEnsMptCurrentContact()).
                contacttype);
        String contactId = ((EnsTSubGroupContactInfo) ensZenlavioManager.getEnsMptCurrentContact()).contactId;
        String  NameAlias = ((EnsTSubGroupContactInfo) ensZenlavioManager.getEnsMptCurrentContact()).contactAlias;
        String number = DspDialRulesUtils.airInterfaceID2PhoneNumber(mContext,contactId,callType);
        if ("-1".equals(number)){
            number = contactId;
        }
        DefaultGroupInfo defaultGroupInfo = new DefaultGroupInfo(number,NameAlias);
        return defaultGroupInfo;
    }
}
