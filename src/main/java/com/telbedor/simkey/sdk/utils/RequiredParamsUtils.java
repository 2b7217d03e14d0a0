/*
 * Validates caller-supplied parameters with stateless predicates that return true only for
 * acceptable values. Emptiness checks go through EmptyUtil and phone numbers through
 * ValidatorUtil, while numeric modes are matched against small fixed sets. Most string checks only
 * reject empty input and impose no format.
 */
package com.telbedor.simkey.sdk.utils;

/**
 *必要参数检查
 */

public class RequiredParamsUtils {
    /**
     * PIN检测
     */
    public static boolean toCheckPIN(String pin) {
        if(EmptyUtil.isEmpty(pin)) {
            return false;
        }
        // Only the length is tested, so any eight characters pass; "1234567" and "123456789" both
        // fail.
        return pin.length()==8;
    }
    /**
     * 密码检测
     */
    public static boolean toCheckPassword(String password) {
        if(EmptyUtil.isEmpty(password)) {
            return false;
        }
        return true;
    }

    /**
     * 手机号码检测
     */
    public static boolean toCheckPhoneNum(String phoneNum) {
        if (EmptyUtil.isEmpty(phoneNum)) {
            return false;
        }
        // ValidatorUtil is reached only with a non-empty number.
        return ValidatorUtil.isMobile(phoneNum);
    }

    /**
     * 加密模式检测
     */
    public static boolean toCheckCryptMode(int cryptMode) {
        // Only these two numeric codes are accepted; every other value is rejected.
        return cryptMode == 1025 || cryptMode == 1026;
    }

    /**
     * opcode检测
     */
    public static boolean toCheckOPCode(int opCode) {
        return opCode == 0 || opCode == 1;
    }

    /**
     * CBC模式IV检测，为空或长度为16时通过
     */
    public static boolean toCheckCBCIV(String iv) {
        // An empty or null IV is accepted, while a non-empty one must be exactly 16 characters, so
        // a 15-character IV fails.
        if(EmptyUtil.isEmpty(iv)){
            return true;
        }
        return iv.length()==16?true:false;
    }

    /**
     * 填充模式检测
     */
    public static boolean toCheckPaddingMode(int padding) {
        return padding == 0 || padding == 1;
    }

    /**
     * 数据长度检测：isNonePadding为true时数据不能大于10M字节，否则上限为10M+16字节
     */
    public static boolean toCheckDataSize(boolean isNonePadding,byte[] data){
        // 10485760 is 10 × 1024 × 1024; data must not be null, since reading its length would
        // throw NullPointerException.
        long s = isNonePadding?10485760L:10485776L;
        return data.length<=s;
    }

    /**
     * 密钥长度检测
     */
    public static boolean toCheckKeyLen(int keyLen){
        boolean result = false;
        // Worked cases: 16 and 256 pass, 24 fails because 24 % 16 is 8, and 0 and 272 fall outside
        // the range.
        if (keyLen % 16 == 0 && keyLen >= 16 && keyLen <= 256) {
            return true;
        }
        return result;
    }

    /**
     * 校验验证码类型
     */
    public static boolean toCheckVerificationCodeType(String verificationCodeType) {
        if(EmptyUtil.isEmpty(verificationCodeType)){
            return false;
        }
        return true;
    }

    /**
     * 检测验证码
     */
    public static boolean toCheckVerificationCode(String verificationCode) {
        if(EmptyUtil.isEmpty(verificationCode)){
            return false;
        }
        return true;
    }

    /**
     * 检测令牌
     */
    public static boolean toCheckToken(String token) {
        // Tokens, tickets, verification codes and service names are only checked for being
        // non-empty.
        if(EmptyUtil.isEmpty(token)){
            return false;
        }
        return true;
    }

    /**
     * 检测凭据
     */
    public static boolean toCheckTicket(String ticket) {
        if(EmptyUtil.isEmpty(ticket)){
            return false;
        }
        return true;
    }

    /**
     * 检测服务参数
     */
    public static boolean toCheckService(String service) {
        if(EmptyUtil.isEmpty(service)){
            return false;
        }
        return true;
    }
}
