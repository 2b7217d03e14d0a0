/*
 * Opens the settings screens after setting up the state a signed-in session leaves: the SDK
 * started, udn 1001@pnas, the app registered, a profile named Duty desk, and location reporting
 * started. Each test builds a screen and drives it through list clicks or key events. It then
 * checks either the screen started next, through the activity's shadow, or the value stored in
 * preferences or in the SDK. open builds any started screen from its intent and fails, naming the
 * class, if that screen finishes at once.
 */
package com.dradarex.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import app.location2.LocationReporter;
import app.util2.AppStateHolder;
import app.util.PrefsHelper;
import app.settings.UserData;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.hidefunction.HideFunctionActivity;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasUserUtil;

import com.syvivel.pnaslibraryapi.PnasSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void signedIn() {
        // what the login and the main screen leave behind before the settings can be opened
        // as the start screen leaves the program: the SDK started, then signed in
        PnasSDK.getInstance().init(RuntimeEnvironment.getApplication());
        UserData.setUdn("1001@pnas");
        AppStateHolder.getInstance().setRegistered(true);
        ZenlavioProfile profile = new ZenlavioProfile();
        profile.setDisplay_name("Duty desk");
        PnasUserUtil.getInstance().setZenlavioProfile(profile);
        // Location reporting is started with the location type that PnasConfigUtil holds.
        LocationReporter.getInstance().startLocation(PnasConfigUtil.getInstance().getLocType());
    }

    private static Activity open(Intent intent) throws Exception {
        // The screen class is loaded from the intent's component name, so any started screen can
        // be built with the intent that started it.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        assertFalse(screen.getName(), opened.isFinishing());
        return opened;
    }

    @Test
    public void eachRowOfTheSettingsListOpensItsScreen() throws Exception {
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertFalse(settings.isFinishing());
        ListView list = settings.findViewById(R.id.listview);
        List<String> opened = new ArrayList<>();
        // Rows are walked by index in settings.items, and the click uses the same index as the
        // list position.
        for (int i = 0; i < settings.items.size(); i++) {
            int type = settings.items.get(i).getItemType();
            if (type == 5 || type == 6 || type == 7 || type == 13) {
                continue; // switches in place, and quit
            }
            list.performItemClick(null, i, i);
            // Each clicked row must start one screen; a row that started none would leave next
            // null and fail the test.
            Intent next = shadowOf(settings).getNextStartedActivity();
            // getShortClassName gives the full name here, as the checks below expect, because
            // these screens are not under the package it shortens.
            opened.add(next.getComponent().getShortClassName());
            open(next);
        }
        // Only these five screens are required. Other rows may open further screens, and open
        // still checks each of them for not finishing.
        assertTrue(opened.toString(), opened.contains("com.dradarex.ui.setting.UserInfoActivity"));
        assertTrue(opened.toString(), opened.contains("com.dradarex.ui.setting.CallManagerActivity"));
        assertTrue(opened.toString(), opened.contains("com.dradarex.ui.setting.CueToneActivity"));
        assertTrue(opened.toString(), opened.contains("com.dradarex.ui.setting.RunningStateActivity"));
        assertTrue(opened.toString(), opened.contains("com.dradarex.ui.setting.VersionActivityEx"));
    }

    @Test
    public void aPickedAlarmDurationIsStoredForThisUserAndClosesTheScreen() {
        AlarmDurationActivity screen = Robolectric.buildActivity(AlarmDurationActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // Row 1 of the duration list stores 10 under a key ending in the user's udn. The 5 is only
        // the default read back when no value was stored.
        list.performItemClick(null, 1, 1);
        assertTrue(screen.isFinishing());
        assertEquals(10, PrefsHelper.getIntPref(screen, "KeyAlarmDuration_" + UserData.getUdn(), 5));
    }

    @Test
    public void theCallManagerLeadsToTheEmergencyPriorityThatAPickSets() {
        CallManagerActivity calls = Robolectric.buildActivity(CallManagerActivity.class).setup().get();
        int row = -1;
        // Finds the row of item type 1. The loop has no break, so if several rows match the last
        // one is clicked, and if none match row stays -1.
        for (int i = 0; i < calls.options.size(); i++) {
            if (calls.options.get(i).getItemType() == 1) {
                row = i;
            }
        }
        ((ListView) calls.findViewById(R.id.listview)).performItemClick(null, row, row);
        Intent next = shadowOf(calls).getNextStartedActivity();
        assertEquals(EmergencyPriorityActivity.class.getName(), next.getComponent().getClassName());

        EmergencyPriorityActivity priority = (EmergencyPriorityActivity) Robolectric.buildActivity(EmergencyPriorityActivity.class, next).setup().get();
        ((ListView) priority.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        assertTrue(priority.isFinishing());
        assertEquals(1, PnasCallUtil.getInstance().getEmergencyCallPriority());

        // Row 1 of the version screen must lead to IntroduceActivity.
        VersionActivityEx version = Robolectric.buildActivity(VersionActivityEx.class).setup().get();
        ((ListView) version.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        assertEquals(IntroduceActivity.class.getName(), shadowOf(version).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fiveCenterKeysWithinThreeSecondsOnUserInfoOpenTheHiddenFunctions() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ListView list = info.findViewById(R.id.listview);
        // Row 0 of the user info list shows the profile's display name set in signedIn.
        assertEquals("Duty desk", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_info)).getText().toString());
        // Four presses are one short of the five needed, so no screen starts yet. The fifth press
        // comes right after, well within the three seconds, and opens HideFunctionActivity.
        for (int i = 0; i < 4; i++) {
            info.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        }
        assertEquals(null, shadowOf(info).getNextStartedActivity());
        info.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(HideFunctionActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
