/*
 * Settings manager whose setters and notifications do nothing. Every getter returns a fixed value:
 * -1 for the scene mode, null for the alias and ESN number, and false for `getNBNetworkEnable`.
 * `getRadioInformation` never calls its listener, so a caller waiting on it receives no result.
 */
package com.dream.api.manager.common;

import com.dream.api.infc.GetRadioInfoListener;
import com.dream.api.infc.SettingManager;

public class SettingManagerImpl_Default implements SettingManager{

    @Override
    public void getRadioInformation(int operate, GetRadioInfoListener listener) {
    }

    @Override
    public void sendWBCallStatus(int callType, int process, int ememrgency, int e2ee, String contactId, String talkingPartyId) {
    }

    @Override
    public int getSceneMode() {
        return -1;
    }

    @Override
    public void setRadioBackgroundWaterMark(int fontSize, int slope, float displayDensity, int color, String text) {
    }

    @Override
    public void setBackHomeFeature(boolean disable, String activityName, String packageName) {
    }

    @Override
    public String getRadioAlias() {
        return null;
    }

    @Override
    @Deprecated
    public byte[] getEsnNumber() {
        return null;
    }

    @Override
    public boolean getNBNetworkEnable() {
        return false;
    }
}
