/*
 * Event pairing a serverRequest flag with a settings Bundle; both fields are private with getters
 * only, but the Bundle itself is shared by reference.
 */
package com.syvivel.pnaslibraryapi.callback;

import android.os.Bundle;

//日志上传设置
public class LogUploadSettingCallbackEvent {
    private boolean serverRequest;
    private Bundle settingBundle;

    public LogUploadSettingCallbackEvent(boolean serverRequest, Bundle settingBundle) {
        this.serverRequest = serverRequest;
        this.settingBundle = settingBundle;
    }

    public boolean getServerRequest() {
        return serverRequest;
    }

    public Bundle getSettingBundle() {
        return settingBundle;
    }
}
