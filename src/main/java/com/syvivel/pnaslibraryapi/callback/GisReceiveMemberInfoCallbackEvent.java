package com.syvivel.pnaslibraryapi.callback;

import com.syvivel.xmpplib.Gis_Gis;

import java.util.Map;

/**
 * Event wrapping a map from String keys to Gis_Gis values; the map is kept and returned by
 * reference.
 */
public class GisReceiveMemberInfoCallbackEvent {
    public Map<String, Gis_Gis> map;
    public GisReceiveMemberInfoCallbackEvent(Map<String, Gis_Gis> map) {
        this.map = map;
    }

    public Map<String, Gis_Gis> getMap() {
        return map;
    }
}
