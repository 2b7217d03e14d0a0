/*
 * Maps integer result codes to message text. Constants name the codes, and a static block fills
 * the shared RESULT map once when the class loads. Two lookups then either format that text with
 * the code or return it bare.
 */
package com.ralnelin.simkey.oma.data;

import java.util.HashMap;

public class OMAState {
    public static final int OMA_OK = 0;
    public static final int OMA_SES_NULL = 101;
    public static final int OMA_SES_OFF = 102;
    public static final int OMA_EMPTY_READERS = 103;
    public static final int OMA_EMPTY_SIM_READERS = 104;
    public static final int OMA_SIM_READER_NOT = 105;
    /**
     * No constant uses 106, so that code gets the fallback text in getResultMsg and an empty
     * string in getToastMsg.
     */
    public static final int OMA_SIM_NOT_QUANTUM = 107;
    public static final int OMA_SIM_NEED_RESTART = 108;
    public static final int OMA_OPEN_CHANNEL_FAIL_ACCESS_CONTROL_EXCEPTION = 109;
    public static final int OMA_SES_EXCEPTION = 110;

    /**
     * Public and mutable, so entries put here from elsewhere change the output of both lookups.
     */
    public static final HashMap<Integer, String> RESULT = new HashMap<>();
    static {
        RESULT.put(OMA_OK, "正常使用");
        RESULT.put(OMA_SES_NULL, "SEService没有初始化绑定");
        RESULT.put(OMA_SES_OFF, "SEService断开连接了");
        RESULT.put(OMA_EMPTY_READERS, "没有获取到Reader,手机不支持");
        RESULT.put(OMA_EMPTY_SIM_READERS, "没有获取到SIM Reader,手机不支持");
        RESULT.put(OMA_SIM_READER_NOT, "SIM Reader 不可用，手机不支持");
        RESULT.put(OMA_SIM_NOT_QUANTUM, "卡槽1不是量子SIM卡或卡槽脱卡");
        RESULT.put(OMA_SIM_NEED_RESTART, "量子SIM 连接失败，请尝试重启手机");
        RESULT.put(OMA_OPEN_CHANNEL_FAIL_ACCESS_CONTROL_EXCEPTION, "打开通道失败，手机不支持");
        RESULT.put(OMA_SES_EXCEPTION, "SEService 服务异常，请尝试重启手机");
    }

    /**
     * Unknown codes get fallback text, and the code is printed in upper-case hex, so 108 shows as
     * 0x6C and -1 as 0xFFFFFFFF.
     */
    public static String getResultMsg(int result){
        String hintMsg;
        if (RESULT.containsKey(result)) {
            hintMsg = RESULT.get(result);
        }else{
            hintMsg = "没有相应的错误码";
        }
        return "SIM卡返回(0x" + Integer.toHexString(result).toUpperCase() + ")：" + hintMsg;
    }

    /**
     * Unlike getResultMsg, this returns an empty string for unknown codes and adds no code prefix.
     */
    public static String getToastMsg(int result){
        String toastMsg = "";
        if(RESULT.containsKey(result)){
            toastMsg = RESULT.get(result);
        }
        return toastMsg;
    }
}
