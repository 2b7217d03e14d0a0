/*
 * Exposes trunking registration controls (status query, control-channel switch, handover switch,
 * single-station status, roam status) and two listener groups. Request methods either return at
 * once or give back a direct value. Their results come back through the Ack callbacks of one
 * shared platform proxy, which copies every ack and unsolicited event to each registered API
 * listener. Channel-information listeners use a separate proxy whose type depends on the NB mode
 * string read at registration. Each proxy is detached when its listener list empties.
 */
package com.dream.api.manager.ens;

import android.dsp.ens.EnsMptManager;
import android.dsp.ens.EnsTrunkingManager;
import android.os.Bundle;

import com.dream.api.base.BaseManagerImpl;
import com.dream.api.utils.ClassUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Zenlavio registration calls are forwarded to mEnsTRegisterManager. Results and unsolicited
 * events are fanned out to API listeners, and channel-information broadcasts are routed by the
 * current NB mode.
 */
public class RegistrationTManagerImpl extends BaseManagerImpl implements RegistrationTManager {

    /**
     * API listeners for registration acks and unsolicited events; duplicates are kept and called
     * once per entry.
     */
    private List<EnsTRegisterManagerListener> listenerList = new ArrayList<>();
    /**
     * Receivers of channel-information broadcasts, served by whichever mode-specific proxy is
     * active.
     */
    private List<ChannelInfoListener> channelInfoListenerList = new ArrayList<>();

    /**
     * Created once on the first registration and cleared when listenerList empties.
     */
    private android.dsp.proxy.EnsTRegisterManagerListener managerListener;
    /**
     * Set only when the mode read at registration is NB_Ens_T; ensMptManagerListener plays the
     * same role for NB_Ens_MPT.
     */
    private EnsTrunkingManager.EnsZenlavioManagerListener ensZenlavioManagerListener;
    private EnsMptManager.EnsMptManagerListener ensMptManagerListener;

    @Override
    public void initManager() {
        initEnsTRegisterManager();
    }

    @Override
    public void sendEnsTRegisterStatusQuery(int requestId) {
        // The requestId is passed through; the outcome arrives later in
        // sendEnsTRegisterStatusQueryAck, which carries result and state but no id.
        mEnsTRegisterManager.sendEnsTRegisterStatusQuery(requestId);
    }

    @Override
    public void setEnsTSwitchControlChannel(int type, int number) {
        mEnsTRegisterManager.setEnsTSwitchControlChannel(type, number);
    }

    @Override
    public void setEnsTHandoverSwitch(int enable) {
        mEnsTRegisterManager.setEnsTHandoverSwitch(enable);
    }

    @Override
    public int getEnsTSingleStationStatus() {
        return mEnsTRegisterManager.getEnsTSingleStationStatus();
    }

    @Override
    public void getRoamStatus() {
        // Returns nothing itself; the roam state reaches callers only through getRoamStatusAck on
        // registered listeners.
        mEnsTRegisterManager.getRoamStatus();
    }

    @Override
    public void registerListener(EnsTRegisterManagerListener listener) {
        if (listener != null) {
            initManagerListener();
            listenerList.add(listener);
        }
    }

    @Override
    public void unregisterListener(EnsTRegisterManagerListener listener) {
        if (listener != null) {
            listenerList.remove(listener);
        }
        // Reached even for a null argument; once no listeners remain, the proxy is detached and
        // nulled, so the next registration creates and registers a new one.
        if (listenerList.size() == 0) {
            mEnsTRegisterManager.unregisterListener(managerListener);
            managerListener = null;
        }
    }

    private void initManagerListener() {
        // Platform registration sits inside this guard together with creation, so repeated
        // registerListener calls register the proxy only once.
        if (managerListener == null) {

            managerListener = new android.dsp.proxy.EnsTRegisterManagerListener() {

                @Override
                public void sendEnsTRegisterStatusQueryAck(int result, int state) {
                    // Every callback runs the base implementation first, then passes the same
                    // arguments, including any request Bundle, to each API listener in list order.
                    super.sendEnsTRegisterStatusQueryAck(result, state);
                    for (EnsTRegisterManagerListener listener : listenerList) {
                        listener.sendEnsTRegisterStatusQueryAck(result, state);
                    }
                }

                @Override
                public void setSwitchControlChannelInfomationAck(Bundle request, int result) {
                    super.setSwitchControlChannelInfomationAck(request, result);
                    for (EnsTRegisterManagerListener listener : listenerList) {
                        listener.setSwitchControlChannelInfomationAck(request, result);
                    }
                }

                @Override
                public void setHandoverSwitchAck(Bundle request, int result) {
                    super.setHandoverSwitchAck(request, result);
                    for (EnsTRegisterManagerListener listener : listenerList) {
                        listener.setHandoverSwitchAck(request, result);
                    }
                }

                @Override
                public void getSingleStationStatusAck(int result, int state) {
                    super.getSingleStationStatusAck(result, state);
                    for (EnsTRegisterManagerListener listener : listenerList) {
                        listener.getSingleStationStatusAck(result, state);
                    }
                }

                @Override
                public void getRoamStatusAck(int result, int state) {
                    super.getRoamStatusAck(result, state);
                    for (EnsTRegisterManagerListener listener : listenerList) {
                        listener.getRoamStatusAck(result, state);
                    }
                }

                @Override
                public void unsolHandoverSwitch(int state) {
                    super.unsolHandoverSwitch(state);
                    for (EnsTRegisterManagerListener listener : listenerList) {
                        listener.unsolHandoverSwitch(state);
                    }
                }

                @Override
                public void unsolRegisterStatus(int state, int channelNumber) {
                    super.unsolRegisterStatus(state, channelNumber);
                    for (EnsTRegisterManagerListener listener : listenerList) {
                        listener.unsolRegisterStatus(state, channelNumber);
                    }
                }

                @Override
                public void unsolRoamStatus(int state) {
                    super.unsolRoamStatus(state);
                    for (EnsTRegisterManagerListener listener : listenerList) {
                        listener.unsolRoamStatus(state);
                    }
                }

                @Override
                public void unsolSingleStationStatus(int state) {
                    super.unsolSingleStationStatus(state);
                    for (EnsTRegisterManagerListener listener : listenerList) {
                        listener.unsolSingleStationStatus(state);
                    }
                }

            };

            // Registered with the application's main looper.
            mEnsTRegisterManager.registerListener(managerListener, 0, null, mContext.getMainLooper());
        }
    }

    @Override
    public void registerChannelInfoListener(ChannelInfoListener listener) {
        if (listener != null) {
            initChannelInfoListener();
            channelInfoListenerList.add(listener);
        }
    }

    @Override
    public void unRegisterChannelInfoListener(ChannelInfoListener listener) {
        if (listener != null) {
            // Release is attempted only after a non-null removal; while listeners remain, the
            // proxy stays attached.
            channelInfoListenerList.remove(listener);
            releaseChannelInfoListener();
        }
    }

    private void releaseChannelInfoListener() {
        // The mode is read again at release, and only the proxy for the current mode is
        // unregistered and cleared.
        if (channelInfoListenerList.size() == 0) {
            // EnsT
            if (ClassUtil.getNbMode().equals("NB_Ens_T")) {
                mDspManager.getEnsZenlavioManager().unregisterListener(ensZenlavioManagerListener);
                ensZenlavioManagerListener = null;
            }
            // EnsMPT
            if (ClassUtil.getNbMode().equals("NB_Ens_MPT")) {
                mDspManager.getEnsMptManager().unregisterListener(ensMptManagerListener);
                ensMptManagerListener = null;
            }
        }
    }

    /**
     * Creates and registers at most one proxy per mode. In NB_Ens_T it is a trunking listener
     * passing on station channel broadcasts, and in NB_Ens_MPT a listener passing on
     * control-channel broadcasts. In any other mode nothing is registered, yet
     * registerChannelInfoListener still adds the caller, who then gets no broadcasts.
     */
    private void initChannelInfoListener() {

        // EnsT
        if (ClassUtil.getNbMode().equals("NB_Ens_T")) {
            if (ensZenlavioManagerListener == null) {
                ensZenlavioManagerListener = new EnsTrunkingManager.EnsZenlavioManagerListener() {
                    public void HRCPP_ENS_T_Broadcast_ChannelInformation(String StationAlias, int StationNumber, int RSSI,
                                                                         int ChannelNumber, int SlotNumber, int RxFrequency, int TxFrequency) {
                        for (ChannelInfoListener channelInfoListener : channelInfoListenerList) {
                            // Arguments go to every channel-info listener unchanged, in list
                            // order.
                            channelInfoListener.HRCPP_ENS_T_Broadcast_ChannelInformation(StationAlias, StationNumber, RSSI, ChannelNumber, SlotNumber, RxFrequency, TxFrequency);
                        }
                    }
                };
                mDspManager.getEnsZenlavioManager().registerListener(ensZenlavioManagerListener, mContext.getMainLooper());
            }
        }

        // EnsMPT
        if (ClassUtil.getNbMode().equals("NB_Ens_MPT")) {
            if (ensMptManagerListener == null) {
                ensMptManagerListener = new EnsMptManager.EnsMptManagerListener() {
                    public void HRCPP_MPT_Broadcast_ControlChannelInformation(int ChannelNumber, int RSSI, int RxFrequency, int TxFrequency) {
                        for (ChannelInfoListener channelInfoListener : channelInfoListenerList) {
                            // The MPT broadcast carries no station alias or slot, only channel,
                            // RSSI and the two frequencies.
                            channelInfoListener.HRCPP_MPT_Broadcast_ControlChannelInformation(ChannelNumber, RSSI, RxFrequency, TxFrequency);
                        }
                    }
                };
                mDspManager.getEnsMptManager().registerListener(ensMptManagerListener, mContext.getMainLooper());
            }
        }
    }
}
