/*
 * Schedules a periodic WorkManager job that runs ScheduledTasks15Wroker every 15 minutes, through
 * a lazily created process-wide instance. startScheduledTasks15Wroker clears the app's queued work
 * and then enqueues a freshly built request. That request is kept in a field so cancelAlarmWorker
 * can later cancel it by its id.
 */
package com.telbedor.simkey.pivot.common.alarm;

import android.content.Context;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.telbedor.simkey.pivot.common.work.ScheduledTasks15Wroker;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;

import java.util.concurrent.TimeUnit;

/**
 * @描述  : 15分钟调度一次
 */
public class AlarmManagerUtils {
    public static final String TAG = "SimKey-SDK-" + AlarmManagerUtils.class.getSimpleName();
    /**
     * 单例对象
     */
    private static AlarmManagerUtils instance = null;
    private Context context;
    private PeriodicWorkRequest mScheduledTasks15Wroker = null;


    /**
     * Keeps only the application context, so the singleton never holds on to an Activity. The
     * request is rebuilt on each start, and cancelAlarmWorker uses the id of the latest one.
     */
    private AlarmManagerUtils(Context context) {
        this.context = context.getApplicationContext();
        mScheduledTasks15Wroker = new PeriodicWorkRequest.Builder(ScheduledTasks15Wroker.class, 15, TimeUnit.MINUTES).build();
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the inner
     * check stops two racing threads from both constructing one.
     */
    public static AlarmManagerUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmManagerUtils.class) {
                if (instance == null) {
                    // Only the first caller's context is used; any context passed on later calls
                    // is ignored.
                    instance = new AlarmManagerUtils(context);
                }
            }
        }
        return instance;
    }


    /**
     * 取消15分钟调度的任务
     */
    public void cancelAlarmWorker() {
        if (mScheduledTasks15Wroker != null) {
            // Cancels only the request most recently built. Before any start, this is the
            // constructor's request, which was never enqueued, so nothing matches its id.
            WorkManager.getInstance(context).cancelWorkById(mScheduledTasks15Wroker.getId());
        }
    }

    /**
     * 开始15分钟调度一次
     */
    public void startScheduledTasks15Wroker() {
        SpeedyLog.i(TAG, "startScheduledTasks15Wroker()");
        if (mScheduledTasks15Wroker == null) {
            mScheduledTasks15Wroker = new PeriodicWorkRequest.Builder(ScheduledTasks15Wroker.class, 15, TimeUnit.MINUTES).build();
            SpeedyLog.i(TAG, "startScheduledTasks15Wroker()  mScheduledTasks15Wroker==null");
        }
        // cancelAllWork removes every request of the app's WorkManager, not only this one, so the
        // next enqueue does not run beside an older periodic copy.
        WorkManager.getInstance(context).cancelAllWork();//先取消上笔的
        // A new request gets a new id, and the field keeps it for cancelAlarmWorker.
        mScheduledTasks15Wroker = new PeriodicWorkRequest.Builder(ScheduledTasks15Wroker.class, 15, TimeUnit.MINUTES).build();
        WorkManager.getInstance(context).enqueue(mScheduledTasks15Wroker);
    }
}
