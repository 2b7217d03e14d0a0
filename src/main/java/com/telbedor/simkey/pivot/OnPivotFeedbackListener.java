/*
 * Binder interface for four feedback calls, written by hand in the AIDL style: Stub is the
 * receiving side, which unpacks a Parcel and dispatches by transaction code 1 to 4. Proxy is the
 * sending side, which packs the same fields and blocks on transact. Both sides must write and read
 * the Parcel in one order: interface token, feedback, the file descriptor for code 2 only, then
 * order, with each object preceded by a 0 or 1 presence flag. Changing one side alone breaks every
 * call.
 */
package com.telbedor.simkey.pivot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;

/**
 * Binder interface through which the service app answers the SDK's orders (the counterpart of
 * SIMOrderManager).
 */
public interface OnPivotFeedbackListener extends IInterface {
    void onFeedback(SIMFeedbackEntity feedback, SIMOrderEntity order) throws RemoteException;

    void onFeedbackWithLargeFile(SIMFeedbackEntity feedback, ParcelFileDescriptor fileDescriptor, SIMOrderEntity order) throws RemoteException;

    void onFeedbackError(SIMFeedbackEntity feedback, SIMOrderEntity order) throws RemoteException;

    void onRegisterBack(SIMFeedbackEntity feedback, SIMOrderEntity order) throws RemoteException;

    abstract class Stub extends Binder implements OnPivotFeedbackListener {
        /**
         * The sender writes this token and the receiver enforces it, so the string must be
         * identical on both sides.
         */
        private static final String DESCRIPTOR = "com.telbedor.simkey.pivot.OnPivotFeedbackListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Within the same process, queryLocalInterface returns the Stub itself, so calls run
         * directly without parcels. Across processes, the binder is wrapped in a Proxy.
         */
        public static OnPivotFeedbackListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof OnPivotFeedbackListener ? (OnPivotFeedbackListener) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside 1..4, such as the system's interface and dump requests, go to Binder's
            // default handling.
            if (code < 1 || code > 4) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // A 0 flag means the sender passed null, and the object is read only after a 1.
            SIMFeedbackEntity feedback = data.readInt() != 0 ? SIMFeedbackEntity.CREATOR.createFromParcel(data) : null;
            ParcelFileDescriptor fd = null;
            // Only code 2 carries the descriptor slot, so for the other codes the next int is
            // already the order's flag.
            if (code == 2 && data.readInt() != 0) {
                fd = ParcelFileDescriptor.CREATOR.createFromParcel(data);
            }
            SIMOrderEntity order = data.readInt() != 0 ? SIMOrderEntity.CREATOR.createFromParcel(data) : null;
            switch (code) {
                case 1:
                    onFeedback(feedback, order);
                    break;
                case 2:
                    onFeedbackWithLargeFile(feedback, fd, order);
                    break;
                case 3:
                    onFeedbackError(feedback, order);
                    break;
                default:
                    onRegisterBack(feedback, order);
                    break;
            }
            // Marks the reply as successful, so the Proxy's readException returns normally.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements OnPivotFeedbackListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Flags 0 make the call synchronous: transact waits for onTransact on the other side,
             * and readException rethrows any exception it reported. The parcels come from a pool
             * and are recycled in finally, even when transact throws.
             */
            private void call(int code, SIMFeedbackEntity feedback, ParcelFileDescriptor fd, SIMOrderEntity order) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeNullable(data, feedback);
                    if (code == 2) {
                        writeNullable(data, fd);
                    }
                    writeNullable(data, order);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the presence flag that onTransact reads before each object. Flags 0 in
             * writeToParcel mark the object as an argument, not a return value.
             */
            private static void writeNullable(Parcel data, android.os.Parcelable p) {
                if (p == null) {
                    data.writeInt(0);
                } else {
                    data.writeInt(1);
                    p.writeToParcel(data, 0);
                }
            }

            @Override
            public void onFeedback(SIMFeedbackEntity feedback, SIMOrderEntity order) throws RemoteException {
                call(1, feedback, null, order);
            }

            @Override
            public void onFeedbackWithLargeFile(SIMFeedbackEntity feedback, ParcelFileDescriptor fd, SIMOrderEntity order) throws RemoteException {
                call(2, feedback, fd, order);
            }

            @Override
            public void onFeedbackError(SIMFeedbackEntity feedback, SIMOrderEntity order) throws RemoteException {
                call(3, feedback, null, order);
            }

            @Override
            public void onRegisterBack(SIMFeedbackEntity feedback, SIMOrderEntity order) throws RemoteException {
                call(4, feedback, null, order);
            }
        }
    }
}
