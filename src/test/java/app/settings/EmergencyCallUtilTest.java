/*
 * Checks that both alarm entry points of EmergencyCallUtil refuse when no profile is stored.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import com.syvivel.api.ZenlavioProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmergencyCallUtilTest {

    /** Before any login has stored a profile, an alarm is refused with -1 rather than crashing. */
    @Test
    public void anAlarmWithNoStoredProfileIsRefused() {
        // Deletes any profile an earlier test stored, so that the refusal path is taken.
        ZenlavioProfile.DeleteProfileFromDB();
        assertEquals(-1, EmergencyCallUtil.sendFallWaterAlarm(true, null));
        assertEquals(-1, EmergencyCallUtil.startAlarm2(6));
    }
}
