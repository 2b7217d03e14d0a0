/*
 * Relays accessory events from the DSP common accessory manager to app listeners and sends
 * accessory requests back. One CommonAccManagerListener is registered with the DSP manager on the
 * main looper each time a listener is added, and it is unregistered once the list empties. Each
 * DSP callback copies its parcel into a new CInt4PracelBean for each listener. The two request
 * methods refuse to run, and log an error, until at least one listener exists.
 */
package com.dream.api.manager.common;

import android.dsp.bean.CInt4Pracel;
import android.dsp.proxy.CommonAccManagerListener;
import android.os.Looper;

import com.dream.api.base.BaseManagerImpl;
import com.dream.api.bean.CInt4PracelBean;
import com.dream.api.infc.AccessoryListener;
import com.dream.api.infc.AccessoryManager;
import com.dream.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AccessoryManagerImpl_NB extends BaseManagerImpl implements AccessoryManager {
    private List<AccessoryListener> mListeners = new ArrayList<>();//接口管理
    /**
     * Null listeners are skipped here, though the add methods already reject null.
     */
    private CommonAccManagerListener mCommonAccManagerListener = new CommonAccManagerListener() {
        @Override
        public void getCurrentAccTypeAck(int AccType, CInt4Pracel para) {
            super.getCurrentAccTypeAck(AccType, para);
            for (AccessoryListener accessoryListener : mListeners) {
                if (accessoryListener != null) {
                    // A fresh bean is built for each listener, so every listener gets its own
                    // object rather than a shared one.
                    accessoryListener.getCurrentAccTypeAck(AccType, new CInt4PracelBean(para.mInt1, para.mInt2,
                            para.mInt3, para.mInt4));
                }
            }
        }

        @Override
        public void unsolAccState(CInt4Pracel para) {
            super.unsolAccState(para);
            for (AccessoryListener accessoryListener : mListeners) {
                if (accessoryListener != null) {
                    accessoryListener.unsolAccState(new CInt4PracelBean(para.mInt1, para.mInt2, para.mInt3,
                            para.mInt4));
                }
            }
        }

        @Override
        public void HRCPP_NB_ACC_TransparentDataWithAP(int AccType, int DataLen, byte[] Data) {
            super.HRCPP_NB_ACC_TransparentDataWithAP(AccType, DataLen, Data);
            for (AccessoryListener accessoryListener : mListeners) {
                if (accessoryListener != null) {
                    // Raw bytes are passed on unchanged; every listener receives the same array.
                    accessoryListener.HRCPP_NB_ACC_TransparentDataWithAP(AccType, DataLen, Data);
                }
            }
        }
    };

    @Override
    public void initManager() {
        initCommonAccManager();
    }

    /**
     * 监听事件
     */
    @Override
    public void addAccessoryListener(AccessoryListener callback) {
        if (callback != null) {
            mListeners.add(callback);
            // Registration is repeated on every add, not only the first, and always uses the main
            // looper.
            mDspCommonAccManager.registerListener(
                    mCommonAccManagerListener, mContext.getMainLooper());
        }

    }

    @Override
    public void addAccessoryListener(AccessoryListener callback, Looper looper) {
        if (callback != null) {
            mListeners.add(callback);
            // The looper argument is not used; callbacks are still registered on the main looper.
            mDspCommonAccManager.registerListener(
                    mCommonAccManagerListener, mContext.getMainLooper());
        }
    }

    @Override
    public void removeAccessoryListener(AccessoryListener callback) {
        if (callback != null) {
            mListeners.remove(callback);
            // Unregisters only when the last listener leaves, so the remaining listeners keep
            // receiving events.
            if (mListeners.size() == 0) {
                if (this.mCommonAccManagerListener != null) {
                    mDspCommonAccManager.unregisterListener(
                            this.mCommonAccManagerListener);
                }
            }
        }
    }

    @Override
    public void accTransparentDataWithAP(int AccType, int DataLen, byte[] Data) {
        // With no listener registered the request is skipped, since its acknowledgement would
        // reach no one.
        if (check()) {
            return;
        }
        mDspCommonAccManager.HRCPP_ACC_TransparentDataWithAP(AccType, DataLen, Data);
    }

    @Override
    public void getCurrentAccType() {
        if (check()) {
            return;
        }
        mDspCommonAccManager.getCurrentAccType();
    }


    /**
     * Returns true when the request must be blocked, that is, when the listener list is empty.
     */
    private boolean check() {
        if (mListeners.size() == 0) {
            LogUtil.e("AccessoryListener is null ,must addAccessoryListener first");
            return true;
        }
        return false;
    }
}
