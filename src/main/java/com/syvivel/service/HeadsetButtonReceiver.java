/*
 * Receives headset button broadcasts but only logs them.
 */
package com.syvivel.service;

import app.callstate.CallStateReceiver;
import app.util2.LogUtil2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HeadsetButtonReceiver extends BroadcastReceiver {
    /**
     * Shared across all instances; starts null and is never assigned in this class.
     */
    public static CallStateReceiver sessionHandler = null;
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil2.debug("HeadsetButtonReceiver", "onReceive");
    }
}
