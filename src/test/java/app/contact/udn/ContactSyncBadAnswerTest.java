/*
 * Serves an HTML page as the group version list and no udn.json, runs the sync twice, and checks
 * that neither run changed the store or asked for group info. The second run counts as finished
 * only when the second contact version request has arrived.
 */
package app.contact.udn;

import static app.contact.udn.UdnSyncHelper.cachedGroup;
import static app.contact.udn.UdnSyncHelper.count;
import static app.contact.udn.UdnSyncHelper.storedGroups;
import static app.contact.udn.UdnSyncHelper.waitFor;
import static org.junit.Assert.assertEquals;

import app.settings.UserData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HttpStandInServer;

/**
 * The server answers the group version list with a page that is no JSON and the contact version
 * list with an error: the stored groups stay, nothing is downloaded, and the next sync asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncBadAnswerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void badAnswersKeepTheStoreAndTheNextSyncAsksAgain() throws Exception {
        UdnSyncHelper.signIn();
        // The server answers a request path from the file of the same path under files/, so this
        // page becomes the group version list's body.
        File page = new File(folder.getRoot(), "files/groupversionlist/users/100@r/index");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
        // Without UDN data the contact version request gets an error.
        HttpStandInServer server = UdnSyncHelper.server(folder.getRoot(), null);
        int port = server.start();
        try {
            // The state an earlier successful sync would leave: one group at version 2 and group
            // data version 3.
            cachedGroup("1000@r", "Team", 2);
            UserData.putInt("Key_GroupDataVersion", 3);

            UdnSyncHelper.sync(port);
            // Both flags end true despite the bad answers, so the second sync starts only after
            // the first has finished.
            waitFor(() -> ContactHttpApi.isGetGroupListOk() && ContactHttpApi.isAllContactFinish);
            UdnSyncHelper.sync(port);
            // Two contact version requests prove the second sync asked again.
            waitFor(() -> count(server, "GET /personcontactversionlist/users/100@r/index") == 2
                    && ContactHttpApi.isGetGroupListOk() && ContactHttpApi.isAllContactFinish);

            // Neither run downloaded group info.
            assertEquals(0, count(server, "PUT /groupinfolist/users/100@r/index"));
            assertEquals(List.of("1000@r Team"), storedGroups());
            assertEquals(3, UserData.getIntOrDefault("Key_GroupDataVersion", -1));
            assertEquals("[{Gdn='1000@r', ver=2}]", GroupVersionCache.loadMyVersions().toString());
        } finally {
            server.stop();
        }
    }
}
