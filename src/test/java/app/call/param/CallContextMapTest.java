/*
 * Puts one ended call and eight newer ones into the shared call map, so a newer call takes the
 * ended call's slot. It then destroys the ended call and checks that the slot still holds the
 * newest call.
 */
package app.call.param;

import static org.junit.Assert.assertSame;

import app.core.pnas.call.param.PnasCall2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The call map's slots: a call destroyed after its slot went to a newer call. */
@RunWith(RobolectricTestRunner.class)
public class CallContextMapTest {

    @Test
    public void anEndedCallDestroyedLateLeavesTheNewerCallInItsSlot() {
        CallContextMap map = CallContextMap.getInstance();
        // a plain PnasCall2 reports the ended state, so its slot may be given again
        PnasCall2 ended = new PnasCall2(null);
        map.addCall(ended);
        PnasCall2 newer = null;
        // After eight more calls, a lookup by the first call's id returns the last of them.
        for (int i = 0; i < 8; i++) {
            newer = new PnasCall2(null);
            map.addCall(newer);
        }
        assertSame(newer, map.getCall(ended.getUiCallId()));

        // The late destroy must not clear a slot the call no longer holds.
        ended.destroy();

        assertSame(newer, map.getCall(ended.getUiCallId()));
    }
}
