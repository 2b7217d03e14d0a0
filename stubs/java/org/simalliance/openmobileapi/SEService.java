package org.simalliance.openmobileapi;

import android.content.Context;

import java.util.concurrent.Executors;

/**
 * Stand-in for the SIMAlliance Open Mobile API (the phone vendor's library before Android 9):
 * the same calls, carried out by the platform's android.se.omapi service.
 */
public class SEService {
    /** Told when the service is connected. */
    public interface CallBack {
        void serviceConnected(SEService service);
    }

    final android.se.omapi.SEService service;

    public SEService(Context context, CallBack listener) {
        final SEService self = this;
        // serviceConnected runs on a thread of the single-thread executor made here. In the
        // SIMAlliance library it comes from the service binding on the main thread, so listener
        // code that touches the UI must hand off to the main thread itself.
        service = new android.se.omapi.SEService(context, Executors.newSingleThreadExecutor(),
                () -> {
                    if (listener != null) {
                        listener.serviceConnected(self);
                    }
                });
    }

    public boolean isConnected() {
        return service.isConnected();
    }

    public Reader[] getReaders() {
        android.se.omapi.Reader[] readers = service.getReaders();
        Reader[] out = new Reader[readers.length];
        for (int i = 0; i < readers.length; i++) {
            out[i] = new Reader(readers[i]);
        }
        return out;
    }

    public void shutdown() {
        service.shutdown();
    }
}
