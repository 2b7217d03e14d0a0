/*
 * Side-key manager for the NB platform, fed from three sources: vendor broadcasts handled in
 * dealReceiveData, key status callbacks from the DSP common manager, and key events pushed through
 * ClassUtil's NbKeyListener. Broadcast and DSP keys are translated by changeKeyCode and
 * changeOperation into SDK codes before callBackKey, while ClassUtil events are forwarded as
 * given. The DSP listener is registered when the first side-key listener is added and unregistered
 * when the last one is removed. Broadcast keys listed in callManagerControlKey are skipped.
 */
package com.dream.api.manager.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.dsp.proxy.CommonManager;
import android.dsp.proxy.CommonManagerListener;
import android.dsp.proxy.DspManager;
import android.os.Looper;

import com.dream.api.infc.SideKeyListener;
import com.dream.api.manager.SDKManager;
import com.dream.api.utils.ClassUtil;
import com.dream.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SideKeyManagerImpl_NB extends SideKeyManagerImpl_Default implements ClassUtil.NbKeyListener {

    /**
     * Operation codes as reported by the DSP and in broadcasts; changeOperation turns them into
     * the SDK's 2, 4 and 3.
     */
    private final int ACTION_SHORT_PRESS = 0;
    private final int ACTION_LONG_PRESS = 2;
    private final int ACTION_DOUBLE_CLICK = 5;


    //keycode:
    private static final int KEY_Front_P1_Button = 0x02; //前置1按键
    private static final int KEY_Front_P2_Button = 0x03; //前置2按键

    private static final int KEY_SK2 = 0x0b;// SK2
    private static final int KEY_SK3 = 0x0c;// SK3

    private static final int KEY_VOICE_UP = 0x16; //音量加
    private static final int KEY_VOICE_DOWN = 0x17; //音量减

    private static final int KEY_P1 = 0xe0;
    private static final int KEY_P2 = 0xe1;
    private static final int KEY_P3 = 0xe2;

    private static final String ACTION_NB_SIDE_KEY = "com.dream.thirdpartyDefine";
    private static final String ACTION_NB_SK1_DOWN = "com.dream.sk1_down";
    private static final String ACTION_NB_SK1_UP = "com.dream.sk1_up";

    /**
     * Raw list of boxed Integers; contains(keycode) autoboxes the int, so matching is by value.
     */
    private List callManagerControlKey = new ArrayList();
    private boolean shouldBTKey = true;

    /**
     * This is a separate field from the base class's private context and is used here to get the
     * main looper.
     */
    private Context mContext;
    private CommonManagerListener blueRingKeyListener;
    private CommonManager commonManager;

    public SideKeyManagerImpl_NB() {
        mContext = SDKManager.getApplicationContext();
        // Registers this instance as the NbKeyListener, the source of onNbKeyEvent calls.
        ClassUtil.setNbKeyListener(this);
        initControlData();
        DspManager mDspManager = (DspManager) SDKManager.getApplicationContext().getSystemService("dsp_service");
        // If the DSP service is missing, commonManager stays null and the DSP listener is never
        // registered, so only broadcast and ClassUtil keys are reported.
        if (mDspManager != null) {
            commonManager = mDspManager.getCommonManager();
        }
        blueRingKeyListener = new CommonManagerListener() {
            //DSP回调的按键状态
            @Override
            public void unsolKeyStatus(int keycode, int operator) {
                // Only long presses of volume up or down and short presses of the two front keys
                // are forwarded. For example, keycode 0x16 with operator 2 becomes key 1010 with
                // operation 4, and 0x02 with 0 becomes 1017 with 2.
                if ((keycode == KEY_VOICE_UP || keycode == KEY_VOICE_DOWN) && operator == ACTION_LONG_PRESS) {
                    if (shouldBTKey) {
                        changeValue(keycode, operator);
                    }
                } else if ((keycode == KEY_Front_P1_Button || keycode == KEY_Front_P2_Button) && operator == ACTION_SHORT_PRESS) {
                    if (shouldBTKey) {
                        changeValue(keycode, operator);
                    }
                }
            }
        };
    }

    // 由CallManager处理的按键，广播中收到时忽略
    private void initControlData() {
        callManagerControlKey.clear();
        callManagerControlKey.add(0x10);
        callManagerControlKey.add(0x11);
        callManagerControlKey.add(0x5a);
        callManagerControlKey.add(0x5b);
        callManagerControlKey.add(0x5c);
        callManagerControlKey.add(0x5d);
        callManagerControlKey.add(0x67);
    }


    /*
     * 添加广播action过滤
     */
    @Override
    public void addAction(IntentFilter intentFilter) {
        intentFilter.addAction(ACTION_NB_SIDE_KEY);
        intentFilter.addAction(ACTION_NB_SK1_DOWN);
        intentFilter.addAction(ACTION_NB_SK1_UP);
    }

    @Override
    public void addSideKeyListener(SideKeyListener listener) {
        // The size is checked before the base class adds the listener, so only the first listener
        // triggers registration; when the calling thread has no Looper, the main looper is passed
        // instead.
        if (listener != null && mListeners.size() == 0 && commonManager != null) {
            if (Looper.myLooper() != null) {
                commonManager.registerCommonManagerListener(blueRingKeyListener);
            } else {
                commonManager.registerCommonManagerListener(blueRingKeyListener, mContext.getMainLooper());
            }
        }
        super.addSideKeyListener(listener);
    }

    @Override
    public void removeSideKeyListener(SideKeyListener listener) {
        // The base removal runs first so the size counts only the remaining listeners; the DSP
        // listener is dropped once none remain.
        super.removeSideKeyListener(listener);
        if (listener != null) {
            if (mListeners.size() == 0) {
                if(commonManager!=null){
                    commonManager.unregisterCommonManagerListener(blueRingKeyListener);
                }
            }
        }

    }

    /**
     * 处理接收到的数据
     */
    @Override
    public void dealReceiveData(Intent intent) {
        String action = intent.getAction();
        // This platform reads the extras key and operation, which default to 0 and -1.
        int keycode = intent.getIntExtra("key", 0);
        int doAction = intent.getIntExtra("operation", -1);

        LogUtil.d("SideKeyManager keycode= " + keycode + " doAction: " + doAction);
        // Keys handled by CallManager are logged and produce no callback, whatever the action.
        if (callManagerControlKey.contains(keycode)) {
            LogUtil.d("CallManager control current keycode= " + keycode + ", so return it from broadcastReceiver ");
        } else {
            // The SK1 actions ignore their extras and always report key 1001 with 0 for down and 1
            // for up, bypassing changeOperation.
            if (ACTION_NB_SK1_DOWN.equals(action)) {
                callBackKey(1001, 0);
            } else if (ACTION_NB_SK1_UP.equals(action)) {
                callBackKey(1001, 1);
            } else {
                changeValue(keycode, doAction);
            }
        }
    }


    @Override
    public void onNbKeyEvent(int keyCode, int operation) {
        // Values from ClassUtil are passed through without mapping, unlike broadcast and DSP keys.
        callBackKey(keyCode, operation);
    }

    private void changeValue(int keyCode, int operation) {
        int keycode = changeKeyCode(keyCode);
        int doAction = changeOperation(operation);
        callBackKey(keycode, doAction);
    }


    private int changeKeyCode(int keyCode) {
        // Codes without a case, such as the default 0, are returned unchanged.
        switch (keyCode) {
            case KEY_Front_P1_Button:
                keyCode = 1017;
                break;
            case KEY_Front_P2_Button:
                keyCode = 1018;
                break;
            case KEY_P1:
                keyCode = 1007;
                break;
            case KEY_P2:
                keyCode = 1008;
                break;
            case KEY_P3:
                keyCode = 1009;
                break;
            case KEY_SK2:
                keyCode = 1004;
                break;
            case KEY_SK3:
                keyCode = 1005;
                break;
            case KEY_VOICE_UP:
                keyCode = 1010;
                break;
            case KEY_VOICE_DOWN:
                keyCode = 1011;
                break;
        }
        return keyCode;
    }

    private int changeOperation(int operation) {
        // Short press (0), long press (2) and double click (5) become 2, 4 and 3; any other value,
        // such as -1 from a missing extra, passes through.
        switch (operation) {
            case ACTION_SHORT_PRESS: //DSP返回的短按keyValue
                operation = 2;
                break;
            case ACTION_LONG_PRESS: //DSP返回的长按keyValue
                operation = 4;
                break;
            case ACTION_DOUBLE_CLICK: //DSP返回的双击keyValue
                operation = 3;
                break;
        }
        return operation;

    }

}
