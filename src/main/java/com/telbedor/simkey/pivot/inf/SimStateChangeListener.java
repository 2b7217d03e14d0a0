/*
 * Callback for a SIM state change, given as an int, and for a SIM switch.
 */
package com.telbedor.simkey.pivot.inf;

public interface SimStateChangeListener {
    void onSimStateChange(int state);
    void onSimSwitch();
}
