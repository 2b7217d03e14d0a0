/*
 * Switches the SDK between its two setups when the Pivot app package is installed or removed, but
 * only while GlobalMemory reports SDK type 0. Removal calls initIndependentSdk and installation
 * calls initStandardSdk on the SIMKeyImp instance built from the stored context, config and
 * callback. Other packages and actions are only logged.
 */
package com.telbedor.simkey.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.config.SIMKeyConstant;
import com.telbedor.simkey.sdk.imp.function.SIMKeyImp;

/*** 监听应用安装卸载情况*/
public class InstallBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = SIMKeyConstant.BaseTAG + InstallBroadcastReceiver.class.getSimpleName();
    public static String appUninstallBroadcastReceiver = "android.intent.action.PACKAGE_REMOVED";
    public static String appInstallBroadcastReceiver = "android.intent.action.PACKAGE_ADDED";


    @Override
    public void onReceive(Context context, Intent intent) {
        SpeedyLog.i(TAG, "onReceive接收到广播：" + intent.getAction());
        if (appUninstallBroadcastReceiver.equals(intent.getAction())) {
            //这个过程将返回被卸载程序的包名
            String packageName = intent.getDataString();
            SpeedyLog.i(TAG, "卸载了:" + packageName + "包名的程序");
            //监听的是盾被卸载
            if ("package:com.telbedor.simkey.pivot".equals(packageName)) {
                if (GlobalMemory.getInstance().getSdkType() == 0) {//混合转独立
                    SpeedyLog.i(TAG, "盾被卸载且当前模式为自适应，混合SDK转为独立SDK");
                    SIMKeyImp.getInstance(SIMKey.appContext, GlobalMemory.getInstance().getSimKeyConfig(), GlobalMemory.getInstance().getSIMKeyCallback()).initIndependentSdk();
                }
            }

        } else if (appInstallBroadcastReceiver.equals(intent.getAction())) {
            String packageName = intent.getDataString();
            SpeedyLog.i(TAG, "安装了:" + packageName + "包名的程序");
            //监听的是盾被安装
            if ("package:com.telbedor.simkey.pivot".equals(packageName)) {
                if (GlobalMemory.getInstance().getSdkType() == 0) {//独立转混合
                    SpeedyLog.i(TAG, "盾被安装且当前模式为自适应，独立SDK转为混合SDK");
                    SIMKeyImp.getInstance(SIMKey.appContext, GlobalMemory.getInstance().getSimKeyConfig(), GlobalMemory.getInstance().getSIMKeyCallback()).initStandardSdk();
                }
            }

        }
    }
}
