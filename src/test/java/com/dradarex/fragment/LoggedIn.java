package com.dradarex.fragment;

import app.util2.AppStateHolder;

import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.service.RunningStack;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.HttpStandInServer;
import stubserver.pnas.PnasStubServer;

/**
 * Account 1001 logged in through the running stack (RunningStack) against the PNAS stand-in, with
 * its groups Team (8000, with 1002) and Night (9000) and its contacts Me (1001), Bob (1002, its
 * favourite) and Carol (1003) on the HTTP stand-in, as the contact server holds them; 1002 is
 * registered on no device. Start it in one test per class (one stack per JVM).
 */
final class LoggedIn implements AutoCloseable {

    /**
     * Uses the stack's own realm so every address built below matches what the stack logs in with.
     */
    static final String REALM = RunningStack.REALM;
    final HttpStandInServer contacts;
    final PnasStubServer pnas;

    LoggedIn(File dir) throws Exception {
        // The groups, members and contacts written here must match the users and groups added to
        // the PNAS stub below; for example, group 9000 holds only 1001 in both places.
        Files.write(new File(dir, "udn.json").toPath(), ("{\"realm\":\"" + REALM + "\",\"groupVersion\":3,"
                + "\"contactVersion\":5,\"groups\":[{\"gdn\":\"8000\",\"name\":\"Team\",\"type\":0,\"attribute\":2,"
                + "\"version\":2,\"members\":[\"1001\",\"1002\"]},{\"gdn\":\"9000\",\"name\":\"Night\",\"type\":0,"
                + "\"attribute\":0,\"version\":1,\"members\":[\"1001\"]}],\"contacts\":[{\"udn\":\"1001\",\"name\":\"Me\","
                + "\"version\":1,\"online\":true},{\"udn\":\"1002\",\"name\":\"Bob\",\"version\":4},"
                + "{\"udn\":\"1003\",\"name\":\"Carol\",\"version\":2}],"
                + "\"favorites\":{\"1001\":[\"1002\"]}}").getBytes(StandardCharsets.UTF_8));
        contacts = new HttpStandInServer(dir);
        int contactsPort = contacts.start();
        pnas = new PnasStubServer(REALM).addUser("1001@" + REALM, "secret").addUser("1002@" + REALM, "secret")
                .addUser("1003@" + REALM, "secret")
                .addGroup("8000@" + REALM, "1001@" + REALM, "1002@" + REALM).addGroup("9000@" + REALM, "1001@" + REALM)
                .setPresenceServer("127.0.0.1", contactsPort);
        pnas.start();
        RunningStack.start();
        RunningStack.logIn(pnas, "1001@" + REALM, "secret");
        // Waits until both groups, Team and Night, are listed, so tests see the full group list
        // rather than a partly synced one.
        RunningStack.await(() -> PnasContactUtil.getInstance().getMyGroupList_NoBG().size() == 2);
        AppStateHolder.getInstance().setRegistered(true);
    }

    @Override
    public void close() {
        pnas.stop();
        contacts.stop();
    }
}
