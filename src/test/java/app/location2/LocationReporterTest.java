/*
 * Follows fixes end to end in one test. The app is put in a signed-in state, MainActivity is built
 * so LocationReporter gets a provider, and report settings arrive over the EventBus. A simulated
 * GPS fix is then awaited in the GreenDao offline table. The GIS account logs in to a local XMPP
 * server and a second account connects as the locator. A second fix makes the stored page go out,
 * and an acknowledgement from the locator empties the table. waitFor keeps idling the main looper
 * while it polls, so work posted there can run.
 */
package app.location2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import app.settings.GreenDaoDatabaseUtil;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.util2.AppStateHolder;

import com.syvivel.api.ZenlavioProfile;
import com.syvivel.pnaslibraryapi.MyGisOffLineDataDBHelper;
import com.syvivel.pnaslibraryapi.PnasGisUtil;
import com.syvivel.pnaslibraryapi.PnasSDK;
import com.syvivel.pnaslibraryapi.PnasUserUtil;

import com.dradarex.ui.MainActivity;
import com.syvivel.xmpplib.GisOffLineData;
import com.syvivel.xmpplib.XEvent;
import com.syvivel.xmpplib.XmppManager;
import com.syvivel.xmpplib.tcp.XMPPTCPConnection;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Location reports as the program makes them: the main screen starts the location provider, the
 * GIS report settings set its schedule, each fix goes through the upload strategy to the GIS
 * account, and while that account is not logged in the fix is kept in the offline store; once it
 * logs in (prosody on 127.0.0.1:5222, started by .ci/prosody.sh) the stored page goes out with the
 * next fix and is deleted when acknowledged. The GIS locator service the reports are addressed to
 * (gislocator@broadcast.<server>) is not hosted by prosody; a second account sends its
 * acknowledgement.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationReporterTest {

    /**
     * Loads all rows fresh on each call, with no caching here, so it can be polled.
     */
    private static List<GisOffLineData> stored() {
        return GreenDaoDatabaseUtil.getInstance().getDaoSession().getGisOffLineDataDao().loadAll();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 20 s, idling the main looper every 50 ms so handlers and timers there
        // make progress while the test thread waits.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aFixIsKeptOfflineWhileTheGisAccountIsOutAndSentOnceItLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // signed in, as the login leaves the program
        PnasSDK.getInstance().init(app);
        UserData.setUdn("1001");
        AppStateHolder.getInstance().setRegistered(true);
        ZenlavioProfile profile = new ZenlavioProfile();
        profile.setDisplay_name("Patrol 7");
        PnasUserUtil.getInstance().setZenlavioProfile(profile);
        // setup takes the activity through create, start and resume; a location provider is
        // expected to exist afterwards, as the next assert checks.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(LocationReporter.getInstance().getProvider());

        // the GIS report settings (on, every 5 s) as the GIS account hands them on
        EventBus.getDefault().post(new XEvent.ReportCfg(1, 5, 0));
        // Idling the main looper lets anything the settings posted there run before the fix
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.25);
        location.setLongitude(113.5);
        location.setAltitude(42.0);
        location.setSpeed(3.5f);
        location.setBearing(270.9f);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        // Both the wall time and the elapsed-realtime stamp are set to now, so the fix is current
        // by either clock.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        // the native provider picks its fix on a one-second timer
        waitFor(() -> !stored().isEmpty());
        List<GisOffLineData> stored = stored();
        // The list is passed as the message so a wrong count shows the rows found.
        assertEquals(stored.toString(), 1, stored.size());
        GisOffLineData point = stored.get(0);
        assertEquals(30.25, point.getLat(), 1e-4);
        assertEquals(113.5, point.getLon(), 1e-4);
        assertEquals(42.0, point.getHeight(), 1e-4);
        assertEquals(3.5, point.getSpeed(), 1e-4);
        // Bearing 270.9 is stored as direction 270: the fraction is dropped, not rounded to 271.
        assertEquals(Integer.valueOf(270), point.getDirection());

        // the GIS server (prosody on 127.0.0.1:5222) comes up: the registration names it, the SDK logs in
        PreferencesData.getInstance().setString("Key_GISServerIp1", "127.0.0.1");
        PreferencesData.getInstance().setString("Key_GISServerPort", "5222");
        PnasGisUtil.getInstance().login();
        // Login runs in the background; the test goes on only once XmppManager reports success.
        waitFor(XmppManager::isLoginSuccess);
        // Account 1002 acts as the locator on its own connection, so it can send the
        // acknowledgement.
        XMPPTCPConnection locator = new XMPPTCPConnection(XmppManager.NewXmppConfig("127.0.0.1", "5222", "1002"));
        locator.connect();
        locator.login();
        try {
            // the next fix reaches the logged-in account, which sends the stored page with it
            location.setLatitude(30.26);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
            // mList filling shows the stored page was picked up for sending, while the row stays
            // in the table until acknowledged, as the next assert checks.
            waitFor(() -> !MyGisOffLineDataDBHelper.mList.isEmpty());
            assertEquals(1, stored().size());

            // the locator acknowledges the page: the store is emptied
            Message ack = new Message(XmppManager.getXmppAccount().getConnection().getUser(), Message.Type.chat);
            JivePropertiesExtension properties = new JivePropertiesExtension();
            // Both properties are set as strings; the table is expected to empty once this message
            // arrives.
            properties.setProperty("MsgType", "46");
            properties.setProperty("Result", "0");
            ack.addExtension(properties);
            locator.sendStanza(ack);
            waitFor(() -> stored().isEmpty());
        } finally {
            // The locator is disconnected and XmppManager cleaned up even when an assert fails, so
            // no connection outlives the test.
            locator.disconnect();
            XmppManager.cleanup();
        }
    }
}
