/*
 * Opens screens of a signed-in app; before each test the SDK is started and a user number set. One
 * test picks an alarm duration in the settings and checks that EmergencyAlarmActivity's stop timer
 * clears its mainHandler after that time. The screen stays open until the select key. The other
 * test opens GroupMemberActivity for a named group and checks its title.
 */
package com.dradarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.settings.UserData;
import app.util2.AppStateHolder;

import com.dradarex.ui.setting.AlarmDurationActivity;
import com.hytalkpro.my.R;
import com.syvivel.pnaslibraryapi.PnasSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlarmAndGroupScreensTest {

    @Before
    public void signedIn() {
        // as the start screen leaves the program: the SDK started, then signed in
        PnasSDK.getInstance().init(RuntimeEnvironment.getApplication());
        UserData.setUdn("1001@pnas");
        AppStateHolder.getInstance().setRegistered(true);
    }

    @Test
    public void theEmergencyAlarmRingsForTheDurationPickedInTheSettings() {
        // performItemClick with a null view calls the list's item listener directly, here for
        // position 1 with id 1.
        AlarmDurationActivity duration = Robolectric.buildActivity(AlarmDurationActivity.class).setup().get();
        ((ListView) duration.findViewById(R.id.listview)).performItemClick(null, 1, 1); // 10 seconds

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmergencyAlarmActivity.class);
        // The calling user's number; the name view must show some text for it.
        intent.putExtra("key_from_udn", "2001@pnas");
        EmergencyAlarmActivity alarm = Robolectric.buildActivity(EmergencyAlarmActivity.class, intent).setup().get();
        assertTrue(((TextView) alarm.findViewById(R.id.user_name_tv)).getText().length() > 0);

        // the stop timer clears the alarm's handler, and with it the LED blinking
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // At 6 s, within the 10 s picked, the handler is still set.
        assertNotNull(alarm.mainHandler);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // At 11 s in all, past the 10 s picked, the timer has run and set the handler to null.
        assertNull(alarm.mainHandler);
        // The timer stops the alarm but does not close the screen.
        assertFalse(alarm.isFinishing());
        // Only the select key finishes the activity.
        alarm.onSelectKey();
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void theGroupMemberListOpensForTheGroupItWasGiven() {
        // The screen is opened with the group name and number extras; it stays open and shows the
        // group detail title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class);
        intent.putExtra("key_group_name", "Patrol");
        intent.putExtra("key_group_number", "9001@pnas");
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        assertFalse(members.isFinishing());
        assertEquals(members.getString(R.string.group_detail),
                ((TextView) members.findViewById(R.id.title)).getText().toString());
    }
}
