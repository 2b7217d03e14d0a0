/*
 * Holds the local servers a splash login needs, plus the controller for the splash it launches.
 * The constructor starts the HTTP server, the PNAS server and the DMS, in that order. launch()
 * writes the server file, grants permissions, binds the service and sets up SplashActivity.
 * close() cancels the splash's exit and stops all three servers. Tests create it in
 * try-with-resources, add PNAS users, call launch(), then poll with await().
 */
package com.dradarex.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.dradarex.StartWalk;
import com.dradarex.media.api.utils.StringUtil;
import com.syvivel.service.RunningStack;
import com.syvivel.service.ZenlavioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

import standin.HttpStandInServer;
import stubserver.pnas.DmsStubServer;
import stubserver.pnas.PnasStubServer;

/**
 * The splash as the launcher opens it on a device whose server file points at the stand-ins (as
 * StartWalk runs it): the PNAS stand-in, with the DMS stand-in over HTTPS on the same port number
 * and the contact, version and file server on the HTTP stand-in (HTTPS too), which PNAS and the DMS name,
 * the manifest's permissions granted (install-time and the user's) and the service the splash binds
 * created by the system.
 */
final class SplashRun implements AutoCloseable {

    /**
     * Created with the field and started in the constructor, so tests can add users to it before
     * launch().
     */
    final PnasStubServer pnas = new PnasStubServer(StringUtil.SnaeName + ".com");
    final DmsStubServer dms;
    final HttpStandInServer contacts;
    final int contactsPort;
    /** The stand-ins' server context (StartWalk.tls), which the host trusts. */
    final SSLContext tls;
    SplashActivity splash;
    ActivityController<SplashActivity> controller;

    /**
     * Starts the stand-ins, the DMS and the HTTP stand-in over HTTPS (the splash turns it on); the
     * DMS knows the given users (account ids or serial numbers) and names the HTTP stand-in as the
     * version server.
     */
    SplashRun(File dir, String... dmsUsers) throws Exception {
        // The TLS context must exist before either HTTPS server starts.
        tls = StartWalk.tls(new File(dir, "dms.p12"));
        contacts = new HttpStandInServer(dir);
        // Port 0 lets start() choose a free port, which is kept for the PNAS and DMS settings.
        contactsPort = contacts.start(0, tls);
        pnas.setPresenceServer("127.0.0.1", contactsPort).setFileServer("127.0.0.1", contactsPort, true);
        pnas.start();
        // Uploads received by the HTTP server are handed to pnas.mediaUploaded.
        contacts.onMediaUploaded = pnas::mediaUploaded;
        // The DMS is given the PNAS KCP address and then started on that same port number over
        // HTTPS.
        dms = new DmsStubServer("127.0.0.1:" + pnas.getKcpPort());
        for (String user : dmsUsers) {
            dms.addUser(user);
        }
        dms.versionServer = "127.0.0.1:" + contactsPort;
        dms.start(pnas.getKcpPort(), tls);
    }

    /** Writes the device's server file (account 1001 of RunningStack.REALM) and opens the splash. */
    SplashActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Files.write(new File(Environment.getExternalStorageDirectory(), StringUtil.SnaeNameFirstUpCase + "IP.json").toPath(),
                ("{\"id\":\"1001\",\"password\":\"secret\",\"ip\":\"127.0.0.1\",\"port\":\"" + dms.getPort()
                        + "\",\"realm\":\"" + RunningStack.REALM + "\"}").getBytes(StandardCharsets.UTF_8));
        // Every permission in the manifest is granted, so the splash does not stop at a permission
        // request as it does in SplashPermissionTest.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions);
        Intent bind = new Intent(app, ZenlavioService.class);
        ZenlavioService service = Robolectric.buildService(ZenlavioService.class, bind).create().get();
        // Robolectric does not create a bound service on its own. Registering the binder from
        // onBind makes the splash's bind to ZenlavioService receive it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, ZenlavioService.class), service.onBind(bind));
        // The launcher intent is used so the splash starts with the action and category it has on
        // a device.
        controller = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        splash = controller.get();
        return splash;
    }

    /** Idles the main looper until the condition holds; fails after 40 s (the version check may take 10). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Checks every 50 ms, idling RunningStack before each check, so work posted to the main
        // looper can advance the condition.
        for (long end = System.currentTimeMillis() + 40_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            RunningStack.idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // Naming the awaited stage in the message shows which step stalled.
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Cancels the exit that the splash may have scheduled (it ends the process) and stops the stand-ins. */
    @Override
    public void close() {
        // Skipped when launch() never ran or the splash has no handler.
        if (splash != null && splash.handler != null) {
            splash.cancelExitTimer();
        }
        pnas.stop();
        dms.stop();
        contacts.stop();
    }
}
