/*
 * Sends an explicit broadcast to TSLogoutReceiver and checks that exactly one TsLogoutEvent
 * reaches an EventBus subscriber shaped like the main screen's. The subscriber is registered on
 * the default bus before the broadcast and unregistered in finally, because that bus is
 * process-wide.
 */
package com.dradarex.sso.recevier;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import app.sso.TsLogoutEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TSLogoutReceiverTest {

    public static class MainScreen {
        final List<TsLogoutEvent> events = new ArrayList<>();

        /**
         * EventBus finds subscriber methods by the annotation and calls them, so the method must
         * be public; its name is free.
         */
        @Subscribe
        public void TSLogoutCallbackEvent(TsLogoutEvent event) {
            events.add(event);
        }
    }

    @Test
    public void theSignOnServiceLogoutBroadcastReachesTheMainScreensSubscriber() {
        MainScreen screen = new MainScreen();
        EventBus.getDefault().register(screen);
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The component is set explicitly, so only TSLogoutReceiver gets the intent and no
            // action is needed.
            context.sendBroadcast(new Intent().setComponent(new ComponentName(context, TSLogoutReceiver.class)));
            // Idling the main looper delivers the broadcast before the events are counted.
            ShadowLooper.idleMainLooper();
            assertEquals(1, screen.events.size());
        } finally {
            EventBus.getDefault().unregister(screen);
        }
    }
}
