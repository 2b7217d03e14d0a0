package app.contact.udn;

import static app.contact.udn.UdnSyncHelper.contacts;
import static org.junit.Assert.assertEquals;

import com.syvivel.api.ZenlavioLocalContact_All;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HttpStandInServer;

/** The presence that the contact version list gives, when its version has not changed. */
@RunWith(RobolectricTestRunner.class)
public class ContactVersionEntryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anUnchangedContactVersionKeepsAnOfflineContactOffline() throws Exception {
        UdnSyncHelper.signIn();
        // Bob is no favorite here, so only the version list tells his presence
        HttpStandInServer server = UdnSyncHelper.server(folder.getRoot(), UdnSyncHelper.UDN_DATA.replace("[\"101\"]}", "[]}"));
        int port = server.start();
        try {
            UdnSyncHelper.sync(port);
            UdnSyncHelper.waitForSync(server, 1);
            UdnSyncHelper.sync(port);
            UdnSyncHelper.waitForSync(server, 2);

            assertEquals(List.of("101@r Bob 0"), contacts(ZenlavioLocalContact_All.LoadContactListFromDB(0, 10)));
        } finally {
            server.stop();
        }
    }
}
