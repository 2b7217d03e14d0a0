/*
 * Sets the standby group through PnasContactUtil while TwoTerminals runs, then waits for the
 * affiliation result on the default EventBus. Each event is flattened to "group:success", so that
 * the single comparison at the end checks the group number, the outcome and that exactly one event
 * came.
 */
package app.im.media;

import static org.junit.Assert.assertEquals;

import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.callback.GroupAffiliactionNotifyResultCallbackEvent;
import com.syvivel.service.RunningStack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Choosing the standby group affiliates the app with it at the server. */
@RunWith(RobolectricTestRunner.class)
public class GroupAffiliationMessageTest {
    private TwoTerminals terminals;
    private final List<String> results = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        terminals.close();
    }

    @Subscribe
    public void onResult(GroupAffiliactionNotifyResultCallbackEvent event) {
        results.add(event.getGroupNumber() + ":" + event.isSuccess());
    }

    @Test
    public void theChosenStandbyGroupIsAffiliatedAtTheServer() throws Exception {
        terminals = new TwoTerminals();
        EventBus.getDefault().register(this);
        // The group is given by name and by number 8000; the result event carries only the number.
        PnasContactUtil.getInstance().setStandbyGroup("Team", "8000", 0);
        RunningStack.await(() -> !results.isEmpty());
        assertEquals(List.of("8000:true"), results);
    }
}
