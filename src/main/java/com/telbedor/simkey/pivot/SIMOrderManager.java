/*
 * Defines a Binder IPC contract through which client apps hand SIM orders to a pivot service and
 * register feedback listeners, either as plain parcelable orders or with a file descriptor
 * attached. On the client side, Proxy writes each call into a Parcel in a fixed order and sends it
 * with a numeric transaction code. On the service side, Stub.onTransact reads the fields back in
 * the same order and dispatches to the abstract methods that a concrete service subclass
 * implements. Proxy and Stub must agree on codes, field order and the interface token. A
 * process-wide default implementation, kept in Proxy.sDefaultImpl, takes over calls the remote
 * side reports it did not handle.
 */
package com.telbedor.simkey.pivot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.telbedor.simkey.pivot.data.SIMAppEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;

/**
 * Each method may throw RemoteException because a Proxy call crosses processes, and any exception
 * the service writes into the reply is rethrown here.
 */
public interface SIMOrderManager extends IInterface {
    /**
     * Sent as transaction code 3, even though it is declared first; the codes do not follow
     * declaration order.
     */
    void appsSendOrderToPivotService(SIMAppEntity appEntity, SIMOrderEntity orderEntity, OnPivotFeedbackListener listener) throws RemoteException;

    /**
     * Sent as transaction code 4, with the same arguments as the plain order call.
     */
    void appsSendOMAOrderToPivotService(SIMAppEntity appEntity, SIMOrderEntity orderEntity, OnPivotFeedbackListener listener) throws RemoteException;

    /**
     * Sent as transaction code 5; the file travels as a descriptor, so its contents are not copied
     * into the size-limited Binder transaction buffer.
     */
    void appsSendOrderWithLargeFileToPivotService(SIMAppEntity appEntity, SIMOrderEntity orderEntity, ParcelFileDescriptor fileDescriptor, OnPivotFeedbackListener listener) throws RemoteException;

    /**
     * Sent as transaction code 6, the descriptor variant of the code 4 call.
     */
    void appsSendOMAOrderWithLargeFileToPivotService(SIMAppEntity appEntity, SIMOrderEntity orderEntity, ParcelFileDescriptor fileDescriptor, OnPivotFeedbackListener listener) throws RemoteException;

    /**
     * Sent as transaction code 1; the listener crosses as a Binder object, so the service can call
     * back into the client.
     */
    void registerPivotServerReceiveListener(SIMAppEntity appEntity, OnPivotFeedbackListener listener) throws RemoteException;

    /**
     * Sent as transaction code 2; the listener is sent as the same kind of Binder object as at
     * registration.
     */
    void unregisterPivotServerReceiveListener(SIMAppEntity appEntity, OnPivotFeedbackListener listener) throws RemoteException;

    /**
     * Service-side base class: a subclass implements the six methods, and incoming transactions
     * are unpacked and routed to them here.
     */
    public abstract static class Stub extends Binder implements SIMOrderManager {
        /**
         * The same descriptor text is written as a string literal at every token write and check
         * below, and every copy must match exactly, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.telbedor.simkey.pivot.SIMOrderManager";

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in asInterface
            // finds it when caller and service share a process.
            this.attachInterface(this, "com.telbedor.simkey.pivot.SIMOrderManager");
        }

        /**
         * Turns a raw IBinder into a SIMOrderManager: null gives null, a binder from this process
         * gives the object itself, and anything else is wrapped in a Proxy.
         */
        public static SIMOrderManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.telbedor.simkey.pivot.SIMOrderManager");
                // A local hit returns the service object directly, so calls then run as plain Java
                // calls with no parcelling and no RemoteException from the transport.
                return iin != null && iin instanceof SIMOrderManager ? (SIMOrderManager)iin : new SIMOrderManager.Stub.Proxy(obj);
            }
        }

        /**
         * The Stub is its own Binder, so the object handed out to clients is this instance.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads fields in exactly the order the matching Proxy method writes them;
         * reading in another order would misparse every later field.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // These locals are reused across all cases, and each case assigns every one it passes
            // on.
            SIMAppEntity appEntity;
            SIMOrderEntity orderEntity;
            ParcelFileDescriptor fileDescriptor;
            OnPivotFeedbackListener listener;
            switch(code) {
                case 1:
                    // Checks the interface token the Proxy wrote first; a mismatched token makes
                    // enforceInterface throw SecurityException before any argument is read.
                    data.enforceInterface("com.telbedor.simkey.pivot.SIMOrderManager");
                    // A leading int of 0 marks a null entity; any non-zero value means the
                    // entity's fields follow immediately.
                    if (data.readInt() != 0) {
                        appEntity = SIMAppEntity.CREATOR.createFromParcel(data);
                    } else {
                        appEntity = null;
                    }

                    // The listener arrives as a strong binder and is turned back into a callable
                    // listener; a null binder stands for a caller that sent no listener.
                    listener = OnPivotFeedbackListener.Stub.asInterface(data.readStrongBinder());
                    this.registerPivotServerReceiveListener(appEntity, listener);
                    // Writes the marker for no exception, so Proxy's readException returns
                    // normally; if the implementation throws instead, the exception goes back to
                    // the caller through the Binder framework.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.telbedor.simkey.pivot.SIMOrderManager");
                    if (data.readInt() != 0) {
                        appEntity = SIMAppEntity.CREATOR.createFromParcel(data);
                    } else {
                        appEntity = null;
                    }

                    listener = OnPivotFeedbackListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterPivotServerReceiveListener(appEntity, listener);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.telbedor.simkey.pivot.SIMOrderManager");
                    if (data.readInt() != 0) {
                        appEntity = SIMAppEntity.CREATOR.createFromParcel(data);
                    } else {
                        appEntity = null;
                    }

                    // The order entity uses the same 0 or non-zero null flag and comes after the
                    // app entity, matching the Proxy's write order.
                    if (data.readInt() != 0) {
                        orderEntity = SIMOrderEntity.CREATOR.createFromParcel(data);
                    } else {
                        orderEntity = null;
                    }

                    listener = OnPivotFeedbackListener.Stub.asInterface(data.readStrongBinder());
                    this.appsSendOrderToPivotService(appEntity, orderEntity, listener);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.telbedor.simkey.pivot.SIMOrderManager");
                    if (data.readInt() != 0) {
                        appEntity = SIMAppEntity.CREATOR.createFromParcel(data);
                    } else {
                        appEntity = null;
                    }

                    if (data.readInt() != 0) {
                        orderEntity = SIMOrderEntity.CREATOR.createFromParcel(data);
                    } else {
                        orderEntity = null;
                    }

                    listener = OnPivotFeedbackListener.Stub.asInterface(data.readStrongBinder());
                    this.appsSendOMAOrderToPivotService(appEntity, orderEntity, listener);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.telbedor.simkey.pivot.SIMOrderManager");
                    if (data.readInt() != 0) {
                        appEntity = SIMAppEntity.CREATOR.createFromParcel(data);
                    } else {
                        appEntity = null;
                    }

                    if (data.readInt() != 0) {
                        orderEntity = SIMOrderEntity.CREATOR.createFromParcel(data);
                    } else {
                        orderEntity = null;
                    }

                    // The descriptor uses the same null flag and is read third, after both
                    // entities and before the listener binder.
                    if (data.readInt() != 0) {
                        fileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        fileDescriptor = null;
                    }

                    // The listener binder is always the last field in every transaction, whatever
                    // other arguments are present.
                    listener = OnPivotFeedbackListener.Stub.asInterface(data.readStrongBinder());
                    this.appsSendOrderWithLargeFileToPivotService(appEntity, orderEntity, fileDescriptor, listener);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.telbedor.simkey.pivot.SIMOrderManager");
                    if (data.readInt() != 0) {
                        appEntity = SIMAppEntity.CREATOR.createFromParcel(data);
                    } else {
                        appEntity = null;
                    }

                    if (data.readInt() != 0) {
                        orderEntity = SIMOrderEntity.CREATOR.createFromParcel(data);
                    } else {
                        orderEntity = null;
                    }

                    if (data.readInt() != 0) {
                        fileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        fileDescriptor = null;
                    }

                    listener = OnPivotFeedbackListener.Stub.asInterface(data.readStrongBinder());
                    this.appsSendOMAOrderWithLargeFileToPivotService(appEntity, orderEntity, fileDescriptor, listener);
                    reply.writeNoException();
                    return true;
                // Answers with the descriptor string alone, without checking a token or reading
                // any arguments.
                case 1598968902:
                    reply.writeString("com.telbedor.simkey.pivot.SIMOrderManager");
                    return true;
                default:
                    // Codes not listed here go to Binder's own handling, which returns false for
                    // codes it does not recognise; a Proxy sees that as a failed status.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * One-shot setter: with nothing set yet, a non-null impl is stored and true is returned,
         * while null returns false and stores nothing. Once one is set, any further call throws,
         * whether or not its argument is null.
         */
        public static boolean setDefaultImpl(SIMOrderManager impl) {
            if (SIMOrderManager.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                SIMOrderManager.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }

            return false;
        }

        /**
         * Returns the shared fallback or null; each Proxy method looks it up at call time, so a
         * later setDefaultImpl affects proxies that already exist.
         */
        public static SIMOrderManager getDefaultImpl() {
            return SIMOrderManager.Stub.Proxy.sDefaultImpl;
        }

        public static class Proxy implements SIMOrderManager {
            /**
             * Static, so one fallback serves every Proxy in the process; it is only set through
             * Stub.setDefaultImpl.
             */
            public static SIMOrderManager sDefaultImpl;
            /**
             * The remote service's binder; each call transacts on it and asBinder returns it.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.telbedor.simkey.pivot.SIMOrderManager";
            }

            public void registerPivotServerReceiveListener(SIMAppEntity simAppEntity, OnPivotFeedbackListener OnPivotFeedbackListener) throws RemoteException {
                // Both parcels come from the shared pool and go back to it in the finally block,
                // including on the early default-implementation return.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // The token must come first, because Stub.onTransact calls enforceInterface
                    // before reading anything else.
                    _data.writeInterfaceToken("com.telbedor.simkey.pivot.SIMOrderManager");
                    // Writes 1 and then the entity, or only 0 for null, which is the flag that
                    // onTransact checks with readInt.
                    if (simAppEntity != null) {
                        _data.writeInt(1);
                        simAppEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // A null listener is sent as a null binder rather than skipped, so the field
                    // count and order stay fixed.
                    _data.writeStrongBinder(OnPivotFeedbackListener != null ? OnPivotFeedbackListener.asBinder() : null);
                    // Flags 0 makes the call two-way: the caller blocks until the service's reply
                    // has been written.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    // A false status means the remote side did not handle code 1. If a default
                    // implementation is set, the call is repeated on it and the empty reply is
                    // ignored.
                    if (!_status && SIMOrderManager.Stub.getDefaultImpl() != null) {
                        SIMOrderManager.Stub.getDefaultImpl().registerPivotServerReceiveListener(simAppEntity, OnPivotFeedbackListener);
                        return;
                    }

                    // Rethrows any exception the service wrote into the reply; after
                    // writeNoException it returns quietly.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void unregisterPivotServerReceiveListener(SIMAppEntity simAppEntity, OnPivotFeedbackListener OnPivotFeedbackListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.telbedor.simkey.pivot.SIMOrderManager");
                    if (simAppEntity != null) {
                        _data.writeInt(1);
                        simAppEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(OnPivotFeedbackListener != null ? OnPivotFeedbackListener.asBinder() : null);
                    // Code 2 must match the unregister case in onTransact; the body otherwise
                    // mirrors registration.
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    if (!_status && SIMOrderManager.Stub.getDefaultImpl() != null) {
                        SIMOrderManager.Stub.getDefaultImpl().unregisterPivotServerReceiveListener(simAppEntity, OnPivotFeedbackListener);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void appsSendOrderToPivotService(SIMAppEntity simAppEntity, SIMOrderEntity simOrderEntity, OnPivotFeedbackListener OnPivotFeedbackListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.telbedor.simkey.pivot.SIMOrderManager");
                    if (simAppEntity != null) {
                        _data.writeInt(1);
                        simAppEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (simOrderEntity != null) {
                        _data.writeInt(1);
                        simOrderEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(OnPivotFeedbackListener != null ? OnPivotFeedbackListener.asBinder() : null);
                    // Code 3, with the app entity, order entity and listener written in the order
                    // case 3 reads them.
                    boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                    if (!_status && SIMOrderManager.Stub.getDefaultImpl() != null) {
                        SIMOrderManager.Stub.getDefaultImpl().appsSendOrderToPivotService(simAppEntity, simOrderEntity, OnPivotFeedbackListener);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void appsSendOMAOrderToPivotService(SIMAppEntity simAppEntity, SIMOrderEntity simOrderEntity, OnPivotFeedbackListener OnPivotFeedbackListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.telbedor.simkey.pivot.SIMOrderManager");
                    if (simAppEntity != null) {
                        _data.writeInt(1);
                        simAppEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (simOrderEntity != null) {
                        _data.writeInt(1);
                        simOrderEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(OnPivotFeedbackListener != null ? OnPivotFeedbackListener.asBinder() : null);
                    // Code 4 sends the same three fields as code 3, so only the code separates the
                    // two order kinds on the service side.
                    boolean _status = this.mRemote.transact(4, _data, _reply, 0);
                    if (!_status && SIMOrderManager.Stub.getDefaultImpl() != null) {
                        SIMOrderManager.Stub.getDefaultImpl().appsSendOMAOrderToPivotService(simAppEntity, simOrderEntity, OnPivotFeedbackListener);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void appsSendOrderWithLargeFileToPivotService(SIMAppEntity simAppEntity, SIMOrderEntity simOrderEntity, ParcelFileDescriptor file, OnPivotFeedbackListener OnPivotFeedbackListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.telbedor.simkey.pivot.SIMOrderManager");
                    if (simAppEntity != null) {
                        _data.writeInt(1);
                        simAppEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (simOrderEntity != null) {
                        _data.writeInt(1);
                        simOrderEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // The descriptor gets its own null flag after both entities, matching the read
                    // order in cases 5 and 6.
                    if (file != null) {
                        _data.writeInt(1);
                        // Writes the descriptor with flags 0, so this write does not close it and
                        // the caller still owns its own ParcelFileDescriptor.
                        file.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(OnPivotFeedbackListener != null ? OnPivotFeedbackListener.asBinder() : null);
                    // Code 5 carries four fields: two entities, the descriptor, then the listener
                    // binder.
                    boolean _status = this.mRemote.transact(5, _data, _reply, 0);
                    if (!_status && SIMOrderManager.Stub.getDefaultImpl() != null) {
                        SIMOrderManager.Stub.getDefaultImpl().appsSendOrderWithLargeFileToPivotService(simAppEntity, simOrderEntity, file, OnPivotFeedbackListener);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void appsSendOMAOrderWithLargeFileToPivotService(SIMAppEntity simAppEntity, SIMOrderEntity simOrderEntity, ParcelFileDescriptor file, OnPivotFeedbackListener OnPivotFeedbackListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.telbedor.simkey.pivot.SIMOrderManager");
                    if (simAppEntity != null) {
                        _data.writeInt(1);
                        simAppEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (simOrderEntity != null) {
                        _data.writeInt(1);
                        simOrderEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (file != null) {
                        _data.writeInt(1);
                        file.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(OnPivotFeedbackListener != null ? OnPivotFeedbackListener.asBinder() : null);
                    // Code 6 carries the same four fields as code 5, and only the code selects the
                    // method.
                    boolean _status = this.mRemote.transact(6, _data, _reply, 0);
                    if (!_status && SIMOrderManager.Stub.getDefaultImpl() != null) {
                        SIMOrderManager.Stub.getDefaultImpl().appsSendOMAOrderWithLargeFileToPivotService(simAppEntity, simOrderEntity, file, OnPivotFeedbackListener);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    /**
     * A fallback in which every call does nothing and returns normally; passing it to
     * setDefaultImpl makes calls the remote side did not handle succeed silently.
     */
    public static class Default implements SIMOrderManager {
        public Default() {
        }

        public void registerPivotServerReceiveListener(SIMAppEntity simAppEntity, OnPivotFeedbackListener OnPivotFeedbackListener) {
        }

        public void unregisterPivotServerReceiveListener(SIMAppEntity simAppEntity, OnPivotFeedbackListener OnPivotFeedbackListener) {
        }

        public void appsSendOrderToPivotService(SIMAppEntity simAppEntity, SIMOrderEntity simOrderEntity, OnPivotFeedbackListener OnPivotFeedbackListener) {
        }

        public void appsSendOMAOrderToPivotService(SIMAppEntity simAppEntity, SIMOrderEntity simOrderEntity, OnPivotFeedbackListener OnPivotFeedbackListener) {
        }

        public void appsSendOrderWithLargeFileToPivotService(SIMAppEntity simAppEntity, SIMOrderEntity simOrderEntity, ParcelFileDescriptor file, OnPivotFeedbackListener OnPivotFeedbackListener) {
        }

        public void appsSendOMAOrderWithLargeFileToPivotService(SIMAppEntity simAppEntity, SIMOrderEntity simOrderEntity, ParcelFileDescriptor file, OnPivotFeedbackListener OnPivotFeedbackListener) {
        }

        /**
         * Returns null, because this object is not backed by any Binder.
         */
        public IBinder asBinder() {
            return null;
        }
    }
}
