/*
 * Runs the call stack around a ZenlavioService built by Robolectric, whose binder is returned when
 * the app binds to it. Each test picks a device model, applies its flags and configures the stack
 * from a MenuActivity, which leaves the key receiver for that model registered. Key broadcasts are
 * sent globally, and the app answers with local broadcasts. A recorder keeps those local
 * broadcasts by action name, so each test can check their order. After each test the screen is
 * destroyed, the recorder unregistered, and the service's stack, common part, logcat manager and
 * log collector stopped.
 */
package com.dradarex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.call.CallManager2;
import app.config.DeviceFeatureFlags;
import app.util.PnasConfigurator;
import app.settings.GreenDaoDatabaseUtil;
import app.settings.UserData;
import app.util2.AppStateHolder;

import com.dradarex.base.KeyActivity;
import com.dradarex.ui.CommunicationActivity;
import com.dradarex.ui.MenuActivity;
import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.greendao.entity.ZenlavioGroupContactDao;
import com.syvivel.pnaslibraryapi.PnasSDK;
import com.syvivel.service.ZenlavioService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The terminal's key broadcasts, taken by the receiver that the call layer registers when the
 * first screen configures the stack, become the app's PTT and side-key actions.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyEventReceiversTest {
    private Application app;
    private ZenlavioService service;
    /**
     * Local action names, in order of arrival.
     */
    private final List<String> actions = new ArrayList<>();
    /**
     * Kept so that stopTheStack can destroy the screen started by startOn.
     */
    private ActivityController<MenuActivity> screen;
    /**
     * Receives only the local actions named in the filter registered in startOn.
     */
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            actions.add(intent.getAction());
        }
    };

    @Before
    public void theStackRuns() {
        app = RuntimeEnvironment.getApplication();
        // Binding to the service's component returns this instance's own binder, so the SDK
        // connects to this service.
        service = Robolectric.buildService(ZenlavioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ZenlavioService.class), service.onBind(new Intent()));
        PnasSDK.getInstance().init(app);
        // The app is marked registered, so screens are not redirected to the splash.
        AppStateHolder.getInstance().setRegistered(true);
        // The bind completes through the main looper, which is idled so the SDK is connected
        // before a test starts.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopTheStack() {
        // the screen closes, and with it its key receiver (the local broadcasts outlive a test)
        screen.destroy();
        // The LocalBroadcastManager is process-wide; without this step, this test's recorder would
        // stay registered and go on receiving later tests' actions.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder);
        service.pnasService.stopStackBusiness(service);
        service.destroyCommonPart();
        service.logcatManager.stopService();
        service.logCollector.stop();
    }

    /** The model, then the app's start: the device flags, a screen, the stack configured by it. */
    private MenuActivity startOn(String model) {
        // the call layer and the configurator are the process's singletons: a new process each
        PnasConfigurator.instance = null;
        CallManager2.instance = null;
        // The model is set before the device overrides and the screen start; the key receiver
        // CallManager2 ends up with depends on it, as the PDC760 and EP510 tests check.
        ShadowBuild.setModel(model);
        DeviceFeatureFlags.applyDeviceOverrides();
        screen = Robolectric.buildActivity(MenuActivity.class).setup();
        PnasConfigurator.getInstance().init(screen.get());
        // The filter covers the down and up actions of PTT, P1 and P2, which are all the tests
        // compare.
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, filter("ptt_down_action", "ptt_up_action", "p1_down_action", "p1_up_action", "p2_down_action", "p2_up_action"));
        return screen.get();
    }

    /**
     * Builds one filter that matches any of the given action names.
     */
    private static IntentFilter filter(String... names) {
        IntentFilter filter = new IntentFilter();
        for (String name : names) {
            filter.addAction(name);
        }
        return filter;
    }

    /**
     * The accessibility key event carries action 0 for a press and 1 for a release, as the tests
     * pair them, together with the key code.
     */
    private void meigKey(int action, int keyCode) {
        send(new Intent("com.meigsmart.meigkeyaccessibility.onkeyevent").putExtra("action", action).putExtra("keycode", keyCode));
    }

    /**
     * Every broadcast is followed by idling the main looper, where the receivers run, so checks
     * made right after send see its effects.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thePttKeyReachesTheStackThroughTheScreen() {
        // On the default Robolectric model the keys arrive as the accessibility key broadcast.
        startOn("robolectric");

        // Key code 141 acts as PTT: its press sets KeyActivity.pttDown and sends ptt_down_action.
        meigKey(0, 141);
        // the stack, not signed in, refuses the call, and the screen shows why
        assertTrue(KeyActivity.pttDown);
        assertEquals(app.getString(R.string.not_regist), ShadowToast.getTextOfLatestToast());
        meigKey(1, 141);
        // The release clears pttDown and sends ptt_up_action even though the call was refused.
        assertFalse(KeyActivity.pttDown);
        assertEquals(List.of("ptt_down_action", "ptt_up_action"), actions);
    }

    @Test
    public void aHeldP1KeyOpensThePrivateContactsAShortPressAndOtherKeysDoNothing() {
        MenuActivity menu = startOn("robolectric");

        // Key 131 is P1. Held for 500 ms and then released, it sends p1 down and up, yet opens
        // nothing even after one more second.
        meigKey(0, 131);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        meigKey(1, 131);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(menu).getNextStartedActivity());

        // Key 24 produces no action, as the final list shows.
        meigKey(0, 24);
        meigKey(0, 131);
        // Held for 1300 ms without a release, P1 opens the contacts screen with
        // isOnlyPrivateContacts set. It acts before the release, so only p1_down_action is
        // recorded for this press.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1300));
        Intent contacts = shadowOf(menu).getNextStartedActivity();
        assertEquals(CommunicationActivity.class.getName(), contacts.getComponent().getClassName());
        assertTrue(contacts.getBooleanExtra("isOnlyPrivateContacts", false));
        assertEquals(List.of("p1_down_action", "p1_up_action", "p1_down_action"), actions);
    }

    @Test
    public void aDualModeTerminalSendsItsPttAndSosAsActions() {
        startOn("PDC760");
        // PDC760 gets KeyEventBroadcastReceiver, which takes the system PTT and SOS intents.
        assertTrue(CallManager2.getInstance().keyEventReceiver instanceof KeyEventBroadcastReceiver);

        send(new Intent("android.intent.action.PTT.down"));
        send(new Intent("android.intent.action.PTT.up"));
        // The SOS press and release map to the P2 actions.
        send(new Intent("android.intent.action.SOS"));
        send(new Intent("android.intent.action.SOS.up"));
        assertEquals(List.of("ptt_down_action", "ptt_up_action", "p2_down_action", "p2_up_action"), actions);
    }

    @Test
    public void anEp510SendsItsPttAndSosAsActions() {
        startOn("EP510");
        // EP510 has its own receiver. Its SOS press comes as SOS.down rather than the plain SOS of
        // the PDC760, yet both map to the same actions.
        assertTrue(CallManager2.getInstance().keyEventReceiver instanceof EP510KeyBroadcastReceiver);

        send(new Intent("android.intent.action.PTT.down"));
        send(new Intent("android.intent.action.PTT.up"));
        send(new Intent("android.intent.action.SOS.down"));
        send(new Intent("android.intent.action.SOS.up"));
        assertEquals(List.of("ptt_down_action", "ptt_up_action", "p2_down_action", "p2_up_action"), actions);
    }

    @Test
    public void anEp510ChannelKeyMakesTheNextGroupTheStandbyGroup() {
        // the account's groups as the stack stores them, the first one on standby
        UserData.setUdn("100");
        ZenlavioGroupContactDao groups = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioGroupContactDao();
        groups.insert(new ZenlavioGroupContact(null, UserData.getUdn(), "1000", "Alpha", "0", "", 0, 0, "A", 0, 0L, 0, 0));
        groups.insert(new ZenlavioGroupContact(null, UserData.getUdn(), "2000", "Bravo", "0", "", 0, 0, "B", 1, 0L, 0, 0));
        // The standby group is kept in UserData under Key_StandByGroup, as the group's number.
        UserData.putString("Key_StandByGroup", "1000");
        startOn("EP510");

        // CHANNELUP moves from group 1000 to the next stored group, 2000, and saves it as the
        // standby group.
        send(new Intent("android.intent.action.CHANNELUP"));
        assertEquals("2000", UserData.getString("Key_StandByGroup"));
    }
}
