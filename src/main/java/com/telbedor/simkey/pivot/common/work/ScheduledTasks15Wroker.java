/*
 * Background upkeep that WorkManager runs on each period. The steps run in a fixed order: first a
 * token check for each account in the shared server list, then an address book step and a call
 * record step, both with empty bodies. For each account, the token check asks the pivot API for
 * the remaining token lifetime. When that value falls below a threshold, it clears the shared
 * global session maps, logs the account out and logs it in again.
 */
package com.telbedor.simkey.pivot.common.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.telbedor.simkey.pivot.api.SIMPivotQuantum;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.core.domain.SimManager;
import com.telbedor.simkey.sdk.data.bean.QMSLogin;
import com.telbedor.simkey.sdk.data.response.quantum.TokenExpireBean;
import com.telbedor.simkey.sdk.exception.RequiredParamException;

import java.util.List;

/**
 * @描述 十五分钟调度一次的任务
 */
public class ScheduledTasks15Wroker extends Worker {

    private static final String TAG = "SimKey-SDK-" + ScheduledTasks15Wroker.class.getSimpleName();

    private SIMPivotQuantum mSIMPivotQuantum = null;

    private Context mContext;

    public ScheduledTasks15Wroker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        // WorkManager builds a new Worker instance for each run, so a fresh API handle is created
        // every time.
        mSIMPivotQuantum = SIMPivotQuantum.create(context);
        mContext = context;
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        SpeedyLog.i(TAG, "接收到了ScheduledTasks15Wroker doWork()");
        doQMSTokenRefreshTask();//TOKEN是否需要刷新
        doGetAddressBookRefreshTask();//刷新通讯录
        doUploadCallRecordsTask();//上传通话记录
        // Returns success in every case where the method completes, with output data tagged by
        // this worker's name. A RequiredParamException for one account is caught inside the token
        // step, so it does not fail the run.
        return ListenableWorker.Result.success(new Data.Builder().putString("tag", "ScheduledTasks15Wroker").build());
    }

    /**
     * 获取APP 更新版本的接口
     */
    private void doGetAppVersionRefreshTask() {
        SpeedyLog.i(TAG, "接收到了doGetAppVersionRefreshTask()");
    }

    /**
     * token 刷新任务
     */
    private void doQMSTokenRefreshTask() {
        // Raw list; each element is cast to QMSLogin before its account name is read. An empty
        // list skips the loop and does nothing.
        List allNetInQMSServer = GlobalMemory.getInstance().getAllNetInQMSServer();
        SpeedyLog.i(TAG, "doQMSTokenRefreshTask 接收到了定时刷新广播" + allNetInQMSServer.size());
        for (int ii = 0; ii < allNetInQMSServer.size(); ii++) {
            try {
                SIMResponse<TokenExpireBean> bean = mSIMPivotQuantum.getTokenExpire(((QMSLogin) allNetInQMSServer.get(ii)).getQmsName());
                if (bean.isSuccess()) {
                    TokenExpireBean data = bean.getData();
                    SpeedyLog.i(TAG, "定时广播获取到的token有效时间" + data.getTokenExpire());
                    //token 即将过期 清掉全局变量
                    if (data.getTokenExpire() < 3700) {
                        String qmsName = ((QMSLogin) allNetInQMSServer.get(ii)).getQmsName();
                        SpeedyLog.i(TAG, "token 即将过期 准备重新登录");
                        //清掉全局变量
                        GlobalMemory.getInstance().unifiedIdUrlSHArrayMap.clear();
                        GlobalMemory.getInstance().sessionKeyHandleArrayMap.clear();
                        // A failed logout is caught here, so the re-login below still runs for
                        // this account.
                        try {
                            mSIMPivotQuantum.logOut(qmsName);
                        } catch (RequiredParamException e) {
                            SpeedyLog.i(TAG, "onGetMessage logOut RequiredParamException" + e.getMessage());
                            e.printStackTrace();
                        }
                        //token快要过去 则 重新登录该账号
                        SpeedyLog.i(TAG, "onGetMessage() qmsAppNetIn");
                        // Logs the same account in again only after its logout attempt has
                        // finished.
                        SimManager.getInstance(mContext).qmsAppNetInAgent(qmsName, 2);
                    }
                }
            } catch (RequiredParamException e) {
                SpeedyLog.i(TAG, "getTokenExpire 发生异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新通讯录
     */
    private void doGetAddressBookRefreshTask() {

    }

    /**
     * 上传通话记录
     */
    private void doUploadCallRecordsTask() {

    }
}
