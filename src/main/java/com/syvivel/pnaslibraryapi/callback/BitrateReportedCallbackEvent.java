/*
 * Event wrapping a Bundle; the same reference is stored and returned by getBundle, with no copy.
 */
package com.syvivel.pnaslibraryapi.callback;

import android.os.Bundle;

public class BitrateReportedCallbackEvent {
    public Bundle bundle;
    public BitrateReportedCallbackEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
