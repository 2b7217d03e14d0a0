/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.dream.callapi;
/** The device call service's extended API (newer firmware). */
public interface IPocCallSrvApiEx extends android.os.IInterface
{
  /** Default implementation for IPocCallSrvApiEx. */
  public static class Default implements com.dream.callapi.IPocCallSrvApiEx
  {
    /**
     * Default ignores the version number and the date string it is given.
     */
    @Override public void setCallLibVersionInfo(int version, java.lang.String date) throws android.os.RemoteException
    {
    }
    /**
     * Listener calls in Default store nothing, so a listener added through this fallback is never
     * kept or called back.
     */
    @Override public void addDreamCallSrvListener(com.dream.callapi.IPocCallSrvListener listener, int binderType, java.lang.String packageName) throws android.os.RemoteException
    {
    }
    @Override public void removeDreamCallSrvListener(com.dream.callapi.IPocCallSrvListener listener) throws android.os.RemoteException
    {
    }
    /**
     * Returns 0, the same value an unhandled call with no default produces when it reads an empty
     * reply.
     */
    @Override public int getPhoneSdkVersion() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public void setVoipStateWithPriority(boolean running, int networkPriority, int callType) throws android.os.RemoteException
    {
    }
    @Override public void setPocCallingContact(java.lang.String number, java.lang.String uriName, int callType) throws android.os.RemoteException
    {
    }
    /**
     * Both ResultInfo queries return null in Default, and callers see that the same way as a null
     * ResultInfo sent by the service.
     */
    @Override public com.dream.callapi.poc.ResultInfo isAllowedAcceptCallForCallNum(int callPriority) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.dream.callapi.poc.ResultInfo isAllowedInitiateCallForCallNum(int callPriority) throws android.os.RemoteException
    {
      return null;
    }
    /**
     * asBinder is null because Default is not a Binder. It only serves as the fallback installed
     * with Stub.setDefaultImpl.
     */
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.dream.callapi.IPocCallSrvApiEx
  {
    /**
     * Must match the token the Proxy writes. A request carrying any other token fails
     * enforceInterface before any method runs.
     */
    private static final java.lang.String DESCRIPTOR = "com.dream.callapi.IPocCallSrvApiEx";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.dream.callapi.IPocCallSrvApiEx interface,
     * generating a proxy if needed.
     */
    public static com.dream.callapi.IPocCallSrvApiEx asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A Stub in the same process is returned as is, so listener objects and ResultInfo values
      // are handed over directly rather than written to parcels.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.dream.callapi.IPocCallSrvApiEx))) {
        return ((com.dream.callapi.IPocCallSrvApiEx)iin);
      }
      return new com.dream.callapi.IPocCallSrvApiEx.Stub.Proxy(obj);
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
        case TRANSACTION_setCallLibVersionInfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          // The version int and then the date string, read in the order the Proxy's
          // setCallLibVersionInfo wrote them.
          _arg1 = data.readString();
          this.setCallLibVersionInfo(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addDreamCallSrvListener:
        {
          data.enforceInterface(descriptor);
          com.dream.callapi.IPocCallSrvListener _arg0;
          // The listener arrives as a binder and is wrapped back into an IPocCallSrvListener. A
          // null binder gives a null listener, which the implementation must handle.
          _arg0 = com.dream.callapi.IPocCallSrvListener.Stub.asInterface(data.readStrongBinder());
          int _arg1;
          // binderType and packageName follow the listener binder, in this exact order.
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.addDreamCallSrvListener(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeDreamCallSrvListener:
        {
          data.enforceInterface(descriptor);
          com.dream.callapi.IPocCallSrvListener _arg0;
          // asInterface builds a new wrapper on each call, so this object is not the same one
          // passed to addDreamCallSrvListener. The binders underneath are what identify the
          // listener.
          _arg0 = com.dream.callapi.IPocCallSrvListener.Stub.asInterface(data.readStrongBinder());
          this.removeDreamCallSrvListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getPhoneSdkVersion:
        {
          data.enforceInterface(descriptor);
          // The int is written back unchanged. A remote that lacks this code gives the caller 0
          // instead.
          int _result = this.getPhoneSdkVersion();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setVoipStateWithPriority:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          // Reads running, networkPriority and callType as three ints. This shares its name with
          // IDrmCallSrvApi's two-argument setVoipStateWithPriority, but it is a separate
          // transaction with its own code (FIRST_CALL_TRANSACTION + 4).
          _arg2 = data.readInt();
          this.setVoipStateWithPriority(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setPocCallingContact:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          // number and uriName come first as strings, then callType as an int. Either string may
          // be null.
          _arg2 = data.readInt();
          this.setPocCallingContact(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isAllowedAcceptCallForCallNum:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.dream.callapi.poc.ResultInfo _result = this.isAllowedAcceptCallForCallNum(_arg0);
          reply.writeNoException();
          // A ResultInfo is written as a presence int followed by its fields: 1 and then the
          // object's writeToParcel output, or just 0 for null. The Proxy reads that int to decide
          // whether to unparcel.
          if ((_result!=null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is a return value,
            // which a Parcelable may use to release resources after writing.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_isAllowedInitiateCallForCallNum:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.dream.callapi.poc.ResultInfo _result = this.isAllowedInitiateCallForCallNum(_arg0);
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        default:
        {
          // Unknown codes go to Binder.onTransact and come back false, which the Proxy treats as
          // not handled.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client side for a service in another process. Every call writes the token and arguments in
     * the order onTransact reads them, then transacts with flags 0 and waits. Both parcels are
     * recycled in finally.
     */
    private static class Proxy implements com.dream.callapi.IPocCallSrvApiEx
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
      @Override public void setCallLibVersionInfo(int version, java.lang.String date) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(version);
          // A null date is allowed: writeString records the null, and the service reads null back.
          _data.writeString(date);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setCallLibVersionInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setCallLibVersionInfo(version, date);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addDreamCallSrvListener(com.dream.callapi.IPocCallSrvListener listener, int binderType, java.lang.String packageName) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The listener is sent as its binder so the service can call back into this process. A
          // null listener is sent as a null binder.
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          _data.writeInt(binderType);
          _data.writeString(packageName);
          boolean _status = mRemote.transact(Stub.TRANSACTION_addDreamCallSrvListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().addDreamCallSrvListener(listener, binderType, packageName);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeDreamCallSrvListener(com.dream.callapi.IPocCallSrvListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Sent the same way as in addDreamCallSrvListener, as the listener's binder or a null
          // binder, with no further arguments.
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_removeDreamCallSrvListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().removeDreamCallSrvListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getPhoneSdkVersion() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // If the remote lacks this code and no default is installed, the reply stays empty and
          // readInt returns 0.
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPhoneSdkVersion, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPhoneSdkVersion();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setVoipStateWithPriority(boolean running, int networkPriority, int callType) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((running)?(1):(0)));
          _data.writeInt(networkPriority);
          // Three ints go out in order: running as 1 or 0, then networkPriority, then callType.
          // For example, running = true, priority 2 and type 1 are written as 1, 2, 1.
          _data.writeInt(callType);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setVoipStateWithPriority, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setVoipStateWithPriority(running, networkPriority, callType);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setPocCallingContact(java.lang.String number, java.lang.String uriName, int callType) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Two strings and then an int. The service reads them back in this same order.
          _data.writeString(number);
          _data.writeString(uriName);
          _data.writeInt(callType);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setPocCallingContact, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setPocCallingContact(number, uriName, callType);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public com.dream.callapi.poc.ResultInfo isAllowedAcceptCallForCallNum(int callPriority) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.dream.callapi.poc.ResultInfo _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(callPriority);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAllowedAcceptCallForCallNum, _data, _reply, 0);
          // Falls back only when transact reports the code unhandled and setDefaultImpl has
          // installed a default. With the shown Default this returns null.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAllowedAcceptCallForCallNum(callPriority);
          }
          _reply.readException();
          // The leading int marks presence. 0 means the service returned null, so no ResultInfo
          // fields follow and _result is null; any other value means a ResultInfo body follows.
          if ((0!=_reply.readInt())) {
            // ResultInfo.CREATOR reads the fields that writeToParcel wrote on the service side, so
            // both must agree on field order.
            _result = com.dream.callapi.poc.ResultInfo.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.dream.callapi.poc.ResultInfo isAllowedInitiateCallForCallNum(int callPriority) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.dream.callapi.poc.ResultInfo _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(callPriority);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAllowedInitiateCallForCallNum, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAllowedInitiateCallForCallNum(callPriority);
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = com.dream.callapi.poc.ResultInfo.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Static and shared by every Proxy of IPocCallSrvApiEx. It stays null until setDefaultImpl
       * stores a non-null impl.
       */
      public static com.dream.callapi.IPocCallSrvApiEx sDefaultImpl;
    }
    /**
     * Codes run from FIRST_CALL_TRANSACTION + 0 to + 7 in method order, and the service must
     * number alike. They are separate from IDrmCallSrvApi's codes, so setVoipStateWithPriority is
     * 1 + 8 there and 1 + 4 here.
     */
    static final int TRANSACTION_setCallLibVersionInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_addDreamCallSrvListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_removeDreamCallSrvListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getPhoneSdkVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_setVoipStateWithPriority = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_setPocCallingContact = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_isAllowedAcceptCallForCallNum = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_isAllowedInitiateCallForCallNum = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    /**
     * The first non-null impl wins. Later calls return false and leave it in place.
     */
    public static boolean setDefaultImpl(com.dream.callapi.IPocCallSrvApiEx impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.dream.callapi.IPocCallSrvApiEx getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void setCallLibVersionInfo(int version, java.lang.String date) throws android.os.RemoteException;
  /**
   * binderType and packageName travel with the listener, while removeDreamCallSrvListener takes
   * only the listener.
   */
  public void addDreamCallSrvListener(com.dream.callapi.IPocCallSrvListener listener, int binderType, java.lang.String packageName) throws android.os.RemoteException;
  public void removeDreamCallSrvListener(com.dream.callapi.IPocCallSrvListener listener) throws android.os.RemoteException;
  public int getPhoneSdkVersion() throws android.os.RemoteException;
  public void setVoipStateWithPriority(boolean running, int networkPriority, int callType) throws android.os.RemoteException;
  public void setPocCallingContact(java.lang.String number, java.lang.String uriName, int callType) throws android.os.RemoteException;
  /**
   * The CallNum queries return a ResultInfo object instead of a boolean, and the result may be
   * null.
   */
  public com.dream.callapi.poc.ResultInfo isAllowedAcceptCallForCallNum(int callPriority) throws android.os.RemoteException;
  public com.dream.callapi.poc.ResultInfo isAllowedInitiateCallForCallNum(int callPriority) throws android.os.RemoteException;
}
