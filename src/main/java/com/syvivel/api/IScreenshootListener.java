/*
 * A binder interface with one bitmap callback, plus a Stub that resolves only objects in this
 * process. asInterface returns the object registered under DESCRIPTOR when it lives in the same
 * process. For a null binder, a remote binder or a type mismatch it returns null, so no
 * cross-process proxy is ever built.
 */
package com.syvivel.api;

import android.os.Binder;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the screenshots that ZenlavioService takes (registerScreenshootCallback, notifyScreenshoot). In-process binder, as IZenlavioService.
 */
public interface IScreenshootListener extends IInterface {

    void onScreenshootCallback(Bitmap bitmap) throws RemoteException;

    abstract class Stub extends Binder implements IScreenshootListener {
        /**
         * This must match the string that the constructor attaches and that asInterface queries.
         * Changing one without the other makes lookups return null.
         */
        private static final String DESCRIPTOR = "com.syvivel.api.IScreenshootListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScreenshootListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface is non-null only for a binder in this process whose constructor
            // called attachInterface with this descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IScreenshootListener) {
                return (IScreenshootListener) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
