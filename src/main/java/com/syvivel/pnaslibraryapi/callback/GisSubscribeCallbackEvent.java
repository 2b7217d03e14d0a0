/*
 * Event wrapping a list of SubscribeData; the list reference is stored and returned unchanged, so
 * all receivers share it.
 */
package com.syvivel.pnaslibraryapi.callback;

import com.syvivel.xmpplib.SubscribeData;

import java.util.List;

public class GisSubscribeCallbackEvent {

    public List<SubscribeData> dataList;

    public GisSubscribeCallbackEvent(List<SubscribeData> dataList) {
        this.dataList = dataList;
    }

    public List<SubscribeData> getDataList() {
        return dataList;
    }
}
