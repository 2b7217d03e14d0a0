/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.dream.calljar.listener;
/** Events of the radio's call service: DMR calls, the call list, UI mode, emergency alarms, PTT and audio mode. */
public interface IDrmCallListener extends android.os.IInterface
{
  /** Default implementation for IDrmCallListener. */
  public static class Default implements com.dream.calljar.listener.IDrmCallListener
  {
    /**
     * Default ignores every event: each callback returns without doing anything. A Proxy passes
     * events to it, once it is installed with Stub.setDefaultImpl, only when a transaction comes
     * back unhandled.
     */
    @Override public void dmrc_onDigitalCallStatusChanged(com.dream.calljar.bean.IDmrCCall call) throws android.os.RemoteException
    {
    }
    @Override public void dmrc_onAnalogNormalCallStatusChanged(com.dream.calljar.bean.IDmrCCall call) throws android.os.RemoteException
    {
    }
    @Override public void dmrc_onAnalogEmergencyCallStatusChanged(com.dream.calljar.bean.IDmrCCall call) throws android.os.RemoteException
    {
    }
    @Override public void calllist_onAddNewCallIntoList(com.dream.calljar.bean.Call call) throws android.os.RemoteException
    {
    }
    @Override public void calllist_onUpdataExistCallInList(com.dream.calljar.bean.Call call) throws android.os.RemoteException
    {
    }
    @Override public void calllist_onRemoveExistCallFromList(com.dream.calljar.bean.Call call) throws android.os.RemoteException
    {
    }
    @Override public void uimode_onUiModeChange(java.lang.String operationId, java.lang.String callId, int oldMode, int newMode) throws android.os.RemoteException
    {
    }
    @Override public void emgalarm_onAddReceiveEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException
    {
    }
    @Override public void emgalarm_onRemoveReceiveEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException
    {
    }
    @Override public void emgalarm_onUpdataExistReceiveEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException
    {
    }
    @Override public void emgalarm_onAddOutgoingEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException
    {
    }
    @Override public void emgalarm_onUpdataOutgoingEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException
    {
    }
    @Override public void emgalarm_onRemoveOutgoingEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException
    {
    }
    @Override public void ptt_onPttEvent(int key, int operation) throws android.os.RemoteException
    {
    }
    @Override public void ptt_onPttStatus(int key, int operation) throws android.os.RemoteException
    {
    }
    @Override public void audiomode_onAudioModeListChanged(int[] modelist) throws android.os.RemoteException
    {
    }
    @Override public void audiomode_onAudioModeChanged(int mode) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      // No Binder stands behind Default, so asBinder returns null.
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.dream.calljar.listener.IDrmCallListener
  {
    /**
     * Token written first in every event parcel and checked by enforceInterface in onTransact; the
     * sending side and the listening side must use this same string.
     */
    private static final java.lang.String DESCRIPTOR = "com.dream.calljar.listener.IDrmCallListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Attaching under DESCRIPTOR lets asInterface return this object itself when the sender runs
      // in the same process, so events then arrive as direct method calls carrying the original
      // Call, IDmrCCall and EmgAlarm objects rather than rebuilt copies.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.dream.calljar.listener.IDrmCallListener interface,
     * generating a proxy if needed.
     */
    public static com.dream.calljar.listener.IDrmCallListener asInterface(android.os.IBinder obj)
    {
      // A null binder, as produced when IDrmCallApi.addListener is given a null listener, gives a
      // null listener here.
      if ((obj==null)) {
        return null;
      }
      // Non-null only for a binder whose Stub lives in this process.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.dream.calljar.listener.IDrmCallListener))) {
        return ((com.dream.calljar.listener.IDrmCallListener)iin);
      }
      // A new Proxy is made on each call, so results of separate calls differ by reference even
      // for the same binder.
      return new com.dream.calljar.listener.IDrmCallListener.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Runs in the listening process for each event. Every event is sent one-way, so no event case
     * writes to reply: the sender passed no reply parcel and is not waiting. The return value only
     * reports whether the code was recognised.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          // The descriptor query is the only case that writes a reply, because it is not one of
          // the one-way events.
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_dmrc_onDigitalCallStatusChanged:
        {
          // Rejects, with SecurityException, any parcel whose leading token is not this
          // interface's descriptor.
          data.enforceInterface(descriptor);
          com.dream.calljar.bean.IDmrCCall _arg0;
          // Each object argument is preceded by an int: 0 means the sender passed null, anything
          // else means the object's fields follow.
          if ((0!=data.readInt())) {
            // CREATOR.createFromParcel builds a new IDmrCCall from what the sender's writeToParcel
            // wrote, so it must read exactly those fields in that order; the listener receives
            // this copy, and changes made to it never reach the sender.
            _arg0 = com.dream.calljar.bean.IDmrCCall.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.dmrc_onDigitalCallStatusChanged(_arg0);
          // No writeNoException here: a one-way call has no reply to carry it, and an exception
          // thrown by the listener does not travel back to the sender.
          return true;
        }
        case TRANSACTION_dmrc_onAnalogNormalCallStatusChanged:
        {
          // The three dmrc_ events share one layout, presence int plus IDmrCCall, so only the
          // transaction code tells them apart; mixing up two codes would route a digital status to
          // an analog callback with no error raised.
          data.enforceInterface(descriptor);
          com.dream.calljar.bean.IDmrCCall _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.dream.calljar.bean.IDmrCCall.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.dmrc_onAnalogNormalCallStatusChanged(_arg0);
          return true;
        }
        case TRANSACTION_dmrc_onAnalogEmergencyCallStatusChanged:
        {
          data.enforceInterface(descriptor);
          com.dream.calljar.bean.IDmrCCall _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.dream.calljar.bean.IDmrCCall.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.dmrc_onAnalogEmergencyCallStatusChanged(_arg0);
          return true;
        }
        case TRANSACTION_calllist_onAddNewCallIntoList:
        {
          // The calllist_ events carry one Call in the same presence-flag layout; a 0 flag hands
          // the listener null.
          data.enforceInterface(descriptor);
          com.dream.calljar.bean.Call _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.dream.calljar.bean.Call.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.calllist_onAddNewCallIntoList(_arg0);
          return true;
        }
        case TRANSACTION_calllist_onUpdataExistCallInList:
        {
          data.enforceInterface(descriptor);
          com.dream.calljar.bean.Call _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.dream.calljar.bean.Call.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.calllist_onUpdataExistCallInList(_arg0);
          return true;
        }
        case TRANSACTION_calllist_onRemoveExistCallFromList:
        {
          data.enforceInterface(descriptor);
          com.dream.calljar.bean.Call _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.dream.calljar.bean.Call.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.calllist_onRemoveExistCallFromList(_arg0);
          return true;
        }
        case TRANSACTION_uimode_onUiModeChange:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // Two strings then two ints, in the order the Proxy wrote operationId, callId, oldMode
          // and newMode; either string may arrive as null, since readString returns null for a
          // null written string.
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          this.uimode_onUiModeChange(_arg0, _arg1, _arg2, _arg3);
          return true;
        }
        // The six emgalarm_ events, three ...ReceiveEmgAlarm and three ...OutgoingEmgAlarm, all
        // carry one EmgAlarm in the presence-flag layout and differ only by transaction code.
        case TRANSACTION_emgalarm_onAddReceiveEmgAlarm:
        {
          data.enforceInterface(descriptor);
          com.dream.calljar.bean.EmgAlarm _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.dream.calljar.bean.EmgAlarm.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.emgalarm_onAddReceiveEmgAlarm(_arg0);
          return true;
        }
        case TRANSACTION_emgalarm_onRemoveReceiveEmgAlarm:
        {
          data.enforceInterface(descriptor);
          com.dream.calljar.bean.EmgAlarm _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.dream.calljar.bean.EmgAlarm.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.emgalarm_onRemoveReceiveEmgAlarm(_arg0);
          return true;
        }
        case TRANSACTION_emgalarm_onUpdataExistReceiveEmgAlarm:
        {
          data.enforceInterface(descriptor);
          com.dream.calljar.bean.EmgAlarm _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.dream.calljar.bean.EmgAlarm.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.emgalarm_onUpdataExistReceiveEmgAlarm(_arg0);
          return true;
        }
        case TRANSACTION_emgalarm_onAddOutgoingEmgAlarm:
        {
          data.enforceInterface(descriptor);
          com.dream.calljar.bean.EmgAlarm _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.dream.calljar.bean.EmgAlarm.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.emgalarm_onAddOutgoingEmgAlarm(_arg0);
          return true;
        }
        case TRANSACTION_emgalarm_onUpdataOutgoingEmgAlarm:
        {
          data.enforceInterface(descriptor);
          com.dream.calljar.bean.EmgAlarm _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.dream.calljar.bean.EmgAlarm.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.emgalarm_onUpdataOutgoingEmgAlarm(_arg0);
          return true;
        }
        case TRANSACTION_emgalarm_onRemoveOutgoingEmgAlarm:
        {
          data.enforceInterface(descriptor);
          com.dream.calljar.bean.EmgAlarm _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.dream.calljar.bean.EmgAlarm.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.emgalarm_onRemoveOutgoingEmgAlarm(_arg0);
          return true;
        }
        case TRANSACTION_ptt_onPttEvent:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // ptt_onPttEvent and ptt_onPttStatus have identical layouts, key then operation as two
          // ints; only codes 13 and 14 above FIRST_CALL_TRANSACTION separate them.
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.ptt_onPttEvent(_arg0, _arg1);
          return true;
        }
        case TRANSACTION_ptt_onPttStatus:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.ptt_onPttStatus(_arg0, _arg1);
          return true;
        }
        case TRANSACTION_audiomode_onAudioModeListChanged:
        {
          data.enforceInterface(descriptor);
          int[] _arg0;
          // createIntArray reads a length and then that many ints; a null array sent by
          // writeIntArray arrives as null and an empty one as a zero-length array, so the listener
          // must handle both.
          _arg0 = data.createIntArray();
          this.audiomode_onAudioModeListChanged(_arg0);
          return true;
        }
        case TRANSACTION_audiomode_onAudioModeChanged:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.audiomode_onAudioModeChanged(_arg0);
          return true;
        }
        default:
        {
          // Unknown codes fall through to Binder.onTransact, which returns false for them.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.dream.calljar.listener.IDrmCallListener
    {
      /**
       * Binder of the listening side's Stub, used for every event and returned by asBinder.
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
      @Override public void dmrc_onDigitalCallStatusChanged(com.dream.calljar.bean.IDmrCCall call) throws android.os.RemoteException
      {
        // Only a request parcel is obtained, because a one-way event has no reply to hold.
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes 1 followed by the call's fields, or just 0 for null, which is the layout the
          // matching onTransact case reads.
          if ((call!=null)) {
            _data.writeInt(1);
            // Flags 0 rather than PARCELABLE_WRITE_RETURN_VALUE, because the object is an argument
            // here, not a return value.
            call.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // FLAG_ONEWAY with a null reply makes transact return once the event is queued, without
          // waiting for the listener to run, so the caller learns nothing of its outcome; one-way
          // calls to the same binder are delivered in the order sent.
          boolean _status = mRemote.transact(Stub.TRANSACTION_dmrc_onDigitalCallStatusChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
          // A false status hands the event to the registered default, if any, which runs on this
          // thread in the sending process rather than in the listener's.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().dmrc_onDigitalCallStatusChanged(call);
            return;
          }
        }
        finally {
          // Recycled on every path, including the fallback return.
          _data.recycle();
        }
      }
      @Override public void dmrc_onAnalogNormalCallStatusChanged(com.dream.calljar.bean.IDmrCCall call) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((call!=null)) {
            _data.writeInt(1);
            call.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_dmrc_onAnalogNormalCallStatusChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().dmrc_onAnalogNormalCallStatusChanged(call);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void dmrc_onAnalogEmergencyCallStatusChanged(com.dream.calljar.bean.IDmrCCall call) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((call!=null)) {
            _data.writeInt(1);
            call.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_dmrc_onAnalogEmergencyCallStatusChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().dmrc_onAnalogEmergencyCallStatusChanged(call);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      /**
       * Same presence-flag framing as the dmrc_ senders, carrying a Call instead of an IDmrCCall.
       */
      @Override public void calllist_onAddNewCallIntoList(com.dream.calljar.bean.Call call) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((call!=null)) {
            _data.writeInt(1);
            call.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_calllist_onAddNewCallIntoList, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().calllist_onAddNewCallIntoList(call);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void calllist_onUpdataExistCallInList(com.dream.calljar.bean.Call call) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((call!=null)) {
            _data.writeInt(1);
            call.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_calllist_onUpdataExistCallInList, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().calllist_onUpdataExistCallInList(call);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void calllist_onRemoveExistCallFromList(com.dream.calljar.bean.Call call) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((call!=null)) {
            _data.writeInt(1);
            call.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_calllist_onRemoveExistCallFromList, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().calllist_onRemoveExistCallFromList(call);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void uimode_onUiModeChange(java.lang.String operationId, java.lang.String callId, int oldMode, int newMode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // operationId, callId, oldMode, newMode must stay in this order to match the reads in
          // the uimode case of onTransact.
          _data.writeString(operationId);
          _data.writeString(callId);
          _data.writeInt(oldMode);
          _data.writeInt(newMode);
          boolean _status = mRemote.transact(Stub.TRANSACTION_uimode_onUiModeChange, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().uimode_onUiModeChange(operationId, callId, oldMode, newMode);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      /**
       * The six emgalarm_ senders differ only in transaction code; each frames its EmgAlarm with
       * the same 1-or-0 presence int.
       */
      @Override public void emgalarm_onAddReceiveEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((alarm!=null)) {
            _data.writeInt(1);
            alarm.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_emgalarm_onAddReceiveEmgAlarm, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().emgalarm_onAddReceiveEmgAlarm(alarm);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void emgalarm_onRemoveReceiveEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((alarm!=null)) {
            _data.writeInt(1);
            alarm.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_emgalarm_onRemoveReceiveEmgAlarm, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().emgalarm_onRemoveReceiveEmgAlarm(alarm);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void emgalarm_onUpdataExistReceiveEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((alarm!=null)) {
            _data.writeInt(1);
            alarm.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_emgalarm_onUpdataExistReceiveEmgAlarm, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().emgalarm_onUpdataExistReceiveEmgAlarm(alarm);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void emgalarm_onAddOutgoingEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((alarm!=null)) {
            _data.writeInt(1);
            alarm.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_emgalarm_onAddOutgoingEmgAlarm, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().emgalarm_onAddOutgoingEmgAlarm(alarm);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void emgalarm_onUpdataOutgoingEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((alarm!=null)) {
            _data.writeInt(1);
            alarm.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_emgalarm_onUpdataOutgoingEmgAlarm, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().emgalarm_onUpdataOutgoingEmgAlarm(alarm);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void emgalarm_onRemoveOutgoingEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((alarm!=null)) {
            _data.writeInt(1);
            alarm.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_emgalarm_onRemoveOutgoingEmgAlarm, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().emgalarm_onRemoveOutgoingEmgAlarm(alarm);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void ptt_onPttEvent(int key, int operation) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // key and operation are sent as raw ints, and the receiver gets exactly these values;
          // neither side checks their range.
          _data.writeInt(key);
          _data.writeInt(operation);
          boolean _status = mRemote.transact(Stub.TRANSACTION_ptt_onPttEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().ptt_onPttEvent(key, operation);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void ptt_onPttStatus(int key, int operation) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(key);
          _data.writeInt(operation);
          boolean _status = mRemote.transact(Stub.TRANSACTION_ptt_onPttStatus, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().ptt_onPttStatus(key, operation);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void audiomode_onAudioModeListChanged(int[] modelist) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // writeIntArray writes the length, negative for a null array, then the elements;
          // createIntArray in onTransact reverses this.
          _data.writeIntArray(modelist);
          boolean _status = mRemote.transact(Stub.TRANSACTION_audiomode_onAudioModeListChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().audiomode_onAudioModeListChanged(modelist);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void audiomode_onAudioModeChanged(int mode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(mode);
          boolean _status = mRemote.transact(Stub.TRANSACTION_audiomode_onAudioModeChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().audiomode_onAudioModeChanged(mode);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      /**
       * Static, so shared by all Proxy instances of IDrmCallListener in the process, and separate
       * from IDrmCallApi's slot of the same name.
       */
      public static com.dream.calljar.listener.IDrmCallListener sDefaultImpl;
    }
    /**
     * Codes 0 to 16 above FIRST_CALL_TRANSACTION follow the method order and must be identical on
     * the sending and the receiving side; putting a new method in the middle would shift every
     * later code and misroute events.
     */
    static final int TRANSACTION_dmrc_onDigitalCallStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_dmrc_onAnalogNormalCallStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_dmrc_onAnalogEmergencyCallStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_calllist_onAddNewCallIntoList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_calllist_onUpdataExistCallInList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_calllist_onRemoveExistCallFromList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_uimode_onUiModeChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_emgalarm_onAddReceiveEmgAlarm = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_emgalarm_onRemoveReceiveEmgAlarm = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_emgalarm_onUpdataExistReceiveEmgAlarm = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_emgalarm_onAddOutgoingEmgAlarm = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_emgalarm_onUpdataOutgoingEmgAlarm = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_emgalarm_onRemoveOutgoingEmgAlarm = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_ptt_onPttEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_ptt_onPttStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_audiomode_onAudioModeListChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_audiomode_onAudioModeChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    public static boolean setDefaultImpl(com.dream.calljar.listener.IDrmCallListener impl) {
      // Stores impl only once and only if it is non-null; later calls and null return false and
      // keep the existing default.
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.dream.calljar.listener.IDrmCallListener getDefaultImpl() {
      // Null until setDefaultImpl succeeds.
      return Stub.Proxy.sDefaultImpl;
    }
  }
  /**
   * When an event comes from another process, the implementation runs on a Binder thread of the
   * listening process, not on its main thread, so UI work has to be posted to the main thread.
   */
  public void dmrc_onDigitalCallStatusChanged(com.dream.calljar.bean.IDmrCCall call) throws android.os.RemoteException;
  public void dmrc_onAnalogNormalCallStatusChanged(com.dream.calljar.bean.IDmrCCall call) throws android.os.RemoteException;
  public void dmrc_onAnalogEmergencyCallStatusChanged(com.dream.calljar.bean.IDmrCCall call) throws android.os.RemoteException;
  public void calllist_onAddNewCallIntoList(com.dream.calljar.bean.Call call) throws android.os.RemoteException;
  public void calllist_onUpdataExistCallInList(com.dream.calljar.bean.Call call) throws android.os.RemoteException;
  public void calllist_onRemoveExistCallFromList(com.dream.calljar.bean.Call call) throws android.os.RemoteException;
  public void uimode_onUiModeChange(java.lang.String operationId, java.lang.String callId, int oldMode, int newMode) throws android.os.RemoteException;
  public void emgalarm_onAddReceiveEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException;
  public void emgalarm_onRemoveReceiveEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException;
  public void emgalarm_onUpdataExistReceiveEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException;
  public void emgalarm_onAddOutgoingEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException;
  public void emgalarm_onUpdataOutgoingEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException;
  public void emgalarm_onRemoveOutgoingEmgAlarm(com.dream.calljar.bean.EmgAlarm alarm) throws android.os.RemoteException;
  public void ptt_onPttEvent(int key, int operation) throws android.os.RemoteException;
  public void ptt_onPttStatus(int key, int operation) throws android.os.RemoteException;
  /**
   * modelist may be null as well as empty.
   */
  public void audiomode_onAudioModeListChanged(int[] modelist) throws android.os.RemoteException;
  public void audiomode_onAudioModeChanged(int mode) throws android.os.RemoteException;
}
