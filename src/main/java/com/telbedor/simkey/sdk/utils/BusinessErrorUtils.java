/*
 * Classifies numeric result codes by matching fixed values: three codes count as quantum-card
 * errors and one as a SIM-card error.
 */
package com.telbedor.simkey.sdk.utils;

/**
 * @Description 业务错误处理
 */
public class BusinessErrorUtils {

    /**
     * 量子卡错误
     */
    public static boolean isQuantumError(int code) {
        return 655394 == code || 655393 == code || 658961 == code;
    }

    /**
     * sim卡错误
     */
    public static boolean isSimError(int code) {
        return 658948 == code;
    }
}
