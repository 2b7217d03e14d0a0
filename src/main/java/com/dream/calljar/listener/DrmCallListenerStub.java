/*
 * Relays callbacks from a remote service to listeners inside the app on the main thread. Each
 * callback runs on the calling thread and only packs its arguments into a Message, through two int
 * args, the obj slot or a Bundle, tagged with an event code. It then posts that Message to a
 * Handler bound to the main looper. handleMessage later unpacks it and calls the matching method
 * on every listener in the list for that category. The seven listener lists are shared between the
 * add/remove methods and handleMessage, so a queued event reaches whoever is registered when it is
 * handled, not when it arrived.
 */
package com.dream.calljar.listener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dream.calljar.bean.Call;
import com.dream.calljar.bean.EmgAlarm;
import com.dream.calljar.bean.IDmrCCall;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives remote call callbacks and dispatches them to the registered listeners on the main thread.
 */
public class DrmCallListenerStub extends IDrmCallListener.Stub implements Handler.Callback {

    /**
     * Log tag used by handleMessage to trace every dispatched message.
     */
    private final String tag = DrmCallListenerStub.class.getSimpleName();

    /**
     * Listener lists, one per callback category, are iterated by handleMessage with for-each. A
     * listener must not add or remove listeners of its own category from inside its callback,
     * because changing the list mid-iteration makes the iterator throw
     * ConcurrentModificationException.
     */
    private List<IDmrCListener> mDmrCListeners = new ArrayList<IDmrCListener>();
    private List<ICallListListener> mCallListListeners = new ArrayList<ICallListListener>();
    private List<IUiModeListener> mUiModeListeners = new ArrayList<IUiModeListener>();
    private List<IEmgAlarmListener> mEmgAlarmListeners = new ArrayList<IEmgAlarmListener>();
    private List<IPttEventListener> mPttEventListeners = new ArrayList<IPttEventListener>();
    private List<IPttStatusListener> mPttStatusListeners = new ArrayList<IPttStatusListener>();
    private List<IAudioModeListener> mAudioModeListeners = new ArrayList<IAudioModeListener>();

    /**
     * Passing this as the Callback sends every message obtained from this handler to handleMessage
     * on the main thread, whichever thread posted it.
     */
    private Handler mMsgHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * Event codes become Message.what values and must stay distinct. Because they are final ints
     * with constant initializers, Java treats them as constants, which lets the switch in
     * handleMessage use them as case labels.
     */
    private final int EVENT_audiomode_onAudioModeChanged = 1;
    private final int EVENT_audiomode_onAudioModeListChanged = 2;
    private final int EVENT_calllist_onAddNewCallIntoList = 3;
    private final int EVENT_calllist_onRemoveExistCallFromList = 4;
    private final int EVENT_calllist_onUpdataExistCallInList = 5;
    private final int EVENT_dmrc_onAnalogEmergencyCallStatusChanged = 6;
    private final int EVENT_dmrc_onAnalogNormalCallStatusChanged = 7;
    private final int EVENT_dmrc_onDigitalCallStatusChanged = 8;
    private final int EVENT_emgalarm_onAddOutgoingEmgAlarm = 9;
    private final int EVENT_emgalarm_onAddReceiveEmgAlarm = 10;
    private final int EVENT_emgalarm_onRemoveOutgoingEmgAlarm = 11;
    private final int EVENT_emgalarm_onRemoveReceiveEmgAlarm = 12;
    private final int EVENT_emgalarm_onUpdataExistReceiveEmgAlarm = 13;
    private final int EVENT_emgalarm_onUpdataOutgoingEmgAlarm = 14;
    private final int EVENT_ptt_onPttEvent = 15;
    private final int EVENT_ptt_onPttStatus = 16;
    private final int EVENT_uimode_onUiModeChange = 17;

    /**
     * The contains check, which uses equals, keeps each listener in the list once, so registering
     * the same listener twice still yields one callback per event.
     */
    public void addDmrCListener(IDmrCListener listener){
        if(!mDmrCListeners.contains(listener))
            mDmrCListeners.add(listener);
    }

    /**
     * Removing an absent listener does nothing. Because add never stores duplicates, a single
     * remove fully unregisters a listener.
     */
    public void removeDmrCListener(IDmrCListener listener){
        mDmrCListeners.remove(listener);
    }

    public void addCallListListener(ICallListListener listener){
        if(!mCallListListeners.contains(listener))
            mCallListListeners.add(listener);
    }

    public void removeCallListListener(ICallListListener listener){
        mCallListListeners.remove(listener);
    }

    public void addUiModeListener(IUiModeListener listener){
        if(!mUiModeListeners.contains(listener))
            mUiModeListeners.add(listener);
    }

    public void removeUiModeListener(IUiModeListener listener){
        mUiModeListeners.remove(listener);
    }

    public void addEmgAlarmListener(IEmgAlarmListener listener){
        if(!mEmgAlarmListeners.contains(listener))
            mEmgAlarmListeners.add(listener);
    }

    public void removeEmgAlarmListener(IEmgAlarmListener listener){
        mEmgAlarmListeners.remove(listener);
    }

    public void addPttEventListener(IPttEventListener listener){
        if(!mPttEventListeners.contains(listener))
            mPttEventListeners.add(listener);
    }

    public void removePttEventListener(IPttEventListener listener){
        mPttEventListeners.remove(listener);
    }

    public void addPttStatusListener(IPttStatusListener listener){
        if(!mPttStatusListeners.contains(listener))
            mPttStatusListeners.add(listener);
    }

    public void removePttStatusListener(IPttStatusListener listener){
        mPttStatusListeners.remove(listener);
    }

    public void addAudioModeListener(IAudioModeListener listener){
        if(!mAudioModeListeners.contains(listener))
            mAudioModeListeners.add(listener);
    }

    public void removeAudioModeListener(IAudioModeListener listener){
        mAudioModeListeners.remove(listener);
    }

    /**
     * The call object goes into msg.obj as the same reference, so every DMR listener receives that
     * one instance, not a copy.
     */
    @Override
    public void dmrc_onDigitalCallStatusChanged(IDmrCCall call) {
        Message msg = mMsgHandler.obtainMessage(EVENT_dmrc_onDigitalCallStatusChanged);
        msg.obj = call;
        mMsgHandler.sendMessage(msg);
    }

    @Override
    public void dmrc_onAnalogNormalCallStatusChanged(IDmrCCall call) {
        Message msg = mMsgHandler.obtainMessage(EVENT_dmrc_onAnalogNormalCallStatusChanged);
        msg.obj = call;
        mMsgHandler.sendMessage(msg);
    }

    @Override
    public void dmrc_onAnalogEmergencyCallStatusChanged(IDmrCCall call) {
        Message msg = mMsgHandler.obtainMessage(EVENT_dmrc_onAnalogEmergencyCallStatusChanged);
        msg.obj = call;
        mMsgHandler.sendMessage(msg);
    }

    /**
     * Call-list events carry the Call in msg.obj. handleMessage casts it back to Call, so the
     * event code and the object type must stay paired.
     */
    @Override
    public void calllist_onAddNewCallIntoList(Call call) {
        Message msg = mMsgHandler.obtainMessage(EVENT_calllist_onAddNewCallIntoList);
        msg.obj = call;
        mMsgHandler.sendMessage(msg);
    }

    @Override
    public void calllist_onUpdataExistCallInList(Call call) {
        Message msg = mMsgHandler.obtainMessage(EVENT_calllist_onUpdataExistCallInList);
        msg.obj = call;
        mMsgHandler.sendMessage(msg);
    }

    @Override
    public void calllist_onRemoveExistCallFromList(Call call) {
        Message msg = mMsgHandler.obtainMessage(EVENT_calllist_onRemoveExistCallFromList);
        msg.obj = call;
        mMsgHandler.sendMessage(msg);
    }

    /**
     * A Message has only two int slots and one obj slot, so these four values travel in a Bundle
     * instead.
     */
    @Override
    public void uimode_onUiModeChange(String operationId, String callId, int oldMode, int newMode) {

        Message msg = mMsgHandler.obtainMessage(EVENT_uimode_onUiModeChange);
        Bundle data =new Bundle();
        // The keys written here must match the keys read in the EVENT_uimode_onUiModeChange case,
        // or listeners get null strings and 0 modes.
        data.putString("operationId",operationId);
        data.putString("callId",callId);
        data.putInt("oldMode",oldMode);
        data.putInt("newMode",newMode);
        msg.setData(data);
        mMsgHandler.sendMessage(msg);
    }

    /**
     * All six emergency-alarm callbacks share one pattern: the EmgAlarm rides in msg.obj and only
     * the event code tells them apart.
     */
    @Override
    public void emgalarm_onAddReceiveEmgAlarm(EmgAlarm alarm)  {
        Message msg = mMsgHandler.obtainMessage(EVENT_emgalarm_onAddReceiveEmgAlarm);
        msg.obj = alarm;
        mMsgHandler.sendMessage(msg);
    }

    @Override
    public void emgalarm_onRemoveReceiveEmgAlarm(EmgAlarm alarm){
        Message msg = mMsgHandler.obtainMessage(EVENT_emgalarm_onRemoveReceiveEmgAlarm);
        msg.obj = alarm;
        mMsgHandler.sendMessage(msg);
    }

    @Override
    public void emgalarm_onUpdataExistReceiveEmgAlarm(EmgAlarm alarm)  {
        Message msg = mMsgHandler.obtainMessage(EVENT_emgalarm_onUpdataExistReceiveEmgAlarm);
        msg.obj = alarm;
        mMsgHandler.sendMessage(msg);
    }

    @Override
    public void emgalarm_onAddOutgoingEmgAlarm(EmgAlarm alarm)  {
        Message msg = mMsgHandler.obtainMessage(EVENT_emgalarm_onAddOutgoingEmgAlarm);
        msg.obj = alarm;
        mMsgHandler.sendMessage(msg);
    }

    @Override
    public void emgalarm_onUpdataOutgoingEmgAlarm(EmgAlarm alarm){
        Message msg = mMsgHandler.obtainMessage(EVENT_emgalarm_onUpdataOutgoingEmgAlarm);
        msg.obj = alarm;
        mMsgHandler.sendMessage(msg);
    }

    @Override
    public void emgalarm_onRemoveOutgoingEmgAlarm(EmgAlarm alarm)  {
        Message msg = mMsgHandler.obtainMessage(EVENT_emgalarm_onRemoveOutgoingEmgAlarm);
        msg.obj = alarm;
        mMsgHandler.sendMessage(msg);
    }

    @Override
    public void ptt_onPttEvent(int key, int operation) {

        // The key is stored in arg1 and the operation in arg2. For example, a callback with key 3
        // and operation 1 yields arg1=3, arg2=1, and each listener's onPttEvent(3, 1) is called.
        Message msg = mMsgHandler.obtainMessage(EVENT_ptt_onPttEvent);
        msg.arg1 = key;
        msg.arg2 = operation;
        mMsgHandler.sendMessage(msg);
    }

    @Override
    public void ptt_onPttStatus(int key, int operation) {

        // Uses the same arg1/arg2 layout as ptt_onPttEvent, but the separate event code routes it
        // to the status listeners instead.
        Message msg = mMsgHandler.obtainMessage(EVENT_ptt_onPttStatus);
        msg.arg1 = key;
        msg.arg2 = operation;
        mMsgHandler.sendMessage(msg);
    }

    @Override
    public void audiomode_onAudioModeListChanged(int[] modelist) {

        // The array reference itself is queued, so all audio-mode listeners receive the same int[]
        // instance.
        Message msg = mMsgHandler.obtainMessage(EVENT_audiomode_onAudioModeListChanged);
        msg.obj = modelist;
        mMsgHandler.sendMessage(msg);
    }

    @Override
    public void audiomode_onAudioModeChanged(int mode) {
        // The single mode value fits in arg1, so no obj or Bundle is needed.
        Message msg = mMsgHandler.obtainMessage(EVENT_audiomode_onAudioModeChanged);
        msg.arg1 = mode;
        mMsgHandler.sendMessage(msg);
    }

    /**
     * Runs on the main thread for each posted message and fans it out to the listeners registered
     * at that moment. A code with no matching case dispatches nothing. Returning true tells the
     * Handler that the message was handled, so its own handleMessage is not called.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.d(tag, "handleMessage" + msg);
        switch (msg.what) {
            // For example, audiomode_onAudioModeChanged(2) posts what=1 with arg1=2, and this case
            // calls onAudioModeChanged(2) on each audio-mode listener in registration order.
            case EVENT_audiomode_onAudioModeChanged:
                for (IAudioModeListener temp:
                        mAudioModeListeners) {
                    temp.onAudioModeChanged(msg.arg1);
                }
                break;
            // The obj slot holds the int[] stored by audiomode_onAudioModeListChanged, so this
            // cast matches that producer.
            case EVENT_audiomode_onAudioModeListChanged:
                for (IAudioModeListener temp:
                        mAudioModeListeners) {
                    temp.onAudioModeListChanged((int[]) msg.obj);
                }
                break;
            // Call-list add, remove and update events all go to the same call-list listeners, each
            // through its own method.
            case EVENT_calllist_onAddNewCallIntoList:
                for (ICallListListener temp:
                     mCallListListeners) {
                    temp.onAddNewCallIntoList((Call) msg.obj);
                }
                break;
            case EVENT_calllist_onRemoveExistCallFromList:
                for (ICallListListener temp:
                        mCallListListeners) {
                    temp.onRemoveExistCallFromList((Call) msg.obj);
                }
                break;
            case EVENT_calllist_onUpdataExistCallInList:
                for (ICallListListener temp:
                        mCallListListeners) {
                    temp.onUpdataExistCallInList((Call) msg.obj);
                }
                break;
            // The three DMR call-status events share one listener list and differ only in which
            // listener method is invoked.
            case EVENT_dmrc_onAnalogEmergencyCallStatusChanged:
                for (IDmrCListener temp:
                        mDmrCListeners) {
                    temp.onAnalogEmergencyCallStatusChanged((IDmrCCall) msg.obj);
                }
                break;
            case EVENT_dmrc_onAnalogNormalCallStatusChanged:
                for (IDmrCListener temp:
                        mDmrCListeners) {
                    temp.onAnalogNormalCallStatusChanged((IDmrCCall) msg.obj);
                }
                break;
            case EVENT_dmrc_onDigitalCallStatusChanged:
                for (IDmrCListener temp:
                        mDmrCListeners) {
                    temp.onDigitalCallStatusChanged((IDmrCCall) msg.obj);
                }
                break;
            // The six emergency-alarm events, add, update and remove for both outgoing and
            // received alarms, all go to the same alarm listener list.
            case EVENT_emgalarm_onAddOutgoingEmgAlarm:
                for (IEmgAlarmListener temp:
                        mEmgAlarmListeners) {
                    temp.onAddOutgoingEmgAlarm((EmgAlarm) msg.obj);
                }
                break;
            case EVENT_emgalarm_onAddReceiveEmgAlarm:
                for (IEmgAlarmListener temp:
                        mEmgAlarmListeners) {
                    temp.onAddReceiveEmgAlarm((EmgAlarm) msg.obj);
                }
                break;
            case EVENT_emgalarm_onRemoveOutgoingEmgAlarm:
                for (IEmgAlarmListener temp:
                        mEmgAlarmListeners) {
                    temp.onRemoveOutgoingEmgAlarm((EmgAlarm) msg.obj);
                }
                break;
            case EVENT_emgalarm_onRemoveReceiveEmgAlarm:
                for (IEmgAlarmListener temp:
                        mEmgAlarmListeners) {
                    temp.onRemoveReceiveEmgAlarm((EmgAlarm) msg.obj);
                }
                break;
            case EVENT_emgalarm_onUpdataExistReceiveEmgAlarm:
                for (IEmgAlarmListener temp:
                        mEmgAlarmListeners) {
                    temp.onUpdataExistReceiveEmgAlarm((EmgAlarm) msg.obj);
                }
                break;
            case EVENT_emgalarm_onUpdataOutgoingEmgAlarm:
                for (IEmgAlarmListener temp:
                        mEmgAlarmListeners) {
                    temp.onUpdataOutgoingEmgAlarm((EmgAlarm) msg.obj);
                }
                break;
            // PTT events and PTT status reports use separate listener lists, so a listener must
            // register with both add methods to receive both kinds.
            case EVENT_ptt_onPttEvent:
                for (IPttEventListener temp:
                        mPttEventListeners) {
                    temp.onPttEvent(msg.arg1, msg.arg2);
                }
                break;
            case EVENT_ptt_onPttStatus:
                for (IPttStatusListener  temp:
                        mPttStatusListeners) {
                    temp.onPttStatus(msg.arg1, msg.arg2);
                }
                break;
            case EVENT_uimode_onUiModeChange:
                // The Bundle comes from msg.getData(), which holds the values put there by
                // uimode_onUiModeChange. It is read once per listener, so every listener sees the
                // same four values.
                Bundle data =msg.getData();
                for (IUiModeListener temp:
                        mUiModeListeners) {
                    temp.onUiModeChange(data.getString("operationId"),
                            data.getString("callId"), data.getInt("oldMode"),data.getInt("newMode"));
                }
                break;
        }
        return true;
    }

}
