/*
 * Reads radio settings and sets device-wide behaviour such as the background watermark and the
 * back home feature.
 */
package com.dream.api.infc;

public interface SettingManager {
    void getRadioInformation(int operate, GetRadioInfoListener listener);

    int getSceneMode();

    String getRadioAlias();

    /**
     * Deprecated, so each new caller gets a compile-time warning.
     */
    @Deprecated
    byte[] getEsnNumber();

    boolean getNBNetworkEnable();

    void sendWBCallStatus(int callType, int process, int ememrgency, int e2ee, String contactId, String talkingPartyId);

    void setRadioBackgroundWaterMark(int fontSize, int slope, float displayDensity, int color, String text);

    void setBackHomeFeature(boolean disable, String activityName, String packageName);
}
