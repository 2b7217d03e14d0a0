/*
 * A binder interface that declares no methods of its own, plus a Stub that resolves only
 * same-process objects. asInterface returns null for a null binder, a remote binder or an object
 * of another type, and otherwise returns the registered local object.
 */
package com.syvivel.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener of the USB (UVC) camera connection, accepted by registerUVCConnectListener. In-process binder, as IZenlavioService.
 */
public interface IUVCConnectListener extends IInterface {


    abstract class Stub extends Binder implements IUVCConnectListener {
        private static final String DESCRIPTOR = "com.syvivel.api.IUVCConnectListener";

        public Stub() {
            // Registering the descriptor here is what later lets queryLocalInterface find this
            // object.
            attachInterface(this, DESCRIPTOR);
        }

        public static IUVCConnectListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check also rejects a local object that is registered under this
            // descriptor but has another type.
            if (iin instanceof IUVCConnectListener) {
                return (IUVCConnectListener) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
