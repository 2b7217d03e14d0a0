package com.dradarex.sso.recevier;

import app.sso.TsLogoutEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

public class TSLogoutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast becomes a TsLogoutEvent, whatever the intent's action or extras.
        EventBus.getDefault().post(new TsLogoutEvent());
    }
}
