/*
 * Listens on EventBus for SDK registration, message, call-state and side-key events and reacts on
 * the main thread. Registration failures become toasts unless the cause is one of three excluded
 * codes. Incoming messages may open the work-notice or emergency-alarm screen, then play the
 * message tone. Subscription starts in the constructor, so the first getInstance call begins
 * receiving events, and release stops it.
 */
package app.call;

import app.util2.ToneUtil;
import app.util2.ToastUtils2;
import app.util2.LogUtil2;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.hytalkpro.my.R;
import com.dradarex.MpttApplication;
import com.dradarex.ui.EmergencyAlarmActivity;
import com.dradarex.ui.message.MessageWorkNoticeActivity;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.api.ZenlavioStatusMessage;
import com.syvivel.pnas.agent.PnasErrorCode;
import com.syvivel.pnaslibraryapi.callback.CallStateChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.IncommingMessageCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.RegistrationStateChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.SideKeyOperateCallbackEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationManager2 {
    public static volatile NotificationManager2 instance = null;
    public Context context;
    public boolean started = false;

    public static NotificationManager2 getInstance() {
        if (instance == null) {
            synchronized (NotificationManager2.class) {
                if (instance == null) {
                    instance = new NotificationManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Needs MpttApplication to exist already, since it takes the application context from it.
     */
    public NotificationManager2() {
        this.context = MpttApplication.getInstance().getApplicationContext();
        EventBus.getDefault().register(this);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
    }

    public boolean isNotificationEnabled() {
        return false;
    }

    public void reset() {
        // Intentionally left empty
    }

    // --- Event Handlers ---

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegistrationStateChangedCallbackEvent(RegistrationStateChangedCallbackEvent event) {
        if (!event.getProfileState().isReadyForCall()) {
            LogUtil2.info("NotificationUtil", "onRegistrationStateChangedCallbackEvent getUnregCause:" + event.getProfileState().getUnregCause());
            // Causes 8194, 11 and -1 are logged but not shown; PnasErrorCode.transferErrorCode
            // maps any other cause to a string that is toasted.
            if (event.getProfileState().getUnregCause() != 8194
                    && event.getProfileState().getUnregCause() != 11
                    && event.getProfileState().getUnregCause() != -1) {
                ToastUtils2.showShortResToast(context, PnasErrorCode.transferErrorCode(event.getProfileState().getUnregCause()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIncommingMessageCallbackEvent(IncommingMessageCallbackEvent event) {
        handleIncomingMessage(event.getZenlavioMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStateChangedCallbackEvent(CallStateChangedCallbackEvent event) {
        ZenlavioCallSession callSession = event.getCallSession();
        // Logs each call state change; no further action is taken for a session, null or not.
        LogUtil2.debug("NotificationUtil", "onCallStateChangedCallbackEvent,callSession" + callSession);
        if (callSession == null) return;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSideKeyOperateEvent(@NonNull SideKeyOperateCallbackEvent event) {
    }


    // --- Private Logic Helpers ---

    public final void handleIncomingMessage(ZenlavioMessage zenlavioMessage) {
        LogUtil2.debug("NotificationUtil", "=onIncommingMessage=");
        // Handle Work Notices
        String msgBody = zenlavioMessage.getBody();
        // The flag is eight characters long, matching the substring(0, 8) test below.
        String workNoticeFlag = "*#工作通告#*";
        // The length check keeps substring from throwing on bodies shorter than eight characters;
        // a body equal to the flag also matches.
        if (msgBody.length() >= 8 && msgBody.substring(0, 8).equals(workNoticeFlag)) {
            LogUtil2.debug("NotificationUtil", "收到工作通告");
            Intent workNoticeIntent = new Intent(context, MessageWorkNoticeActivity.class);
            workNoticeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The whole body, flag included, goes to the notice screen as the "body" extra.
            workNoticeIntent.putExtra("body", msgBody);
            context.startActivity(workNoticeIntent);
        } else if (zenlavioMessage.getBodyType() == ZenlavioMessage.MessageBodyType.MESSAGE_BODY_TYPE_STATUS
                && ZenlavioStatusMessage.getSpecialCodeBody(1).equals(msgBody)) {
            // A peer's emergency alarm opens the alarm screen naming the sender.
            context.startActivity(new Intent(context, EmergencyAlarmActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("key_from_udn", zenlavioMessage.getFrom()));
        }

        LogUtil2.debug("NotificationUtil", "solveMesage," + "getBody:" + zenlavioMessage.getBody() + ", bodyContent:" + zenlavioMessage.getBodyContent());

        // needPlaySound is never cleared, so the tone plays for every message, work notices and
        // alarms included.
        boolean needPlaySound = true;

        if (needPlaySound) {
            ToneUtil.play(R.raw.tm_msg);
        }
    }
}
