/*
 * Exercises the step that moves a plain database into the encrypted one, together with the splash
 * screen that waits for it, starting from a plain database that holds one known row.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.db.dao.AppDaoMaster;
import app.db.dao.AppDaoSession;
import app.db.dao.AppUpgradeOpenHelper;

import com.dradarex.ui.SplashActivity;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.service.ZenlavioService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoDatabaseUtilTest {

    /**
     * The start's database step: rows of the plain "mptt-db" are carried into the database that
     * is opened through the encrypted helper, the done flag is stored, and the splash that waits
     * for the event starts the stack. (The SQLCipher stand-in takes the key without applying it.)
     */
    @Test
    public void thePlainDatabaseIsRewrittenThroughTheEncryptedHelperAndTheSplashGoesOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing these preferences and the two static fields makes the utility treat the
        // database as not yet migrated.
        app.getSharedPreferences("PnasGreenDaoDatabaseUtil", Context.MODE_PRIVATE).edit().clear().commit();
        GreenDaoDatabaseUtil.dbEncrypted = false;
        GreenDaoDatabaseUtil.instance = null;
        app.deleteDatabase("mptt-db");
        // The plain helper writes one group contact directly; its group name "Team" is checked
        // after migration.
        AppUpgradeOpenHelper plain = new AppUpgradeOpenHelper(app, "mptt-db", null);
        Database db = plain.getWritableDb();
        new AppDaoMaster(db).newSession().getZenlavioGroupContactDao().insert(
                new ZenlavioGroupContact(null, "100@r", "1000@r", "Team", "0", "", 0, 0, "T", -1, 0L, 0, 0));
        // Closed so that migration opens the file itself.
        plain.close();

        // Granted up front so the splash passes its permission step and goes straight to waiting
        // on the database.
        shadowOf(app).grantPermissions(SplashActivity.REQUIRED_PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        try {
            // The splash has begun its start sequence but starts no service until migration
            // completes.
            assertTrue(splash.sipStarted);
            assertNull(shadowOf(app).getNextStartedService());

            // Called on the test thread; by the time it returns, the flag is set, the service is
            // started and the row is readable.
            GreenDaoDatabaseUtil.migrateToEncrypted();

            assertTrue(GreenDaoDatabaseUtil.isDbEncrypted());
            assertTrue(GreenDaoDatabaseUtil.dbEncrypted);
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(ZenlavioService.class.getName(), service.getComponent().getClassName());
            // A fresh session from the utility must see the row copied from the plain database.
            AppDaoSession session = GreenDaoDatabaseUtil.getInstance().getDaoSession();
            assertEquals("Team", session.getZenlavioGroupContactDao().loadAll().get(0).getGroupName());
        } finally {
            // The default EventBus is process-wide, so the splash is unregistered even if an
            // assert fails.
            EventBus.getDefault().unregister(splash);
        }
    }
}
