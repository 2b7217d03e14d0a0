package com.telbedor.simkey.sdk.callback;

/**
 * Reports the method used in ListenerType and the outcome in resultCode and msg.
 */
public interface SIMBiometricsCallback {
    /**
     * 生物识别验证结果
     *
     * @param ListenerType 生物识别方式
     * @param resultCode 验证结果
     * @param msg 结果串信息
     */
    void onFingerCheckCallback(int ListenerType, int resultCode, String msg);
}
