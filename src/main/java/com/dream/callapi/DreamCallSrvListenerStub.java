/*
 * Receives call-service callbacks over Binder and passes each one on to the app's registered
 * listeners on the main thread. Each IPocCallSrvListener method packs its arguments into a Message
 * and posts it to a Handler on the main Looper; booleans go into arg1 as 1 or 0, and a second
 * value, when there is one, goes into arg2. handleMessage then sends the event to every
 * phone-state listener and, for PTT only, also to the physical-PTT listeners. Both listener lists
 * are plain ArrayLists that are read in handleMessage on the main thread.
 */
package com.dream.callapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dream.call.listener.DreamPhoneStateListener;
import com.dream.call.param.dsp.PhysicalPttListener;

import java.util.ArrayList;

public class DreamCallSrvListenerStub extends IPocCallSrvListener.Stub implements Handler.Callback {

    private static final String TAG = DreamCallSrvListenerStub.class.getSimpleName();

    private ArrayList<DreamPhoneStateListener> mDreamPhoneStateListener;
    private ArrayList<PhysicalPttListener> mPhysicalPttListeners;

    private Handler mMsgHandler;

    public DreamCallSrvListenerStub() {
        mDreamPhoneStateListener = new ArrayList<DreamPhoneStateListener>();
        mPhysicalPttListeners = new ArrayList<PhysicalPttListener>();
        // Binder callbacks arrive on binder threads; posting through the main Looper moves every
        // listener call onto the UI thread, where this object, as the Handler's Callback, receives
        // it.
        mMsgHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 添加通话监听
     * @param dreamListener
     */
    public void addDreamPhoneStateListener(DreamPhoneStateListener dreamListener) {
        // Adding the same listener twice has no effect, so each listener is notified once per
        // event and a single remove call takes it out.
        if (!mDreamPhoneStateListener.contains(dreamListener)) {
            mDreamPhoneStateListener.add(dreamListener);
        }
    }

    /**
     * 移除通话监听
     * @param dreamListener
     */
    public void removeDreamPhoneStateListener(DreamPhoneStateListener dreamListener) {
        mDreamPhoneStateListener.remove(dreamListener);
    }

    public void addPhysicalPttListener(PhysicalPttListener physicalPttListener) {
        if (!mPhysicalPttListeners.contains(physicalPttListener)) {
            mPhysicalPttListeners.add(physicalPttListener);
        }
    }

    public void removePhysicalPttListener(PhysicalPttListener physicalPttListener) {
        mPhysicalPttListeners.remove(physicalPttListener);
    }

    @Override
    public void onRssiChanged(int rssi) {
        Message msg;

        msg = mMsgHandler.obtainMessage(MSG.ON_RSSI_CHANGED);
        msg.arg1 = rssi;
        mMsgHandler.sendMessage(msg);

        return;
    }

    @Override
    public void onIncomingCall() {
        Message msg;

        msg = mMsgHandler.obtainMessage(MSG.ON_INCOMING_CALL);
        mMsgHandler.sendMessage(msg);

        return;
    }

    @Override
    public void onCallEnd() {
        Message msg;

        msg = mMsgHandler.obtainMessage(MSG.ON_CALL_END);
        mMsgHandler.sendMessage(msg);

        return;
    }

    @Override
    public void onPtt(boolean isPushed) {
        Message msg;

        msg = mMsgHandler.obtainMessage(MSG.ON_PTT);
        // booleans travel as 1 or 0 in arg1; handleMessage turns them back into booleans by
        // testing arg1 == 1.
        msg.arg1 = isPushed ? 1 : 0;
        mMsgHandler.sendMessage(msg);
    }


    @Override
    public void onTopButton(int action) {
        Message msg;

        msg = mMsgHandler.obtainMessage(MSG.ON_TOP_BUTTON);
        msg.arg1 = action;
        mMsgHandler.sendMessage(msg);
        return;
    }

    @Override
    public void onChannelButtonChanged(boolean isOnPress) {
        Message msg;

        msg = mMsgHandler.obtainMessage(MSG.ON_CHANNEL_BUTTON);
        msg.arg1 = isOnPress ? 1 : 0;
        mMsgHandler.sendMessage(msg);

        return;
    }


    @Override
    public void onExtraTopButton(int action, int keyCode) {
        Message msg;

        msg = mMsgHandler.obtainMessage(MSG.ON_EXTRA_TOP_BUTTON);
        msg.arg1 = action;
        // arg2 carries the key code, so handleMessage can tell which key produced the event.
        msg.arg2 = keyCode;
        mMsgHandler.sendMessage(msg);
        return;
    }


    @Override
    public boolean handleMessage(Message msg) {
        Log.d(TAG,"SDK handleMessage, what=" + msg.what + ", arg1=" + msg.arg1 + ", arg2=" + msg.arg2 + ", obj=" + msg.obj);

        // An exception thrown by a listener is caught here. The remaining listeners are skipped
        // for that one event, but the Handler keeps working.
        try {
            switch (msg.what) {

                case MSG.ON_RSSI_CHANGED:
                    for (DreamPhoneStateListener listener : mDreamPhoneStateListener) {
                        listener.onNBRssiChange(msg.arg1);
                    }
                    break;

                case MSG.ON_INCOMING_CALL:
                    for (DreamPhoneStateListener listener : mDreamPhoneStateListener) {
                        listener.onIncomingCall();
                        // Each listener gets onIncomingCall and then hangUp, in that order, before
                        // the next listener is visited.
                        listener.hangUp();
                    }
                    break;

                case MSG.ON_CALL_END:
                    for (DreamPhoneStateListener listener : mDreamPhoneStateListener) {
                        listener.onCallEnd();
                    }
                    break;

                case MSG.ON_TOP_BUTTON:
                    for (DreamPhoneStateListener listener : mDreamPhoneStateListener) {
                        switch (msg.arg1) {
                            case BUTTON_ACTION.PRESSED:
                                listener.onTopButton(true);
                                break;

                            // There is no break, so a short click first reports the click and then
                            // falls through to a release; for example, arg1 0 gives
                            // onTopButtonShortClick() followed by onTopButton(false).
                            case BUTTON_ACTION.SHORT_CLICK:
                                listener.onTopButtonShortClick();
                            case BUTTON_ACTION.RELEASED:
                                listener.onTopButton(false);
                                break;

                            case BUTTON_ACTION.LONG_CLICK:
                                listener.onTopButtonLongClick();
                                break;

                            // Action codes not listed above are ignored.
                            default:
                        }
                    }
                    break;

                case MSG.ON_EXTRA_TOP_BUTTON:
                    // A key code equal to EXTRA_KEY_TOP gives isInternalTK false, and any other
                    // code gives true; for example, arg2 94 gives false and 95 gives true.
                    boolean isInternalTK = (msg.arg2 != EXTRA_KEY_TOP);
                    for (DreamPhoneStateListener listener : mDreamPhoneStateListener) {
                        switch (msg.arg1) {
                            case BUTTON_ACTION.PRESSED:
                                listener.onExtraTopButton(true, isInternalTK);
                                break;

                            // Same fall-through as the top button: a short click is followed by a
                            // release event with the same isInternalTK value.
                            case BUTTON_ACTION.SHORT_CLICK:
                                listener.onExtraTopButtonShortClick(isInternalTK);
                            case BUTTON_ACTION.RELEASED:
                                listener.onExtraTopButton(false, isInternalTK);
                                break;

                            case BUTTON_ACTION.LONG_CLICK:
                                listener.onExtraTopButtonLongClick(isInternalTK);
                                break;

                            default:
                        }
                    }
                    break;

                case MSG.ON_CHANNEL_BUTTON:
                    for (DreamPhoneStateListener listener : mDreamPhoneStateListener) {
                        listener.onChannelButtonChanged((msg.arg1 == 1));
                    }
                    break;
                case MSG.ON_PTT:
                    for (DreamPhoneStateListener listener : mDreamPhoneStateListener) {
                        listener.onPTT((msg.arg1 == 1));
                    }
                    // PTT is the only event that also goes to the physical-PTT listeners, and it
                    // reaches them after all phone-state listeners.
                    for (PhysicalPttListener listener : mPhysicalPttListeners) {
                        listener.onPhysicalPtt((msg.arg1 == 1));
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning true marks every message as handled, including ones whose what code is
        // unknown.
        return true;
    }

    /**
     * Compared against msg.arg2 for extra-top-button events to set isInternalTK.
     */
    private final int EXTRA_KEY_TOP = 94;

    /**
     * The what codes used by this Handler; they only have to differ from one another.
     */
    private static class MSG {

        private static final int ON_PTT = 7000;
        private static final int ON_TOP_BUTTON = 7015;
        private static final int ON_CHANNEL_BUTTON = 7016;
        private static final int ON_EXTRA_TOP_BUTTON = 7017;


        private static final int ON_RSSI_CHANGED = 10023;
        private static final int ON_INCOMING_CALL = 10022;
        private static final int ON_CALL_END = 10026;
    }

    /**
     * Action codes the service puts in arg1 for button events; the switches in handleMessage turn
     * each one into listener calls.
     */
    private static class BUTTON_ACTION {
        private static final int SHORT_CLICK = 0x00;
        private static final int PRESSED = 0x01;
        private static final int LONG_CLICK = 0x02;
        private static final int RELEASED = 0x03;
    }
}
