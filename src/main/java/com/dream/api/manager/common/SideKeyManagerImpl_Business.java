/*
 * Translates vendor side-key broadcasts into the SDK's key codes and operations for a set of
 * business device models. The base class registers the receiver with the actions added here and
 * routes every non-common broadcast to dealReceiveData, which picks its handling by device model.
 * Top-key short and long press actions become fixed callbacks, while raw key events go through
 * changeValue. changeValue maps the keycode with changeKeyCode and the operation with
 * changeOperation, then passes the pair to callBackKey for listeners and the local key broadcast.
 */
package com.dream.api.manager.common;

import android.content.Intent;
import android.content.IntentFilter;

import com.dream.api.utils.LogUtil;
import com.dream.api.utils.PropUtil;

public class SideKeyManagerImpl_Business extends SideKeyManagerImpl_Default {

	private final static String ACTION_OPERATION_SHORT_PRESS = "key.intent.action.smartkey.shortdefine"; // 按键短按动作
	private final static String ACTION_OPERATION_LONG_PRESS = "key.intent.action.smartkey.longdefine"; // 按键长按动作
	private final static String ACTION_SIDE_KEY_DEFAULT = "key.intent.action.onkeyevent";
	/**
	 * Holds the same string as ACTION_SIDE_KEY_DEFAULT, so addAction registers it once and both
	 * comparisons match the same broadcasts.
	 */
	private final static String ACTION_SIDE_KEY = "key.intent.action.onkeyevent";
	private final static String ACTION_SIDE_KEY_MEIG = "com.meigsmart.meigkeyaccessibility.onkeyevent";

	
	private static final int KEY_TOP_BUTTON = 132;// 机顶按键
	private static final int KEY_LOCK = 134;

	private static final int KEY_HAND_MICROPHONE = 138; // 连接手咪线手咪按键
	
	private static final int KEY_PTT = 142;
	private static final int KEY_PDC550_BLUETOOTH_RING = 139;
	private static final int KEY_PDC550_CHANNEL_UP = 166; // 手咪上按键
	private static final int KEY_PDC550_CHANNEL_DOWN = 167; // 手咪下按键

	private static final int KEY_PDC550_CHANNEL_SWITCH = 292;

	private static final int KEY_PDC550_TOP_BUTTON = 285;// 机顶按键

	private static final int KEY_PDC550_SK1 = 288;// SK1
	private static final int KEY_PDC550_SK2 = 289;// SK2
	private static final int KEY_PDC550_WIRELESS_HEADSET = 140; // 主板一体pdc550无线耳机(蓝牙耳机)
	private static final int KEY_PDC550_WIRE_HEADSET = 141; // 主板一体pdc550耳麦按键
	
	private static final int KEY_PNC560_SK1 = 338;
	/**
	 * Shares the value 292 with KEY_PDC550_CHANNEL_SWITCH, so the mappings handle it through that
	 * constant's case, giving key 1006 and operation 5.
	 */
	public static final int KEY_PNC560_CHANNEL_UP = 292; // 手咪上按键
	private static final int KEY_PNC560_CHANNEL_DOWN = 293; // 手咪下按键
	
	private static final int KEY_BEEP_VOLUME = 294;
	
    @Override
    public void addAction(IntentFilter intentFilter) {
        intentFilter.addAction(ACTION_OPERATION_SHORT_PRESS);// 按键短按动作
        intentFilter.addAction(ACTION_OPERATION_LONG_PRESS);// 按键长按动作
        intentFilter.addAction(ACTION_SIDE_KEY_DEFAULT);
        intentFilter.addAction(ACTION_SIDE_KEY_MEIG);
    }

    /**
     * 处理接收到的数据
     */
    @Override
    public void dealReceiveData(Intent intent) {
        String action = intent.getAction();
        // A missing keycode extra reads as 0 and a missing action as -1; neither has a case, so
        // both reach callBackKey unchanged.
        int keycode = intent.getIntExtra("keycode", 0);
        int doAction = intent.getIntExtra("action", -1);
        LogUtil.d("SideKeyManager keycode= " + keycode + " doAction: " + doAction);

        // 以下机型处理顶部按键的短按/长按广播及按键广播
		if (PropUtil.getDeviceMode().startsWith("PNC380") || "PNC360S".equals(PropUtil.getDeviceMode())
				|| "RPC 360s".equals(PropUtil.getDeviceMode()) || "PNC370SE".equals(PropUtil.getDeviceMode()) || "POC868".equals(PropUtil.getDeviceMode())
				|| "RT-580".equals(PropUtil.getDeviceMode()) || "MNC360".equals(PropUtil.getDeviceMode()) || "TR5POC".equals(PropUtil.getDeviceMode())
				|| "POC5".equals(PropUtil.getDeviceMode())) {
            // For these models the short and long press actions carry no key data and always
            // report key 1003 with operation 2 or 4.
            if (ACTION_OPERATION_SHORT_PRESS.equals(action)) {
                callBackKey(1003, 2);
            }
            if (ACTION_OPERATION_LONG_PRESS.equals(action)) {
                callBackKey(1003, 4);
            }
            //ACTION_SIDE_KEY_DEFAULT、ACTION_SIDE_KEY广播action相同,都为"key.intent.action.onkeyevent"
            if (ACTION_SIDE_KEY_DEFAULT.equals(action)) {
                changeValue(keycode, doAction);
            }
        }
		// The model checks are separate ifs, not else-ifs, so the device model is read again for
		// each branch; a model matching no branch ignores the broadcast.
		if ("PNC560".equals(PropUtil.getDeviceMode()) || "PNC460".equals(PropUtil.getDeviceMode())
				|| "ST-500R".equals(PropUtil.getDeviceMode()) || "ST-400R".equals(PropUtil.getDeviceMode())) {
            if (ACTION_OPERATION_SHORT_PRESS.equals(action)) {
                callBackKey(1003, 2);
            }
            if (ACTION_OPERATION_LONG_PRESS.equals(action)) {
                callBackKey(1003, 4);
            }

            if (ACTION_SIDE_KEY_MEIG.equals(action)) {
                // Channel up and down carry their direction in the keycode, so doAction is
                // replaced by it for changeOperation: 292 becomes key 1006 with operation 5, and
                // 293 becomes 1006 with 6.
                if (keycode == KEY_PNC560_CHANNEL_UP || keycode == KEY_PNC560_CHANNEL_DOWN) {
                    doAction = keycode;
                }
                changeValue(keycode, doAction);
            }

        }

        if ("PDC550".equals(PropUtil.getDeviceMode())) { // pdc550单独手咪处理
            if (ACTION_SIDE_KEY.equals(action)) {
                // On PDC550 the channel switch code 292 is dropped before any mapping and produces
                // no callback.
                if (keycode == KEY_PDC550_CHANNEL_SWITCH) {
                    return;
                }
                // For example, 167 becomes key 1006 with operation 6, and 166 becomes 1006 with 5.
                if (keycode == KEY_PDC550_CHANNEL_DOWN || keycode == KEY_PDC550_CHANNEL_UP) {
                    doAction = keycode;
                }

                changeValue(keycode,doAction);
            }
        }

        if ("PNC550".equals(PropUtil.getDeviceMode())) { // pnc550单独处理
            if (ACTION_SIDE_KEY_MEIG.equals(action)) {
                changeValue(keycode,doAction);
            }
        }
    }

    private void changeValue(int keyCode, int operation) {
        int keycode = changeKeyCode(keyCode);
        int doAction = changeOperation(operation);
        callBackKey(keycode, doAction);
    }

    private int changeKeyCode(int keyCode) {
        // Several physical keys collapse into one SDK code; for example, 142 (KEY_PTT) and 140
        // both become 1001. Any keycode without a case is returned unchanged.
        switch (keyCode) {
            case KEY_TOP_BUTTON:
            case KEY_PDC550_TOP_BUTTON:
                keyCode = 1002; // 机顶按键
                break;
            case KEY_HAND_MICROPHONE:
            case KEY_PDC550_BLUETOOTH_RING:
            case KEY_PDC550_WIRELESS_HEADSET:
            case KEY_PDC550_WIRE_HEADSET:
            case KEY_PTT:
                keyCode = 1001;
                break;
            case KEY_PDC550_SK1:
                keyCode = 1004;
                break;
            case KEY_PDC550_SK2:
                keyCode = 1005;
                break;
            case KEY_BEEP_VOLUME:
                keyCode = 2005;
                break;
            case KEY_PDC550_CHANNEL_UP:
            case KEY_PDC550_CHANNEL_SWITCH:
            case KEY_PNC560_CHANNEL_DOWN:
            case KEY_PDC550_CHANNEL_DOWN:
                keyCode = 1006;
                break;
            case KEY_PNC560_SK1:
            case KEY_LOCK:
                keyCode = 1003;
                break;
        }
        return keyCode;
    }

    private int changeOperation(int operation) {
        // Down (0) and up (1) pass through as is, and channel keycodes put into the operation by
        // dealReceiveData become 5 or 6. Any other value, including -1 from a missing extra, is
        // returned unchanged.
        switch (operation) {
            case ACTION_DOWN:
                operation = ACTION_DOWN;
                break;
            case ACTION_UP:
                operation = ACTION_UP;
                break;
            case KEY_PDC550_CHANNEL_UP:
            case KEY_PDC550_CHANNEL_SWITCH:
                operation = 5;
                break;
            case KEY_PNC560_CHANNEL_DOWN:
            case KEY_PDC550_CHANNEL_DOWN:
                operation = 6;
                break;
        }
        return operation;

    }

}
