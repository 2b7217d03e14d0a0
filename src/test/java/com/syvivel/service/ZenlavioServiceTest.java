/*
 * Starts the stack once and checks what start leaves behind: the SDK holds the service's binder,
 * the media stack reported success, and PnasService is running with its media started.
 */
package com.syvivel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.media.PnasService;

import com.syvivel.pnaslibraryapi.PnasSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starting the stack: the service comes up, starts the media stack and hands its binder to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class ZenlavioServiceTest {

    @Test
    public void serviceStartsTheStackAndBindsItsInterface() {
        ZenlavioService service = RunningStack.start();

        // assertSame requires the very binder object the service exposes, the one registered for
        // bindService in RunningStack.start.
        assertSame(service.binder, PnasSDK.getInstance().getService());
        // The media stack reported a successful start (1), with the camera granted (code 0).
        assertEquals(1, service.stackStartStatus);
        assertEquals(0, service.stackStartStatusCode);
        // These flags are read after start's wait, which ended once stackStartStatus left -1.
        assertTrue(PnasService.getInstance().running);
        assertTrue(PnasService.getInstance().mediaStack.isMediaStarted());
    }
}
