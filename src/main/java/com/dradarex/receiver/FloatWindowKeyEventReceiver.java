/*
 * Handles pickup and hangup key broadcasts from the device while the floating voice window is
 * showing. register and unregister pair on the context stored at construction. The "call_type"
 * extra chooses the action: "pickup" starts an audio call through CallManager2, and "hangup" ends
 * the active group voice call through PnasCallUtil. Any other value, or a missing extra, is
 * ignored.
 */
package com.dradarex.receiver;

import app.keyevent.KeyEventReceiver;
import app.call.CallManager2;
import app.util.FloatVoiceWindow;
import app.util2.LogUtil2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnaslibraryapi.PnasCallUtil;

public class FloatWindowKeyEventReceiver extends BroadcastReceiver implements KeyEventReceiver {
    public Context context;
    public FloatWindowKeyEventReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil2.debug("FloatWindowKeyEventReceiver", "onReceive, action:" + intent.getAction());
        if (intent.getAction().equals("com.dream.key.broadcast.device.action")) {
            String actionKey = intent.getStringExtra("call_type");
            LogUtil2.debug("FloatWindowKeyEventReceiver", "onReceive, actionKey: " + actionKey);
            // A broadcast without the "call_type" extra carries no key, so it is dropped.
            if (actionKey == null) {
                return;
            }
            if (actionKey.equals("pickup")){
                //接听按钮
                if (FloatVoiceWindow.getInstance().isShowing()) {
                    //接听
                    CallManager2.getInstance().launchAudioCall();
                }

            } else if (actionKey.equals("hangup")) {
                //挂断按钮
                if (FloatVoiceWindow.getInstance().isShowing()) {
                    //挂机
                    ZenlavioCallSession callSession = PnasCallUtil.getInstance().getGroupVoiceCall();
                    // Only an existing and active group voice call is hung up; with no group call,
                    // or an inactive one, nothing happens.
                    if (callSession != null && callSession.isActive()) {
                        PnasCallUtil.getInstance().hangupCall(callSession.getCallId(), 0);
                    }
                }
            }
        }
    }

    @Override
    public void register() {
        LogUtil2.debug("FloatWindowKeyEventReceiver", "register");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dream.key.broadcast.device.action");
        // Only this one device action is listened for; the key itself comes from the extra.
        context.registerReceiver(this, filter);
    }

    @Override
    public void unregister() {
        LogUtil2.debug("FloatWindowKeyEventReceiver", "unregister");
        context.unregisterReceiver(this);
    }
}
