/*
 * Logs in against two local servers: a PNAS server, and an HTTP server serving udn.json out of a
 * temporary folder. The test then walks MainActivity, DialpadActivity and CommunicationActivity
 * with RunningStack.key, picking up each newly started activity with RunningStack.open. The steps
 * depend on one another. The groups must be loaded before MainActivity is built, and the dialpad
 * and contacts screens stay alive and are revisited. The final call record appears only after the
 * call placed from the dialpad is ended from the main screen. Both servers are stopped in finally
 * whatever the outcome.
 */
package com.dradarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.syvivel.service.RunningStack.key;
import static com.syvivel.service.RunningStack.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.util2.AppStateHolder;

import com.dradarex.fragment.ContactsFragment;
import com.dradarex.fragment.GroupFragment;
import com.hytalkpro.my.R;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.service.RunningStack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.HttpStandInServer;
import stubserver.pnas.PnasStubServer;

/**
 * The main screen after a real login (running stack, PNAS stand-in, the account's groups and
 * contacts on the HTTP stand-in), driven by keys as the device drives it: the group browser, OK
 * to the menu, a digit key to the dialpad with its call records, soft-left to the contacts screen, whose pages
 * the D-pad moves between, then a group call dialled from the dialpad's menu and ended by the end
 * key, which the call records then list. One stack start per JVM, so one test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keysWalkFromTheGroupBrowserToTheDialpadTheContactTabsAndAGroupCallsRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One realm builds every account and group id below as well as the JSON's realm field, so
        // the PNAS server and the contact data agree.
        String realm = RunningStack.REALM;
        // the account's groups (Team with attribute 2, one it may call) and its favourite contact
        Files.write(new File(folder.getRoot(), "udn.json").toPath(), ("{\"realm\":\"" + realm + "\",\"groupVersion\":3,"
                + "\"contactVersion\":5,\"groups\":[{\"gdn\":\"8000\",\"name\":\"Team\",\"type\":0,\"attribute\":2,"
                + "\"version\":2,\"members\":[\"1001\",\"1002\"]},{\"gdn\":\"9000\",\"name\":\"Night\",\"type\":0,"
                + "\"attribute\":0,\"version\":1,\"members\":[\"1001\"]}],\"contacts\":[{\"udn\":\"1001\",\"name\":\"Me\","
                + "\"version\":1,\"online\":true},{\"udn\":\"1002\",\"name\":\"Bob\",\"version\":4}],"
                + "\"favorites\":{\"1001\":[\"1002\"]}}").getBytes(StandardCharsets.UTF_8));
        // Serves files from the temporary folder, which is why udn.json is written there first.
        // start() returns the port later handed to PNAS.
        HttpStandInServer contacts = new HttpStandInServer(folder.getRoot());
        int contactsPort = contacts.start();
        // Each group is registered with the same members as in the JSON: 8000 with 1001 and 1002,
        // and 9000 with 1001 alone. The presence server points at the HTTP server, so the group
        // list comes from udn.json.
        PnasStubServer pnas = new PnasStubServer(realm).addUser("1001@" + realm, "secret")
                .addGroup("8000@" + realm, "1001@" + realm, "1002@" + realm).addGroup("9000@" + realm, "1001@" + realm)
                .setPresenceServer("127.0.0.1", contactsPort);
        pnas.start();
        try {
            RunningStack.start();
            RunningStack.logIn(pnas, "1001@" + realm, "secret");
            // the account's groups come down from the contact server after the login
            RunningStack.await(() -> PnasContactUtil.getInstance().getMyGroupList_NoBG().size() == 2);
            AppStateHolder.getInstance().setRegistered(true);
            // a key device: its windows are not in touch mode, so the first list on a screen has focus
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);

            // Idling after setup fills in the first group name. Which group comes first is not
            // fixed, so the checks below derive the expected names from first.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RunningStack.idle();
            TextView groupName = main.findViewById(R.id.tv_group_name);
            String first = groupName.getText().toString();
            assertTrue(first, first.equals("Team") || first.equals("Night"));
            // D-pad right browses to the other group, left back
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
            String second = groupName.getText().toString();
            // With two groups, right from Team gives Night and right from Night gives Team. Left
            // then returns to the starting group.
            assertEquals(first.equals("Team") ? "Night" : "Team", second);
            key(main, KeyEvent.KEYCODE_DPAD_LEFT);
            assertEquals(first, groupName.getText().toString());
            // OK opens the menu while the groups are listed
            shadowOf(app).clearNextStartedActivities();
            key(main, KeyEvent.KEYCODE_DPAD_CENTER);
            open(app, MenuActivity.class);

            // a digit key opens the dialpad with that digit and its call record list
            shadowOf(app).clearNextStartedActivities();
            key(main, KeyEvent.KEYCODE_8);
            DialpadActivity dialpad = (DialpadActivity) open(app, DialpadActivity.class);
            assertEquals("8", ((TextView) dialpad.findViewById(R.id.dialpad_text)).getText().toString());
            // A non-null adapter shows the call record fragment was set up when the dialpad
            // opened.
            assertNotNull(dialpad.callRecordFragment.adapter);

            // soft-left while typing opens contacts: the group page lists the account's groups
            key(dialpad, KeyEvent.KEYCODE_SOFT_LEFT);
            CommunicationActivity communication = (CommunicationActivity) open(app, CommunicationActivity.class);
            // The contacts screen starts on page 0, whose adapter holds the two groups from
            // udn.json.
            assertEquals(0, communication.viewPager.getCurrentItem());
            GroupFragment groups = communication.groupFragment;
            assertEquals(2, groups.adapter.getCount());
            assertTrue(communication.tabViews[0].isSelected());
            // the D-pad moves to the contacts page, which lists the favourite contact
            key(communication, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertEquals(1, communication.viewPager.getCurrentItem());
            assertTrue(communication.tabViews[1].isSelected());
            ContactsFragment favourites = communication.contactsFragment;
            // updateData is called on every poll because the favourites may load after the page
            // turns. One entry is Bob, the only favourite listed for 1001.
            RunningStack.await(() -> {
                favourites.updateData();
                return favourites.adapter.getCount() == 1;
            });

            // back on the dialpad: the group's number, the call key, voice call from its menu
            key(dialpad, KeyEvent.KEYCODE_0);
            key(dialpad, KeyEvent.KEYCODE_0);
            key(dialpad, KeyEvent.KEYCODE_0);
            // The '8' from the main screen plus three zeros gives 8000, the gdn of Team.
            assertEquals("8000", ((TextView) dialpad.findViewById(R.id.dialpad_text)).getText().toString());
            // the device's clock has run past the 500 ms between calls that the service allows
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            key(dialpad, KeyEvent.KEYCODE_F3);
            ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
            // The click passes the list view and the item's id. The await then polls the SDK until
            // a group voice call object exists and reports active.
            menu.performItemClick(menu, 0, menu.getItemIdAtPosition(0));
            RunningStack.await(() -> PnasCallUtil.getInstance().getGroupVoiceCall() != null
                    && PnasCallUtil.getInstance().getGroupVoiceCall().isActive());
            // the end key on the main screen hangs the group call up, and the dialpad's records show it
            key(main, KeyEvent.KEYCODE_ENDCALL);
            // refreshCallLogs runs on each poll because the record is written after the hang-up. A
            // count of exactly one means only this call was logged.
            RunningStack.await(() -> {
                dialpad.callRecordFragment.refreshCallLogs();
                return dialpad.callRecordFragment.adapter.getCount() == 1;
            });
        } finally {
            // Stopped even when an assertion fails, so the servers do not outlive the test.
            pnas.stop();
            contacts.stop();
        }
    }
}
