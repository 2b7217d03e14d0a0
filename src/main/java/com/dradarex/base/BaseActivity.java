/*
 * Sits between the KeyActivity key layer and the Pnas call and contact utilities. PTT presses
 * become key status calls, and P1/P2 presses become timed long-press messages on KeyHandler. SDK
 * events are delivered on the main thread and are either shown as toasts or passed to empty hooks
 * that subclasses override. The static p1Pressed and p2Pressed flags are shared with KeyHandler,
 * which acts 1200 ms after a press only if the matching button is still held. Subclasses must call
 * super.onCreate and super.onDestroy so that EventBus registration and unregistration pair up.
 */
package com.dradarex.base;

import app.util2.LogUtil2;
import app.util2.RateLimiter;
import app.util2.ToastUtils2;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hytalkpro.my.R;
import com.dradarex.ui.CommunicationActivity;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.api.ZenlavioProfileState;
import com.syvivel.pnas.agent.PnasErrorCode;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.callback.CallStateChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.FloorStateChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.IncommingMessageCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.MediaMessageDownloadProgressCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.MessageOverflowCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.OprResponseEvent;
import com.syvivel.pnaslibraryapi.callback.RegistrationStateChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.StandbyGroupInfoChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.StunStatusChangedCallbackEvent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with EventBus for the activity's lifetime, forwards zenlavio callbacks to overridable
 * hooks, and turns long P1/P2 presses into actions.
 */
public class BaseActivity extends KeyActivity {

    /**
     * Static, so a single press state is shared by every BaseActivity instance and read by the
     * static KeyHandler; it is true from a P2 down until the next P2 up.
     */
    public static boolean p2Pressed = false;
    /**
     * Same scheme as p2Pressed, for the P1 button.
     */
    public static boolean p1Pressed = false;
    public final String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Evaluated per instance, so it holds the concrete subclass name rather than BaseActivity.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * One handler per activity, created during construction and bound to that thread's looper; the
     * delayed long-press messages 1 and 2 are posted to and removed from it.
     */
    public KeyHandler keyHandler = new KeyHandler(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers after super.onCreate has set context and the key receiver. From here until
        // onDestroy, every @Subscribe method below receives events; the unregister in onDestroy
        // keeps EventBus from holding the destroyed activity.
        EventBus.getDefault().register(this);


    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Priority 255 delivers registration events here before lower-priority subscribers in the same
     * thread mode; the account id and profile state pass through unchanged.
     */
    @Subscribe(priority = 255, threadMode = ThreadMode.MAIN)
    public void onRegistrationStateChangedCallbackEvent(RegistrationStateChangedCallbackEvent event) {
        onRegistrationStateChanged(event.getAccountId(), event.getProfileState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStunStatusChangedCallbackEvent(StunStatusChangedCallbackEvent event) {
        int stunStatus = event.getStunStatus();
        // Only statuses 0, 1 and 2 reach onStunStatusChanged; any other value is dropped without
        // notice.
        if (stunStatus == 1
                || stunStatus == 0
                || stunStatus == 2) {
            onStunStatusChanged(stunStatus);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStandbyGroupInfoChangedCallbackEvent(StandbyGroupInfoChangedCallbackEvent event) {
        onStandbyGroupInfoChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIncommingMessageCallbackEvent(IncommingMessageCallbackEvent event) {
        LogUtil2.debug("KeyActivity", "onIncommingMessageCallbackEvent");
        // The work is handed to RateLimiter.runThrottled. The runnable reaches the activity only
        // through a weak reference and does nothing if the activity has been collected by the time
        // it runs.
        RateLimiter.runThrottled(new ActivityRunnable(this) {
            @Override
            public void run() {
                BaseActivity activity = activityRef.get();
                if (activity != null) {
                    activity.onIncomingMessage();
                }
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageOverflowCallbackEvent(MessageOverflowCallbackEvent event) {
        // Turns the conversation id into a group name, a contact name or a bare user part before
        // it goes into the toast text.
        String conversionName = resolveDisplayName(event.getConversationName());
        // A group flag of 1 labels the conversation as a group; any other value labels it as a
        // user.
        String type = getString(event.getGroup() == 1 ? R.string.group : R.string.user);
        // The count picks the message: exactly 79, exactly 80 and above 80 each have their own
        // string, and counts below 79 show nothing. For example, a count of 81 shows
        // message_overflow3.
        if (event.getMessageSum() == 79) {
            ToastUtils2.showShortToast(this, String.format(getString(R.string.message_overflow1), type, conversionName));
        } else if (event.getMessageSum() == 80) {
            ToastUtils2.showShortToast(this, String.format(getString(R.string.message_overflow2), type, conversionName));
        } else if (event.getMessageSum() > 80) {
            ToastUtils2.showShortToast(this, String.format(getString(R.string.message_overflow3), type, conversionName));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStateChangedCallbackEvent(CallStateChangedCallbackEvent event) {
        onCallStateChanged(event.getCallId(), event.getCallSession());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloorStateChangedCallbackEvent(FloorStateChangedCallbackEvent event) {
        onFloorStateChanged(event.getCallId(), event.getCallSession());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaMessageDownloadProgressCallbackEvent(MediaMessageDownloadProgressCallbackEvent event) {
        onMediaDownloadProgress(event);
    }

    /**
     * Hook for subclasses, called on the main thread with the raw event; the default ignores it.
     */
    public void onMediaDownloadProgress(MediaMessageDownloadProgressCallbackEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOprResponseEvent(@NonNull OprResponseEvent event) {
        // Only operation 7 is examined, and only a nonzero result produces a toast.
        if (event.getOpr() == 7) {
            if (event.getResult() != 0) {
                // Keeps only the low 8 bits before mapping to a string resource; for example, a
                // result of 0x1F4 becomes 0xF4 (244).
                ToastUtils2.showShortResToast(this, PnasErrorCode.transferErrorCode(event.getResult() & 0xFF));
            }
        }
    }

    /**
     * Empty default; this and the hooks below are called on the main thread by the matching
     * subscriber above, with the event fields passed through.
     */
    public void onRegistrationStateChanged(int accountId, ZenlavioProfileState profileState) {
    }

    public void onStunStatusChanged(int stunStatus) {
    }

    public void onStandbyGroupInfoChanged() {

    }

    public void onCallStateChanged(int callId, ZenlavioCallSession callSession) {
    }

    public void onFloorStateChanged(int callId, ZenlavioCallSession callSession) {

    }

    public void onIncomingMessage() {
    }


    public void acceptCall2(int mCallId) {
        PnasCallUtil.getInstance().acceptCall(mCallId);
    }

    public void hangupCall2(int mCallId, int hangupReason) {
        PnasCallUtil.getInstance().hangupCall(mCallId, hangupReason);
    }

    public void setStandbyGroup2(String groupName, String gdn, int standbyGroupType) {
        PnasContactUtil.getInstance().setStandbyGroup(groupName,gdn,standbyGroupType);
    }

    /**
     * Lookup order is group contact, then local contact by UDN, then the id with its domain
     * removed. The first hit wins, so an id matching both a group and a contact resolves to the
     * group name.
     */
    public String resolveDisplayName(String toid) {
        String gName = "";
        if (TextUtils.isEmpty(gName)) {
            ZenlavioGroupContact gc = PnasContactUtil.getInstance().getGroupContact(toid);
            if (gc != null) {
                gName = gc.getGroupName();
            } else {
                ZenlavioLocalContact lc = ZenlavioLocalContact.LoadContactByUdn(toid);
                if (lc != null) {
                    gName = lc.getName();
                } else {
                    gName = PnasContactUtil.removeUserDomain(toid);
                }
            }
        }
        return gName;
    }

    @Override
    public void onPttDown() {
        LogUtil2.debug("KeyActivity", "KeyEventPttDown");
        // Status 0 marks the PTT key as pressed. A return of 0 or -1 shows nothing; any other code
        // is mapped straight to an error string, without the masking used in onOprResponseEvent.
        int code = PnasCallUtil.getInstance().setPttKeyStatus(0);
        if (code != 0 && code != -1) {
            ToastUtils2.showShortResToast(this, PnasErrorCode.transferErrorCode(code));
        }
    }

    @Override
    public void onPttUp() {
        LogUtil2.debug("KeyActivity", "KeyEventPttUp");
        // Status 1 marks the key as released; the returned code is ignored.
        PnasCallUtil.getInstance().setPttKeyStatus(1);
    }

    public void makeEmergencyCall2() {
        // Takes the first emergency call among the active calls; later ones are not examined.
        ZenlavioCallSession[] calls = PnasCallUtil.getInstance().getActiveCallsInProgress();
        ZenlavioCallSession emergencyCallSession = null;
        for (ZenlavioCallSession call : calls) {
            if (call.isEmergencyCall()) {
                emergencyCallSession = call;
                break;
            }
        }
        // Works as a toggle: a live emergency call is hung up with reason 0. If none is found, or
        // the one found has ended, a new emergency call is started with false.
        if (emergencyCallSession != null && !emergencyCallSession.isAfterEnded()) {
            PnasCallUtil.getInstance().hangupCall(emergencyCallSession.getCallId(), 0);
        } else {
            LogUtil2.debug("KeyActivity", "Call EmergencyCall");
            PnasCallUtil.getInstance().makeEmergencyCall(false);
        }
    }

    public void openPrivateContacts() {
        // Relies on context, which KeyActivity.onCreate sets. SINGLE_TOP reuses
        // CommunicationActivity when it is already on top instead of stacking a second one.
        Intent intent = new Intent(context, CommunicationActivity.class);
        intent.putExtra("isOnlyPrivateContacts", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onP2Down() {
        super.onP2Down();
        // The guard ignores repeated down broadcasts while the button is held, so the timer is not
        // restarted. Any stale message 1 is removed before a fresh one is posted.
        if (!p2Pressed) {
            LogUtil2.debug("KeyActivity", "onReceive======" + "KeyEventP2" + "==down");
            p2Pressed = true;
            keyHandler.removeMessages(1);
            // Example: down at 0 ms and up at 800 ms removes message 1, so nothing happens. If the
            // button is held past 1200 ms, handleMessage sees p2Pressed still true and runs
            // makeEmergencyCall2.
            keyHandler.sendEmptyMessageDelayed(1, 1200);
        }
    }

    @Override
    public void onP2Up() {
        super.onP2Up();
        if (p2Pressed) {
            LogUtil2.debug("KeyActivity", "onReceive======" + "KeyEventP2" + "==up");
            p2Pressed = false;
            // Removing the pending message here is what separates a short press from a long one.
            keyHandler.removeMessages(1);
        }
    }

    @Override
    public void onP1Down() {
        super.onP1Down();
        // Same scheme as P2, using message 2, which leads to openPrivateContacts.
        if (!p1Pressed) {
            LogUtil2.debug("KeyActivity", "onReceive======" + "KeyEventP1" + "==down");
            p1Pressed = true;
            keyHandler.removeMessages(2);
            keyHandler.sendEmptyMessageDelayed(2, 1200);
        }
    }

    @Override
    public void onP1Up() {
        super.onP1Up();
        if (p1Pressed) {
            LogUtil2.debug("KeyActivity", "onReceive======" + "KeyEventP1" + "==up");
            p1Pressed = false;
            keyHandler.removeMessages(2);
        }
    }

    // Message 1 fires on a long P2 press, message 2 on a long P1 press
    public static class KeyHandler extends Handler {
        /**
         * Weak, so a pending delayed message does not keep a finished activity reachable.
         */
        public WeakReference<BaseActivity> activityRef = null;

        public KeyHandler(BaseActivity activity) {
            super();
            activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    // Rechecks the shared flag when the message fires, so the action runs only if
                    // the button is still down 1200 ms after the press.
                    if (p2Pressed) {
                        LogUtil2.debug("KeyActivity", "onReceive======" + "KeyEventP2" + "==" + "long click");
                        activity.makeEmergencyCall2();
                    }
                    break;
                case 2:
                    if (p1Pressed) {
                        LogUtil2.debug("KeyActivity", "onReceive======" + "KeyEventP1" + "==" + "long click");
                        activity.openPrivateContacts();
                    }
                    break;
            }
        }
    }

    /**
     * Base for runnables that may run after the caller returns; run must read activityRef, which
     * yields null once the activity has been collected.
     */
    public abstract class ActivityRunnable implements Runnable {
        public WeakReference<BaseActivity> activityRef;

        public ActivityRunnable(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }
}
