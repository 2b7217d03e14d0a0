/*
 * Bridges the system service registered as third_interface_service to this SDK's call listeners.
 * One ICallManagerListener instance receives the service's phone-call and POC events and passes
 * each one to every entry in listenerList. That callback is registered with the service when the
 * first listener is added and removed when the last one goes. The permission and status queries
 * pass straight through to the service.
 */
package com.dream.api.manager.call;

import android.content.Context;
import android.content.Intent;
import android.dream.ICallManagerListener;
import android.dream.ThirdInterfaceManager;

import com.dream.api.infc.CallManagerListener;
import com.dream.api.utils.LogUtil;

public class CallManagerImpl_THIRD extends CallManagerImpl {
    private ThirdInterfaceManager manager;
    /**
     * A single instance is kept in a field so the same object is passed to both the service's add
     * and remove calls.
     */
    private ICallManagerListener callManagerListener = new ICallManagerListener() {
        public void onPhoneCallEnter() {
            for (CallManagerListener l : listenerList) {
                l.onPhoneCallEnter();
            }
        }

        public void onPhoneCallEnd() {
            for (CallManagerListener l : listenerList) {
                l.onPhoneCallEnd();
            }
        }

        public void unsolPocCallStatus(int status) {
            for (CallManagerListener l : listenerList) {
                l.unsolPocCallStatus(status);
            }
        }

        public void endAllPocCall() {
            for (CallManagerListener l : listenerList) {
                l.endAllPocCall();
            }
        }
    };

    public CallManagerImpl_THIRD() {
        super();
        manager = (ThirdInterfaceManager) mContext.getSystemService("third_interface_service");
    }

    @Override
    public void addCallManagerListener(CallManagerListener l) {
        LogUtil.d("impl_third addCallManagerListener listener=" + l);
        if (l != null) {
            listenerList.add(l);
            // Each new listener is told at once that the API is connected, whether or not it is
            // the first.
            l.onApiConnected(true);
            // A size of 1 means the list was empty before this add, so the shared callback is
            // registered with the service once per empty-to-nonempty change.
            if (listenerList.size() == 1) {
                manager.addCallManagerListener(callManagerListener);
            }
        }
    }

    @Override
    public void removeCallManagerListener(CallManagerListener l) {
        if (l != null) {
            listenerList.remove(l);
            if (listenerList.size() == 0) {
                manager.removeCallManagerListener(callManagerListener);
            }
        }
    }

    /**
     * @返回值 boolean (true --表示当前可以发起呼叫，false --表示当前不可以发起呼叫)
     */
    @Override
    public boolean isPocAllowedInitiateCall(int priority) {
        return manager.isPocAllowedInitiateCall(priority);
    }


    /**
     * @返回值 boolean (true --表示当前可以接受呼叫，false --表示当前不可以接受呼叫)
     */
    @Override
    public boolean isPocAllowedAcceptCall(int priority) {
        return manager.isPocAllowedAcceptCall(priority);
    }

    @Override
    public void notifyPocCallStatus(String callFlag, int priority, boolean isEnd) {
        manager.notifyPocCallStatus(callFlag, priority, isEnd);
    }

    @Override
    public int getPocCallStatus() {
        return manager.getPocCallStatus();
    }

    @Override
    public void notifyPocCallStatus(String callFlag, int priority, boolean isEnd, int callType) {
        // The call type is dropped; only the flag, priority and end state reach the service.
        notifyPocCallStatus(callFlag, priority, isEnd);
    }

    /**
     * Left empty: events reach listeners only through callManagerListener, not through broadcasts.
     */
    @Override
    public void onAnalysisBroadcast(Context context, Intent intent) {
    }
}
