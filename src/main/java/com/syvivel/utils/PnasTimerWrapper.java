/*
 * All methods are static and synchronized on the class, so the timer map and the service reference
 * change under one lock. The map holds at most one timer per fire id: schedule replaces an entry,
 * cancel and onTimerFire remove it, and i clears them all.
 */
package com.syvivel.utils;

import app.media.PnasService;
import app.util2.CallingTimer;
import app.util2.LogUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * The timers that the media engine asks for (CallStateReceiver.timerSchedule / timerCancel): one
 * one-shot CallingTimer per fire id. CallingTimer hands a fired id to the media engine and then to
 * onTimerFire, which forgets it. PjSipService opens the wrapper when the media stack starts (g)
 * and closes it, cancelling what is pending, when the stack stops (i).
 */
public class PnasTimerWrapper {
    private static final String TAG = "PnasTimerWrapper";
    private static final Map<Integer, CallingTimer> timers = new HashMap<>();
    /**
     * Non-null between g and i; only schedule checks it, while cancel and onTimerFire work either
     * way.
     */
    private static PnasService service;

    /** Opens the wrapper for the service whose media stack is starting. */
    public static synchronized void g(PnasService pnasService) {
        service = pnasService;
    }

    /** Cancels every pending timer; the media stack has stopped. */
    public static synchronized void i() {
        for (CallingTimer timer : timers.values()) {
            timer.cancelCallingTimer();
        }
        timers.clear();
        service = null;
    }

    /** Starts (or restarts) the timer of fireId to fire once after time ms. 0 on success. */
    public static synchronized int schedule(int fireId, int time) {
        if (service == null) {
            LogUtil2.error(TAG, "schedule " + fireId + ": media stack not started");
            return -1;
        }
        // Rescheduling an id cancels the old timer first, so schedule(7, 100) followed by
        // schedule(7, 500) leaves only the 500 ms timer.
        CallingTimer old = timers.remove(fireId);
        if (old != null) {
            old.cancelCallingTimer();
        }
        // The service serves only as a started flag here; it is not passed to the timer.
        CallingTimer timer = new CallingTimer(fireId, time);
        timers.put(fireId, timer);
        timer.startCallingTimer();
        return 0;
    }

    /** Cancels the timer of fireId: 0 when one was pending, -1 otherwise. */
    public static synchronized int cancel(int fireId) {
        CallingTimer timer = timers.remove(fireId);
        if (timer == null) {
            return -1;
        }
        timer.cancelCallingTimer();
        return 0;
    }

    /** A timer has fired: it is done, and its thread is released. */
    public static synchronized void onTimerFire(int fireId) {
        // Removing the entry makes a later cancel of the same id return -1.
        CallingTimer timer = timers.remove(fireId);
        if (timer != null) {
            timer.cancelCallingTimer();
        }
    }
}
