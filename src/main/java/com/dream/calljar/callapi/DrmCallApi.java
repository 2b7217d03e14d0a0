/*
 * Binds to the radio's call service when constructed; once connected, it fetches an IDrmCallApi
 * and registers its listener stub under the given package name. Every query and notification goes
 * through that IDrmCallApi. A RemoteException is logged and becomes false or a no-op, so false can
 * mean either refused or failed. PTT listeners live in the stub, so they can be added before
 * connection and stay across a reconnect. Call release to deregister and unbind.
 */
package com.dream.calljar.callapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dream.call.service.IDrmCallManagerService;
import com.dream.calljar.listener.DrmCallListenerStub;
import com.dream.calljar.listener.IPttEventListener;
import com.dream.calljar.listener.IPttStatusListener;

/**
 * The call library's client of the radio's call service (the same service com.dream.callapi's
 * DrmCallApi binds). Until the service is connected, queries answer false and notifications are
 * dropped. The service's events reach the listeners through one DrmCallListenerStub, on the main
 * thread.
 */
public class DrmCallApi {
    private static final String TAG = DrmCallApi.class.getSimpleName();
    /**
     * This action and SERVICE_PACKAGE together make the bind intent explicit; bindService returns
     * false if that package offers no service for the action.
     */
    private static final String SERVICE_ACTION = "com.dream.service.3RD_PARTY_CALL_MANAGER_SERVICE";
    private static final String SERVICE_PACKAGE = "com.dream.call";

    /**
     * 接口连接状态监听
     */
    public interface DrmCallApiConnectStateListener {
        void onApiConnected();

        void onApiConnectFailed();

        void onApiDisconnected();
    }

    private final Context mContext;
    private final DrmCallApiConnectStateListener mConnectStateListener;
    private final String mPackageName;
    /**
     * Created once and registered again on every connection, so listeners added to it survive a
     * restart of the service.
     */
    private final DrmCallListenerStub mListenerStub = new DrmCallListenerStub();
    /**
     * Null until connected, and null again after a disconnect, a failed setup or release; every
     * call checks it first.
     */
    private IDrmCallApi mApi;
    /**
     * Records whether unbindService is still owed; it stays true across disconnects because the
     * binding itself remains.
     */
    private boolean mBound;

    private final ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Two steps: cast the binder, then ask the service for the API object; a null
                // answer is reported below as a failed connection.
                mApi = IDrmCallManagerService.Stub.asInterface(service).getDrmCallApi();
                if (mApi != null) {
                    // The stub is registered before onApiConnected fires, so a client that reacts
                    // to that callback already receives events.
                    mApi.addListener(mListenerStub, mPackageName);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "onServiceConnected", e);
                // A failure while fetching or registering clears mApi, so the connection counts as
                // failed and every query returns false.
                mApi = null;
            }
            if (mConnectStateListener != null) {
                if (mApi != null) {
                    mConnectStateListener.onApiConnected();
                } else {
                    mConnectStateListener.onApiConnectFailed();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding remains, and Android may call onServiceConnected again later, which
            // registers the stub anew.
            mApi = null;
            if (mConnectStateListener != null) {
                mConnectStateListener.onApiDisconnected();
            }
        }
    };

    public DrmCallApi(Context context, DrmCallApiConnectStateListener listener, String packageName) {
        mContext = context;
        mConnectStateListener = listener;
        mPackageName = packageName;
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        // BIND_AUTO_CREATE starts the service if it is not running; the connection itself is
        // reported later through mConn.
        mBound = mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
        // When binding is refused, onApiConnectFailed runs before this constructor returns, so the
        // listener cannot rely on its DrmCallApi reference being assigned yet.
        if (!mBound && mConnectStateListener != null) {
            mConnectStateListener.onApiConnectFailed();
        }
    }

    public boolean disableNbPtt(int localPriority, String packageName) {
        try {
            // Short-circuit: with no API the remote method is not called and the result is false.
            return mApi != null && mApi.disableNbPtt(localPriority, packageName);
        } catch (RemoteException e) {
            Log.e(TAG, "disableNbPtt", e);
            return false;
        }
    }

    public boolean enableNbPtt(int localPriority, String packageName) {
        try {
            return mApi != null && mApi.enableNbPtt(localPriority, packageName);
        } catch (RemoteException e) {
            Log.e(TAG, "enableNbPtt", e);
            return false;
        }
    }

    public boolean isPocAllowedAcceptCall(int callPriority) {
        try {
            return mApi != null && mApi.isPocAllowedAcceptCall(callPriority);
        } catch (RemoteException e) {
            Log.e(TAG, "isPocAllowedAcceptCall", e);
            return false;
        }
    }

    public boolean isPocAllowedInitiateCall(int callPriority) {
        try {
            return mApi != null && mApi.isPocAllowedInitiateCall(callPriority);
        } catch (RemoteException e) {
            Log.e(TAG, "isPocAllowedInitiateCall", e);
            return false;
        }
    }

    public void notifyPocCallStatus(String callFlag, int callPriority, boolean isEnd) {
        try {
            if (mApi != null) mApi.notifyPocCallStatus(callFlag, callPriority, isEnd);
        } catch (RemoteException e) {
            Log.e(TAG, "notifyPocCallStatus", e);
        }
    }

    /**
     * Shares its name with the priority overload but sends notifyPocCallStatusByEmg, which marks
     * the call by its emergency flag instead of a priority.
     */
    public void notifyPocCallStatus(String callFlag, boolean isEmg, boolean isEnd) {
        try {
            if (mApi != null) mApi.notifyPocCallStatusByEmg(callFlag, isEmg, isEnd);
        } catch (RemoteException e) {
            Log.e(TAG, "notifyPocCallStatus", e);
        }
    }

    public void notifyPocActivityStatus(boolean isActive) {
        try {
            if (mApi != null) mApi.notifyPocActivityStatus(isActive);
        } catch (RemoteException e) {
            Log.e(TAG, "notifyPocActivityStatus", e);
        }
    }

    public boolean isAllowedPocHandleIncomingCall(boolean isEmg) {
        try {
            return mApi != null && mApi.isAllowedPocHandleIncomingCall(isEmg);
        } catch (RemoteException e) {
            Log.e(TAG, "isAllowedPocHandleIncomingCall", e);
            return false;
        }
    }

    public boolean isAllowedPocSetupCall(boolean isEmg) {
        try {
            return mApi != null && mApi.isAllowedPocSetupCall(isEmg);
        } catch (RemoteException e) {
            Log.e(TAG, "isAllowedPocSetupCall", e);
            return false;
        }
    }

    /**
     * Registration is local to the stub and works whether or not the service is connected.
     */
    public void addPttStatusListener(IPttStatusListener listener) {
        mListenerStub.addPttStatusListener(listener);
    }

    public void removePttStatusListener(IPttStatusListener listener) {
        mListenerStub.removePttStatusListener(listener);
    }

    public void addPttEventListener(IPttEventListener listener) {
        mListenerStub.addPttEventListener(listener);
    }

    public void removePttEventListener(IPttEventListener listener) {
        mListenerStub.removePttEventListener(listener);
    }

    /**
     * Deregisters the stub first, while mApi is still set, and then unbinds; mBound makes a second
     * release skip unbindService, which throws for a connection that is no longer registered.
     */
    public void release() {
        try {
            if (mApi != null) mApi.removeListener(mListenerStub);
        } catch (RemoteException e) {
            Log.e(TAG, "release", e);
        }
        // After this, every query returns false, and no later onServiceConnected arrives because
        // the binding is gone.
        mApi = null;
        if (mBound) {
            mContext.unbindService(mConn);
            mBound = false;
        }
    }
}
