/*
 * Receives broadcasts, and its empty onReceive handles none of them in any way.
 */
package com.syvivel.plugins.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PluginReceiverFfmpeg extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
