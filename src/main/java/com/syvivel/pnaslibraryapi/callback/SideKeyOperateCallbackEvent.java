/*
 * Event pairing a side-key code with an operation code; the nested classes list the known values
 * of each.
 */
package com.syvivel.pnaslibraryapi.callback;

/**
 * 侧键通道剂 通知
 */
public class SideKeyOperateCallbackEvent {

    public static class KeyCode{
        /**PTT侧键通道剂*/
       public final static int KEYCODE_PTT = 1001;
       /**紧急呼叫侧键通道剂*/
       public final static int KEYCODE_SOS = 1002;
       /**侧键S键通道剂 */
       public final static int KEYCODE_SK1 = 1003;
    }

    /**
     * The listed operations are 0, 1, 2 and 4, with no value defined for 3.
     */
    public static class KeyOperation{
        /**侧键通道剂 按下*/
        public final static int OPERATION_DOWN = 0;
        /** 侧键通道剂 弹起*/
        public final static int OPERATION_UP = 1;
        /**侧键通道剂 短键按下*/
        public final static int OPERATION_SHORT_PRESS = 2;
        /**侧键通道剂 长按键按下*/
        public final static int OPERATION_LONG_PRESS = 4;
    }

    /**
     * Neither keycode nor operate is validated against KeyCode or KeyOperation, so other codes
     * still pass through.
     */
    public int keycode;
    public int operate;

    public SideKeyOperateCallbackEvent(int keycode, int operate) {
        this.keycode = keycode;
        this.operate = operate;
    }

    public int getKeycode() {
        return keycode;
    }

    public int getOperate() {
        return operate;
    }
}
