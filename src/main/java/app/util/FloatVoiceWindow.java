/*
 * Shows an overlay strip across the top of the screen while a group voice call is active and the
 * foreground activity is not MainActivity, AudioCallActivity or VideoCallActivity. The strip holds
 * floor text, a floor icon and an elapsed-time chronometer. A single lazily created instance
 * listens on the default EventBus. Each call-state event runs updateVisibility, which chooses
 * showWindow or hideWindow, and then refreshes the chronometer, the floor line and the wake lock.
 * The shown flag tracks whether floatView is attached to the WindowManager. showWindow,
 * hideWindow, updateVisibility and the call and floor handlers return early when
 * CallManager2.canDrawFloatWindow() is true.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.ui.MainActivity;
import com.dradarex.ui.maincall.AudioCallActivity;
import com.dradarex.ui.maincall.VideoCallActivity;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.callback.CallStateChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.FloorStateChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.ServiceDisconnectedCallbackEvent;

import app.call.CallManager2;
import app.util2.ActivityTracker;
import app.util2.LogUtil2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatVoiceWindow {
    /**
     * Application context, used to inflate the view and fetch system services so the overlay is
     * not tied to any one Activity.
     */
    public Context appContext = PnasApplicationUtil.getInstance().getApplication();
    /**
     * Set by getInstance; onCallStateChangedCallbackEvent stops before touching the chronometer or
     * wake lock while this is still null.
     */
    public static FloatVoiceWindow instance;
    public View floatView;
    public ImageView floorIconView;
    public TextView floorTextView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public DisplayMetrics displayMetrics;
    /**
     * True while floatView is attached through showWindow; hideWindow clears it only after the
     * view is removed without an exception.
     */
    public boolean shown = false;
    public Chronometer elapsedTimeView;

    /**
     * 此变量用来控制手机唤醒及休眠
     */
    public PowerManager powerManager;
    public WakeLock wakeLock;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so the
     * delayed wake-lock release runs on that thread; constructing on a thread without a Looper
     * throws.
     */
    public Handler handler = new Handler();

    public FloatVoiceWindow() {
        EventBus.getDefault().register(this);
        initFloatWindowView();
    }

    /**
     * Creates the object on the first call, which also registers it for events and inflates the
     * view, and returns that same object on later calls.
     */
    public static FloatVoiceWindow getInstance() {
        if (instance == null) {
            instance = new FloatVoiceWindow();
        }
        return instance;
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void initFloatWindowView() {
        // Layout parameters are rebuilt on every call, while floatView is inflated only once and
        // kept.
        layoutParams = new LayoutParams();
        // 获取WindowManager
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (floatView == null) {
            // 获取浮动窗口视图所在布局
            floatView = LayoutInflater.from(appContext).inflate(R.layout.float_voice, null);
            bindViews();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutParams.type = LayoutParams.TYPE_PHONE;
        } else {
            layoutParams.type = LayoutParams.TYPE_TOAST;
        }
        // 设置window type
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) layoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
        // 设置图片格式，效果为背景透明
        layoutParams.format = PixelFormat.TRANSPARENT;
        // 设置浮动窗口种各属性
        layoutParams.flags = LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | LayoutParams.FLAG_NOT_FOCUSABLE;
        // 调整悬浮窗到右上角
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.x = 0;
        layoutParams.y = 4;

        // Full width with height fitted to the content, so the strip spans the top edge 4 pixels
        // down and x has no visible effect.
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;

        powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);

        // If creation throws, the error is only printed and wakeLock stays null; every acquire and
        // release checks for null first.
        try {
            // Screen-bright wake lock that also wakes the device
            wakeLock = powerManager.newWakeLock(939524106, "com.dradarex.onIncomingCall");
            // Without reference counting, one release frees the lock however many times acquire
            // ran.
            wakeLock.setReferenceCounted(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil2.debug("FloatVoice", "initFloatWindowView end.");
    }

    public final void bindViews() {
        // findViewById returns null for an id missing from float_voice; of these three views, only
        // floorTextView is null-checked later.
        floorTextView = floatView.findViewById(R.id.tvVoiceFloor);
        elapsedTimeView = floatView.findViewById(R.id.ch_audio_elapsed_time);
        floorIconView = floatView.findViewById(R.id.iv_floor);
    }

    public void showWindow() {
        LogUtil2.debug("FloatVoice", "showWindow  " + shown);

        // A true result makes this method do nothing, and shown is left unchanged.
        if (CallManager2.getInstance().canDrawFloatWindow()) {
            LogUtil2.debug("FloatVoice", "isNotSupportFloatWindow");
            return;
        }
        if (!shown) {
            // The CallManager2 flag is set before the view is added.
            CallManager2.setFloatWindowShow(true);
            shown = true;

            // Removing first covers a view that is still attached while shown is false, since
            // addView throws IllegalStateException for a view already added. Removing a view that
            // was not attached throws, and that exception is only logged.
            try {
                windowManager.removeViewImmediate(floatView);
            } catch (Exception e) {
                LogUtil2.error("FloatVoice", "window view is not attach to windowmanager.");
            }
            // The position is reset to the top-end corner each time the window is shown.
            layoutParams.gravity = Gravity.TOP | Gravity.END;
            layoutParams.x = 0;
            layoutParams.y = 4;

            windowManager.addView(floatView, layoutParams);
        }
        LogUtil2.debug("FloatVoice", "showWindow end ");
    }

    /**
     * Refreshes the chronometer background and floor line from the session; it does nothing for a
     * null or ended call or when floorTextView was not bound.
     */
    public void updateCallInfo(ZenlavioCallSession call) {
        if (floorTextView != null && call != null && !call.isAfterEnded()) {
            Context ctx = appContext;
            // Emergency calls get the emergent background, all other calls get the normal one.
            elapsedTimeView.setBackground(call.isEmergencyCall() ? ctx.getResources().getDrawable(R.drawable.float_time_emergent_bg) : ctx.getResources().getDrawable(R.drawable.float_time_normal_bg));

            if (call.callHasFloor()) {
                // Before the call is confirmed, only the connecting text shows and the icon is
                // hidden.
                if (call.isBeforeConfirmed()) {
                    floorTextView.setText(R.string.single_call_connecting);
                    floorIconView.setVisibility(View.GONE);
                } else {
                    String floorNum = call.getFloorName();
                    // An empty floor name falls back to getNameByUdn on getFloorUdn, which may
                    // also come back empty.
                    if (TextUtils.isEmpty(floorNum)) {
                        floorNum = PnasContactUtil.getInstance().getNameByUdn(call.getFloorUdn());
                    }

                    LogUtil2.debug("FloatVoice", "updateFloatViewCallInfo " + call.toString());

                    // Status 4 shows the me string with the out_floor icon. Statuses 2 and 5 show
                    // applying or releasing text with no icon. Any other status leaves the text
                    // and icon as they were.
                    if (call.getFloorStatus() == 4) {
                        floorTextView.setText(R.string.me);
                        floorIconView.setVisibility(View.VISIBLE);
                        floorIconView.setImageResource(R.drawable.out_floor);
                    } else if (call.getFloorStatus() == 1) {

                        // Example: status 1 with both name lookups empty shows the group name for
                        // the remote contact and hides the icon. A non-empty name is shown with
                        // the in_floor icon.
                        if (TextUtils.isEmpty(floorNum)) {
                            floorTextView.setText(PnasContactUtil.getInstance().getGroupNameByGdn(call.getRemoteContact()));
                            floorIconView.setVisibility(View.GONE);
                        } else {
                            floorTextView.setText(floorNum);
                            floorIconView.setVisibility(View.VISIBLE);
                            floorIconView.setImageResource(R.drawable.in_floor);
                        }
                    } else if (call.getFloorStatus() == 2) {
                        floorTextView.setText(R.string.floor_applying);
                        floorIconView.setVisibility(View.GONE);
                    } else if (call.getFloorStatus() == 5) {
                        floorTextView.setText(R.string.floor_releasing);
                        floorIconView.setVisibility(View.GONE);
                    }
                }
            } else {
                // A call without a floor shows the remote contact's name with no icon.
                floorTextView.setText(PnasContactUtil.getInstance().getNameByUdn(call.getRemoteContact()));
                floorIconView.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Removes the overlay if it is shown and then releases the wake lock; when it is not shown, it
     * does neither.
     */
    public void hideWindow() {
        LogUtil2.debug("FloatVoice", "hidewindow start." + floatView + "," + shown);

        if (CallManager2.getInstance().canDrawFloatWindow()) {
            LogUtil2.debug("FloatVoice", "isNotSupportFloatWindow");
            return;
        }

        if (shown) {
            // The CallManager2 flag is cleared even if the removal below throws.
            CallManager2.setFloatWindowShow(false);

            try {
                windowManager.removeViewImmediate(floatView);
                // Cleared only after a successful removal, so a failed removal keeps shown true
                // and the next call tries again.
                shown = false;
            } catch (Exception e) {
                LogUtil2.error("FloatVoice", "hideWindow View no avalible.");
            }
            releaseWakeLock();
        }

        LogUtil2.debug("FloatVoice", "hidewindow end." + floatView);
    }

    public void updateVisibility() {
        LogUtil2.debug("FloatVoice", "updateVisibility");

        if (CallManager2.getInstance().canDrawFloatWindow()) {
            LogUtil2.debug("FloatVoice", "isNotSupportFloatWindow");
            return;
        }

        ZenlavioCallSession groupVoiceCall = PnasCallUtil.getInstance().getGroupVoiceCall();

        LogUtil2.debug("FloatVoice", "updateVisibility," + groupVoiceCall);
        if (groupVoiceCall != null && !groupVoiceCall.isAfterEnded()) {
            Activity activity = ActivityTracker.getRunningActivity();
            LogUtil2.debug("FloatVoice", "updateVisibility, runningActivity:" + activity);
            // Exact class equality is used, so subclasses of these three activities still show the
            // window. A null running activity also leads to showWindow.
            if (activity != null &&
                    (activity.getClass().equals(MainActivity.class) ||
                            activity.getClass().equals(AudioCallActivity.class) ||
                            activity.getClass().equals(VideoCallActivity.class))) {
                hideWindow();
            } else {
                showWindow();
            }
        } else {
            // The window is hidden when there is no group voice call or that call has ended.
            hideWindow();
        }

    }

    public boolean isShowing() {
        LogUtil2.debug("FloatVoice", "isFloatWindowShow :" + shown);
        return shown;
    }

    /**
     * The lock is released only if it exists and is held, so repeated calls do nothing after the
     * first.
     */
    public final void releaseWakeLock() {
        LogUtil2.debug("FloatVoice", "释放亮屏锁");
        if (wakeLock != null && wakeLock.isHeld()) {
            LogUtil2.debug("FloatVoice", "release wake up lock");
            wakeLock.release();
        }
    }

    //注册事件通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStateChangedCallbackEvent(CallStateChangedCallbackEvent event) {
        LogUtil2.debug("FloatVoice", "onCallStateChangedCallbackEvent()");

        if (CallManager2.getInstance().canDrawFloatWindow()) {
            LogUtil2.debug("FloatVoice", "isNotSupportFloatWindow");
            return;
        }
        // Visibility is updated for every call-state event, before the session is checked for
        // being a group voice call.
        updateVisibility();
        ZenlavioCallSession call = event.getCallSession();
        if (call.isGroupVoiceCall()) {
            LogUtil2.debug("FloatVoice", "onCallStateChangedCallbackEvent");
            // Returns early while the static field is unassigned, for example on an object built
            // with the public constructor before getInstance has stored one.
            if (instance == null) {
                return;
            }

            if (call.isAfterEnded()) {
                LogUtil2.debug("FloatVoice", "call disconnect, hidewindow.");
                // hideWindow releases the lock only when the window was shown, so here it is
                // released again unconditionally and the chronometer stops.
                hideWindow();
                releaseWakeLock();
                elapsedTimeView.stop();
            } else {
                if (call.isBeforeConfirmed()) {
                    elapsedTimeView.setText("");
                } else {
                    // Chronometer counts from a base on the SystemClock.elapsedRealtime clock, so
                    // getConnectStart must use that clock for the displayed time to be right.
                    elapsedTimeView.setBase(event.getCallSession().getConnectStart());
                    elapsedTimeView.start();
                }

                updateCallInfo(event.getCallSession());

                // States 0 and 6, and any value not listed, leave the wake lock untouched.
                int newState = call.getCallState();

                switch (newState) {
                    case 0:
                    case 6:
                    default:
                        break;

                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        boolean isScreenOff = PnasConfigUtil.getInstance().getCallingScreenOff();
                        LogUtil2.debug("FloatVoice", "getCallingScreenOff: " + isScreenOff);

                        // The lock is acquired unless the screen-off setting is on and the call is
                        // incoming. For example, the setting on with an outgoing call still
                        // acquires it, and the setting on with an incoming call does not.
                        if (!isScreenOff || !call.isIncoming()) {
                            LogUtil2.debug("FloatVoice", "CONNECTING Acquire wake up lock");
                            if (wakeLock != null && !wakeLock.isHeld()) {
                                wakeLock.acquire();
                            }
                        }
                        break;
                    case 5:
                        isScreenOff = PnasConfigUtil.getInstance().getCallingScreenOff();
                        LogUtil2.debug("FloatVoice", "getCallingScreenOff: " + isScreenOff);

                        if (!isScreenOff || !call.isIncoming()) {
                            LogUtil2.debug("FloatVoice", "CONFIRMED Acquire wake up lock");

                            if (wakeLock != null && !wakeLock.isHeld()) {
                                wakeLock.acquire();
                            }
                        }

                        // With the setting on, state 5 releases the lock 1000 ms later on the
                        // handler's thread, whether or not it was acquired just above.
                        if (isScreenOff) {
                            // Release the wake lock a moment after the call is confirmed
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    releaseWakeLock();
                                }
                            }, 1000);
                        }
                        break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloorStateChangedCallbackEvent(FloorStateChangedCallbackEvent event) {
        if (CallManager2.getInstance().canDrawFloatWindow()) {
            LogUtil2.debug("FloatVoice", "isNotSupportFloatWindow");
            return;
        }

        // Video calls are skipped; any other session refreshes the floor line, not only group
        // voice calls.
        if (!event.getCallSession().isVideoCall()) {
            LogUtil2.debug("FloatVoice", "onFloorStateChangedCallbackEvent");
            updateCallInfo(event.getCallSession());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPnasServiceDisconnect(ServiceDisconnectedCallbackEvent event) {
        LogUtil2.debug("FloatVoice", "onPnasServiceDisconnect event.isCrash:" + event.isCrash());
        // 如果服务异常断开时，关闭窗口
        if (event.isCrash()) {
            // hideWindow applies its own canDrawFloatWindow check and acts only if the window is
            // shown.
            hideWindow();
        }
    }
}
