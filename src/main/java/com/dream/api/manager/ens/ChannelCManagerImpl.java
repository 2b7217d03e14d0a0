/*
 * Wraps the platform's conventional zone and channel manager for API callers. Queries turn the
 * platform's android.dsp beans into this API's com.dream.api.bean types. Setters check ranges
 * before forwarding. Zones and channels are addressed by 1-based numbers and turned into 0-based
 * list indexes before the platform lists are read. One platform listener proxy is created lazily
 * on the first registration and passes each event to every API listener. It is detached and
 * discarded when the last API listener is removed.
 */
package com.dream.api.manager.ens;

import android.dsp.ens.bean.DSEnsCZoneChannelInfo;
import android.dsp.proxy.DspManager;

import com.dream.api.base.BaseManagerImpl;
import com.dream.api.bean.DSEnsCChannelInfo;
import com.dream.api.bean.DSEnsCZoneInfo;
import com.dream.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelCManagerImpl extends BaseManagerImpl implements ChannelCManager {

    /**
     * Single platform-side proxy shared by all API listeners; null until the first
     * registerListener, and null again once the list empties.
     */
    private android.dsp.proxy.EnsCChannelManagerListener ensCChannelManagerListener;

    /**
     * API listeners called by the proxy in registration order; duplicates are kept, so a listener
     * added twice is called twice.
     */
    private List<EnsCChannelManagerListener> listenerList = new ArrayList<>();

    @Override
    public void initManager() {
        initEnsCChannelManager();
    }

    @Override
    public void setEnsCZoneChannel(int zoneNum, int channelNum) {
        // Accepted ranges are zone 1..64 and channel 1..128; for example (65, 1) or (3, 0) only
        // logs an error and sends nothing, and the caller gets no result.
        if (zoneNum < 1 || zoneNum > 64 || channelNum < 1 || channelNum > 128) {
            LogUtil.e("Invalid parameter");
            return;
        }
        mEnsCChannelManager.setEnsCZoneChannel(zoneNum, channelNum);
    }

    @Override
    public DSEnsCChannelInfo getEnsCZoneChannelInfo(int zoneNum, int channelNum) {
        LogUtil.d("getEnsCZoneChannelInfo zoneNum:"+zoneNum+",channelNum:"+channelNum);
        // Zone 0 with channel 0 asks for the current channel: the platform's current zone/channel
        // info is read, and only alias, index and type are copied.
        if (zoneNum == 0 && channelNum == 0) {
            android.dsp.ens.bean.DSEnsCZoneChannelInfo infoTemp = mEnsCChannelManager.getCurrentZoneChannelInfo();
            DSEnsCChannelInfo channelInfo = new DSEnsCChannelInfo(infoTemp.channelAlias, infoTemp.channelIndex, infoTemp.channelType);
            return channelInfo;

        } else if (zoneNum > 0 && channelNum > 0) {
            // Converts 1-based numbers to list indexes: zone 2, channel 3 becomes zoneIndex 1,
            // channelIndex 2, which needs at least 2 zones and 3 channels in that zone.
            final int zoneIndex = zoneNum - 1;
            final int channelIndex = channelNum - 1;

            // The upper bound is the live zone list size rather than a fixed limit, so a zone
            // number above the configured count returns null.
            final int zoneSize = mEnsCChannelManager.getEnsCZoneList().size();

            if (zoneIndex < zoneSize) {
                List<android.dsp.ens.bean.DSEnsCChannelInfo> zoneInfoTemp = mEnsCChannelManager.getEnsCZoneOfChannelList(zoneIndex);

                // A null channel list counts as empty, so any channelNum then takes the
                // out-of-range branch and null is returned.
                final int channelSize = zoneInfoTemp == null ? 0 : zoneInfoTemp.size();

                if (channelIndex < channelSize) {
                    android.dsp.ens.bean.DSEnsCChannelInfo infoTemp = zoneInfoTemp.get(channelIndex);
                    DSEnsCChannelInfo channelInfo = new DSEnsCChannelInfo(infoTemp.channelAlias, infoTemp.channelIndex, infoTemp.channelType);
                    return channelInfo;
                } else {
                    LogUtil.e("channelNum is out of boundary! channelSize=" + channelSize + " in zone " + zoneIndex + "1");
                    return null;
                }
            } else {
                LogUtil.e("zoneNum is out of boundary! zoneSize=" + zoneSize + "");
                return null;
            }
        } else {
            // Mixed cases such as zone 0 with channel 5, or any negative number, return null
            // without logging.
            return null;
        }
    }

    @Override
    public int getEnsCChannelNumberofZone(int zoneNum) {
        // Returns -1 for an out-of-range zone number and 0 when the platform gives no list, so an
        // invalid argument can be told from an empty zone; zone 1 reads list index 0.
        if (zoneNum < 1 || zoneNum > 64) {
            LogUtil.e("Invalid parameter");
            return -1;
        }
        List<android.dsp.ens.bean.DSEnsCChannelInfo> zoneInfo = mEnsCChannelManager.getEnsCZoneOfChannelList(zoneNum - 1);

        if (zoneInfo != null) {
            return zoneInfo.size();
        } else {
            return 0;
        }
    }

    @Override
    public com.dream.api.bean.DSEnsCZoneChannelInfo getCurrentZoneChannelInfo() {
        DSEnsCZoneChannelInfo currentChannelInfo = mEnsCChannelManager.getCurrentZoneChannelInfo();
        // Copies all six fields of the platform's current bean; unlike the 0/0 case of
        // getEnsCZoneChannelInfo, this keeps the zone number and both aliases.
        return new com.dream.api.bean.DSEnsCZoneChannelInfo(currentChannelInfo.zoneNum, currentChannelInfo.channelNum,
                currentChannelInfo.channelType, currentChannelInfo.channelIndex, currentChannelInfo.zoneAlias, currentChannelInfo.channelAlias);
    }

    @Override
    public List<DSEnsCZoneInfo> getEnsCZoneList() {
        List<DSEnsCZoneInfo> dsEnsCZoneInfoList = new ArrayList<>();

        List<android.dsp.ens.bean.DSEnsCZoneInfo> ensCZoneList = mEnsCChannelManager.getEnsCZoneList();
        // Builds a new list on each call, with one API bean per platform zone in the same order,
        // carrying alias, id and channel count.
        for (android.dsp.ens.bean.DSEnsCZoneInfo dsEnsCZoneInfo : ensCZoneList) {
            DSEnsCZoneInfo dsEnsCZoneInfo1 = new DSEnsCZoneInfo(dsEnsCZoneInfo.zoneAlias, dsEnsCZoneInfo.zoneId, dsEnsCZoneInfo.ChannelSumOfZone);
            dsEnsCZoneInfoList.add(dsEnsCZoneInfo1);
        }
        return dsEnsCZoneInfoList;
    }

    @Override
    public void setEnsCChannelInfo(int ChannelType, int ChannelIndex, final int[] types, int TxContactCallType, int TxContactCallID,
                                   int RxGroupList, int TxFrequency, int RxFrequency, int Slot, int ColorCode, int PowerLevel,
                                   int ScanRoamListType, int ScanRoamListIndex, int squelchLevel, int priorType, int priorIndex) {
        // Looks up the DSP system service on every call and passes all sixteen arguments
        // unchanged, in order, to the conventional manager's setChannelParameter.
        DspManager dspManager = (DspManager) mContext.getSystemService("dsp_service");
        dspManager.getEnsConventionalManager().setChannelParameter(ChannelType, ChannelIndex, types, TxContactCallType, TxContactCallID,
                RxGroupList, TxFrequency, RxFrequency, Slot, ColorCode, PowerLevel, ScanRoamListType, ScanRoamListIndex, squelchLevel, priorType, priorIndex);
    }

    @Override
    public void registerListener(EnsCChannelManagerListener listener) {
        if (listener != null) {
            // initListener runs on every non-null registration; it reuses an existing proxy but
            // calls the platform registerListener each time.
            initListener();
            listenerList.add(listener);
        }
    }

    @Override
    public void unregisterListener(EnsCChannelManagerListener listener) {
        if (listener != null) {
            listenerList.remove(listener);
        }
        // Checked even when listener is null, so with no listeners left the proxy is detached and
        // cleared; the next registerListener then builds a fresh one.
        if (listenerList.size() == 0) {
            mEnsCChannelManager.unregisterListener(ensCChannelManagerListener);
            ensCChannelManagerListener = null;
        }
    }

    private void initListener() {
        if (ensCChannelManagerListener == null) {
            ensCChannelManagerListener = new android.dsp.proxy.EnsCChannelManagerListener() {
                @Override
                public void onUnsolCurrentZoneChannel(DSEnsCZoneChannelInfo currentChannelInfo) {
                    // Each API listener gets its own newly built API bean copied from the platform
                    // event, so the listeners do not share one object.
                    super.onUnsolCurrentZoneChannel(currentChannelInfo);
                    for (EnsCChannelManagerListener listener : listenerList) {
                        listener.onUnsolCurrentZoneChannel(new com.dream.api.bean.DSEnsCZoneChannelInfo(currentChannelInfo.zoneNum,currentChannelInfo.channelNum,
                                currentChannelInfo.channelType, currentChannelInfo.channelIndex, currentChannelInfo.zoneAlias, currentChannelInfo.channelAlias));
                    }
                }

                @Override
                public void onsetZoneChannelAck(int result) {
                    super.onsetZoneChannelAck(result);
                    // The platform's result code goes through unchanged to every API listener.
                    for (EnsCChannelManagerListener listener : listenerList) {
                        listener.onsetZoneChannelAck(result);
                    }
                }
            };
        }
        // Registered with the application's main looper.
        mEnsCChannelManager.registerListener(ensCChannelManagerListener, mContext.getMainLooper());
    }
}
