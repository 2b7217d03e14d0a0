/*
 * Tracks a VM680 camera accessory reported by the SDK's AccessoryManager and mirrors its state
 * into an RVMPluginsStateCallback. rvmInit registers an RVMAccListener. When that listener sees
 * accessory type 8 attach, it flags the device and, after two seconds on a worker thread, sends
 * the stored mode request through AccTransparentDataWithAP. A successful switchRvmUsbModeReply
 * then registers camera id 10 with the callback and sends a video-size request, and a removal
 * event undoes this. rvmInit must run with a non-null callback before any send, since it is the
 * only place that sets mAccessoryManager and rvmmode.
 */
package com.dradarex.media.modules.rvm;

import android.content.Context;
import android.util.Log;

import com.dream.api.bean.CInt4PracelBean;
import com.dream.api.infc.AccessoryManager;
import com.dream.api.manager.SDKManager;
import com.dream.api.utils.SDKException;
import com.dradarex.media.R;
import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.callback.RVMPluginsStateCallback;
import com.dradarex.media.modules.rvm.HRCPUtils.AccListenner;
import com.dradarex.media.modules.uvc.utils.ToastUtils;

/**
 * Description: rvm status manage
 */
public class RvmManager {

    private static final String THIS_FILE = "rvm680_msg";
    private Context mContext;
    private RVMPluginsStateCallback mCallback;
    private AccessoryManager mAccessoryManager;
    /**
     * Accessory type that the listener matches against mInt2.
     */
    private static final int RVM680_TYPE = 8;
    /**
     * Used both as the external camera id and as the capacity byte passed to changeUeCapacity.
     */
    private static final int CAMERA_VM680 = 10;
    private byte[] rvmmode;
    /**
     * True from an attach event until removal or rvmDestroy; it does not mean RNDIS mode is
     * active.
     */
    private boolean hasusbRVM;
    /**
     * Set only by a successful switch reply for mode 0, and cleared on removal and on destroy.
     */
    private boolean isRvmRndis;
    /**
     * Set on attach and cleared when the removal toast is shown, so each attach yields at most one
     * removal toast.
     */
    private boolean show_msg = false;
    private RVMAccListener rvmAccListener = null;

    public boolean isHasUsbRVM() {
        return hasusbRVM;
    }

    public boolean isRVMRNDIS() {
        return isRvmRndis;
    }

    /**
     * init rvm manager
     *
     * @param context context
     * @param callback callback
     */
    public void rvmInit(Context context, RVMPluginsStateCallback callback) {
        Log.d(THIS_FILE, "register rvm listener, callback:" + callback);
        mContext = context;
        // With a null callback only mContext is stored: no listener is registered and
        // mAccessoryManager stays unset.
        if (callback != null) {
            mCallback = callback;
            rvmmode = new byte[]{0x01, 0x0b, 0x00, 0x02, 0x00, 0x01};
            try {
                rvmAccListener = new RVMAccListener(context);
                mAccessoryManager = SDKManager.getCommonManager().getAccessoryManager();
                mAccessoryManager.addAccessoryListener(rvmAccListener);
                // Queries the accessory present now, so a VM680 that is already attached also gets
                // the mode request through getCurrentAccTypeAck.
                mAccessoryManager.getCurrentAccType();
            } catch (SDKException e) {
                e.printStackTrace();
            }
            // Reported state starts as disconnected. getCurrentAccTypeAck never sets hasusbRVM, so
            // only an attach event changes the connect state the callback sees.
            hasusbRVM = false;
            isRvmRndis = false;
            mCallback.changeVM680ConnectState(false);
            mCallback.setRVMExistedState(0);
        }
    }

    /**
     * unInit rvm manager
     */
    public void rvmDestroy() {
        // Null when rvmInit ran without a callback, in which case there is nothing to unregister.
        if (rvmAccListener != null) {
            mAccessoryManager.removeAccessoryListener(rvmAccListener);
        }
        hasusbRVM = false;
        if (mCallback != null) {
            mCallback.changeVM680ConnectState(false);
            mCallback.setRVMExistedState(0);
            mCallback.changeUeCapacity((byte) 0);
        }
        isRvmRndis = false;
        // Cleared so that a later removal event shows no toast.
        show_msg = false;
        Log.d(THIS_FILE, "unregister accessory broadcasts...");
    }

    public class RVMAccListener extends AccListenner {
        public RVMAccListener(Context context) {
            super(context);
        }

        /**
         * rvm usb state callback
         *
         * @param data mInt1: 0 (ADD), 1 (REMOVE); mInt2: accessory type, RVM680 --- > 8
         */
        @Override
        public void unsolAccState(CInt4PracelBean data) {
            Log.i(THIS_FILE, "unsolAccState, data:" + data.toString());
            if (mCallback == null) {
                Log.e(THIS_FILE, "rvm680 mCallback is null, :" + mCallback);
                return;
            }
            // An attach needs mInt1 0, type 8 and mInt3 0. The connect state and capacity are
            // reported before the mode switch completes; camera registration waits for
            // switchRvmUsbModeReply.
            if (0 == data.mInt1 && RVM680_TYPE == data.mInt2 && 0 == data.mInt3) {
                show_msg = true;
                hasusbRVM = true;
                mCallback.changeVM680ConnectState(hasusbRVM);
                SwitchRvmRndisMode(data);
                mCallback.changeUeCapacity((byte) CAMERA_VM680);
            }
            // Removal matches on mInt1 and type only, and undoes what the attach and the switch
            // reply set. handleVideoCall runs only when the camera in use is the VM680.
            if (1 == data.mInt1 && RVM680_TYPE == data.mInt2) {
                isRvmRndis = false;
                mCallback.setRVMExistedState(0);
                hasusbRVM = false;
                mCallback.changeVM680ConnectState(hasusbRVM);
                mCallback.changeVM680ConnectState(hasusbRVM);
                mCallback.changeUeCapacity((byte) 0);
                mCallback.setCameraId(0);
                mCallback.removeExternalCameraId(CAMERA_VM680);
                mCallback.setRvmManager(null);
                if (mCallback.getJniUseVm680Camera() == CAMERA_VM680) {
                    mCallback.handleVideoCall();
                }
                if (show_msg) {
                    show_msg = false;
                    ToastUtils.showMessage(MediaEngineApiUtil.getInStance().getContext(), R.string.vm680_remove);
                }
            }
        }

        @Override
        public void getCurrentAccTypeAck(int accType, CInt4PracelBean data) {
            Log.i(THIS_FILE, "getCurrentAccTypeAck, acctype:" + accType + " data:" + data.toString());
            if (mCallback == null) {
                Log.i(THIS_FILE, "pjService is null, :" + mCallback);
                return;
            }
            // Unlike unsolAccState, this only requests the mode switch and leaves hasusbRVM,
            // show_msg and the connect state unchanged.
            if (0 == data.mInt1 && RVM680_TYPE == data.mInt2 && 0 == data.mInt3) {
                SwitchRvmRndisMode(data);
            }
        }

        /**
         * Requests RNDIS mode; the mode check below has no effect.
         *
         * @param data accessory state
         */
        public void SwitchRvmRndisMode(CInt4PracelBean data) {
            if (1 != data.mInt4) {
                if (0 == mCallback.getRVMExistedState()) {
                }
            }
            sendRndisMode();
        }

        private void sendRndisMode() {
            // waits 2s on a worker thread before sending the RNDIS mode request
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupted sleep is only logged, and the request is still sent.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d(THIS_FILE, "send rndis mode to vm680");
                    RvmManager.this.AccTransparentDataWithAP(RVM680_TYPE, rvmmode.length, rvmmode);
                }
            }).start();
        }

        /**
         * @param Result ; 0：success；1：fail
         * @param mode   ; 0：RNDIS
         */
        @Override
        public void switchRvmUsbModeReply(int Result, int mode) {
            super.switchRvmUsbModeReply(Result, mode);
            // Only result 0 with mode 0 counts as success. isRvmRndis is set and the video size is
            // sent even when mCallback is null, but the camera id and the toast need the callback.
            if (0 == Result && 0 == mode) {
                isRvmRndis = true;
                if (mCallback != null) {
                    mCallback.setRVMExistedState(1);
                    mCallback.setCameraId(CAMERA_VM680);
                    mCallback.addExternalCameraId(CAMERA_VM680);
                    mCallback.setRvmManager(RvmManager.this);
                    ToastUtils.showMessage(MediaEngineApiUtil.getInStance().getContext(), R.string.vm680_insert);
                }
                Log.i(THIS_FILE, "switch Rvm RNDIS Mode success");
                SetVideoSize();
            } else if (1 == Result && 0 == mode) {
                Log.d(THIS_FILE, "switch Rvm RNDIS Mode failure");
            } else {
                Log.d(THIS_FILE, "other mode");
            }
        }

        public void GetVideoSize() {
            // Sends two fixed requests back to back, without waiting for either reply.
            byte[] realvidsize = {0x01, 0x01, 0x00, 0x02, 0x00, 0x01};
            byte[] recodevidsize = {0x01, 0x02, 0x00, 0x02, 0x00, 0x00};
            RvmManager.this.AccTransparentDataWithAP(RVM680_TYPE, realvidsize.length, realvidsize);
            RvmManager.this.AccTransparentDataWithAP(RVM680_TYPE, recodevidsize.length, recodevidsize);
        }

        public void SetVideoSize() {
            byte[] realvidsize = {0x01, 0x02, 0x00, 0x05, 0x01, 0x05, 0x00, 0x02, (byte) 0xD0};
            // Sent automatically after every successful RNDIS switch.
            RvmManager.this.AccTransparentDataWithAP(RVM680_TYPE, realvidsize.length, realvidsize);
        }

        @Override
        public void HRCPPReportSendRTSPReply(byte[] data) {
            super.HRCPPReportSendRTSPReply(data);
            Log.d(THIS_FILE, "get rtsp reply:" + byte2HexString(data));
        }
    }

    public static String byte2HexString(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        if (bytes != null) {
            for (Byte aByte : bytes) {
                // Two uppercase hex digits per byte, e.g. {0x0A,(byte)0xFF} gives "0AFF"; null
                // gives an empty string.
                ret.append(String.format("%02X", aByte.intValue() & 0xFF));
            }
        }
        return ret.toString();
    }

    public void AccTransparentDataWithAP(int Type, int Datalen, byte[] Data) {
        try {
            // An SDKException is printed and swallowed, so callers cannot tell that a send failed,
            // and the log line runs only after a send that did not throw. Datalen is passed on as
            // given; every caller here uses Data.length.
            mAccessoryManager.accTransparentDataWithAP(Type, Datalen, Data);
            Log.i(THIS_FILE, "HRCPP send msg to rvm, AccType:" + Type + ", Datalen:" + Datalen + ", msg:" + byte2HexString(Data));
        } catch (SDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * 02 04 00 02 00 01
     */
    public void HRCPPReportSendRTSPStart() {
        // Differs from the stop message only in its last byte, and neither method waits for a
        // reply.
        byte[] rtspstart = {(byte) 0x02, 0x04, 0x00, 0x02, 0x00, 0x01};
        AccTransparentDataWithAP(RVM680_TYPE, rtspstart.length, rtspstart);
    }

    /**
     * 02 04 00 02 00 02
     */
    public void HRCPPReportSendRTSPStop() {
        byte[] rtspstop = {(byte) 0x02, 0x04, 0x00, 0x02, 0x00, 0x02};
        AccTransparentDataWithAP(RVM680_TYPE, rtspstop.length, rtspstop);
    }
}
