/*
 * Maps the talkie button up and down broadcasts to push-to-talk release and press on the adapter.
 * attach calls the base attach and registers the inner receiver for both actions on the service;
 * release unregisters it after the base release. There is no onTimeout override here, so timeouts
 * get only the base handling.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util2.LogUtil2;

import com.syvivel.service.ZenlavioService;

public class QiLangTerminalManager extends GeneralTerminalManager {

    public QiLangReceiver qiLangReceiver;

    @Override
    public void attach(ZenlavioService service2, TerminalAdapterAgent adapter) {
        super.attach(service2, adapter);

        LogUtil2.debug("TerminalManagerQiLang", "initTerminalManager ");
        qiLangReceiver = new QiLangReceiver();

        IntentFilter QiLangFilter = new IntentFilter();
        QiLangFilter.addAction("android.intent.action.TALKIE_BUTTON_UP");
        QiLangFilter.addAction("android.intent.action.TALKIE_BUTTON_DOWN");
        service2.registerReceiver(qiLangReceiver, QiLangFilter);

    }

    @Override
    public void release() {
        super.release();
        if (qiLangReceiver != null) {
            service2.unregisterReceiver(qiLangReceiver);
        }
    }

    public class QiLangReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug("TerminalManagerQiLang", "onReceive " + intent.getAction());
            // Any other action is ignored, and an absent adapter drops the event.
            if ("android.intent.action.TALKIE_BUTTON_UP".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttUp();
                }
            } else if ("android.intent.action.TALKIE_BUTTON_DOWN".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttDown();
                }
            }
        }
    }

}
