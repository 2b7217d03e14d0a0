/*
 * Callback interface with a single readiness notification and no arguments.
 */
package com.telbedor.simkey.sdk.inf;

/**
 * Told when the service app reports that it is ready.
 */
public interface PivotServiceListener {
    void onPivotServiceReady();
}
