/*
 * Runs one full sync against the loopback server serving UdnSyncHelper.UDN_DATA and checks what
 * the store holds afterwards. A group the server does not list is seeded first; the sync is then
 * started and awaited through UdnSyncHelper, and finally a member request for one group is made on
 * its own.
 */
package app.contact.udn;

import static app.contact.udn.UdnSyncHelper.cachedGroup;
import static app.contact.udn.UdnSyncHelper.contacts;
import static app.contact.udn.UdnSyncHelper.storedGroups;
import static app.contact.udn.UdnSyncHelper.waitFor;
import static org.junit.Assert.assertEquals;

import app.settings.UserData;

import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.api.ZenlavioLocalContact_All;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HttpStandInServer;

/**
 * The contact and group sync with the UDN server, started as the registration starts it
 * (ContactHttpApi.initConfig with the presence server's address), here the loopback stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactHttpApiTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theSyncFillsTheStoreWithGroupsContactsFavoritesAndMembers() throws Exception {
        UdnSyncHelper.signIn();
        HttpStandInServer server = UdnSyncHelper.server(folder.getRoot(), UdnSyncHelper.UDN_DATA);
        int port = server.start();
        try {
            // This group has a version row, which shows that even a versioned group is dropped
            // when the server omits it.
            cachedGroup("3000@r", "Gone", 1);

            UdnSyncHelper.sync(port);
            // 1 waits for the first presence request as well as the list flags.
            UdnSyncHelper.waitForSync(server, 1);

            // the group the server no longer lists is dropped; one of attribute 1 is never the standby group
            assertEquals(List.of("1000@r Team", "2000@r Night"), storedGroups());
            // 3 and 5 are the groupVersion and contactVersion in UDN_DATA; the per-group versions
            // 2 and 1 are the groups' own.
            assertEquals(3, UserData.getIntOrDefault("Key_GroupDataVersion", -1));
            assertEquals("[{Gdn='1000@r', ver=2}, {Gdn='2000@r', ver=1}]", GroupVersionCache.loadMyVersions().toString());
            assertEquals("1000@r", UserData.getString("Key_StandByGroup"));
            assertEquals(5, UserData.getIntOrDefault("Key_AllContactVersion", -1));
            // Bob's presence is 0 because UDN_DATA marks only 100 online.
            assertEquals(List.of("101@r Bob 0"), contacts(ZenlavioLocalContact_All.LoadContactListFromDB(0, 10)));
            // The favorites map gives account 100 the single favorite 101.
            assertEquals(List.of("101@r Bob 0"), contacts(ZenlavioLocalContact.LoadContactListFromDB(ZenlavioLocalContact.getFavoriteDBTag())));

            ContactHttpApi.getGroupMembers("1000@r");
            // The member request is asynchronous. The group's stored member version reaching 2,
            // the version UDN_DATA gives group 1000, marks it done.
            waitFor(() -> ContactHttpApi.getGroupMemberVersion("1000@r") == 2);
            // Me has presence 1 from its online flag.
            assertEquals(List.of("100@r Me 1", "101@r Bob 0"), contacts(ZenlavioLocalContact.LoadContactListFromDB("1000@r")));
        } finally {
            server.stop();
        }
    }
}
