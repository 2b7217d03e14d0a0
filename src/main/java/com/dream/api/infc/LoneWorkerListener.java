/*
 * Callbacks added with LoneWorkerManager.registerCallback: state changes, and the start and stop
 * of lone worker.
 */
package com.dream.api.infc;

public interface LoneWorkerListener {
    void onStateChanged(int state);

    void onLoneWorkerStarted();

    void onLoneWorkerStopped();
}
