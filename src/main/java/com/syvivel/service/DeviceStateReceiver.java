/*
 * Turns system broadcasts into app reactions. A device shutdown stops the service, while
 * connectivity, locale and recents-screen changes are re-posted as EventBus events for
 * subscribers. A locale change re-applies the app locale before its event is posted.
 */
package com.syvivel.service;

import app.media.PnasService;
import app.settings.PreferencesData;
import app.util2.DeviceCompat;
import app.util2.LogUtil2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import org.greenrobot.eventbus.EventBus;

public class DeviceStateReceiver extends BroadcastReceiver {

    public static class ConnectivityChangedEvent{
    }

    public static class LocaleChangedEvent{
    }

    public static class RecentActionEvent{
        /**
         * True when the recents screen opened, false when it closed.
         */
        public final boolean isOpen;
        public RecentActionEvent(boolean isOpen){
            this.isOpen = isOpen;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every received action is logged at error level, including ones no branch handles.
        LogUtil2.error("DeviceStateReceiver", action);
        if (Intent.ACTION_SHUTDOWN.equals(action)) {
            LogUtil2.error("Device State","device shut down");
            PnasService.getInstance().shutdownDevice();
        }
        else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
            EventBus.getDefault().post(new ConnectivityChangedEvent());
        else if(Intent.ACTION_LOCALE_CHANGED.equals(action)){
            // A missing preference counts as false, so the app follows the system locale.
            if(PreferencesData.getInstance().getBooleanWithDefault("Set_Local_Fa", false))
                DeviceCompat.switchToPersianLocale(PnasApplicationUtil.getInstance().getApplication());
            else
                DeviceCompat.syncLocaleWithSystem(PnasApplicationUtil.getInstance().getApplication());
            // Posted only after the locale is applied, so subscribers see the new locale.
            EventBus.getDefault().post(new LocaleChangedEvent());
        }
        else if("com.android.recent.action.OPENED_RECENT".equals(action)){
            EventBus.getDefault().post(new RecentActionEvent(true));
        }
        else if("com.android.recent.action.CLOSED_RECENT".equals(action)){
            EventBus.getDefault().post(new RecentActionEvent(false));
        }
        else if("com.hyland.user.switch".equals(action)){
            // A user switch shuts the service down only while it is registered; otherwise it is
            // ignored.
            if(PnasService.getInstance().registered){
                LogUtil2.error("Device State","device shut down");
                PnasService.getInstance().shutdownDevice();
            }
        }
    }
}
