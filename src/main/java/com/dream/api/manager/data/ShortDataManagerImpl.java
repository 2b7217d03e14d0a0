/*
 * Shared base for short-data managers: it relays DSP short-data events to the registered
 * ShortDataSendListener objects and checks outgoing data before a subclass sends it. The inherited
 * initManager calls initTftsbImpl or initEnsImpl, which register a callback listener with the
 * TFTSB SDS manager or the ENS SMS manager. Each callback passes its event to every listener as a
 * send reply, a send result or a received ShortData. Received packets are converted by the
 * analysisReceiveData overloads, which return null here, so each subclass overrides the one for
 * its mode. Subclasses also supply getLengthLimit and sendShortData.
 */
package com.dream.api.manager.data;

import android.dsp.ens.bean.DSEnsShortData;
import android.dsp.proxy.EnsSMSManagerListener;
import android.dsp.proxy.TftsbSDSManagerListener;
import android.dsp.tftsb.bean.DsTftsbTReceivedShortData;
import android.os.Looper;

import com.dream.api.bean.ShortData;
import com.dream.api.utils.ClassUtil;
import com.dream.api.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ShortDataManagerImpl extends BaseDataManager implements ShortDataManager {
    /**
     * A CopyOnWriteArrayList lets listeners be added or removed while a callback loop is
     * iterating, without ConcurrentModificationException. Each loop sees the list as it was when
     * the loop began.
     */
    private List<ShortDataSendListener> mShortDataSendListeners = new CopyOnWriteArrayList<ShortDataSendListener>();

    /**
     * Kept so that initEnsImpl registers the ENS listener at most once per instance.
     */
    private EnsSMSManagerListener ensSMSManagerListener;
    /**
     * Set by the two-argument addShortDataListener; the latest call wins.
     */
    public int mSubID = 4;

    /**
     * No reference to this listener is kept, so each call builds and registers a new one.
     */
    @Override
    public void initTftsbImpl() {
        TftsbSDSManagerListener mSDSListener = new TftsbSDSManagerListener() {

            @Override
            public void HRCPP_TFTSB_T_SendShortData_Reply(int Result) {
                for (ShortDataSendListener shortDataSendListener : mShortDataSendListeners) {
                    shortDataSendListener.onSendShortDataReply(Result);
                }
            }

            @Override
            public void HRCPP_TFTSB_T_Broadcast_SendShortDataResult(int Result) {
                for (ShortDataSendListener shortDataSendListener : mShortDataSendListeners) {
                    shortDataSendListener.onSendShortDataResult(Result);
                }
            }

            @Override
            public void HRCPP_TFTSB_T_Broadcast_ReceivedShortData(DsTftsbTReceivedShortData DsTftsbTReceivedShortData) {
                // With the base analysisReceiveData this is null; listeners get whatever the
                // subclass override returns.
                ShortData shortData = analysisReceiveData(DsTftsbTReceivedShortData);
                for (ShortDataSendListener shortDataSendListener : mShortDataSendListeners) {
                    shortDataSendListener.receiveShortData(shortData);
                }
            }

            // The D callbacks mirror the T ones above, so listeners receive the same method calls
            // from either side.
            @Override
            public void HRCPP_TFTSB_D_SendShortData_Reply(int Result) {
                for (ShortDataSendListener shortDataSendListener : mShortDataSendListeners) {
                    shortDataSendListener.onSendShortDataReply(Result);
                }
            }

            @Override
            public void HRCPP_TFTSB_D_Broadcast_SendShortDataResult(int Result) {
                for (ShortDataSendListener shortDataSendListener : mShortDataSendListeners) {
                    shortDataSendListener.onSendShortDataResult(Result);
                }
            }

            @Override
            public void HRCPP_TFTSB_D_Broadcast_ReceivedShortData(int E2EEncryption, int CallingIdType, int CallingMcc, int CallingMnc, int CallingSsi, int CalledIdType, int CalledMcc, int CalledMnc, int CalledSsi, byte[] Data) {
                // ShortDataManagerImpl_NB_Tftsb_DMO overrides this overload to fill in the caller,
                // callee and E2EE fields.
                ShortData shortData = analysisReceiveData(E2EEncryption, CallingIdType, CallingMcc, CallingMnc,
                        CallingSsi, CalledIdType, CalledMcc, CalledMnc, CalledSsi, Data);
                for (ShortDataSendListener shortDataSendListener : mShortDataSendListeners) {
                    shortDataSendListener.receiveShortData(shortData);
                }
            }
        };
        // mContext must be non-null here for the fallback branch, because it supplies the main
        // Looper.
        if (Looper.myLooper() != null) //当前线程有Looper时直接注册
            mTftsbSDSManager.registerTftsbSDSManagerListener(mSDSListener);
        else
            mTftsbSDSManager.registerTftsbSDSManagerListener(mSDSListener, mContext.getMainLooper(), 0, null);
        //否则使用主线程的Looper注册
    }

    @Override
    public void initEnsImpl() {
        // Repeated calls return here, so the ENS listener is registered once.
        if (ensSMSManagerListener != null) {
            return;
        }

        ensSMSManagerListener = new EnsSMSManagerListener() {
            @Override
            public void solEnsCSendShortDataReply(int State) {
                super.solEnsCSendShortDataReply(State);
                for (ShortDataSendListener shortDataSendListener : mShortDataSendListeners) {
                    shortDataSendListener.onSendShortDataReply(State);
                }
            }

            @Override
            public void unsolEnsCSendShortDataResult(DSEnsShortData DSEnsShortData) {
                super.unsolEnsCSendShortDataResult(DSEnsShortData);
                for (ShortDataSendListener shortDataSendListener : mShortDataSendListeners) {
                    // ENS send results carry their code inside the packet, in its Result field,
                    // rather than as a separate argument.
                    shortDataSendListener.onSendShortDataResult(DSEnsShortData.Result);
                }
            }

            @Override
            public void unsolEnsCReceivedShortData(DSEnsShortData DSEnsShortData) {
                super.unsolEnsCReceivedShortData(DSEnsShortData);
                ShortData shortData = analysisReceiveData(DSEnsShortData);
                for (ShortDataSendListener shortDataSendListener : mShortDataSendListeners) {
                    shortDataSendListener.receiveShortData(shortData);
                }
            }

            @Override
            public void solEnsTSendShortDataReply(int State) {
                super.solEnsTSendShortDataReply(State);
                for (ShortDataSendListener shortDataSendListener : mShortDataSendListeners) {
                    shortDataSendListener.onSendShortDataReply(State);
                }
            }

            @Override
            public void unsolEnsTSendShortDataResult(DSEnsShortData DSEnsShortData) {
                super.unsolEnsTSendShortDataResult(DSEnsShortData);
                for (ShortDataSendListener shortDataSendListener : mShortDataSendListeners) {
                    shortDataSendListener.onSendShortDataResult(DSEnsShortData.Result);
                }
            }

            @Override
            public void unsolEnsTReceivedShortData(DSEnsShortData DSEnsShortData) {
                super.unsolEnsTReceivedShortData(DSEnsShortData);
                ShortData shortData = analysisReceiveData(DSEnsShortData);
                for (ShortDataSendListener shortDataSendListener : mShortDataSendListeners) {
                    shortDataSendListener.receiveShortData(shortData);
                }
            }
        };
        if (Looper.myLooper() != null) //当前线程有Looper时直接注册
            mEnsSMSManager.registerEnsSMSManagerListener(ensSMSManagerListener);
        else
            mEnsSMSManager.registerEnsSMSManagerListener(ensSMSManagerListener, mContext.getMainLooper(), 0, null);
    }

    /**
     * Does nothing here; each subclass overrides it and starts with checkoutData.
     */
    @Override
    public void sendShortData(ShortData shortData) { }

    /**
     * Maximum payload size in bytes enforced by checkoutData: 448 for ENS C, 1000 for ENS T and
     * 140 for TFTSB DMO.
     */
    public abstract int getLengthLimit();

    public ShortData analysisReceiveData(DSEnsShortData packet) { return null; }

    public ShortData analysisReceiveData(DsTftsbTReceivedShortData packet) {return null;}

    public ShortData analysisReceiveData(int E2EEncryption, int CallingIdType, int CallingMcc, int CallingMnc,
                                         int CallingSsi, int CalledIdType, int CalledMcc, int CalledMnc,
                                         int CalledSsi, byte[] Data) {return null;}

    /**
     * Returns false, and sends reply code 32768 to every listener, when the data is null or empty,
     * longer than getLengthLimit, or has a callType out of range. callType may be 0 to 6 in
     * NB_Ens_C mode, and only 0 or 1 in any other mode. For example, in DMO mode a 141-byte
     * payload with callType 0 fails on length.
     */
    public boolean checkoutData(ShortData shortData) {
        boolean isOk = true;

        if (shortData == null || shortData.data == null || shortData.data.length == 0) {
            LogUtil.e("your inputted data is null");
            isOk = false;
        } else if (shortData.data.length > getLengthLimit()) {
            LogUtil.e("your inputted data must not more than %s" + getLengthLimit());
            isOk = false;
        }

        // This runs even when the data check above failed, so both errors can be logged, yet
        // listeners get only one reply. A null shortData skips it.
        if (shortData != null) {
            if ("NB_Ens_C".equals(ClassUtil.getNbMode())) {
                if (shortData.callType != 0
                        && shortData.callType != 1
                        && shortData.callType != 2
                        && shortData.callType != 3
                        && shortData.callType != 4
                        && shortData.callType != 5
                        && shortData.callType != 6) {
                    LogUtil.e("callType must inputted 0-6 ");
                    isOk = false;
                }
            } else {
                if (shortData.callType != 0
                        && shortData.callType != 1) {
                    LogUtil.e("callType must inputted 0 or 1 ");
                    isOk = false;
                }
            }
        }

        if (!isOk) {
            for (ShortDataSendListener shortDataSendListener : mShortDataSendListeners) {
                shortDataSendListener.onSendShortDataReply(32768);
            }
        }

        return isOk;
    }

    @Override
    public void addShortDataListener(ShortDataSendListener shortDataSendListener) {
        mShortDataSendListeners.add(shortDataSendListener);
    }

    @Override
    public void removeShortDataListener(ShortDataSendListener shortDataSendListener) {
        // Removes one matching entry, so a listener that was added twice stays registered once.
        mShortDataSendListeners.remove(shortDataSendListener);
    }

    /**
     * Overwrites mSubID for the whole instance, not for each listener.
     */
    @Override
    public void addShortDataListener(ShortDataSendListener shortDataSendListener, int subID) {
        mSubID = subID;
        mShortDataSendListeners.add(shortDataSendListener);
    }
}
