/*
 * Runs the sync against a port on which the loopback server has already stopped. It checks that
 * the cached group survives and still supplies the standby group.
 */
package app.contact.udn;

import static app.contact.udn.UdnSyncHelper.cachedGroup;
import static app.contact.udn.UdnSyncHelper.storedGroups;
import static app.contact.udn.UdnSyncHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.settings.UserData;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HttpStandInServer;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncServerDownTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void withTheServerDownTheCachedGroupsStayAndGiveTheStandbyGroup() throws Exception {
        UdnSyncHelper.signIn();
        HttpStandInServer server = UdnSyncHelper.server(folder.getRoot(), null);
        // Starting and then stopping the server yields a local port that nothing listens on.
        int port = server.start();
        server.stop();
        cachedGroup("1000@r", "Team", 2);

        UdnSyncHelper.sync(port);
        // the refused contact request ends the contact sync
        waitFor(() -> ContactHttpApi.isAllContactFinish);

        // The group list never succeeds, yet the cached group stays and 1000@r is still chosen as
        // standby.
        assertFalse(ContactHttpApi.isGetGroupListOk());
        assertEquals(List.of("1000@r Team"), storedGroups());
        assertEquals("1000@r", UserData.getString("Key_StandByGroup"));
    }
}
