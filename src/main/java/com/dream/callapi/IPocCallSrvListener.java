/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.dream.callapi;
/** Events of the device's call service: the radio's signal, its calls and its keys. */
public interface IPocCallSrvListener extends android.os.IInterface
{
  /** Default implementation for IPocCallSrvListener. */
  public static class Default implements com.dream.callapi.IPocCallSrvListener
  {
    /**
     * Every event method here does nothing, so an instance can serve as a fallback that accepts
     * events and ignores them.
     */
    @Override public void onRssiChanged(int rssi) throws android.os.RemoteException
    {
    }
    @Override public void onIncomingCall() throws android.os.RemoteException
    {
    }
    @Override public void onCallEnd() throws android.os.RemoteException
    {
    }
    @Override public void onPtt(boolean isPushed) throws android.os.RemoteException
    {
    }
    @Override public void onTopButton(int action) throws android.os.RemoteException
    {
    }
    @Override public void onChannelButtonChanged(boolean isOnPress) throws android.os.RemoteException
    {
    }
    @Override public void onExtraTopButton(int action, int keyCode) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      // Returning null means this object has no binder behind it, so it cannot be handed to
      // another process as a listener.
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.dream.callapi.IPocCallSrvListener
  {
    /**
     * Every proxy call writes this string as the interface token, and enforceInterface checks it
     * on receipt, so both ends must agree on it exactly.
     */
    private static final java.lang.String DESCRIPTOR = "com.dream.callapi.IPocCallSrvListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface find it
      // when caller and listener share a process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.dream.callapi.IPocCallSrvListener interface,
     * generating a proxy if needed.
     */
    public static com.dream.callapi.IPocCallSrvListener asInterface(android.os.IBinder obj)
    {
      // A null binder gives a null listener rather than a proxy, so callers must check the result.
      if ((obj==null)) {
        return null;
      }
      // In the same process the binder is this Stub itself and is returned as is, so events become
      // direct method calls with no parceling.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.dream.callapi.IPocCallSrvListener))) {
        return ((com.dream.callapi.IPocCallSrvListener)iin);
      }
      // Otherwise every call builds a new Proxy around the remote binder, so two calls yield two
      // distinct proxies over the same binder.
      return new com.dream.callapi.IPocCallSrvListener.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Sends an incoming transaction code to the matching event method and reads arguments in the
     * order the proxy wrote them; returning true marks the code as handled.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          // Answers the framework's descriptor query by writing the descriptor into the reply.
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onRssiChanged:
        {
          // Throws SecurityException if the parcel's token is not DESCRIPTOR, so a parcel meant
          // for another interface is never read as these arguments.
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.onRssiChanged(_arg0);
          return true;
        }
        case TRANSACTION_onIncomingCall:
        {
          data.enforceInterface(descriptor);
          this.onIncomingCall();
          return true;
        }
        case TRANSACTION_onCallEnd:
        {
          data.enforceInterface(descriptor);
          this.onCallEnd();
          return true;
        }
        case TRANSACTION_onPtt:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Booleans travel as ints, so any nonzero value reads as true, not only 1.
          _arg0 = (0!=data.readInt());
          this.onPtt(_arg0);
          return true;
        }
        case TRANSACTION_onTopButton:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.onTopButton(_arg0);
          return true;
        }
        case TRANSACTION_onChannelButtonChanged:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.onChannelButtonChanged(_arg0);
          return true;
        }
        case TRANSACTION_onExtraTopButton:
        {
          data.enforceInterface(descriptor);
          // Two ints arrive in write order, action first and then keyCode; changing the order on
          // either side would silently swap the two values.
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.onExtraTopButton(_arg0, _arg1);
          return true;
        }
        default:
        {
          // Unknown codes go to Binder's own handling, which returns false for them.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Turns each event into a one-way transaction on the remote binder, so the caller does not
     * wait for the listener to run.
     */
    private static class Proxy implements com.dream.callapi.IPocCallSrvListener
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
      @Override public void onRssiChanged(int rssi) throws android.os.RemoteException
      {
        // The parcel comes from a pool and goes back in the finally block, whether the call
        // succeeds, falls back or throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(rssi);
          // FLAG_ONEWAY with a null reply parcel means nothing comes back; transact returns false
          // when the other side does not handle the code.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onRssiChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
          // Only in that case, and only if a default was set, is the event passed to the default
          // implementation in this process instead.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onRssiChanged(rssi);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void onIncomingCall() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onIncomingCall, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onIncomingCall();
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void onCallEnd() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onCallEnd, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onCallEnd();
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void onPtt(boolean isPushed) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes 1 or 0, which the Stub reads back as true for any nonzero value.
          _data.writeInt(((isPushed)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPtt, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPtt(isPushed);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void onTopButton(int action) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(action);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onTopButton, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onTopButton(action);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void onChannelButtonChanged(boolean isOnPress) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((isOnPress)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_onChannelButtonChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onChannelButtonChanged(isOnPress);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void onExtraTopButton(int action, int keyCode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(action);
          _data.writeInt(keyCode);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onExtraTopButton, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onExtraTopButton(action, keyCode);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      /**
       * All proxies in the process share this one field; set it through setDefaultImpl.
       */
      public static com.dream.callapi.IPocCallSrvListener sDefaultImpl;
    }
    /**
     * These codes are the wire contract with the sending process: each event's offset from
     * FIRST_CALL_TRANSACTION must be the same on both sides, or events would reach the wrong
     * method.
     */
    static final int TRANSACTION_onRssiChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onIncomingCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onCallEnd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onPtt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onTopButton = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onChannelButtonChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_onExtraTopButton = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    /**
     * Only the first non-null implementation is kept; a null or any later call returns false and
     * changes nothing, so setting A and then B leaves A in place.
     */
    public static boolean setDefaultImpl(com.dream.callapi.IPocCallSrvListener impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.dream.callapi.IPocCallSrvListener getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  /**
   * These are the contract's methods; each is sent one way, so none returns data to the sender.
   */
  public void onRssiChanged(int rssi) throws android.os.RemoteException;
  public void onIncomingCall() throws android.os.RemoteException;
  public void onCallEnd() throws android.os.RemoteException;
  public void onPtt(boolean isPushed) throws android.os.RemoteException;
  public void onTopButton(int action) throws android.os.RemoteException;
  public void onChannelButtonChanged(boolean isOnPress) throws android.os.RemoteException;
  public void onExtraTopButton(int action, int keyCode) throws android.os.RemoteException;
}
