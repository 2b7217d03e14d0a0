/*
 * Bridges call-SDK events from EventBus to the device UI: it shows toasts for floor and disconnect
 * errors, updates the LED, opens the audio or video call screen or the floating voice window, and
 * sets the home key lock after a short delay. One shared instance holds the application context
 * and the key receivers. init must run before any event arrives, because the handlers and
 * registerKeyReceiver read that context. destroy unregisters what init set up, so a later init can
 * register again. Static helpers start outgoing calls through the SDK and read or write the float
 * window system properties.
 */
package app.call;

import app.config.DeviceFeatureFlags;
import app.keyevent.KeyEventReceiver;
import app.settings.DeviceModelUtil;
import app.util.FloatVoiceWindow;
import app.util.LedController;
import app.util.SerialNumberUtil;
import app.util2.ActivityTracker;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.hytalkpro.my.R;
import com.dradarex.MpttApplication;
import com.dradarex.receiver.EP510KeyBroadcastReceiver;
import com.dradarex.receiver.FloatWindowKeyEventReceiver;
import com.dradarex.receiver.KeyEventBroadcastReceiver;
import com.dradarex.ui.MainActivity;
import com.dradarex.ui.maincall.AudioCallActivity;
import com.dradarex.ui.maincall.VideoCallActivity;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnas.agent.PnasErrorCode;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.callback.CallStateChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.FloorStateChangedCallbackEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallManager2 {
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    public static volatile CallManager2 instance = null;
    public Context context;
    /**
     * Set only by registerKeyReceiver and cleared by destroy; the null check there stops a second
     * call from registering a second receiver.
     */
    public KeyEventReceiver keyEventReceiver;
    public FloatWindowKeyEventReceiver floatWindowReceiver;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * first calls getInstance, and that thread must have a Looper; the delayed home-key messages
     * run on it.
     */
    public CallStateHandler stateHandler = new CallStateHandler();

    public static CallManager2 getInstance() {
        if (instance == null) {
            synchronized (CallManager2.class) {
                if (instance == null) {
                    instance = new CallManager2();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Calls before destroy are ignored, including ones that pass a different context.
        if (EventBus.getDefault().isRegistered(this)) return; // Already initialized
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held by the singleton.
        this.context = context.getApplicationContext();
        EventBus.getDefault().register(this);

        // Register key event receiver
        registerKeyReceiver();

        // Register float window key event receiver
        if (DeviceFeatureFlags.applied && floatWindowReceiver == null) {
            // Created only when the float window feature flag is applied; the null check avoids a
            // second registration.
            floatWindowReceiver = new FloatWindowKeyEventReceiver(this.context);
            floatWindowReceiver.register();
        }
    }

    /**
     * Picks the EP510-specific receiver on that model and the generic one elsewhere. It does
     * nothing when a receiver already exists or DeviceFeatureFlags.enabled is set. It reads the
     * context field, so it must follow init.
     */
    public final void registerKeyReceiver() {
        if (keyEventReceiver == null && !DeviceFeatureFlags.enabled) {
            if (DeviceModelUtil.isEp510()) {
                keyEventReceiver = new EP510KeyBroadcastReceiver(context);
            } else {
                keyEventReceiver = new KeyEventBroadcastReceiver(context);
            }
            keyEventReceiver.register();
        }
    }

    /**
     * Receivers are set to null after unregistering, so the null checks in init and
     * registerKeyReceiver create fresh ones on the next init; the context field is left as it is.
     */
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (keyEventReceiver != null) {
            keyEventReceiver.unregister();
            keyEventReceiver = null;
        }
        if (floatWindowReceiver != null) {
            floatWindowReceiver.unregister();
            floatWindowReceiver = null;
        }
    }

    /**
     * isinfo 3 shows the 403 toast and 4 shows the revoke toast; any other value shows none, and
     * the LED is updated for every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloorStateChangedCallbackEvent(FloorStateChangedCallbackEvent event) {
        LogUtil2.debug("CallUtil", "onFloorStateChangedCallbackEvent " + event.getCallSession().getIsinfo() + "FloorState:" + event.getCallSession().getFloorStatus());

        // Logic for 403 error and Take-Back
        if (event.getCallSession().getIsinfo() == 3) {
            ToastUtils2.showShortToast(context, context.getString(R.string.call_floor_error_403));
        } else if (event.getCallSession().getIsinfo() == 4) {
            ToastUtils2.showShortToast(context, context.getString(R.string.call_floor_error_revoke));
        }

        LedController.getInstance(context).notifyCall(event.getCallSession());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStateChangedCallbackEvent(CallStateChangedCallbackEvent event) {
        ZenlavioCallSession callSession = event.getCallSession();
        // The LED is told before the null check, so it also receives a null session; nothing after
        // the check runs for null.
        LedController.getInstance(context).notifyCall(callSession);

        if (callSession == null) return;

        // Display error toast
        if (event.getCallSession().getCallState() == 6) {
            // Only state 6 with a non-zero disconnect cause shows a toast;
            // PnasErrorCode.transferErrorCode maps the cause to a string resource.
            if (event.getCallSession().getDisconnectedCause() != 0) {
                LogUtil2.debug("CallUtil", "event.getCallSession().getDisconnectedCause() = " + event.getCallSession().getDisconnectedCause());
                ToastUtils2.showShortResToast(context, PnasErrorCode.transferErrorCode(event.getCallSession().getDisconnectedCause()));
            }
        }

        // Handle Voice Call State transitions
        if (!callSession.isVideoCall() && (callSession.getCallState() == 2
                || callSession.getCallState() == 1)) {

            LogUtil2.debug("CallUtil", "notify call status changed --- voice call: " + callSession.getCallTypeDesc() + "callstate: " + callSession.getCallState());

            Activity runningActivity = ActivityTracker.getTopActivity();
            // Compares the exact class, so a subclass of VideoCallActivity on top would not count.
            boolean isInVideoActivity = (runningActivity != null && runningActivity.getClass().equals(VideoCallActivity.class));

            // Example: a group voice call while MainActivity is on top, with the float flag
            // applied, the property set to "1" and overlay permission granted, gives false, so the
            // floating window is shown instead of the audio screen; with any other top activity
            // nothing is shown.
            if (shouldLaunchAudioCall(callSession.getCallTypeDesc(), isInVideoActivity)) {
                launchAudioCall();
            } else if (runningActivity != null && runningActivity.getClass().equals(MainActivity.class)) {
                FloatVoiceWindow.getInstance().showWindow();
            }
        }

        // Handle Video Call State
        if (callSession.isVideoCall() && (callSession.getCallState() == 2
                || callSession.getCallState() == 1)) {

            LogUtil2.error("CallUtil", "notify call status changed --- video call: " + callSession.getCallTypeDesc() + "callstate: " + callSession.getCallState());
            // Video calls in state 1 or 2 always open the video screen, whatever activity is on
            // top.
            launchVideoCall();
        }

        // Restrict Home Key during calls
        updateHomeKeyState(callSession);
    }

    /**
     * Runs only in restricted mode. An ended session sends message 1 (home key enabled) if no
     * calls remain and 2 (disabled) if others are still active; any other session sends 2.
     * Messages go out 100 ms later through stateHandler, and if the active-call query throws,
     * nothing is sent.
     */
    public final void updateHomeKeyState(ZenlavioCallSession callSession) {
        if (DeviceFeatureFlags.restrictedMode) {
            if (callSession.isAfterEnded()) {
                try {
                    ZenlavioCallSession[] session = PnasCallUtil.getInstance().getActiveCallsInProgress();
                    if (session != null && session.length != 0) {
                        stateHandler.sendEmptyMessageDelayed(2, 100);
                    } else {
                        LogUtil2.debug("CallUtil", "zenlavioCallStateChanged ...");
                        stateHandler.sendEmptyMessageDelayed(1, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                stateHandler.sendEmptyMessageDelayed(2, 100);
            }
        }
    }

    // --- Navigation & Window Helpers ---

    public void launchAudioCall() {
        Intent intent2 = new Intent(context, AudioCallActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with no flags; the audio and video intents target different activities,
        // so they yield separate PendingIntents. A CanceledException is only printed.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent2, 0);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    public void launchVideoCall() {
        Intent intent2 = new Intent(context, VideoCallActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent2, 0);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    // --- Static SDK Bridges & Utility Methods ---

    public static void makeCall(int callType, String address) {
        // A plain call: not an emergency call and no floor request at setup.
        makeCallWithOptions2(callType, address, false, false);
    }

    /**
     * Reads the E2EE switch and mode from PnasConfigUtil on each call and passes them through. A
     * non-zero result is shown as a toast via the application context, since this static method
     * has no instance context.
     */
    public static void makeCallWithOptions2(int callType, String address, boolean isEmergencyCall2, boolean isGetFloor) {
        boolean isE2EE = PnasConfigUtil.getInstance().getLocalE2EE();
        int foaoroasuMode = PnasConfigUtil.getInstance().getFoaoroasuMode();
        LogUtil2.info("CallUtil", "makeCallWithOption foaoroacsu=" + foaoroasuMode + ",e2ee=" + isE2EE + ",toCall=" + address + ",callTypeDesc=" + callType);

        int err = PnasCallUtil.getInstance().makeCallWithOptions(address, isEmergencyCall2, callType, isGetFloor, isE2EE, false, foaoroasuMode);
        if (err != 0) {
            ToastUtils2.showShortResToast(MpttApplication.getInstance().getApplicationContext(), PnasErrorCode.transferErrorCode(err));
        }
    }

    public void startAudioCallActivity(Context context) {
        Intent dialogIntent = new Intent(context, AudioCallActivity.class);
        // SINGLE_TOP reuses an AudioCallActivity already on top instead of clearing the activities
        // above it as launchAudioCall does; NEW_TASK lets a non-activity context start it.
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(dialogIntent);
    }

    public static boolean isFloatWindowUnsupported() {
        LogUtil2.debug("CallUtil", "isDeviceWithBroadcast");
        // Defaults to "0", so if reading the property throws, the method reports unsupported.
        String result = "0";
        try {
            result = SerialNumberUtil.getSystemProperty("persist.sys.dream.float_window");
            LogUtil2.debug("CallUtil", "isDeviceWithBroadcast: " + result.equals("1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the exact value "1" counts as supported; an empty or any other value returns true.
        return !result.equals("1");
    }

    public static void setFloatWindowShow(boolean isShow) {
        LogUtil2.debug("CallUtil", "setFloatWindowShow, isShow：" + isShow);
        try {
            // Writes a different property from the one isFloatWindowUnsupported reads; a failure
            // is printed and otherwise ignored.
            PnasCallUtil.getInstance().setSystemProp("persist.sys.poc.float_window", isShow ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil2.debug("CallUtil", "setFloatWindowShow end");
    }

    public final boolean shouldLaunchAudioCall(int callTypeDesc, boolean isInVideoActivity) {
        // Open the full audio call screen if no float window can be shown, if it's NOT a group voice call, or if we are in the video call screen
        return canDrawFloatWindow() || !ZenlavioCallSession.isGroupVoiceCall(callTypeDesc) || isInVideoActivity;
    }

    /**
     * Returns true when the floating window cannot be used: the feature flag is off, the property
     * is not "1", or, on Android M and later, the overlay permission is missing. Below M there is
     * no runtime overlay permission, so only the first two checks apply.
     */
    public boolean canDrawFloatWindow() {
        boolean result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = !DeviceFeatureFlags.applied || isFloatWindowUnsupported() || !Settings.canDrawOverlays(context);
        } else {
            result = !DeviceFeatureFlags.applied || isFloatWindowUnsupported();
        }
        return result;
    }

    /**
     * Maps call type codes to display strings: 0, 1, 3 and 10 have their own; any other code, such
     * as 2, gets the unknown string.
     */
    public int getCallTypeStringRes(int callType) {
        switch (callType) {
            case 0:
                return R.string.full_duplex_voice_call;
            case 1:
                return R.string.half_duplex_voice_call;
            case 3:
                return R.string.voice_group_call;
            case 10:
                return R.string.broadcast;
            default:
                return R.string.call_type_unkown;
        }
    }

    /**
     * Static, so it holds no reference to CallManager2; message 1 enables and message 2 disables
     * the home key through the SDK, and other codes are ignored.
     */
    public static class CallStateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 限制Home键使用false
                    LogUtil2.debug("CallUtil", "setHomeKeyDisable false");
                    PnasCallUtil.getInstance().setHomeKeyDisable(false);
                    LogUtil2.debug("CallUtil", "setHomeKeyDisable false end");
                    break;
                case 2: // 限制Home键使用true
                    LogUtil2.debug("CallUtil", "setHomeKeyDisable true");
                    PnasCallUtil.getInstance().setHomeKeyDisable(true);
                    LogUtil2.debug("CallUtil", "setHomeKeyDisable true end");
                    break;
            }
        }
    }
}
