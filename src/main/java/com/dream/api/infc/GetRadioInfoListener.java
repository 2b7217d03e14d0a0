/*
 * Callback of SettingManager.getRadioInformation, with a result code, the operate value and the
 * information as text.
 */
package com.dream.api.infc;

public interface GetRadioInfoListener {
    void onCallback(int result, int operate, String info);
}
