/*
 * Seeds two cached groups, one without a version row, and starts the sync with no host or port to
 * isolate the store check that runs before any request.
 */
package app.contact.udn;

import static app.contact.udn.UdnSyncHelper.cachedGroup;
import static app.contact.udn.UdnSyncHelper.storedGroups;
import static org.junit.Assert.assertEquals;

import app.settings.UserData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresenceCheckerTest {

    @Test
    public void storedGroupsWithoutTheirVersionsAreDroppedWhenTheSyncStarts() {
        UdnSyncHelper.signIn();
        cachedGroup("1000@r", "Team", 2);
        // -1 leaves out this group's version row.
        cachedGroup("2000@r", "Night", -1);
        UserData.putInt("Key_GroupDataVersion", 3);

        // no server: the check runs before any request
        ContactHttpApi.initConfig("100@r", "", "");

        // One missing version clears every group, every version row and the group data version,
        // including Team's, which had its version.
        assertEquals(List.of(), storedGroups());
        assertEquals(0, GroupVersionCache.loadMyVersions().size());
        assertEquals(-1, UserData.getIntOrDefault("Key_GroupDataVersion", -1));
    }
}
