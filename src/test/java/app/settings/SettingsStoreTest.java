/*
 * Tests the settings stores PreferencesData, UserData, SettingData and ServerConfig through the
 * application as it starts. Each test begins from a reset: the singletons and UserData's cached
 * fields are cleared, DBProvider is registered if absent, and initApplication runs again, so only
 * what the stores persisted carries over. A restart inside a test is simulated the same way.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.util.ServerConfig;

import com.syvivel.db.DBProvider;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    // The program's start installs CrashHandler, which ends the process on an uncaught exception.
    final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }


    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the private singleton so that initApplication runs its full setup again.
        ReflectionHelpers.setStaticField(PnasApplicationUtil.class, "instance", null);
        PreferencesData.instance = null;
        UserData.clear();
        // The provider is registered only when the authority does not yet resolve, so it is never
        // registered twice.
        if (app.getPackageManager().resolveContentProvider("com.syvivel.ocean.db.micro", 0) == null) {
            Robolectric.setupContentProvider(DBProvider.class, "com.syvivel.ocean.db.micro");
        }
        PnasApplicationUtil.getInstance().initApplication(app);
    }

    /** Defaults on first setup, writes read back, and both survive a restart of the settings objects. */
    @Test
    public void settingsAreWrittenReadBackAndSurviveARestart() {
        PreferencesData prefs = PreferencesData.getInstance();
        // The defaults seen on first setup are 180 and false.
        assertEquals("180", prefs.getString("tcp_keep_alive_interval_wifi"));
        assertFalse(prefs.getBoolean("has_been_quit"));

        prefs.setString("tcp_keep_alive_interval_wifi", "60");
        prefs.setUserDomain("@pnas.test");
        UserData.setUdn("1001@pnas.test");
        UserData.putInt("KeyAlarmDuration", 7);
        UserData.putBoolean("led", true);

        // A restart: the singletons and cached fields are gone, the store is not.
        PreferencesData.instance = null;
        UserData.clear();
        // The new instance reads from the store, not from cached fields.
        PreferencesData again = PreferencesData.getInstance();
        assertEquals("60", again.getString("tcp_keep_alive_interval_wifi"));
        assertEquals("@pnas.test", again.getUserDomain());
        assertEquals("1001@pnas.test", UserData.getUdn());
        assertEquals(7, UserData.getInt("KeyAlarmDuration"));
        assertTrue(UserData.getBoolean("led"));
    }

    /** Values are kept per user: another udn does not see them, and a missing value gives the default. */
    @Test
    public void userValuesAreKeptPerUdnWithDefaults() {
        UserData.setUdn("1001@pnas.test");
        UserData.putString("greeting", "hi");
        // Switching the udn switches the set of values, so the other user's greeting is not
        // visible.
        UserData.setUdn("1002@pnas.test");
        assertNull(UserData.getString("greeting"));
        assertEquals("none", UserData.getStringOrDefault("greeting", "none"));
        // Nothing is stored under this key for this user, so the given default comes back.
        assertEquals(5, UserData.getIntOrDefault("KeyAlarmDuration", 5));
        UserData.setUdn("1001@pnas.test");
        assertEquals("hi", UserData.getString("greeting"));
    }

    /** Unparsable stored numbers fall back to the default instead of failing. */
    @Test
    public void unparsableNumbersGiveTheDefault() {
        // A non-numeric string is stored under a key that is read as a number.
        SettingData.setString("timer_min_se", "ninety");
        assertEquals(90, SettingData.getIntWithDefault("timer_min_se", 90));
        // Without a default, an unparsable value reads as 0.
        assertEquals(0, SettingData.getInt("timer_min_se"));
    }

    /** Server address written by ServerConfig is read back by a fresh instance. */
    @Test
    public void serverAddressIsSavedAndLoadedAgain() {
        assertTrue(ServerConfig.getInstance().writeIpPort("127.0.0.1", "5060"));
        // A new instance, not the singleton, so its values can only come from what writeIpPort
        // stored.
        ServerConfig fresh = new ServerConfig();
        fresh.loadConfig();
        assertEquals("127.0.0.1", fresh.getIp());
        assertEquals("5060", fresh.getPort());
        // An empty ip is refused with false.
        assertFalse(ServerConfig.getInstance().writeIpPort("", "5060"));
    }
}
