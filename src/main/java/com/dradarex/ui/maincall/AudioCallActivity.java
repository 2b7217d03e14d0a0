/*
 * Shows the voice call screen. On resume and on each call state change it fetches the active
 * calls, picks one non-video session to display and redraws the name, state text, avatar, floor
 * text and timer from it. Hardware keys and the bottom labels route into onMediaKey and
 * onEndCallKey, which accept, hang up or decline the displayed call. callLock is held while
 * activeCalls is replaced or scanned and while the floor callback replaces currentCall. The
 * activity finishes itself once no voice call counts as active, and it hands over to the video
 * screen on a switch or when a video call needs attention. Window flags let it show over the lock
 * screen and keep the screen on while calling, and they are cleared on destroy or after a delay.
 */
package com.dradarex.ui.maincall;

import app.config.DeviceFeatureFlags;
import app.call.CallManager2;
import app.util.CommonUtils;
import app.util.FloatVoiceWindow;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.base.BaseActivity;
import com.dradarex.view.BottomLayout;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.PnasUserUtil;

import java.lang.reflect.Field;

/**
 * 基础语音类型通话界面
 */
public class AudioCallActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AudioCallActivity";
    // 通话背景
    public LinearLayout callLayout;
    public TextView callNameText;// 通话名
    public TextView floorText;// 话权提示
    public ImageView avatarImage;// 通话对象头像
    public ImageView callStateImage; // 通话状态 （等待，说话中）
    public Chronometer callTimer;// 计时器
    /**
     * Shown only when the displayed call needs end-to-end encryption; refreshCallState sets its
     * visibility on each refresh.
     */
    public ImageView encryptIcon;
    public BottomLayout bottomLayout;   // 底部控件
    public TextView callTypeText; // 通话类型

    /**
     * Held in refreshCallState while folding over activeCalls, and in both call callbacks while
     * the array or currentCall is replaced.
     */
    public Object callLock = new Object();// 通话锁
    /**
     * Refetched in onResume and onCallStateChanged. It may be null, which every reader treats as
     * having no calls.
     */
    public ZenlavioCallSession[] activeCalls = null;// 当前进行中通话数组
    /**
     * Session built from the pick in refreshCallState and never a video call; null when nothing is
     * displayed. The key handlers act only on it.
     */
    public ZenlavioCallSession currentCall = null;// 当前通话
    /**
     * Compared, ignoring case, with the floor holder's udn to tell whether another user holds the
     * floor.
     */
    public String localUdn = "";// 本机udn
    /**
     * Last displayed remote contact, so the name lookup runs only when the contact changes; reset
     * to empty when no call is shown.
     */
    public String remoteNumber = "";// 对端udn
    /**
     * Set on each resume; onSwitchCall refuses a switch within 2000 ms of it.
     */
    public long lastSwitchTime = 0;
    /**
     * Bound to the looper of the thread that builds the activity; it posts the delayed release of
     * the wake flags.
     */
    public Handler handler = new Handler();

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the call screen appear over the keyguard; onDestroy clears this flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.call_state_layout);
        LogUtil2.debug(TAG, "oncreate");
        // Read before any refresh, because updateFloorState compares the floor holder against it.
        localUdn = PnasUserUtil.getInstance().getUdn();
        initViews();
    }

    /**
     * Binds the views and sets up the bottom bar from the speaker flag. Without the speaker
     * feature the bar is shown with answer and hang-up labels; with it, the right label becomes
     * switch-call and the bar stays hidden until updateBottomLayoutVisibility shows it.
     */
    public final void initViews() {
        callLayout = findViewById(R.id.llay_call);
        avatarImage = findViewById(R.id.img_call_avatar);
        callStateImage = findViewById(R.id.img_call_state);
        callNameText = findViewById(R.id.tv_call_name);
        callTypeText = findViewById(R.id.call_type);
        floorText = findViewById(R.id.tv_floor_name);
        callTimer = findViewById(R.id.call_time);
        encryptIcon = findViewById(R.id.encode_call);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
        bottomLayout.setBottomTextColor(getResources().getColor(R.color.colorWhite));
        callTypeText.setVisibility(View.GONE);
        if (!DeviceFeatureFlags.supportsSpeaker) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.setRightText(R.string.hang_up);
            bottomLayout.setLeftText(R.string.receive_call);
        } else {
            bottomLayout.setRightText(R.string.switch_call);
            bottomLayout.setVisibility(View.GONE);
        }
        // One listener serves both bottom labels; onClick tells them apart by view id.
        bottomLayout.setOnclick(this);
    }

    @Override
    public void onResume() {
        LogUtil2.debug(TAG, "onResume");

        try {
            super.onResume();
        } catch (Exception e) {
            //resolve IllegalStateException in reflect way to set member field mCalled in Activity class to true
            //which's not accessible to us
            // avoid: Activity xxx did not call through to super.onPostResume()
            markActivityCalled();
            e.printStackTrace();

        }
        // Resetting the time on every resume makes onSwitchCall refuse a switch for 2 seconds
        // after returning to this screen.
        lastSwitchTime = System.currentTimeMillis();
        // Calls may have changed while the screen was paused, so the array is refetched before
        // refreshCallState picks from it.
        activeCalls = PnasCallUtil.getInstance().getActiveCallsInProgress();
        refreshCallState();
        // The floating voice window is hidden while this full screen is in front.
        FloatVoiceWindow.getInstance().hideWindow();
    }

    /**
     * Sets the private mCalled field of Activity to true on this instance by reflection. If the
     * field is missing or not accessible, the error is only printed and nothing else changes.
     */
    public final void markActivityCalled() {
        try {
            Field field = Activity.class.getDeclaredField("mCalled");
            field.setAccessible(true);
            field.setBoolean(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The lock state is read after super.onDestroy has already run.
        boolean lockScreen = keyguardManager.inKeyguardRestrictedInputMode();
        LogUtil2.debug(TAG, "screen lock:" + lockScreen);
        if (lockScreen) {
            // With the device locked, finishActivity is called when no calls remain or when the
            // only call is a listening call.
            if (activeCalls == null || activeCalls.length < 1
                    || (activeCalls.length == 1 && activeCalls[0].isListeningCall())) {
                finishActivity();
            }
        }
        // 清除屏幕常亮的flag
        Window window = getWindow();
        // Removes the wake flags that refreshCallState may have added, then the keyguard flags,
        // including the one set in onCreate.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * Accepts currentCall only when it exists, has not ended, is not auto-accepted and is in state
     * 2 or 3. In any other case a press does nothing, for example during a call in state 5.
     */
    @Override
    public void onMediaKey() {
        if (currentCall != null && !currentCall.isAfterEnded() && !currentCall.isAutoAccept()) {
            if (currentCall.getCallState() == 2
                    || currentCall.getCallState() == 3) {
                acceptCall2(currentCall.getCallId());
            }
        }
    }

    /**
     * Only an active call is ended. Reason 0 is sent for group, outgoing, auto-accepted or already
     * confirmed calls. Only an unconfirmed incoming one-to-one call that was not auto-accepted
     * gets 603.
     */
    @Override
    public void onEndCallKey() {
        if (currentCall != null && currentCall.isActive()) {
            if (currentCall.isGroupCall() || !currentCall.isIncoming() || currentCall.isAutoAccept() || !currentCall.isBeforeConfirmed()) {
                hangupCall2(currentCall.getCallId(), 0);
            } else {
                // 拒接来电 (SIP 603 Decline)
                hangupCall2(currentCall.getCallId(), 603);
            }
        }
    }

    /**
     * The center key behaves like the answer key.
     */
    @Override
    public void onCenterKey() {
        onMediaKey();
    }

    @Override
    public void onSwitchCall() {
        // The bottom bar is the switch control on this screen, so a switch is ignored while the
        // bar is not visible.
        if(bottomLayout.getVisibility() != View.VISIBLE) return;
        //communication page switching frequently,restrict switching flag
        long curTime = System.currentTimeMillis();
        // Example: resumed at 10000 ms, a switch at 11500 ms gives 1500 <= 2000, so a toast is
        // shown and nothing happens; at 12500 ms the switch proceeds.
        if (curTime - lastSwitchTime <= 2000L) {
            LogUtil2.debug(TAG, "切换操作频繁");
            ToastUtils2.showShortResToast(context, R.string.not_too_frequently);
            return;
        }
        //switch to videocall Activity
        Intent intent = new Intent(this, VideoCallActivity.class);
        // SINGLE_TOP reuses a video screen that is already on top instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        try {
            // A cancelled intent is only printed, and the activity still finishes below.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        LogUtil2.debug(TAG, "switch to Video call .");
        // Finishing here leaves the video screen as the call screen in front.
        finish();
    }

    /**
     * Only the first press of a key counts (repeat count 0), and only on devices without the
     * speaker feature. There, the left soft, F3 and call keys answer, the back and end-call keys
     * hang up or decline, and all of these are consumed. Other keys, held-key repeats and all keys
     * on speaker devices go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getRepeatCount() == 0) {
            if (!DeviceFeatureFlags.supportsSpeaker) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SOFT_LEFT:
                    case KeyEvent.KEYCODE_F3:
                    case KeyEvent.KEYCODE_CALL:
                        LogUtil2.debug(TAG, "onKeyDown,keyCode" + keyCode);
                        onMediaKey();
                        return true;
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ENDCALL:
                        onEndCallKey();
                        return true;
                    default:
                        break;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_left_text://接听电话
                onMediaKey();
                break;
            case R.id.bottom_right_text://挂断电话
                onEndCallKey();
                break;
            default:
                break;
        }
    }

    /**
     * Folds pickCurrentCall over activeCalls under callLock and displays a new session built from
     * the result. A missing pick or state -1 resets the views and may close the screen. Otherwise
     * the views, the encryption icon and the window wake flags are updated from the call state.
     */
    public final void refreshCallState() {
        ZenlavioCallSession pickedCall = null;
        synchronized (callLock) {
            if (activeCalls != null) {
                for (ZenlavioCallSession activeCall : activeCalls) {
                    // Example: for [ended A, voice B started at 100, voice C started at 200], A
                    // loses to B because A has ended, then C beats B with the later start.
                    pickedCall = pickCurrentCall(activeCall, pickedCall);
                }
            }
        }
        //防止出现有视频通话，切换过来语音通话是currentCall是视频通话的情况
        if (pickedCall != null && !pickedCall.isVideoCall()) {
            currentCall = new ZenlavioCallSession(pickedCall);
        } else {
            currentCall = null;
        }

        if (currentCall == null || currentCall.getCallState() == -1) {
            updateViews(null);

            //if no audio call now and the call activity is not finishing, we close this activity as we don't need it any more.
            if (noActiveVoiceCall(activeCalls) && !isFinishing()) {
                LogUtil2.debug(TAG, "noActiveAudioCall... finished");
                finish();
            }
            return;
        }
        updateViews(currentCall);
        if (currentCall.isE2eeNeeded()) {
            encryptIcon.setVisibility(View.VISIBLE);
        } else {
            encryptIcon.setVisibility(View.GONE);
        }
        switch (currentCall.getCallState()) {
            case 1:
            case 2:
            case 3:
            case 4: {
                // 检测是否需要亮屏
                boolean isbright = PnasConfigUtil.getInstance().getCallingScreenOff();
                LogUtil2.debug(TAG, "getCallingScreenOff: " + isbright);
                if (isbright && currentCall.isIncoming()) {
                } else {
                    LogUtil2.debug(TAG, "CONNECTING Acquire wake up lock");
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                break;
            }
            case 5: {
                boolean isbright = PnasConfigUtil.getInstance().getCallingScreenOff();
                LogUtil2.debug(TAG, "getCallingScreenOff: " + isbright);
                if (isbright && currentCall.isIncoming()) {
                } else {
                    LogUtil2.debug(TAG, "CONFIRMED Acquire wake up lock");
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                // With the setting on, the wake flags are cleared 1000 ms later. This includes
                // outgoing calls that just added them.
                if (isbright) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            releaseWakeLock();
                        }
                    }, 1000L);
                }
                break;
            }
            // States 0 and 6 leave the window flags unchanged.
            case 0:
            case 6:

                break;
            default:
                break;
        }
    }

    /**
     * Applies a fixed order of rules: a null loses, then an ended call loses, then a video call
     * loses, and otherwise the later call start wins, with ties going to r. When both candidates
     * have ended, r is returned.
     */
    public final ZenlavioCallSession pickCurrentCall(ZenlavioCallSession l, ZenlavioCallSession r) {
        if (l == null) return r;
        if (r == null) return l;
        if (l.isAfterEnded()) return r;
        if (r.isAfterEnded()) return l;
        if (l.isVideoCall()) return r;
        if (r.isVideoCall()) return l;
        return l.getCallStart() > r.getCallStart() ? l : r;
    }

    /**
     * 刷新界面信息
     */
    public final void updateViews(ZenlavioCallSession callInfo) {
        updateCallName(callInfo);
        updateCallStateText(callInfo);
        updateCallTypeAndIcon(callInfo);
        updateFloorState(callInfo);
        updateTimer(callInfo);
        // The bottom bar's visibility is recomputed only on devices with the core flag.
        if (DeviceFeatureFlags.supportsCore) {
            updateBottomLayoutVisibility();
        }
    }

    public final void updateBottomLayoutVisibility() {
        // The bar, which carries the switch label on speaker devices, is visible only while
        // CommonUtils reports a video call among activeCalls.
        if (CommonUtils.hasVideoCall(activeCalls)) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }
    /**
     * 更新通话界面名字
     */
    public final void updateCallName(ZenlavioCallSession callInfo) {
        if (callInfo == null || callInfo.isAfterEnded()) {
            remoteNumber = "";
            return;
        }
        final String number = callInfo.getRemoteContact();
        // An empty contact keeps the previous name. A new contact triggers a lookup by udn, and
        // for group calls that result is replaced by the group name looked up with the same
        // number.
        if (!TextUtils.isEmpty(number) && !number.equalsIgnoreCase(remoteNumber)) {
            remoteNumber = number;
            String callName = PnasContactUtil.getInstance().getNameByUdn(number);
            if (callInfo.isGroupCall()){
                callName = PnasContactUtil.getInstance().getGroupNameByGdn(number);
            }
            callNameText.setText(callName);
        }
    }

    /**
     * 更新通话状态：语音呼叫通话时间内，不同对话对应不同state。
     */
    public final void updateCallStateText(ZenlavioCallSession callInfo) {
        if (callInfo == null || callInfo.isAfterEnded()) {
            return;
        }
        // Before confirmation, floorText shows the incoming or calling text. After confirmation,
        // the answer label is hidden, and for calls without a floor or for broadcast calls the
        // call type label replaces floorText.
        if (callInfo.isBeforeConfirmed()) {
            floorText.setVisibility(View.VISIBLE);
            int resid;
            if (callInfo.isIncoming()) { // 来电
                resid = R.string.call_state_incoming;
                // The answer label is shown only on devices without the speaker feature, matching
                // initViews.
                if(!DeviceFeatureFlags.supportsSpeaker) {
                    bottomLayout.setLeftTextVisible(View.VISIBLE);
                }
            } else {
                resid = R.string.call_state_calling;
                bottomLayout.setLeftTextVisible(View.GONE);
            }
            floorText.setText(resid);
        } else {
            bottomLayout.setLeftTextVisible(View.GONE);
            if (!callInfo.callHasFloor() || callInfo.isBroadcastCall()) {
                floorText.setVisibility(View.GONE);
                callTypeText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示通话类型与相关icon
     */
    public final void updateCallTypeAndIcon(ZenlavioCallSession callInfo) {
        if (callInfo == null || callInfo.isAfterEnded()) {
            return;
        }
        // Emergency calls get their own avatar and background whether or not they are group calls.
        if (callInfo.isEmergencyCall()) {
            avatarImage.setImageResource(R.drawable.ic_call_emergency);
            callLayout.setBackgroundResource(R.drawable.emergency_call);
            callLayout.setContentDescription("emergency_call");
        } else {
            if (callInfo.isGroupCall()) {
                avatarImage.setImageResource(R.drawable.ic_call_group);
            } else {
                avatarImage.setImageResource(R.drawable.ic_call_person);
            }
            callLayout.setBackgroundResource(R.drawable.call_group);
            callLayout.setContentDescription("normal_call");
        }
        // The type label is set even while callTypeText is hidden, so it is ready when
        // updateCallStateText shows it.
        callTypeText.setText(CallManager2.getInstance().getCallTypeStringRes(callInfo.getCallTypeDesc()));
    }

    /**
     * 刷新话权状态
     */
    public final void updateFloorState(ZenlavioCallSession callInfo) {
        if (callInfo == null || !callInfo.callHasFloor() || callInfo.isAfterEnded()) {
            return;
        }
        // Turns the floor status into an indicator image and a text. floorText is written only
        // after confirmation, because before that it holds the incoming or calling text.
        int floorStatus = callInfo.getFloorStatus();
        String floorSpeaker = callInfo.getFloorName();
        String floorSpeakerUdn = callInfo.getFloorUdn();
        String stateText;
        switch (floorStatus) {
            case 1:
                // For status 1 in state 5: if another user holds the floor (a non-empty udn that
                // differs from localUdn), the receive image is shown with that user's name, looked
                // up by udn when the session gives none. If the holder is this device or unknown,
                // the image is hidden and the call type text is shown. In other states the
                // applying text is shown.
                if (callInfo.getCallState() == 5) {
                    if (!TextUtils.isEmpty(floorSpeakerUdn) &&
                            !floorSpeakerUdn.equalsIgnoreCase(localUdn)) {
                        callStateImage.setVisibility(View.VISIBLE);
                        callStateImage.setContentDescription("call_state_rec");
                        if (callInfo.isEmergencyCall()) {
                            callStateImage.setImageResource(R.drawable.call_state_rec_emergency);
                        } else {
                            callStateImage.setImageResource(R.drawable.call_state_rec);
                        }

                    } else {
                        callStateImage.setVisibility(View.INVISIBLE);
                        stateText = getString(CallManager2.getInstance().
                                getCallTypeStringRes(callInfo.getCallTypeDesc()));
                        break;
                    }
                    if (TextUtils.isEmpty(floorSpeaker)) {
                        floorSpeaker = PnasContactUtil.getInstance().getNameByUdn(floorSpeakerUdn);
                    }
                    stateText = floorSpeaker;
                    break;
                }
                callStateImage.setVisibility(View.INVISIBLE);
                stateText = getResources().getString(R.string.floor_applying);
                break;
            case 2:
                callStateImage.setVisibility(View.INVISIBLE);
                stateText = getResources().getString(R.string.floor_applying);
                break;
            // Statuses 3 and 4 show the receive or talk image, using the emergency variant for
            // emergency calls.
            case 3:
                callStateImage.setVisibility(View.VISIBLE);
                callStateImage.setContentDescription("call_state_rec");
                if (callInfo.isEmergencyCall()) {
                    callStateImage.setImageResource(R.drawable.call_state_rec_emergency);
                } else {
                    callStateImage.setImageResource(R.drawable.call_state_rec);
                }
                stateText = getResources().getString(R.string.floor_queueing);
                break;
            case 4:
                callStateImage.setVisibility(View.VISIBLE);
                callStateImage.setContentDescription("call_state_talk");

                if (callInfo.isEmergencyCall()) {
                    callStateImage.setImageResource(R.drawable.call_state_talk_emergency);
                } else {
                    callStateImage.setImageResource(R.drawable.call_state_talk);
                }
                stateText = getString(R.string.me);
                break;
            case 5:
                callStateImage.setVisibility(View.INVISIBLE);
                stateText = getResources().getString(R.string.floor_releasing);
                break;
            // Unknown statuses fall back to the call type text.
            default:
                callStateImage.setVisibility(View.INVISIBLE);
                stateText = getString(CallManager2.getInstance().getCallTypeStringRes(callInfo.getCallTypeDesc()));
                break;
        }
        if (!callInfo.isBeforeConfirmed()) {
            floorText.setText(stateText);
        }
    }

    /**
     * 状态栏计时器更新，与状态栏时间状态相关(接续/释放/保持等状态)
     */
    public final void updateTimer(ZenlavioCallSession callInfo) {
        if (callInfo == null || callInfo.isAfterEnded()) {
            callTimer.stop();
            callTimer.setVisibility(View.GONE);
            return;
        }
        callTimer.setVisibility(View.VISIBLE);
        // Chronometer counts from a base in the elapsedRealtime clock, so the session's connect
        // start is used as such a value.
        callTimer.setBase(callInfo.getConnectStart());
        switch (callInfo.getCallState()) {
            case 5:
                // 语音的本地保持状态，停止计时
                LogUtil2.verbose(TAG, "we start the timer now ");
                // In state 5 the timer runs unless the call is held locally, in which case it is
                // stopped and hidden.
                if (callInfo.isLocalHeld()) {
                    callTimer.stop();
                    callTimer.setVisibility(View.GONE);
                } else {
                    callTimer.start();
                    callTimer.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                callTimer.setVisibility(View.GONE);
                break;
            // Other states keep the timer visible with the new base, but neither start nor stop
            // it.
            default:
                break;
        }
    }

    @Override
    public void onCallStateChanged(int callId, ZenlavioCallSession callSession) {
        super.onCallStateChanged(callId, callSession);

        LogUtil2.debug(TAG, "zenlavioCallStateChanged:" + callSession.getCallId() + " CallState:" + callSession.getCallState());
        try {
            synchronized (callLock) {
                activeCalls = PnasCallUtil.getInstance().getActiveCallsInProgress();
                if (callSession.getCallState() == 6) {
                    if(PnasCallUtil.getInstance().haveVideoCallActive()) {
                        Intent intent = new Intent("com.dradarex.home.action.VIDEO_CALLER");
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    if (noActiveVoiceCall(activeCalls)&&!isFinishing()) {
                        LogUtil2.debug(TAG, "  activity is finished");
                        finish();
                        return;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        refreshCallState();
        // When a call reaches state 5 while a video call is still unanswered, the video screen is
        // brought forward after the refresh.
        if(callSession.getCallState() == 5
                && PnasCallUtil.getInstance().hasVideoCallNotAccepted()){
            Intent intent = new Intent("com.dradarex.home.action.VIDEO_CALLER");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onFloorStateChanged(int callId, ZenlavioCallSession callState) {
        super.onFloorStateChanged(callId, callState);
        try {
            synchronized (callLock) {
                if (currentCall == null || currentCall.getCallId() != callId) {
                    return;
                }
                currentCall = new ZenlavioCallSession(callState);
                updateFloorState(callState);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 判断当前是否有语音通话
     */
    public final boolean noActiveVoiceCall(ZenlavioCallSession[] activeCalls) {
        if (activeCalls == null || activeCalls.length == 0) {
            return true;
        }
        for (int i = 0; i < activeCalls.length; ++i) {
            if (activeCalls[i].isVoiceCall() && !activeCalls[i].isAfterEnded() && !activeCalls[i].isListeningCall()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 释放亮屏锁
     */
    public final void releaseWakeLock() {
        LogUtil2.debug(TAG, "释放亮屏锁");
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }
}
