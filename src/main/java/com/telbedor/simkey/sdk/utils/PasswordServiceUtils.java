/*
 * Derives the password service type and quantum capability from the SIM state in GlobalMemory,
 * where slot 1 of type 0 with a non-empty phone number counts as a quantum card.
 */
package com.telbedor.simkey.sdk.utils;

import com.telbedor.simkey.sdk.config.GlobalMemory;

public class PasswordServiceUtils {

    /** 密码软服务类型: 量子*/
    private static final String cspPlatformName="CtqApp";
    /**获取当前的密码服务类型*/
    public static String getPasswordServiceType(String qmsName){
        // Result cases: "csp" when slot 1 qualifies and qmsName equals "CtqApp", "" when slot 1
        // qualifies but qmsName is empty or different, and "none" otherwise.
        String pwsName = "";

        /* 卡1为量子卡且号码不为空时才判定服务类型 */
        if (GlobalMemory.getInstance().sim1Type == 0 && !EmptyUtil.isEmpty(GlobalMemory.getInstance().getSimPhoneNum())){
            if (!EmptyUtil.isEmpty(qmsName)){
                if (cspPlatformName.equals(qmsName)){
                    pwsName = "csp";
                }
            }
        }else {
            pwsName = "none";
        }
        return pwsName;
    }


    public static Boolean hasQuantumAbility(){
        // The ternary wraps the whole || expression, so this is true when slot 1 qualifies as
        // above or when isStandardSdk returns true, whatever the card.
        return  ((GlobalMemory.getInstance().sim1Type == 0) &&
                !EmptyUtil.isEmpty(GlobalMemory.getInstance().getSimPhoneNum())) ||
                GlobalMemory.getInstance().isStandardSdk() ? true : false;
    }

}
