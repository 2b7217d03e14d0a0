/*
 * Single callback signalling that a SIM uninitialisation has finished.
 */
package com.telbedor.simkey.pivot.inf;

public interface SimUnInitListener {
    void onSimUnInitDone();
}
