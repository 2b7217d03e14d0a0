package app.im.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hytalkpro.my.R;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.callback.DynGroupCreateOrUpdateCallbackEvent;
import com.syvivel.service.RunningStack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.HttpStandInServer;

/** A dynamic group made at the server from the app, as the contacts screen asks for one. */
@RunWith(RobolectricTestRunner.class)
public class RegroupMessageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpStandInServer presence;
    private TwoTerminals terminals;
    /**
     * Filled from the event bus's posting thread while the test thread polls its size, so it must
     * allow reads and writes from different threads.
     */
    private final List<DynGroupCreateOrUpdateCallbackEvent> results = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        terminals.close();
        presence.stop();
    }

    @Subscribe
    public void onResult(DynGroupCreateOrUpdateCallbackEvent event) {
        results.add(event);
    }

    @Test
    public void aCreatedGroupIsReportedAndItsMembersFetched() throws Exception {
        presence = new HttpStandInServer(tmp.newFolder());
        terminals = new TwoTerminals("1001", 0, presence.start());
        // Registered only after sign-in, so only the results of this test's own requests are
        // collected.
        EventBus.getDefault().register(this);
        List<String> members = new ArrayList<>();
        members.add("1002");

        // An empty group number with operation 1 leads to a created group whose number the server
        // supplies, as checked below.
        PnasContactUtil.getInstance().createOrUpdateDynamicGroup("", "Patrol", members, (byte) 1);
        RunningStack.await(() -> results.size() == 1);
        DynGroupCreateOrUpdateCallbackEvent created = results.get(0);
        assertEquals(1, created.getOperation());
        assertEquals(0, created.getResultCode());
        assertEquals("Patrol", created.getGroupName());
        String number = created.getGroupNumber();
        assertTrue(number, !number.isEmpty());
        Context app = RuntimeEnvironment.getApplication();
        RunningStack.await(() -> app.getString(R.string.created_success).equals(ShadowToast.getTextOfLatestToast()));
        // the new group's members are fetched from the presence server
        RunningStack.await(() -> asked(presence, "/groupmemberwithstatus/groups/" + number));

        // a group that the user did not make can't be deleted: the server's refusal names no
        // group, and the report takes the name from the request
        Thread.sleep(2100); // the service takes one group change each two seconds
        PnasContactUtil.getInstance().createOrUpdateDynamicGroup("8000", "Team", members, (byte) 4);
        RunningStack.await(() -> results.size() == 2);
        DynGroupCreateOrUpdateCallbackEvent refused = results.get(1);
        assertEquals(4, refused.getOperation());
        assertEquals(93, refused.getResultCode());
        assertEquals("Team", refused.getGroupName());
        assertEquals("", refused.getGroupNumber());
        RunningStack.await(() -> app.getString(R.string.not_creator_of_dynamic_group).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Holds the request list's monitor while streaming it, and counts any logged request whose
     * text contains the path, whatever its method.
     */
    private static boolean asked(HttpStandInServer server, String path) {
        synchronized (server.requests) {
            return server.requests.stream().anyMatch(r -> r.contains(path));
        }
    }
}
