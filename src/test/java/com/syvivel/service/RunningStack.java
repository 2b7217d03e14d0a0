/*
 * A test harness that brings the app's service stack up inside Robolectric and lets tests wait on
 * it. start must run first in a test; logIn, await, key and open all depend on the stack it leaves
 * running. Work posted to the main looper runs only when idle is called. await is the shared wait:
 * it idles, checks the condition, sleeps 20 ms, and repeats until the condition holds or 10 s
 * pass.
 */
package com.syvivel.service;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.media.PnasService;

import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasSDK;
import com.syvivel.pnaslibraryapi.PnasUserUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubserver.pnas.PnasStubServer;

/**
 * The running stack for tests. Call {@code ZenlavioService service = RunningStack.start();} at the
 * start of a Robolectric test: it grants the manifest's runtime permissions, as the user does at
 * the splash, creates ZenlavioService as the system would for PnasSDK's start
 * intent (its onCreate starts PnasService and queues the media stack start on the service's
 * executor thread), lets the host answer PnasSDK's bindService with the service's binder, runs
 * PnasSDK.init as the splash does, and waits (bounded) until the media stack has reported its start
 * to the SDK. Then drive the jobs through PnasSDK's Util classes (PnasUserUtil, PnasCallUtil, ...);
 * callbacks arrive on the executor thread, and what they post to the main looper runs on
 * {@link #idle()}. Don't destroy the service: its onDestroy calls System.exit, which ends the test
 * JVM. The stack's singletons live as long as the JVM (each test class has its own), so start it in
 * one test per class. The native media libraries that PjSipService loads are the empty stand-ins of
 * stubs/native, which .ci/aapt.sh builds into target/native.
 * <p>
 * To log in: start a {@code new PnasStubServer(RunningStack.REALM)} with its accounts (and, as the
 * client fetches its contacts from the presence server that the register accept names,
 * {@code setPresenceServer("127.0.0.1", port)} of a started standin.HttpStandInServer), then call
 * {@link #logIn}.
 */
public final class RunningStack {

    private RunningStack() {
    }

    public static ZenlavioService start() {
        Application app = RuntimeEnvironment.getApplication();
        // The user grants the manifest's runtime permissions at the splash.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same intent builds the service and registers its binder, so a bindService with an
        // equal intent receives this binder.
        Intent intent = new Intent(app, ZenlavioService.class);
        // create() runs only onCreate; the service is never destroyed afterwards.
        ZenlavioService service = Robolectric.buildService(ZenlavioService.class, intent).create().get();
        // The binder must be registered before PnasSDK.init below binds; otherwise the SDK's
        // connection would never be answered.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, ZenlavioService.class), service.onBind(intent));
        PnasSDK.getInstance().init(app);
        // The device has been up a while: the stack debounces calls on the uptime clock, which the
        // host starts near 0.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // stackStartStatus stays -1 until the media stack reports its start. Both that report and
        // the SDK's connection are needed before a test may drive a login.
        await(() -> service.stackStartStatus != -1 && PnasSDK.getInstance().serviceConnected());
        return service;
    }

    /** The domain that the client digests its password over, set in its settings by {@link #logIn}. */
    public static final String REALM = "pnas.test";

    /**
     * Logs in through PnasUserUtil as the login screen does, against the PNAS stand-in on
     * 127.0.0.1 (its KCP port: KCP is the client's default transport), and waits until the
     * account is ready for calls: the SDK reports it logged in and the stack has taken the state.
     */
    public static void logIn(PnasStubServer server, String uid, String password) {
        // The domain must be set before login, since the client digests the password over it.
        PnasConfigUtil.getInstance().setHADomain(REALM);
        PnasUserUtil.getInstance().login(uid, password, "127.0.0.1:" + server.getKcpPort(), "");
        // Neither flag alone is enough: the SDK may report the login before PnasService has taken
        // the registered state.
        await(() -> PnasUserUtil.getInstance().isLogin() && PnasService.getInstance().registered);
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        // Runs only tasks already due on the main looper; work that other threads post later waits
        // for the next call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void await(java.util.function.BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, independent of the shadow uptime clock that start
        // advances.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idles before each check, so a condition made true by a posted callback is seen at
            // once.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met on the last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the stack");
            }
            try {
                // The 20 ms pause gives the executor and network threads time to progress between
                // idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Presses and releases a key on the screen, as the device's keypad does, then idles. */
    public static void key(android.app.Activity activity, int keyCode) {
        // Dispatching down and then up through the activity gives its key handlers a complete
        // press.
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /** Builds the screen that the last action started, as the system would, after checking it is the one expected. */
    public static android.app.Activity open(Application app, Class<? extends android.app.Activity> expected) {
        // Takes started intents in order and discards those for other activities; an intent with
        // no component counts as not matching.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !expected.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        // Fails when the queue runs out before the expected activity appears.
        org.junit.Assert.assertNotNull("no " + expected.getSimpleName() + " started", next);
        // setup() drives the activity through create, start, resume and visible, as a real launch
        // would.
        android.app.Activity activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }
}
