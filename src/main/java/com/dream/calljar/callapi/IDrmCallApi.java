/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.dream.calljar.callapi;
/** The radio call service's API for the call library's DrmCallApi (AIDL has no overloads, hence ...ByEmg). */
public interface IDrmCallApi extends android.os.IInterface
{
  /** Default implementation for IDrmCallApi. */
  public static class Default implements com.dream.calljar.callapi.IDrmCallApi
  {
    /**
     * Default ignores every call: void methods return at once and each boolean query returns
     * false. Once installed through Stub.setDefaultImpl, it is what a Proxy calls when its
     * transaction comes back unhandled, so in that case every query here reports false.
     */
    @Override public void addListener(com.dream.calljar.listener.IDrmCallListener listener, java.lang.String packageName) throws android.os.RemoteException
    {
    }
    @Override public void removeListener(com.dream.calljar.listener.IDrmCallListener listener) throws android.os.RemoteException
    {
    }
    @Override public boolean disableNbPtt(int localPriority, java.lang.String packageName) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean enableNbPtt(int localPriority, java.lang.String packageName) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isPocAllowedAcceptCall(int callPriority) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isPocAllowedInitiateCall(int callPriority) throws android.os.RemoteException
    {
      return false;
    }
    @Override public void notifyPocCallStatus(java.lang.String callFlag, int callPriority, boolean isEnd) throws android.os.RemoteException
    {
    }
    @Override public void notifyPocActivityStatus(boolean isActive) throws android.os.RemoteException
    {
    }
    @Override public boolean isAllowedPocHandleIncomingCall(boolean isEmg) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isAllowedPocSetupCall(boolean isEmg) throws android.os.RemoteException
    {
      return false;
    }
    @Override public void notifyPocCallStatusByEmg(java.lang.String callFlag, boolean isEmg, boolean isEnd) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      // No Binder stands behind Default, so asBinder yields null; parceling a Default with
      // writeStrongBinder would therefore send a null binder.
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.dream.calljar.callapi.IDrmCallApi
  {
    /**
     * Interface token: Proxy writes it at the head of every request and each onTransact case
     * checks it with enforceInterface, so caller and service must carry the same string.
     * INTERFACE_TRANSACTION also returns it to anyone asking which interface this binder serves.
     */
    private static final java.lang.String DESCRIPTOR = "com.dream.calljar.callapi.IDrmCallApi";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so asInterface
      // on a binder from the same process returns the Stub itself and calls skip parceling
      // entirely.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.dream.calljar.callapi.IDrmCallApi interface,
     * generating a proxy if needed.
     */
    public static com.dream.calljar.callapi.IDrmCallApi asInterface(android.os.IBinder obj)
    {
      // A null binder yields null rather than a Proxy, so callers must check the result before
      // calling through it.
      if ((obj==null)) {
        return null;
      }
      // queryLocalInterface returns the object attached in the Stub constructor only when that
      // Stub lives in this process; for a binder from another process it returns null.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The instanceof test keeps a local object registered under the same descriptor but of
      // another type from being cast, which would throw ClassCastException.
      if (((iin!=null)&&(iin instanceof com.dream.calljar.callapi.IDrmCallApi))) {
        return ((com.dream.calljar.callapi.IDrmCallApi)iin);
      }
      // Every call builds a new Proxy around the same remote binder and nothing is cached, so two
      // calls give two wrapper objects that differ by reference.
      return new com.dream.calljar.callapi.IDrmCallApi.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      // The Stub is itself the Binder, so the object it hands out is this one.
      return this;
    }
    /**
     * Runs in the service process for each request: code picks the method, data holds the
     * interface token and then the arguments in the order Proxy wrote them, and reply gets a
     * no-exception marker followed by any result. Returning true tells the caller the code was
     * handled.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answered before any token check, so any client can ask which descriptor this binder
        // serves.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_addListener:
        {
          // enforceInterface consumes the token at the head of data and throws SecurityException
          // if it is not DESCRIPTOR, so a request built for another interface never reaches
          // addListener.
          data.enforceInterface(descriptor);
          com.dream.calljar.listener.IDrmCallListener _arg0;
          // The listener arrives as a binder; IDrmCallListener.Stub.asInterface turns it back into
          // the caller's own object when both ends share a process and into a Proxy otherwise. A
          // null binder gives a null listener, which is still passed on to addListener.
          _arg0 = com.dream.calljar.listener.IDrmCallListener.Stub.asInterface(data.readStrongBinder());
          java.lang.String _arg1;
          // Arguments must be read in exactly the order Proxy.addListener wrote them, binder first
          // and package name second; changing the order on one side only would misread the data.
          _arg1 = data.readString();
          this.addListener(_arg0, _arg1);
          // writeNoException writes the marker that Proxy's readException checks; it must come
          // before any result value, because the proxy reads the marker first.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeListener:
        {
          data.enforceInterface(descriptor);
          com.dream.calljar.listener.IDrmCallListener _arg0;
          _arg0 = com.dream.calljar.listener.IDrmCallListener.Stub.asInterface(data.readStrongBinder());
          // When the listener lives in another process it arrives here as a fresh Proxy on every
          // call, so an implementation that looks up the listener given to addListener by
          // reference will not find it; comparing asBinder() values matches them.
          this.removeListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_disableNbPtt:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // Read order is priority int then package string, the same order Proxy.disableNbPtt
          // writes them.
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          boolean _result = this.disableNbPtt(_arg0, _arg1);
          reply.writeNoException();
          // Booleans travel as ints: true becomes 1 and false 0, and Proxy reads them back as 0 !=
          // readInt.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_enableNbPtt:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          boolean _result = this.enableNbPtt(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isPocAllowedAcceptCall:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          boolean _result = this.isPocAllowedAcceptCall(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isPocAllowedInitiateCall:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          boolean _result = this.isPocAllowedInitiateCall(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_notifyPocCallStatus:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          boolean _arg2;
          // Any nonzero int decodes as true, so isEnd is true unless the sender wrote exactly 0.
          _arg2 = (0!=data.readInt());
          this.notifyPocCallStatus(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_notifyPocActivityStatus:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.notifyPocActivityStatus(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isAllowedPocHandleIncomingCall:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          boolean _result = this.isAllowedPocHandleIncomingCall(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isAllowedPocSetupCall:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          boolean _result = this.isAllowedPocSetupCall(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_notifyPocCallStatusByEmg:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          boolean _arg2;
          _arg2 = (0!=data.readInt());
          this.notifyPocCallStatusByEmg(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes not listed here go to Binder.onTransact, which handles the platform's own codes
          // and returns false for unknown ones; that false return is what sends a Proxy to its
          // default implementation.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.dream.calljar.callapi.IDrmCallApi
    {
      /**
       * The service's binder, set once in the constructor; every method sends its request through
       * it and asBinder returns it.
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
        // Returns the same token string that each method writes with writeInterfaceToken.
        return DESCRIPTOR;
      }
      @Override public void addListener(com.dream.calljar.listener.IDrmCallListener listener, java.lang.String packageName) throws android.os.RemoteException
      {
        // Both parcels come from a shared pool through obtain and are handed back through recycle
        // in the finally block, so neither may be used after the method returns.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null listener is sent as a null binder; otherwise its asBinder is written, which for
          // a listener built on IDrmCallListener.Stub is the object itself, and through it the
          // service can call back into this process.
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          _data.writeString(packageName);
          // Flags 0 makes the call synchronous: this thread blocks until the service's onTransact
          // has filled _reply. transact returns false when the service did not handle the code.
          boolean _status = mRemote.transact(Stub.TRANSACTION_addListener, _data, _reply, 0);
          // With a default registered, an unhandled code is answered by it locally instead; the
          // early return still runs the finally block, so both parcels are recycled.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().addListener(listener, packageName);
            return;
          }
          // readException rethrows an exception the service recorded in place of the no-exception
          // marker; for a void method nothing else is read from the reply.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeListener(com.dream.calljar.listener.IDrmCallListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_removeListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().removeListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean disableNbPtt(int localPriority, java.lang.String packageName) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(localPriority);
          _data.writeString(packageName);
          boolean _status = mRemote.transact(Stub.TRANSACTION_disableNbPtt, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // On an unhandled code the default's own answer is returned as is; with the stock
            // Default that answer is false.
            return getDefaultImpl().disableNbPtt(localPriority, packageName);
          }
          _reply.readException();
          // After the marker the reply holds one int, and any nonzero value gives true.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        // Returned only after finally has recycled the parcels, which is why the result was first
        // copied into a local.
        return _result;
      }
      @Override public boolean enableNbPtt(int localPriority, java.lang.String packageName) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(localPriority);
          _data.writeString(packageName);
          boolean _status = mRemote.transact(Stub.TRANSACTION_enableNbPtt, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().enableNbPtt(localPriority, packageName);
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
      @Override public boolean isPocAllowedAcceptCall(int callPriority) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(callPriority);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isPocAllowedAcceptCall, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isPocAllowedAcceptCall(callPriority);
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
      @Override public boolean isPocAllowedInitiateCall(int callPriority) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(callPriority);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isPocAllowedInitiateCall, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isPocAllowedInitiateCall(callPriority);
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
      @Override public void notifyPocCallStatus(java.lang.String callFlag, int callPriority, boolean isEnd) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(callFlag);
          _data.writeInt(callPriority);
          // isEnd is sent as 1 or 0 after the priority, matching the three reads in the
          // notifyPocCallStatus case of onTransact.
          _data.writeInt(((isEnd)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_notifyPocCallStatus, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().notifyPocCallStatus(callFlag, callPriority, isEnd);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void notifyPocActivityStatus(boolean isActive) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((isActive)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_notifyPocActivityStatus, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().notifyPocActivityStatus(isActive);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isAllowedPocHandleIncomingCall(boolean isEmg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the emergency flag is sent here, as 1 or 0, while isPocAllowedAcceptCall sends an
          // int priority; the two use separate codes, FIRST_CALL_TRANSACTION plus 8 and plus 4.
          _data.writeInt(((isEmg)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAllowedPocHandleIncomingCall, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAllowedPocHandleIncomingCall(isEmg);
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
      @Override public boolean isAllowedPocSetupCall(boolean isEmg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((isEmg)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAllowedPocSetupCall, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAllowedPocSetupCall(isEmg);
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
      @Override public void notifyPocCallStatusByEmg(java.lang.String callFlag, boolean isEmg, boolean isEnd) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(callFlag);
          // Sent as string, flag, flag; the onTransact case for this code reads them back in that
          // order, so reordering the parameters here needs the same change there.
          _data.writeInt(((isEmg)?(1):(0)));
          _data.writeInt(((isEnd)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_notifyPocCallStatusByEmg, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().notifyPocCallStatusByEmg(callFlag, isEmg, isEnd);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Static, so one slot is shared by every Proxy of this interface in the process;
       * setDefaultImpl fills it and getDefaultImpl reads it.
       */
      public static com.dream.calljar.callapi.IDrmCallApi sDefaultImpl;
    }
    /**
     * Codes count up from FIRST_CALL_TRANSACTION in method order, plus 0 for addListener through
     * plus 10 for notifyPocCallStatusByEmg; caller and service must agree on every number, so a
     * new method belongs at the end and existing ones keep their codes.
     */
    static final int TRANSACTION_addListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_removeListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_disableNbPtt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_enableNbPtt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_isPocAllowedAcceptCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_isPocAllowedInitiateCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_notifyPocCallStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_notifyPocActivityStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_isAllowedPocHandleIncomingCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_isAllowedPocSetupCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_notifyPocCallStatusByEmg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    /**
     * Stores impl only the first time a non-null one is given, and reports whether it did: a null
     * impl, or any call once a default is in place, returns false and leaves the current default
     * untouched, so this method can neither replace nor clear it.
     */
    public static boolean setDefaultImpl(com.dream.calljar.callapi.IDrmCallApi impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.dream.calljar.callapi.IDrmCallApi getDefaultImpl() {
      // Null until setDefaultImpl succeeds; each Proxy method checks it whenever its transaction
      // comes back unhandled.
      return Stub.Proxy.sDefaultImpl;
    }
  }
  /**
   * Declaration order below matches the TRANSACTION_ numbering; through a Proxy, any of these may
   * throw RemoteException, for example when the service process has died.
   */
  public void addListener(com.dream.calljar.listener.IDrmCallListener listener, java.lang.String packageName) throws android.os.RemoteException;
  public void removeListener(com.dream.calljar.listener.IDrmCallListener listener) throws android.os.RemoteException;
  public boolean disableNbPtt(int localPriority, java.lang.String packageName) throws android.os.RemoteException;
  public boolean enableNbPtt(int localPriority, java.lang.String packageName) throws android.os.RemoteException;
  public boolean isPocAllowedAcceptCall(int callPriority) throws android.os.RemoteException;
  public boolean isPocAllowedInitiateCall(int callPriority) throws android.os.RemoteException;
  public void notifyPocCallStatus(java.lang.String callFlag, int callPriority, boolean isEnd) throws android.os.RemoteException;
  public void notifyPocActivityStatus(boolean isActive) throws android.os.RemoteException;
  public boolean isAllowedPocHandleIncomingCall(boolean isEmg) throws android.os.RemoteException;
  public boolean isAllowedPocSetupCall(boolean isEmg) throws android.os.RemoteException;
  public void notifyPocCallStatusByEmg(java.lang.String callFlag, boolean isEmg, boolean isEnd) throws android.os.RemoteException;
}
