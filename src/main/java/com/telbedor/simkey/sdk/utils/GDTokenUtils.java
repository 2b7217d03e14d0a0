/*
 * Checks an app token before SDK work. isLegalToken first requires a card via SimUtils.hasCard,
 * then rejects the two sentinel token values with a RequiredParamException; before throwing, it
 * can ask SimManager to intercept and log the app out. tokenNeedLogOut applies the same sentinel
 * test as a boolean.
 */
package com.telbedor.simkey.sdk.utils;

import android.content.Context;

import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.config.SimState;
import com.telbedor.simkey.sdk.core.domain.SimManager;
import com.telbedor.simkey.sdk.exception.RequiredParamException;

/**
 * Token 校验
 */
public class GDTokenUtils {
    public final static String TAG = "SimKey-SDK-"+GDTokenUtils.class.getSimpleName();
    // token 为空 / 过期的标记值
    public  static long emptyToken = -1;
    public  static long emptyTimeOut = -2;

    public GDTokenUtils() {
    }

    public static void isLegalToken(long token,boolean needToLogout,Context context,String packageName)throws RequiredParamException {

        // The card check runs first, so with no card the result is error 200025 even when the
        // token is also invalid.
        if (!SimUtils.hasCard()){
            SpeedyLog.w(TAG,"卡1没有量子卡");
            throw new RequiredParamException(200025, SimState.RESULT.get(200025));
        }
        if (token == emptyToken || token == emptyTimeOut) {
            SpeedyLog.w(TAG,token == emptyToken ? "token为空" : "token过期");
            SpeedyLog.i(TAG,"getAppHandle："+GlobalMemory.getInstance().getAppHandle());

            /**
             * 触发登出逻辑
             * */
            if (needToLogout && context != null && !EmptyUtil.isEmpty(packageName) && GlobalMemory.getInstance().getAppHandle().longValue()!= -1) {
                //服务拦截登出
                SimManager.getInstance(context).interceptNullQuantumTokenError(packageName);
            }

            // This is thrown whether or not logout was triggered; logout needs needToLogout, a
            // non-null context, a non-empty package name and an app handle other than -1.
            throw new RequiredParamException(600002, SimState.RESULT.get(600002));
        }
    }
    /**
     * 判定token是否非空且未过期
     * */
    public static boolean tokenNeedLogOut(long token){
        // Returns false for either sentinel and true for any other value, including 0.
        if (token == emptyToken || token == emptyTimeOut) {
           return false;
        }
        return true;
    }
}
