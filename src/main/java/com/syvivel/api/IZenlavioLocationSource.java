/*
 * Defines the on/off callback pair the service uses for a client's location feed. Stub registers
 * an implementation under its descriptor so that asInterface can turn a binder from the same
 * process back into that object.
 */
package com.syvivel.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Location source of the client that ZenlavioService switches on and off (requestLocation). In-process binder, as IZenlavioService.
 */
public interface IZenlavioLocationSource extends IInterface {

    void activate() throws RemoteException;

    void deactivate() throws RemoteException;

    abstract class Stub extends Binder implements IZenlavioLocationSource {
        private static final String DESCRIPTOR = "com.syvivel.api.IZenlavioLocationSource";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IZenlavioLocationSource asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Only a local Stub is found this way; a binder from another process yields null,
            // since no proxy class exists.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IZenlavioLocationSource) {
                return (IZenlavioLocationSource) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
