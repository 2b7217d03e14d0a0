/*
 * Drives the hidden-function screens under Robolectric. The test builds HideFunctionActivity,
 * clicks a list row by its title to capture the intent the screen starts, and builds the target
 * activity from that intent. It then checks the preferences or on-screen state that the screen
 * changes. Before each test the SDK is initialised and the app is marked registered. Singletons
 * such as PreferencesData, RemoteLogController and LocationReporter keep their state between
 * screens.
 */
package com.syvivel.hidefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.location2.LocationReporter;
import app.remotelog.RemoteLogController;
import app.remotelog.RemoteLogResponder;
import app.remotelog.SelectableOption;
import app.settings.PreferencesData;
import app.util2.AppStateHolder;

import com.hytalkpro.my.R;

import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasSDK;
import com.syvivel.xmpplib.XmppStatusInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HideFunctionScreensTest {

    @Before
    public void signedIn() {
        // as the start screen leaves the program: the SDK started, then signed in
        PnasSDK.getInstance().init(RuntimeEnvironment.getApplication());
        AppStateHolder.getInstance().setRegistered(true);
    }

    /**
     * Matches the exact title against the screen's item list; throwing here makes a renamed row
     * fail with its title instead of clicking position -1.
     */
    private static int row(List<SelectableOption> items, String title) {
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(items.get(i).title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Clicks with a null view and uses the position as the id, then returns the intent the screen
     * started, or null if it started none.
     */
    private static Intent click(HideFunctionActivity screen, String title) {
        ListView list = screen.findViewById(R.id.hide_func_list);
        int position = row(screen.items, title);
        list.performItemClick(null, position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aValuePickedOnTheSelectScreenSwitchesTheAudioPacketLog() {
        HideFunctionActivity screen = Robolectric.buildActivity(HideFunctionActivity.class).setup().get();
        Intent pick = click(screen, "音频包");
        assertEquals(HideFunctionSelectActivity.class.getName(), pick.getComponent().getClassName());

        HideFunctionSelectActivity select = Robolectric.buildActivity(HideFunctionSelectActivity.class, pick).setup().get();
        select.applySelection(3);
        assertTrue(select.isFinishing());
        // The two activities are built separately, so the select screen's result code is handed
        // back by hand, with null data.
        shadowOf(screen).receiveResult(pick, shadowOf(select).getResultCode(), null);

        // Choice 3 turns on both the uplink and the downlink audio packet flags, and the row's
        // value text is refreshed to match.
        assertTrue(PreferencesData.getInstance().getBoolean("debug_log_audio_up"));
        assertTrue(PreferencesData.getInstance().getBoolean("debug_log_audio_down"));
        assertEquals("上行&下行", screen.items.get(row(screen.items, "音频包")).getValueText());
    }

    @Test
    public void aClearedTimeoutFieldIsNotSaved() {
        HideFunctionActivity screen = Robolectric.buildActivity(HideFunctionActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editText1)).setText("");
        screen.findViewById(R.id.button1).performClick();
        // With the field cleared, the value reads back as the default of 600 after pressing the
        // button.
        assertEquals(600, PreferencesData.getInstance().getIntWithDefault("KCP_RTO_WEAK", 600));
    }

    @Test
    public void theGisStatusScreenFollowsTheReportServerSettings() {
        // the main screen starts location reporting before any screen can open this one
        LocationReporter.getInstance().startLocation(PnasConfigUtil.getInstance().getLocType());
        HideFunctionActivity screen = Robolectric.buildActivity(HideFunctionActivity.class).setup().get();
        Intent open = click(screen, "Gis位置上报状态");
        GisStatusActivity gis = Robolectric.buildActivity(GisStatusActivity.class, open).setup().get();

        // The first and last arguments form the address for the first server; the empty ones leave
        // the second server blank.
        XmppStatusInfo.setGisServerInfo("127.0.0.1", "", "", "5222");
        // The screen updates through the main looper, so the text views change only after it is
        // idled.
        ShadowLooper.idleMainLooper();
        assertEquals("127.0.0.1:5222", ((TextView) gis.findViewById(R.id.tvServer1)).getText().toString());
        assertEquals("", ((TextView) gis.findViewById(R.id.tvServer2)).getText().toString());
    }

    @Test
    public void theRemoteLogScreenShowsWhatTheAskedTerminalAnswers() {
        HideFunctionActivity screen = Robolectric.buildActivity(HideFunctionActivity.class).setup().get();
        Intent open = click(screen, "远程日志");
        assertEquals(HideFunctionRemoteActivity.class.getName(), open.getComponent().getClassName());

        // The target terminal is set before the remote screen is built; the answer below names the
        // same 2001, so it is accepted.
        RemoteLogController.getInstance().setUdn("2001");
        HideFunctionRemoteActivity remote = Robolectric.buildActivity(HideFunctionRemoteActivity.class, open).setup().get();
        // Before any answer the screen shows no sync and the log switch off.
        assertEquals(0, remote.syncState);
        assertFalse(remote.logSwitch);

        // A STATE answer carrying level "2" and a flag string; handleRequest returns true when it
        // accepts the answer.
        assertTrue(RemoteLogResponder.handleRequest(null, "2001",
                RemoteLogResponder.command(1, RemoteLogResponder.STATE, "2", "001100000")));
        ShadowLooper.idleMainLooper();
        // After the main looper runs, the answer has moved the screen to sync state 1 and set the
        // switch, the audio uplink and the level.
        assertEquals(1, remote.syncState);
        assertTrue(remote.logSwitch);
        assertTrue(remote.audioUplink);
        assertEquals(2, remote.logLevel);

        Intent batch = click(screen, "远程日志(批量)");
        assertEquals(HideFunctionRemoteBatchActivity.class.getName(), batch.getComponent().getClassName());
        Robolectric.buildActivity(HideFunctionRemoteBatchActivity.class, batch).setup();
        // Finishing the screen and resetting the controller keeps the target terminal from leaking
        // into other tests that share the singleton.
        remote.finish();
        RemoteLogController.getInstance().reset();
    }
}
