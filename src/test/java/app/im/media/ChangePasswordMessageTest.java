/*
 * Runs two password changes through PnasUserUtil with TwoTerminals connected to an
 * HttpStandInServer, and collects the outcome events posted on the default EventBus. The test
 * registers as a subscriber only after the terminals are up. tearDown unregisters it so that no
 * later test feeds events into this list. The two changes must run in this order, because the
 * second relies on the first having replaced pw1.
 */
package app.im.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvivel.pnaslibraryapi.PnasUserUtil;
import com.syvivel.pnaslibraryapi.callback.UeChangePasswordCallBackEvent;
import com.syvivel.service.RunningStack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.HttpStandInServer;
import stubserver.pnas.PnasStubServer;

/** The signed-in user changes the password at the server, which answers with the outcome. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordMessageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpStandInServer presence;
    private TwoTerminals terminals;
    /**
     * A copy-on-write list, since events may be added from another thread while the test thread
     * reads the list inside await.
     */
    private final List<UeChangePasswordCallBackEvent> results = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        terminals.close();
        presence.stop();
    }

    @Subscribe
    public void onResult(UeChangePasswordCallBackEvent event) {
        results.add(event);
    }

    @Test
    public void theServerTakesTheNewPasswordAndRefusesTheOldOneAfterwards() throws Exception {
        // the password's digest names the account before the '@' of the user's number
        presence = new HttpStandInServer(tmp.newFolder());
        terminals = new TwoTerminals("1001@" + TwoTerminals.REALM, 0, presence.start());
        EventBus.getDefault().register(this);

        PnasUserUtil.getInstance().changePassword("pw1", "pw9");
        // Waits for exactly one event; a success must carry cause 0.
        RunningStack.await(() -> results.size() == 1);
        assertTrue(results.get(0).isSuccess());
        assertEquals(0, results.get(0).getCause());

        // the old password no longer proves the account: the server's cause is reported
        PnasUserUtil.getInstance().changePassword("pw1", "pw2");
        RunningStack.await(() -> results.size() == 2);
        assertFalse(results.get(1).isSuccess());
        assertEquals(PnasStubServer.CAUSE_WRONG_PASSWORD, results.get(1).getCause());
    }
}
