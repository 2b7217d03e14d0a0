/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.dream.call.service;
/** The device call service that the DrmCallApi classes bind. */
public interface IDrmCallManagerService extends android.os.IInterface
{
  /** Default implementation for IDrmCallManagerService. */
  public static class Default implements com.dream.call.service.IDrmCallManagerService
  {
    /**
     * Returns null, so a caller served by this fallback gets no IDrmCallSrvApi, just as if the
     * service had replied with a null binder.
     */
    @Override public com.dream.callapi.IDrmCallSrvApi getDreamCallApi() throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.dream.callapi.IPocCallSrvApiEx getPocCallApiEx() throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.dream.calljar.callapi.IDrmCallApi getDrmCallApi() throws android.os.RemoteException
    {
      return null;
    }
    /**
     * asBinder returns null because Default is a plain object, not a Binder. It is only meant to
     * be installed with Stub.setDefaultImpl as a local fallback.
     */
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.dream.call.service.IDrmCallManagerService
  {
    /**
     * The Proxy writes this token first in every request, and onTransact checks it with
     * enforceInterface. Both sides must use the same string, or every call fails that check.
     */
    private static final java.lang.String DESCRIPTOR = "com.dream.call.service.IDrmCallManagerService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.dream.call.service.IDrmCallManagerService interface,
     * generating a proxy if needed.
     */
    public static com.dream.call.service.IDrmCallManagerService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A binder from this same process returns the Stub itself, so its methods are called
      // directly with no parceling. A binder from another process returns null here and is wrapped
      // in a new Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.dream.call.service.IDrmCallManagerService))) {
        return ((com.dream.call.service.IDrmCallManagerService)iin);
      }
      return new com.dream.call.service.IDrmCallManagerService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_getDreamCallApi:
        {
          // Throws SecurityException if the request did not start with this interface's token, so
          // the method body runs only for IDrmCallManagerService callers.
          data.enforceInterface(descriptor);
          com.dream.callapi.IDrmCallSrvApi _result = this.getDreamCallApi();
          reply.writeNoException();
          // The returned service object is sent back as its binder, or as a null binder when the
          // method returned null. The Proxy turns it back into an IDrmCallSrvApi with that
          // interface's asInterface.
          reply.writeStrongBinder((((_result!=null))?(_result.asBinder()):(null)));
          return true;
        }
        case TRANSACTION_getPocCallApiEx:
        {
          data.enforceInterface(descriptor);
          com.dream.callapi.IPocCallSrvApiEx _result = this.getPocCallApiEx();
          reply.writeNoException();
          reply.writeStrongBinder((((_result!=null))?(_result.asBinder()):(null)));
          return true;
        }
        case TRANSACTION_getDrmCallApi:
        {
          data.enforceInterface(descriptor);
          com.dream.calljar.callapi.IDrmCallApi _result = this.getDrmCallApi();
          reply.writeNoException();
          reply.writeStrongBinder((((_result!=null))?(_result.asBinder()):(null)));
          return true;
        }
        default:
        {
          // Binder.onTransact returns false for codes it does not know. The Proxy's transact then
          // reports false, and the Proxy tries the default implementation.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client side used when the service lives in another process. Each method writes the token
     * into a pooled Parcel, sends it with the method's transaction code and reads the reply.
     */
    private static class Proxy implements com.dream.call.service.IDrmCallManagerService
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public com.dream.callapi.IDrmCallSrvApi getDreamCallApi() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.dream.callapi.IDrmCallSrvApi _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 makes this a blocking two-way call: the thread waits until the service's
          // onTransact has filled _reply.
          boolean _status = mRemote.transact(Stub.TRANSACTION_getDreamCallApi, _data, _reply, 0);
          // A false status means the remote did not handle this code, and only then is an
          // installed default used. With no default, reading goes on over an empty reply, which
          // yields no exception and a null binder.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getDreamCallApi();
          }
          _reply.readException();
          _result = com.dream.callapi.IDrmCallSrvApi.Stub.asInterface(_reply.readStrongBinder());
        }
        finally {
          // Both parcels go back to the pool on every exit path, including the early default
          // return and any exception. They must not be used after this.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.dream.callapi.IPocCallSrvApiEx getPocCallApiEx() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.dream.callapi.IPocCallSrvApiEx _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPocCallApiEx, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPocCallApiEx();
          }
          _reply.readException();
          _result = com.dream.callapi.IPocCallSrvApiEx.Stub.asInterface(_reply.readStrongBinder());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.dream.calljar.callapi.IDrmCallApi getDrmCallApi() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.dream.calljar.callapi.IDrmCallApi _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getDrmCallApi, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getDrmCallApi();
          }
          _reply.readException();
          _result = com.dream.calljar.callapi.IDrmCallApi.Stub.asInterface(_reply.readStrongBinder());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Shared by every Proxy in the process and read through Stub.getDefaultImpl. It is null
       * until setDefaultImpl succeeds.
       */
      public static com.dream.call.service.IDrmCallManagerService sDefaultImpl;
    }
    /**
     * Each code is FIRST_CALL_TRANSACTION plus the method's position, so the three codes are 1, 2
     * and 3. Client and service must number alike, so reordering or inserting methods on one side
     * breaks the calls.
     */
    static final int TRANSACTION_getDreamCallApi = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getPocCallApiEx = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getDrmCallApi = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    /**
     * Only the first non-null impl is kept. A later call, or a null argument, changes nothing and
     * returns false.
     */
    public static boolean setDefaultImpl(com.dream.call.service.IDrmCallManagerService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.dream.call.service.IDrmCallManagerService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public com.dream.callapi.IDrmCallSrvApi getDreamCallApi() throws android.os.RemoteException;
  public com.dream.callapi.IPocCallSrvApiEx getPocCallApiEx() throws android.os.RemoteException;
  public com.dream.calljar.callapi.IDrmCallApi getDrmCallApi() throws android.os.RemoteException;
}
