/*
 * Runs two syncs against unchanged data and counts requests. The first sync downloads group and
 * contact info once; the second only re-reads the version lists and, finding the versions
 * unchanged, downloads nothing more.
 */
package app.contact.udn;

import static app.contact.udn.UdnSyncHelper.count;
import static app.contact.udn.UdnSyncHelper.storedGroups;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HttpStandInServer;

@RunWith(RobolectricTestRunner.class)
public class GroupVersionCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unchangedVersionsDownloadNoGroupsOrContactsAgain() throws Exception {
        UdnSyncHelper.signIn();
        HttpStandInServer server = UdnSyncHelper.server(folder.getRoot(), UdnSyncHelper.UDN_DATA);
        int port = server.start();
        try {
            UdnSyncHelper.sync(port);
            // Waits for the first presence request; the 2 below waits for the second sync's
            // request.
            UdnSyncHelper.waitForSync(server, 1);
            assertEquals(1, count(server, "PUT /groupinfolist/users/100@r/index"));
            assertEquals(1, count(server, "PUT /personcontactinfolist/users/100@r/index"));

            UdnSyncHelper.sync(port);
            UdnSyncHelper.waitForSync(server, 2);

            // The version lists are asked on every sync, the info lists only when a version
            // changed.
            assertEquals(2, count(server, "GET /groupversionlist/users/100@r/index"));
            assertEquals(2, count(server, "GET /personcontactversionlist/users/100@r/index"));
            assertEquals(1, count(server, "PUT /groupinfolist/users/100@r/index"));
            assertEquals(1, count(server, "PUT /personcontactinfolist/users/100@r/index"));
            assertEquals(List.of("1000@r Team", "2000@r Night"), storedGroups());
        } finally {
            server.stop();
        }
    }
}
