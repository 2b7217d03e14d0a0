/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.dream.callapi;
/** The device call service's API for push-to-talk apps. */
public interface IDrmCallSrvApi extends android.os.IInterface
{
  /** Default implementation for IDrmCallSrvApi. */
  public static class Default implements com.dream.callapi.IDrmCallSrvApi
  {
    /**
     * Every query in Default answers false, so both the initiate and the accept checks come back
     * negative when this fallback serves them.
     */
    @Override public boolean isAllowedInitiateCall() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isAllowedInitiateCallWithPriority(int networkPriority) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isAllowedAcceptCall() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isAllowedAcceptCallWithPriority(int networkPriority) throws android.os.RemoteException
    {
      return false;
    }
    /**
     * The void methods in Default discard their arguments, so calls routed here change no state
     * anywhere.
     */
    @Override public void interceptPtt() throws android.os.RemoteException
    {
    }
    @Override public void cancelInterceptPtt() throws android.os.RemoteException
    {
    }
    @Override public boolean isAllowedAcceptCallBaseonNetworkPriority(boolean isNetworkEmergency) throws android.os.RemoteException
    {
      return false;
    }
    @Override public void setVoipState(boolean running, boolean isNetworkEmergency) throws android.os.RemoteException
    {
    }
    @Override public void setVoipStateWithPriority(boolean running, int networkPriority) throws android.os.RemoteException
    {
    }
    /**
     * Returns 0, which a caller cannot tell apart from a real 0 sent back by the service.
     */
    @Override public int getNBRssi() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public void setRegisterStatus(boolean registered) throws android.os.RemoteException
    {
    }
    @Override public void setPocContactName(java.lang.String contactName) throws android.os.RemoteException
    {
    }
    @Override public boolean getVoipState() throws android.os.RemoteException
    {
      return false;
    }
    /**
     * asBinder returns null because Default is not a Binder. It exists only to be passed to
     * Stub.setDefaultImpl.
     */
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.dream.callapi.IDrmCallSrvApi
  {
    /**
     * Written first into every request by the Proxy and checked first by onTransact. If the
     * strings differ, enforceInterface throws and no method body runs.
     */
    private static final java.lang.String DESCRIPTOR = "com.dream.callapi.IDrmCallSrvApi";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
      // find it for callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.dream.callapi.IDrmCallSrvApi interface,
     * generating a proxy if needed.
     */
    public static com.dream.callapi.IDrmCallSrvApi asInterface(android.os.IBinder obj)
    {
      // A null binder gives a null interface rather than a Proxy, so callers must check the result
      // before use.
      if ((obj==null)) {
        return null;
      }
      // Same-process callers get the Stub back and call it directly, with no parcels. Only a
      // binder from another process is wrapped in a Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.dream.callapi.IDrmCallSrvApi))) {
        return ((com.dream.callapi.IDrmCallSrvApi)iin);
      }
      return new com.dream.callapi.IDrmCallSrvApi.Stub.Proxy(obj);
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
        // Answers the framework's descriptor query by writing the descriptor string. This is the
        // one case that skips enforceInterface.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_isAllowedInitiateCall:
        {
          // The first read must be the interface token. Any arguments that follow are read in the
          // same order the Proxy wrote them.
          data.enforceInterface(descriptor);
          boolean _result = this.isAllowedInitiateCall();
          reply.writeNoException();
          // Booleans travel as ints: true is sent as 1 and false as 0. On reading, any non-zero
          // int counts as true.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isAllowedInitiateCallWithPriority:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // Reads the single int the Proxy wrote for networkPriority. Its range is not checked
          // here, so any int reaches the implementation.
          _arg0 = data.readInt();
          boolean _result = this.isAllowedInitiateCallWithPriority(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isAllowedAcceptCall:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isAllowedAcceptCall();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isAllowedAcceptCallWithPriority:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          boolean _result = this.isAllowedAcceptCallWithPriority(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_interceptPtt:
        {
          data.enforceInterface(descriptor);
          // interceptPtt and cancelInterceptPtt take no arguments and return nothing. Their reply
          // carries only the no-exception marker, which the Proxy's readException consumes.
          this.interceptPtt();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_cancelInterceptPtt:
        {
          data.enforceInterface(descriptor);
          this.cancelInterceptPtt();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isAllowedAcceptCallBaseonNetworkPriority:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Only 0 reads as false, so a caller that wrote 2 would also be read as true.
          _arg0 = (0!=data.readInt());
          boolean _result = this.isAllowedAcceptCallBaseonNetworkPriority(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setVoipState:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          boolean _arg1;
          // Two ints are read in order, running first and then isNetworkEmergency. Swapping the
          // writes in the Proxy would swap their meanings with no error raised.
          _arg1 = (0!=data.readInt());
          this.setVoipState(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setVoipStateWithPriority:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          int _arg1;
          // Here the second int stays an int (networkPriority), while setVoipState turns its
          // second int into a boolean. The two requests have the same two-int layout and differ
          // only by transaction code.
          _arg1 = data.readInt();
          this.setVoipStateWithPriority(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getNBRssi:
        {
          data.enforceInterface(descriptor);
          int _result = this.getNBRssi();
          reply.writeNoException();
          // The int goes back unchanged, so the caller sees exactly what getNBRssi returned on the
          // service side.
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setRegisterStatus:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setRegisterStatus(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setPocContactName:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // readString gives null when the Proxy wrote a null contactName, so the implementation
          // may receive null.
          _arg0 = data.readString();
          this.setPocContactName(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getVoipState:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.getVoipState();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        default:
        {
          // Codes not listed here go to Binder.onTransact, which returns false for them. That
          // false becomes the status the Proxy's transact sees.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client for a service in another process, with every method in the same order of steps. It
     * obtains two parcels, writes the token and arguments, transacts, and falls back to the
     * default on a false status. Otherwise it reads the exception marker and the result, then
     * recycles both parcels.
     */
    private static class Proxy implements com.dream.callapi.IDrmCallSrvApi
    {
      /**
       * The remote binder. asBinder returns it, so this Proxy can itself be passed on as a binder
       * in another call.
       */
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
      @Override public boolean isAllowedInitiateCall() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A blocking call (flags 0). It returns after the service's onTransact has filled
          // _reply, or throws RemoteException when the call cannot be delivered.
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAllowedInitiateCall, _data, _reply, 0);
          // A false status means the remote did not handle this code, so the installed default
          // answers instead. With no default, reading goes on over the empty reply: readInt yields
          // 0, and the result is false.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAllowedInitiateCall();
          }
          // This must come before the result is read. If the service wrote an exception instead of
          // writeNoException, it is rethrown here and _result is never assigned.
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          // Recycled on every exit, including the early default return. The boolean has already
          // been copied into _result, so nothing reads these parcels afterwards.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isAllowedInitiateCallWithPriority(int networkPriority) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Written right after the token, matching the single readInt in onTransact's
          // TRANSACTION_isAllowedInitiateCallWithPriority case.
          _data.writeInt(networkPriority);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAllowedInitiateCallWithPriority, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAllowedInitiateCallWithPriority(networkPriority);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isAllowedAcceptCall() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAllowedAcceptCall, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAllowedAcceptCall();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isAllowedAcceptCallWithPriority(int networkPriority) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(networkPriority);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAllowedAcceptCallWithPriority, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAllowedAcceptCallWithPriority(networkPriority);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Void calls still wait for the reply, so an exception thrown by the service's interceptPtt
       * reaches this caller through readException.
       */
      @Override public void interceptPtt() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_interceptPtt, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().interceptPtt();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void cancelInterceptPtt() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_cancelInterceptPtt, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().cancelInterceptPtt();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isAllowedAcceptCallBaseonNetworkPriority(boolean isNetworkEmergency) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // For example, isNetworkEmergency = true is written as 1. onTransact reads 1, and 0 != 1
          // gives true again.
          _data.writeInt(((isNetworkEmergency)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAllowedAcceptCallBaseonNetworkPriority, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAllowedAcceptCallBaseonNetworkPriority(isNetworkEmergency);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setVoipState(boolean running, boolean isNetworkEmergency) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // running and isNetworkEmergency go out as two ints in that order, which must match the
          // two reads in onTransact's TRANSACTION_setVoipState case.
          _data.writeInt(((running)?(1):(0)));
          _data.writeInt(((isNetworkEmergency)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setVoipState, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setVoipState(running, isNetworkEmergency);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setVoipStateWithPriority(boolean running, int networkPriority) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((running)?(1):(0)));
          // networkPriority is written as a raw int after the running flag. running = false with
          // priority 3 goes out as 0, 3.
          _data.writeInt(networkPriority);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setVoipStateWithPriority, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setVoipStateWithPriority(running, networkPriority);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getNBRssi() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getNBRssi, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getNBRssi();
          }
          _reply.readException();
          // The int from getNBRssi is read as is, with no conversion or range check.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setRegisterStatus(boolean registered) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // One int, 1 or 0, after the token. It is the only argument of setRegisterStatus.
          _data.writeInt(((registered)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setRegisterStatus, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setRegisterStatus(registered);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setPocContactName(java.lang.String contactName) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // writeString accepts null, and the service side reads it back as null.
          _data.writeString(contactName);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setPocContactName, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setPocContactName(contactName);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean getVoipState() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getVoipState, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getVoipState();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * One static slot shared by every Proxy of this interface in the process. It stays null
       * until setDefaultImpl accepts an implementation.
       */
      public static com.dream.callapi.IDrmCallSrvApi sDefaultImpl;
    }
    /**
     * Codes are FIRST_CALL_TRANSACTION plus the method's position, so isAllowedInitiateCall is 1
     * and getVoipState is 1 + 12 = 13. The service must use the same numbering, so methods cannot
     * be reordered or inserted on one side only.
     */
    static final int TRANSACTION_isAllowedInitiateCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_isAllowedInitiateCallWithPriority = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_isAllowedAcceptCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_isAllowedAcceptCallWithPriority = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_interceptPtt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_cancelInterceptPtt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_isAllowedAcceptCallBaseonNetworkPriority = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_setVoipState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_setVoipStateWithPriority = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_getNBRssi = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_setRegisterStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_setPocContactName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_getVoipState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    /**
     * Accepts only the first non-null impl. A second call or a null argument returns false and
     * leaves the existing default in place.
     */
    public static boolean setDefaultImpl(com.dream.callapi.IDrmCallSrvApi impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.dream.callapi.IDrmCallSrvApi getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  /**
   * The isAllowed methods each answer yes or no. The WithPriority forms send an int
   * networkPriority, while isAllowedAcceptCallBaseonNetworkPriority sends a boolean instead.
   */
  public boolean isAllowedInitiateCall() throws android.os.RemoteException;
  public boolean isAllowedInitiateCallWithPriority(int networkPriority) throws android.os.RemoteException;
  public boolean isAllowedAcceptCall() throws android.os.RemoteException;
  public boolean isAllowedAcceptCallWithPriority(int networkPriority) throws android.os.RemoteException;
  public void interceptPtt() throws android.os.RemoteException;
  public void cancelInterceptPtt() throws android.os.RemoteException;
  public boolean isAllowedAcceptCallBaseonNetworkPriority(boolean isNetworkEmergency) throws android.os.RemoteException;
  /**
   * setVoipState and setVoipStateWithPriority both send the running flag. The first describes the
   * network with a boolean, the second with an int priority.
   */
  public void setVoipState(boolean running, boolean isNetworkEmergency) throws android.os.RemoteException;
  public void setVoipStateWithPriority(boolean running, int networkPriority) throws android.os.RemoteException;
  public int getNBRssi() throws android.os.RemoteException;
  public void setRegisterStatus(boolean registered) throws android.os.RemoteException;
  public void setPocContactName(java.lang.String contactName) throws android.os.RemoteException;
  public boolean getVoipState() throws android.os.RemoteException;
}
