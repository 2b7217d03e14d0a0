/*
 * Mandown events from MandownManager: the start, the stop and each state change.
 */
package com.dream.api.infc;

public interface MandownListener {
    void notifyMandownStarted();

    void notifyMandownStopped();

    void notifyMandownStateChange(int state);
}
