/*
 * Fallback RadioManager that provides no radio data. Every query returns a fixed sentinel (-1 for
 * the int queries, null for the map and group info), and each register or unregister method
 * ignores its listener. Callers must therefore treat -1 and null as "unavailable" and cannot rely
 * on any callback arriving.
 */
package com.dream.api.manager.common;

import com.dream.api.bean.DefaultGroupInfo;
import com.dream.api.infc.DefaultGroupInfoListener;
import com.dream.api.infc.GroupInfoChangeListener;
import com.dream.api.infc.NetModeChangeListener;
import com.dream.api.infc.RadioCommonListener;
import com.dream.api.infc.RadioManager;

import java.util.Map;

public class RadioManagerImpl_Default implements RadioManager {
    @Override
    public int getRssiValue(int type) {
        // Returns -1 for every type value.
        return -1;
    }

    @Override
    public Map getFrequency() {
        // Returns null rather than an empty map, so callers must null-check before reading
        // entries.
        return null;
    }

    @Override
    public int queryDisableStatus() {
        return -1;
    }

    /**
     * The listener is not stored, so no radio events are ever delivered through it.
     */
    @Override
    public void registerRadioManagerListener(RadioCommonListener listener) {

    }

    @Override
    public void unRegisterRadioManagerListener(RadioCommonListener listener) {

    }

    @Override
    public void registerNetModeChangeListener(NetModeChangeListener listener) {
    }

    @Override
    public void unRegisterNetModeChangeListener(NetModeChangeListener listener) {
    }

    @Override
    public void registerGroupInfoChangeListener(GroupInfoChangeListener listener) {
    }

    @Override
    public void unRegisterGroupInfoChangeListener(GroupInfoChangeListener listener) {
    }

    @Override
    public DefaultGroupInfo getDefaultGroupInfo() {
        // Null signals that no default group is known.
        return null;
    }

    @Override
    public void registerDefaultGroupInfoListener(DefaultGroupInfoListener listener) {
    }

    @Override
    public void unRegisterDefaultGroupInfoListener(DefaultGroupInfoListener listener) {
    }
}
