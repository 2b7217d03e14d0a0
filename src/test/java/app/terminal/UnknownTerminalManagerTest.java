/*
 * Starts the full stack through RunningStack.start and checks what the adapter does by reading
 * toasts, since the stack is not registered and the profile has no emergency number. A PTT press
 * gives the not-registered toast. A short SOS press gives no toast. An SOS key held past the
 * timeout gives the empty-emergency-number toast, which shows that the call was attempted.
 */
package app.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.settings.GreenDaoDatabaseUtil;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.service.RunningStack;
import com.syvivel.service.ZenlavioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A model that no terminal manager is named for gets the unknown terminal's manager when the
 * service starts: its PTT broadcast goes to the stack, its SOS key held past the timeout starts
 * the emergency call, a short SOS press does not.
 */
@RunWith(RobolectricTestRunner.class)
public class UnknownTerminalManagerTest {

    @Test
    public void thePttBroadcastReachesTheStackAndAHeldSosKeyTheEmergencyCall() {
        ZenlavioService service = RunningStack.start();
        // The singleton agent already holds the manager chosen when the service started. No init
        // call is needed here.
        assertTrue(TerminalAdapterAgent.getInstance().getTerminal() instanceof UnknownTerminalManager);
        // the signed-in account's profile, with no emergency number set
        GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioProfileDao().insert(new ZenlavioProfile());

        service.sendBroadcast(new Intent("android.intent.action.PTT_DOWN"));
        // Idling the main looper delivers the broadcast. Without it the toast would not have been
        // shown yet.
        ShadowLooper.idleMainLooper();
        // the stack, not registered, refuses the call, and the adapter shows why
        assertEquals(service.getString(R.string.not_regist), ShadowToast.getTextOfLatestToast());

        // Clearing the toasts lets the zero count below reflect only the short SOS press.
        ShadowToast.reset();
        service.sendBroadcast(new Intent("android.intent.action.SOS_DOWN"));
        // The key is held 500 ms and then released. The 1300 ms that follow pass the timeout, so a
        // call that was still pending would have shown a toast.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        service.sendBroadcast(new Intent("android.intent.action.SOS_UP"));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1300));
        assertEquals(0, ShadowToast.shownToastCount());

        service.sendBroadcast(new Intent("android.intent.action.SOS_DOWN"));
        // This time there is no release, and 1300 ms is enough for the timeout to start the call.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1300));
        assertEquals(service.getString(R.string.emergency_number_empty), ShadowToast.getTextOfLatestToast());
    }
}
