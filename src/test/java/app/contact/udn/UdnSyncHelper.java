/*
 * signIn sets account 100@r, the account named in cachedGroup's rows and in the request paths the
 * tests count. sync starts ContactHttpApi against the loopback server on the given port. The
 * remaining methods read the store as text, count logged requests or poll with a bounded wait.
 */
package app.contact.udn;

import static org.junit.Assert.assertTrue;

import app.db.dao.AppDaoSession;
import app.settings.GreenDaoDatabaseUtil;
import app.settings.PreferencesData;
import app.settings.UserData;

import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioLocalContact;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.HttpStandInServer;

/**
 * For the UDN sync tests: account 100@r signed in (as the registration leaves it), the loopback
 * stand-in with two groups and two contacts, the store's content as text, bounded waits.
 */
final class UdnSyncHelper {
    /**
     * Realm r, group list version 3, contact list version 5. Group 1000 has attribute 0, version 2
     * and members 100 and 101; group 2000 has attribute 1, version 1 and member 100. Contact 100
     * is online; 101 has version 4 and is not marked online. Account 100's only favorite is 101.
     */
    static final String UDN_DATA = "{\"realm\":\"r\",\"groupVersion\":3,\"contactVersion\":5,"
            + "\"groups\":[{\"gdn\":\"1000\",\"name\":\"Team\",\"type\":0,\"attribute\":0,\"version\":2,\"members\":[\"100\",\"101\"]},"
            + "{\"gdn\":\"2000\",\"name\":\"Night\",\"type\":0,\"attribute\":1,\"version\":1,\"members\":[\"100\"]}],"
            + "\"contacts\":[{\"udn\":\"100\",\"name\":\"Me\",\"version\":1,\"online\":true},{\"udn\":\"101\",\"name\":\"Bob\",\"version\":4}],"
            + "\"favorites\":{\"100\":[\"101\"]}}";

    private UdnSyncHelper() {
    }

    static void signIn() {
        UserData.setUdn("100@r");
        PreferencesData.getInstance().setUserDomain("@r");
        // The contact strategy every sync test runs under.
        UserData.putInt("Key_Contact_Strategy", 4);
    }

    static HttpStandInServer server(File root, String udnData) throws Exception {
        // With null, no udn.json is written, so the server has no UDN data to answer with.
        if (udnData != null) {
            Files.write(new File(root, "udn.json").toPath(), udnData.getBytes(StandardCharsets.UTF_8));
        }
        return new HttpStandInServer(root);
    }

    static void sync(int port) {
        // The same call the registration makes, here with the loopback host and the port as text.
        ContactHttpApi.initConfig("100@r", "127.0.0.1", String.valueOf(port));
    }

    static AppDaoSession store() {
        return GreenDaoDatabaseUtil.getInstance().getDaoSession();
    }

    /** A group the store holds from an earlier sync, with its version unless that is negative. */
    static void cachedGroup(String gdn, String name, int version) {
        // Every seeded group gets attribute 0, letters "T" and sort index -1.
        store().getZenlavioGroupContactDao().insert(new ZenlavioGroupContact(null, "100@r", gdn, name, "0", "", 0, 0, "T", -1, 0L, 0, 0));
        if (version >= 0) {
            store().getGroupVersionDao().insert(new GroupVersionCache(null, "100@r", gdn, version));
        }
    }

    static List<String> storedGroups() {
        List<String> names = new ArrayList<>();
        for (ZenlavioGroupContact g : store().getZenlavioGroupContactDao().loadAll()) {
            names.add(g.getGroupGdn() + " " + g.getGroupName());
        }
        // Sorted so that tests compare without depending on the store's order.
        Collections.sort(names);
        return names;
    }

    static List<String> contacts(List<ZenlavioLocalContact> contacts) {
        List<String> udns = new ArrayList<>();
        for (ZenlavioLocalContact c : contacts) {
            // Each entry is number, name and presence.
            udns.add(c.getUdn() + " " + c.getName() + " " + c.getPresence());
        }
        return udns;
    }

    static long count(HttpStandInServer server, String request) {
        // The server's threads add to this list, so counting holds its lock.
        synchronized (server.requests) {
            return server.requests.stream().filter(request::equals).count();
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times, 100 ms apart, about 10 s in all; the final assertTrue fails the
        // test if the condition is still false.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the sync's group, contact, favorite and presence requests to be answered. */
    static void waitForSync(HttpStandInServer server, long presenceRequests) throws InterruptedException {
        // The presence count accumulates across syncs, so the n-th sync passes n and >= accepts it
        // once its own request has arrived.
        waitFor(() -> ContactHttpApi.isGetGroupListOk() && ContactHttpApi.isAllContactFinish && ContactHttpApi.isFavoriteOk
                && count(server, "GET /contactstatus/users/100@r/index") >= presenceRequests);
    }
}
