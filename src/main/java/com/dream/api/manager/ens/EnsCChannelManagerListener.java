/*
 * Gets unsolicited changes of the current zone and channel, and an acknowledgement with a result
 * code for a zone channel set.
 */
package com.dream.api.manager.ens;

import com.dream.api.bean.DSEnsCZoneChannelInfo;

public interface EnsCChannelManagerListener {
    void onUnsolCurrentZoneChannel(DSEnsCZoneChannelInfo currentChannelInfo);

    void onsetZoneChannelAck(int result);
}
