/*
 * Drives the heartbeat of the shared HRCPPProtocol. ctrlProtocol sends one heartbeat at once and
 * then toggles a java.util.Timer that repeats it every five seconds. Because the class is a lazily
 * built singleton, every caller shares the same timer state. So a second call from anywhere stops
 * the repeat that the first one started.
 */
package com.dradarex.media.modules.rvm.HRCPUtils;

import android.content.Context;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class RvmSettingProtocolUtil {
    public static final int KEY_RVM_SETTING_START = 0; //进入行车记录仪的系统设置界面
    public static final int KEY_RVM_SETTING_STOP = 1; //退出行车记录仪的系统设置界面
    public static final int KEY_RVM_PREVIEW_START = 2; //行车记录仪预览
    public static final int KEY_RVM_PREVIEW_STOP = 3; //退出行车记录仪预览
    public static final int KEY_RVM_PLAYBACL_START = 4; //播放端进入播放录像
    public static final int KEY_RVM_PLAYBACK_STOP = 5; //播放端退出播放录像

    private final String TAG = "RvmSettingProtocolUtil-dev";

    /**
     * Used both as the delay before the first repeat and as the period between repeats, in
     * milliseconds.
     */
    private final int TIME_ = 5 * 1000;
    private static RvmSettingProtocolUtil _instance = null;

    private HRCPPProtocol mHRCPPProtocol;
    /**
     * Null means no heartbeat repeat is running; ctrlProtocol uses this as its on/off switch.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    private RvmSettingProtocolUtil(Context context) {
        this.mHRCPPProtocol = HRCPPProtocol.getInstance(context);
    }
    // single instance
    public static RvmSettingProtocolUtil getInstance(Context context) {
        if (_instance == null) {
            _instance = new RvmSettingProtocolUtil(context);
        }

        return _instance;
    }

    // 首次调用启动心跳定时器，再次调用则停止
    public void ctrlProtocol(final int reserve, final int sessionStatus) {
        if (null == mHRCPPProtocol) {
            return;
        }

        // Sent on every call, including the call that stops the timer.
        mHRCPPProtocol.keepHeartBeat(reserve, sessionStatus);

        if (null == mTimer) {
            mTimer = new Timer();
            // The task captures reserve and sessionStatus from the call that started it; arguments
            // passed to later calls don't change what it sends.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.e(TAG, "timer keepheartbeat...");
                    mHRCPPProtocol.keepHeartBeat(reserve, sessionStatus);
                }
            };
            // The first repeat comes 5 s after this call, then one every 5 s on the Timer's own
            // background thread, not the main thread.
            mTimer.schedule(mTimerTask, TIME_, TIME_);
        } else {
            Log.e(TAG, "timer is stop.");
            // A cancelled Timer can't schedule again, so both fields are cleared and the next call
            // creates a new Timer and task.
            mTimer.cancel();
            mTimerTask = null;
            mTimer = null;
        }
    }

}
