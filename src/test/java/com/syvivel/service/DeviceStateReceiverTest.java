/*
 * Checks that a system shutdown broadcast makes the app deregister. With both terminals up, the
 * test sends ACTION_SHUTDOWN to the application, idles the main looper so the manifest receiver
 * runs, and then waits for the deregister request on the server.
 */
package com.syvivel.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.syvivel.pnas.message.tlv.msg.ZenlavioDeregisterRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device's own broadcasts, as the manifest's DeviceStateReceiver takes them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateReceiverTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theShutdownBroadcastDeregistersFromTheServer() throws Exception {
        // try-with-resources closes the peer and both servers even when an assertion fails.
        try (CallTerminals terminals = new CallTerminals(folder.getRoot())) {
            // the system broadcasts the shutdown; nothing in the app registers a receiver for it
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
            // Broadcast delivery runs on the main looper, so it happens only when the test idles
            // that looper.
            RunningStack.idle();
            assertNotNull(terminals.server.await(ZenlavioDeregisterRequest.class, 5000));
            assertFalse(terminals.server.isRegistered("1001"));
        }
    }
}
