/*
 * Shows the screen for a video call. It picks one call from the call library's active list, then
 * draws that call's name, floor (talk permission) state, elapsed time, accept panel and emergency
 * styling, and places local and remote SurfaceViews into a container. Call-state events re-fetch
 * the active list under callLock, may hand off to the audio call screen or finish, and then post
 * UiRefreshTask; floor events post FloorUpdateTask. mainCallInfo holds the call on screen and is
 * what the hardware key handlers accept or hang up. onCreate registers with EventBus and creates
 * the incoming wake lock; onDestroy unregisters and frees the wake locks and surfaces.
 */
package com.dradarex.ui.maincall;

import app.core.video.surface.SurfaceCallback;

import app.call.CallManager2;
import app.util.CommonUtils;
import app.util.FloatVoiceWindow;
import app.util2.LogUtil2;
import app.util2.StatusBarHelper;
import app.util2.ToastUtils2;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hytalkpro.my.R;
import com.dradarex.base.KeyActivity;
import com.dradarex.view.BottomLayout;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.PnasUserUtil;
import com.syvivel.pnaslibraryapi.callback.CallStateChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.FloorStateChangedCallbackEvent;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The KeyActivity hooks onMediaKey, onCenterKey and onEndCallKey act on mainCallInfo, and
 * finishActivity is routed to switchToAudioCall rather than closing the screen directly.
 */
public class VideoCallActivity extends KeyActivity {

    /**
     * Filled from PnasCallUtil in onCreate, onResume and onZenlavioCallStateChanged.
     */
    protected ZenlavioCallSession[] activeCalls = null;

    /**
     * Starts hidden; only updateTimer makes it visible, and its base comes from the call's connect
     * start.
     */
    private Chronometer elapsedTimeView;
    private TextView remoteNameView;
    /**
     * Floor status text; updateFloorInfo hides it again at the start of every pass and shows it
     * only for certain floor states.
     */
    private TextView callStatusLabel;

    /**
     * The views from here to acceptLayout make up the incoming/outgoing panel that
     * updateIncomingPanel shows before the call is confirmed.
     */
    private TextView callNameView;
    private TextView callStatusView;
    private ImageView avatarImage;
    private LinearLayout acceptLayout;
    private ConstraintLayout videoBackground;
    private BottomLayout bottomLayout;
    /**
     * Both icons are shown together when the displayed call reports isE2eeNeeded, and hidden
     * together otherwise.
     */
    private ImageView encodeAfterIcon,encodeBeginIcon;

    private PowerManager powerManager;

    /**
     * Not reference counted, so one release undoes any number of acquires; UiRefreshTask acquires
     * it in states 1 to 5 and releases it in 0 and 6, and onDestroy releases it.
     */
    private PowerManager.WakeLock incomingWakeLock;

    /**
     * Both video wake locks are created lazily by the build methods and released in
     * releaseVideoWindows.
     */
    private PowerManager.WakeLock videoWakeLock;
    private PowerManager.WakeLock remoteWakeLock;

    /**
     * Index 0 holds whichever surface is inserted first; for group calls the remote surface goes
     * to index 1 behind the local one.
     */
    FrameLayout videoInfoContainer;
    private SurfaceView renderView;
    private SurfaceView localSurfaceView;
    private ImageView emergencyIcon;
    private View topView;
    /**
     * Static, so it refers to the view found by the most recently created instance's initViews.
     */
    private static TextView pttDownView;

    /**
     * Created in onResume only when absent and cancelled in onDestroy.
     */
    private Timer refreshTimer;

    /*用于加锁*/
    private Object callLock = new Object();

    /**
     * 刷新界面
     */
    public class UiRefreshTask implements Runnable {

        /**
         * Runs on the UI thread via runOnUiThread from onResume and onZenlavioCallStateChanged;
         * picks the call to show, reconciles it with mainCallInfo, then drives every view and the
         * incoming wake lock.
         */
        @Override
        public void run() {

            ZenlavioCallSession currentCallInfo = null; //current call status to display

            // Folds chooseCall over the list. Example: [ended video A, voice B, video C started at
            // 100, video D started at 200] gives A (c2 was null), then B (A ended), then C (B is
            // voice), then D (200 > 100).
            synchronized (callLock) { //保证指定代码块在同步状态运行,避免多线程并发
                if (activeCalls != null) { //当前呼叫数不为空
                    for (ZenlavioCallSession c : activeCalls) { //遍历当前呼叫
                        currentCallInfo = chooseCall(c, currentCallInfo); //相应的呼叫赋值给当前呼叫
                    }
                }
            }

            // The fold can still return a voice or ended call when nothing better exists, so only
            // a video call becomes the main call here.
            if (currentCallInfo != null && currentCallInfo.isVideoCall()) { //当前呼叫不为空且是视频呼叫
                // When the picked call has a different id from a non-emergency main call, the
                // whole activity is recreated so the surfaces built for the old call are
                // discarded; an emergency main call is instead replaced in place by the else
                // branch.
                if (mainCallInfo != null && !mainCallInfo.isEmergencyCall() && mainCallInfo.getCallId() != currentCallInfo.getCallId()) {
                    //主呼叫不为空且主呼叫不是紧急呼叫且主呼叫id与当前呼叫id不同
                    recreate(); //重建视频呼叫页面
                    return;
                } else { //正常情况
                    // A new session object is built from the picked call and kept as the displayed
                    // call for the key handlers and later refreshes.
                    mainCallInfo = new ZenlavioCallSession(currentCallInfo); //当前呼叫传递给主呼叫
                }
            } else { //无视频呼叫
                mainCallInfo = null; //主呼叫为空
            }

            // A call state of -1 is handled like having no call: updateUi(null) resets the views
            // to their idle look.
            if (mainCallInfo != null && mainCallInfo.getCallState() != -1) {// 主呼叫不为空且呼叫状态正常
                LogUtil2.error("VideoCallActivity", "Active call is " + mainCallInfo.getCallId());
                updateUi(mainCallInfo); //根据主呼叫数据更新视频呼叫界面
                if(mainCallInfo.isE2eeNeeded()){
                    encodeAfterIcon.setVisibility(View.VISIBLE);
                    encodeBeginIcon.setVisibility(View.VISIBLE);
                }else {
                    encodeAfterIcon.setVisibility(View.GONE);
                    encodeBeginIcon.setVisibility(View.GONE);
                }
                // States 0 and 6 let the screen sleep and return; states 1 to 5 acquire the
                // incoming wake lock only when it is not already held; other values leave it
                // unchanged.
                switch (mainCallInfo.getCallState()) { //呼叫状态
                    case 0:
                    case 6:
                        if (incomingWakeLock != null && incomingWakeLock.isHeld()) {
                            incomingWakeLock.release(); //息屏
                        }
                        return;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        if (incomingWakeLock != null && !incomingWakeLock.isHeld()) {
                            incomingWakeLock.acquire(); //亮屏
                        }
                        break;
                    default:
                        break;
                }
            } else { //主呼叫为空或呼叫状态异常
                updateUi(null);
            }
        }
    }

    /**
     * 随floor更新界面的内容
     */
    public class FloorUpdateTask implements Runnable {

        /**
         * Snapshot of the event's session that the run method later reads.
         */
        private ZenlavioCallSession callCopy = null;

        /**
         * Runs on the posting thread, so mainCallInfo is replaced with the event's call at once,
         * before run executes.
         */
        public FloorUpdateTask(ZenlavioCallSession c){
            callCopy = new ZenlavioCallSession(c);
            mainCallInfo = new ZenlavioCallSession(c);
        }

        @Override
        public void run() {
            // Floor events for a call without a floor change nothing on screen.
            if(callCopy != null && callCopy.callHasFloor()) {
                updateFloorUi(callCopy);
            }
        }
    }

    /**
     * Own user id, read in onCreate; updateFloorInfo compares it case-insensitively with the floor
     * holder's udn to tell own talk from another speaker's.
     */
    String localUdn= "";

    /**
     * Sets up the window, the views and the incoming wake lock, then closes the screen if the
     * library reports no video call.
     */
    @Override
    @SuppressLint({"InvalidWakeLockTag", "WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        LogUtil2.info("VideoCallActivity", "onCreate...");
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // These flags let the screen turn on, show over the lock screen and stay on while this
        // activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON //点亮屏幕
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED //锁屏时显示
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持亮屏

        setContentView(R.layout.in_call_video);

        Resources res = super.getResources();
        // Applying a default Configuration resets fields such as font scale on these resources, so
        // the layout ignores the user's display settings.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        StatusBarHelper.setTransparentStatusBar(this);

        initViews();

        //Check if device is in sleep when we get an incoming call. if it is, wake it up and keep in awake.
        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        //保持亮屏和唤醒
        incomingWakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
                "com.dradarex.onIncomingCall");
        // With reference counting off, repeated acquire calls from refreshes are undone by the
        // single release in state 0 or 6 or in onDestroy.
        incomingWakeLock.setReferenceCounted(false);

        localUdn = PnasUserUtil.getInstance().getUdn();

        try {
            //获取呼叫中的呼叫列表
            activeCalls = PnasCallUtil.getInstance().getActiveCallsInProgress(); //当前所有呼叫

            ZenlavioCallSession newCallInfo = null; //当前呼叫contact,通话时长,呼叫状态等
            // Takes the first video call in list order, unlike chooseCall, which prefers the
            // newest; the call is only used to decide whether to stay open.
            if (activeCalls != null && activeCalls.length != 0) {
                for (int i = 0; i < activeCalls.length; i++) {
                    if (activeCalls[i].isVideoCall()) { //选取视频通话
                        newCallInfo = activeCalls[i];
                        break;
                    }
                }
            }

            // An exception from the library is only printed, so the activity then stays open and
            // onResume checks again.
            if (newCallInfo == null && !isFinishing()) { //当前无视频呼叫且页面未在结束
                LogUtil2.debug("VideoCallActivity", "onCreate noActiveVideoCall,finish");
                finish(); //结束页面
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    //页面启动
    @Override
    protected void onStart() {
        super.onStart();
    }

    //初始化界面元素
    private void initViews() {
        // Time, status label and bottom bar start hidden; updateTimer, updateFloorInfo and
        // updateMultiCallView show them later as the call state requires.
        remoteNameView = findViewById(R.id.tv_video_remote_name); //对方号码或名称
        pttDownView = findViewById(R.id.ptt_down);
        elapsedTimeView = findViewById(R.id.ch_video_elapsed_time); //时长
        elapsedTimeView.setVisibility(View.GONE); //不可用
        callStatusLabel =  findViewById(R.id.call_status); //呼叫状态
        callStatusLabel.setVisibility(View.GONE); //不可用
        emergencyIcon = findViewById(R.id.icon_video_emergency);
        topView = findViewById(R.id.top_view);
        videoInfoContainer = findViewById(R.id.video_call_info_container);
        videoBackground = findViewById(R.id.video_background); //背景

        acceptLayout = findViewById(R.id.llay_call_accept); //是否接受
        avatarImage = findViewById(R.id.img_call_avatar); //头像
        callNameView = findViewById(R.id.tv_call_name); //呼叫方的名称
        callStatusView = findViewById(R.id.tv_call_status); //呼叫状态

        bottomLayout = findViewById(R.id.bottom_layout);
        findViewById(R.id.miss_message_call).setVisibility(View.GONE);
        // The bottom bar's visibility also decides whether finishActivity can switch to the audio
        // screen.
        bottomLayout.setRightText(R.string.switch_call);
        bottomLayout.setVisibility(View.GONE);
        encodeAfterIcon = findViewById(R.id.encode_call_after);
        encodeBeginIcon = findViewById(R.id.encode_call_begin);
    }

    /**
     * Reset in every onResume; switchToAudioCall refuses to switch within 2000 ms of it. Example:
     * resumed at t, a press at t+1500 shows a toast, a press at t+2500 switches.
     */
    long lastSwitchTime = 0;

    /**
     * 初始化引用，若无视频呼叫则finish
     */
    @Override
    protected void onResume() {
        // Re-checks for a live video call, hides the floating voice window, refreshes activeCalls
        // and redraws at once.
        LogUtil2.info("VideoCallActivity", "onResume...");
        lastSwitchTime = System.currentTimeMillis();
        super.onResume();

        try {
            // Calling finish does not stop this method, so the remaining steps still run until the
            // activity is destroyed.
            if (hasNoActiveVideoCall(PnasCallUtil.getInstance().getActiveCallsInProgress()) && !isFinishing()) {
                LogUtil2.debug("VideoCallActivity", "onResume noActiveVideoCall,finish");
                finish();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        FloatVoiceWindow.getInstance().hideWindow();

        //Update the references to the active calls
        activeCalls = PnasCallUtil.getInstance().getActiveCallsInProgress();

        // On the UI thread runOnUiThread runs the task immediately, so the screen is drawn before
        // onResume returns.
        runOnUiThread(new UiRefreshTask());

        if (refreshTimer == null) {
            refreshTimer = new Timer("VideoCallActivity");
        }
    }

    /**
     * 取消注册、结束页面
     */
    @Override
    public void onDestroy() {
        // Unregisters first so no event handler touches views while the surfaces and wake locks
        // are released below.
        EventBus.getDefault().unregister(this);
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE); //锁屏管理
        boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode(); //true为锁屏
        LogUtil2.debug("VideoCallActivity","screen lock:"+flag);
        // A sleep broadcast is sent when the device is locked and no call is left, or when the
        // only call left is a listening call.
        if (flag && (activeCalls == null || activeCalls.length < 1)) { //锁屏且无呼叫
            sendSleepBroadcast(); //发送睡眠广播
        } else if (activeCalls != null && activeCalls.length == 1 && activeCalls[0].isListeningCall()) { //单个监听呼叫
            sendSleepBroadcast(); //发送睡眠广播
        }
        //Release wake lock
        if (incomingWakeLock != null && incomingWakeLock.isHeld()) {
            incomingWakeLock.release(); //息屏
        }

        // Removes the surfaces and releases both video wake locks before the timer is cancelled
        // and the base class is torn down.
        releaseVideoWindows();
        if (refreshTimer != null){
            refreshTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 给界面添加本地视频
     * @param info 呼叫信息
     */
    @SuppressLint("InvalidWakeLockTag")
    private void buildLocalVideoWindow(ZenlavioCallSession info) {
        // Does nothing once localSurfaceView exists, so the local surface is attached at most once
        // until updateVideoWindow or releaseVideoWindows clears the field.
        LogUtil2.debug("VideoCallActivity","buildLocalVideoWindow: "+info);
        if (info == null || info.isAfterEnded() || localSurfaceView != null) { //视频呼叫结束或本地视频已存在
            return;
        }

        // Only type codes 4, 11, 12, 6 and 14 get a local surface; for any other code only the
        // wake-lock step at the end runs.
        if(info.getCallTypeDesc() == 4
                || info.getCallTypeDesc() == 11
                || info.getCallTypeDesc() == 12
                || info.getCallTypeDesc() == 6
                || info.getCallTypeDesc() == 14){
            if (localSurfaceView == null) {
                localSurfaceView = new SurfaceView(this);
            }
            LogUtil2.debug("VideoCallActivity","build local window use groupcalltainer");
            // The local surface's callback is built with argument 0; the remote surface below uses
            // 1.
            localSurfaceView.getHolder().addCallback(new SurfaceCallback(0));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            localSurfaceView.setLayoutParams(layoutParams);

            // Of the codes that reach this block, 6 and 14 insert at index 0 only when the first
            // child is missing or is a different SurfaceView; 4, 11 and 12 insert at index 0
            // unconditionally, pushing any earlier child to index 1.
            if (info.getCallTypeDesc() == 6 ||
                    info.getCallTypeDesc() == 13 ||
                    info.getCallTypeDesc() == 14){
                // This check guarantees that the cast on the next step succeeds.
                if(videoInfoContainer.getChildAt(0) != null && !(videoInfoContainer.getChildAt(0) instanceof SurfaceView)){
                    return;//第一个child不是SurfaceView时不添加
                }
                SurfaceView mView = (SurfaceView) videoInfoContainer.getChildAt(0); //本地视频
                if(mView != null && mView == localSurfaceView){
                    //重复的view直接忽略
                    LogUtil2.error("VideoCallActivity","don't add render view...");
                }else{
                    videoInfoContainer.addView(localSurfaceView,0); //本地视频加入到videoInfoContainer中
                    localSurfaceView.setVisibility(View.VISIBLE); //本地视频容器可见
                    videoInfoContainer.setVisibility(View.VISIBLE);//videoInfoContainer可见
                }
            }else{
                videoInfoContainer.addView(localSurfaceView,0); //本地视频加在第一个child
            }
        }
        // The lock is created once without reference counting; on later calls a held lock is
        // released.
        if (videoWakeLock == null) { //获取WakeLock，保持亮屏
            videoWakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP), "com.dradarex.videoCall");
            videoWakeLock.setReferenceCounted(false);
        } else if (videoWakeLock.isHeld()) {
            videoWakeLock.release();
        }
    }

    /**
     * 给界面添加远端视频
     * @param info 呼叫信息
     */
    private void buildRenderVideoWindow(ZenlavioCallSession info) {
        // Everything below, including insertion and the wake-lock step, happens only when
        // renderView is first created, so later calls with renderView set add nothing.
        LogUtil2.debug("VideoCallActivity","buildRenderVideoWindow renderView: "+renderView);
        if (info == null || info.isAfterEnded()) { //视频呼叫结束
            return;
        }

        if (renderView == null) {
            renderView = new SurfaceView(this); //远端视频SurfaceView
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            renderView.setLayoutParams(lp);
            renderView.getHolder().addCallback(new SurfaceCallback(1));

            // Codes 2, 8 and 9, outgoing 6 and incoming 14 put the remote surface first; any other
            // code goes to index 1, which needs a child at index 0 already, as updateVideoWindow
            // ensures by building the local view first for group calls.
            if (info.getCallTypeDesc() == 2 ||
                    info.getCallTypeDesc() == 8 ||
                    info.getCallTypeDesc() == 9 ||
                    ((info.getCallTypeDesc() == 6) && !info.isIncoming()) ||
                    ((info.getCallTypeDesc() == 14) && info.isIncoming())
            ) {
                if(videoInfoContainer.getChildAt(0) != null && !(videoInfoContainer.getChildAt(0) instanceof SurfaceView)){
                    return;//第一个child不是SurfaceView时不添加
                }
                SurfaceView mView = (SurfaceView) videoInfoContainer.getChildAt(0);
                if(mView != null && mView == renderView){
                    //重复的view直接忽略
                    LogUtil2.error("VideoCallActivity","don't add render view...");
                }else{
                    videoInfoContainer.addView(renderView,0); //remote加在第一个child
                    renderView.setVisibility(View.VISIBLE);
                    videoInfoContainer.setVisibility(View.VISIBLE);
                }
            } else{
                videoInfoContainer.addView(renderView,1);//远端加在第2个child
            }

            if (remoteWakeLock == null) {
                remoteWakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "VideoCallActivity:com.dradarex.videoCall");
                remoteWakeLock.setReferenceCounted(false);
            } else if (remoteWakeLock.isHeld()) {
                remoteWakeLock.release();
            }
        }
    }

    /**
     * 释放多媒体资源
     */
    private void releaseVideoWindows(){
        // Clears the container and drops both surface references, so the next build creates fresh
        // SurfaceViews.
        if(videoInfoContainer != null) {
            videoInfoContainer.removeAllViews();
        }
        if (remoteWakeLock != null && remoteWakeLock.isHeld()) {
            remoteWakeLock.release();
        }
        if (renderView != null) {
            renderView = null;
        }
        if (videoWakeLock != null && videoWakeLock.isHeld()) {
            videoWakeLock.release();
        }
        if (localSurfaceView != null) {
            localSurfaceView = null;
        }
    }

    /**
     * The call currently on screen; set by UiRefreshTask and by the FloorUpdateTask constructor,
     * read by the key handlers.
     */
    private ZenlavioCallSession mainCallInfo = null;

    /**
     * 选出未结束的视频呼叫中最新的呼叫
     * @param c1 呼叫
     * @param c2 当前已选出的呼叫
     * @return 最新呼叫
     */
    private ZenlavioCallSession chooseCall(ZenlavioCallSession c1, ZenlavioCallSession c2){
        // Precedence: a null side loses, then an ended call, then a voice call, and otherwise the
        // later getCallStart wins. Ties go to c2, so with both starting at 100 the call chosen
        // earlier is kept.
        if(c1 == null){
            return c2;
        }
        if(c2 == null) {
            return c1;
        }

        if(c1.isAfterEnded()){
            return c2;
        }

        if(c2.isAfterEnded()){
            return c1;
        }

        if(c1.isVoiceCall()){
            return c2;
        }

        if(c2.isVoiceCall()){
            return c1;
        }

        return (c1.getCallStart() > c2.getCallStart() ? c1 : c2); //根据呼叫开始时间选出最新的呼叫
    }

    /**
     * 更新界面
     * @param callInfo 呼叫信息类
     */
    private void updateUi(ZenlavioCallSession callInfo) {
        // Order matters: updateRemoteName writes the name, updateFloorInfo may overwrite it with
        // the floor holder, and updateIncomingPanel copies the resulting text, so it must run
        // after both.
        LogUtil2.error("VideoCallActivity","update UI call info");
        updateEmergencyStyle(callInfo);
        updateRemoteName(callInfo);
        updateFloorInfo(callInfo); //呼叫状态
        updateTimer(callInfo); //时长
        updateVideoWindow(callInfo); //视频
        updateIncomingPanel(callInfo); //未接听
        updateMultiCallView();  //多呼
    }

    private void updateMultiCallView() {
        // The bottom bar is shown when CommonUtils.hasVideoCall reports true for activeCalls; it
        // is also the gate checked by switchToAudioCall.
        LogUtil2.debug("VideoCallActivity","isMutiCall:" + CommonUtils.hasVideoCall(activeCalls));
        if(CommonUtils.hasVideoCall(activeCalls)){
            bottomLayout.setVisibility(View.VISIBLE);
        } else{
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新未接听界面
     * @param callInfo 呼叫信息类
     */
    private void updateIncomingPanel(ZenlavioCallSession callInfo) {
        // The panel is shown only before the call is confirmed; its name is copied from
        // remoteNameView, and the avatar choice prefers emergency, then group, then person.
        if (callInfo == null || callInfo.isAfterEnded()) {
            acceptLayout.setVisibility(View.GONE);
            return;
        }
        if (callInfo.isBeforeConfirmed()) { //未接听
            acceptLayout.setVisibility(View.VISIBLE);
            callNameView.setText(remoteNameView.getText()); //对端名称或number
            if (callInfo.isEmergencyCall()) {
                avatarImage.setImageResource(R.drawable.ic_call_emergency);//紧急呼头像
                acceptLayout.setBackgroundColor(getResources().getColor(R.color.bg_call_emergency));
            } else {
                if (callInfo.isGroupCall()) {
                    avatarImage.setImageResource(R.drawable.ic_call_group);//组呼头像
                } else { //非组呼
                    avatarImage.setImageResource(R.drawable.ic_call_person);//个呼
                }
                acceptLayout.setBackgroundColor(getResources().getColor(R.color.bg_call_normal));
            }
            int textId;
            // Incoming calls show the video-incoming text; outgoing ones show the calling text.
            if(callInfo.isIncoming()){ //来电
                textId = R.string.video_call_state_incoming;
            } else { //非来电
                textId = R.string.call_state_calling;
            }
            callStatusView.setText(textId);
        } else {
            acceptLayout.setVisibility(View.GONE);
        }
    }

    private void updateEmergencyStyle(ZenlavioCallSession callInfo){
        // A null, ended or non-emergency call gets the normal header and background colours with
        // the icon hidden; an emergency call gets tinted colours and a blinking icon.
        if(callInfo == null || callInfo.isAfterEnded()){
            emergencyIcon.setVisibility(View.GONE);
            topView.setBackgroundColor(Color.parseColor("#80000000"));
            videoBackground.setBackgroundColor(Color.parseColor("#1B263A"));
        } else {
            if (callInfo.isEmergencyCall()) {
                emergencyIcon.setVisibility(View.VISIBLE);
                topView.setBackgroundColor(Color.parseColor("#66DF4A04"));
                videoBackground.setBackgroundColor(Color.parseColor("#3A2A1B"));
                startBlink(emergencyIcon, 550);
            }else{
                emergencyIcon.setVisibility(View.GONE);
                topView.setBackgroundColor(Color.parseColor("#80000000"));
                videoBackground.setBackgroundColor(Color.parseColor("#1B263A"));
            }
        }
    }

    /**
     * Fades alpha from 1 to 0 over time_internal ms and reverses without end, so one full
     * visible-to-visible cycle takes twice that, 1100 ms for the 550 used here.
     */
    private void startBlink(ImageView iv_bg,int time_internal) {
        Animation animation = new AlphaAnimation(1, 0);       // 创建alpha渐变效果的动画
        animation.setDuration(time_internal);                         // 渐变时间毫秒
        animation.setInterpolator(new AccelerateDecelerateInterpolator());// 动画插值器，默认的就是先加速后减速
        animation.setRepeatCount(Animation.INFINITE);         // 设置重复次数，无数次
        animation.setRepeatMode(Animation.REVERSE);           // 动画的反复模式，此模式表示反转再播放
        iv_bg.setAnimation(animation);
    }

    /**
     * 随floor更新界面
     * @param callInfo 呼叫信息类
     */
    private void updateFloorUi(ZenlavioCallSession callInfo) {
        // Floor labels are always refreshed; surfaces are rebuilt only for group type codes 4, 11
        // and 12 with floor status 1, 3 or 4, so other floor changes leave the video views
        // unchanged.
        LogUtil2.error("VideoCallActivity","update UI call floor info, floor change:" + callInfo.toString());
        updateFloorInfo(callInfo);

        if ( (callInfo.getCallTypeDesc() == 4
                || callInfo.getCallTypeDesc() == 11
                || callInfo.getCallTypeDesc() == 12)
                &&(callInfo.getFloorStatus() == 1
                || callInfo.getFloorStatus() == 4
                || callInfo.getFloorStatus() == 3)) {
            updateVideoWindow(callInfo);
        }
    }

    /**
     * lastFloorStatus and lastFloorUdn let updateVideoWindow skip repeated group floor updates.
     */
    private int lastFloorStatus = -1;//默认无效值
    private String lastFloorUdn = "";
    /**
     * These two flags persist between calls: status 3 changes only othersHaveVideo and status 5
     * changes neither, so both keep the values from the last other status.
     */
    private boolean hasPermission = false;
    private boolean othersHaveVideo = false;
    /**
     * 根据callInfo更新视频界面
     * @param info 呼叫信息类
     */
    private void updateVideoWindow(ZenlavioCallSession info) {
        // Builds or shows surfaces only when the call is in state 5 and has a non-negative id; the
        // layout depends on the type code.
        LogUtil2.debug("VideoCallActivity","updateVideoWindow: " + info);
        // Clearing the reference lets buildLocalVideoWindow create a new local surface once the
        // call is back in state 5.
        if (info == null || info.isAfterEnded() || info.getCallState() != 5) { //视频呼叫结束或未接通
            localSurfaceView = null; //本地视频SurfaceView置空
            return;
        }

        if (info.getCallId() >=0 ) {
            LogUtil2.info("VideoCallActivity", "build local and remote window and view");

            if(info.getCallTypeDesc() == 4
                    || info.getCallTypeDesc() == 11
                    || info.getCallTypeDesc() == 12){//组呼
                // Skips when the floor holder's udn is unchanged and the status is either
                // unchanged or 3. Example: (1, "") followed by (1, "") returns early; (1, "x")
                // followed by (3, "x") also returns early.
                if((info.getFloorStatus() == lastFloorStatus || info.getFloorStatus() == 3) && info.getFloorUdn().equals(lastFloorUdn)){

                    LogUtil2.debug("VideoCallActivity","updateVideoWindow-return");
                    return;
                }
                lastFloorStatus = info.getFloorStatus();
                lastFloorUdn = info.getFloorUdn();
                LogUtil2.debug("VideoCallActivity","updateVideoWindow-floorstate: " + lastFloorStatus + ", floorudn: " + lastFloorUdn);
                LogUtil2.debug("VideoCallActivity","group call build.");
                buildLocalVideoWindow(info); //添加本地视频
                buildRenderVideoWindow(info);//添加远端视频
                // Status 4 shows only the local view; status 1 shows the remote view only when
                // someone holds the floor with media 2, the value the log labels FLOOR_HAVE_VIDEO;
                // unlisted statuses hide both.
                if(info.getFloorStatus() == 4){//有权限
                    LogUtil2.error("VideoCallActivity","has permission");
                    hasPermission = true;//本地视频必显示
                    othersHaveVideo = false;//远端不显示
                }else if(info.getFloorStatus() == 1){//无权限
                    if(!TextUtils.isEmpty(info.getFloorUdn())){//已有人说话
                        LogUtil2.error("VideoCallActivity","d32700 no permission, others has. getFloor_media():"+info.getFloor_media()+"  FLOOR_HAVE_VIDEO:2");
                        if(info.getFloor_media() == 2){
                            othersHaveVideo = true;//有视频
                        }else{
                            othersHaveVideo = false;//无视频
                        }
                    }else{
                        LogUtil2.error("VideoCallActivity","no permission, others has no");
                        othersHaveVideo = false;//无视频
                    }
                    hasPermission = false;//本地视频不显示
                }else if(info.getFloorStatus() == 3){
                    if(info.getFloor_media() == 2){//包含视频
                        othersHaveVideo = true;//有视频
                    }else{
                        othersHaveVideo = false;//无视频
                    }
                } else if(info.getFloorStatus() == 5) {
                    //该状态无需处理
                } else{//其他状态
                    hasPermission = false;
                    othersHaveVideo = false;
                    LogUtil2.error("VideoCallActivity","no permission, others has no1111");
                }
                showVideoViews(hasPermission, othersHaveVideo);
            }else if(info.getCallTypeDesc() == 2 || info.getCallTypeDesc() == 9){
                LogUtil2.debug("VideoCallActivity","single call build.");
                buildLocalVideoWindow(info);
                buildRenderVideoWindow(info);
            }else if(info.getCallTypeDesc() == 6){
                if (info.isIncoming()) {
                    buildLocalVideoWindow(info);
                } else {
                    buildRenderVideoWindow(info);
                }
            }else if(info.getCallTypeDesc() == 8){
                buildRenderVideoWindow(info);
            } else if(info.getCallTypeDesc() == 14){
                if (info.isIncoming()) { //来电显示远端视频
                    buildRenderVideoWindow(info);
                } else { //呼出显示本地视频
                    buildLocalVideoWindow(info);
                }
            }
        }
        LogUtil2.debug("VideoCallActivity", "updateVideoWindow end. ");
    }

    /**
     * 设置本地和远端视频的可见性
     * @param hasPermission 是否有权限
     * @param ohterisHasVideo 他人是否有视频
     */
    private void showVideoViews(final boolean hasPermission, final boolean ohterisHasVideo) {
        // Posted via runOnUiThread, which runs at once when called on the UI thread, as it is from
        // the event handlers here.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil2.error("VideoCallActivity","show local: "+hasPermission+",remote: "+ohterisHasVideo);
                setViewVisible(localSurfaceView, hasPermission);
                setViewVisible(renderView, ohterisHasVideo);
            }
        });
    }

    /**
     * 设置view可见性
     * @param view view
     * @param isVisible 是否可见
     */
    private void setViewVisible(View view, boolean isVisible){
        // A surface that does not exist yet is skipped, so its visibility is set only by a later
        // call after it is built; GONE rather than INVISIBLE keeps the hidden surface from taking
        // space.
        if (view == null){ //对应视图为空
            return;
        }

        if (isVisible){ //可见
            if (view.getVisibility() != View.VISIBLE){ //视图状态不是可见状态
                view.setVisibility(View.VISIBLE); //视图设置为可见状态
            }
        }else{ //不可见
            if (view.getVisibility() != View.GONE){ //视图状态不是不可见状态
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新时长
     * @param callInfo 呼叫信息类
     */
    private void updateTimer(ZenlavioCallSession callInfo) {

        // Called twice per updateUi, once directly and once through updateFloorInfo; each pass
        // gives the same result for the same call.
        if (callInfo == null || callInfo.isAfterEnded()) {
            elapsedTimeView.stop(); //停止计时
            elapsedTimeView.setVisibility(View.GONE); //时长不可用
            return;
        }

        elapsedTimeView.setVisibility(View.VISIBLE); //时长可用
        // Chronometer shows SystemClock.elapsedRealtime() minus base, so getConnectStart has to be
        // on that clock; for example a base of 10000 ms read at 75000 ms shows 01:05.
        elapsedTimeView.setBase(callInfo.getConnectStart()); //设置基础时间

        // States 1 to 4 hide the timer, state 5 runs it unless the call is held locally, and other
        // states leave it visible in whatever running state it had.
        switch (callInfo.getCallState()) {
            case 1:
            case 2:
            case 3:
            case 4:
                elapsedTimeView.setVisibility(View.GONE); //时长不可用
                break;

            //呼叫已接通
            case 5:
                LogUtil2.verbose("VideoCallActivity", "we start the timer now ");
                if (callInfo.isLocalHeld()) {
                    elapsedTimeView.stop();
                    elapsedTimeView.setVisibility(View.GONE);
                } else {
                    elapsedTimeView.start();
                    elapsedTimeView.setVisibility(View.VISIBLE);
                }
                break;

            default://其他
                break;
        }
    }

    /**
     * 获取通话远端名称
     * @param callInfo 呼叫信息类
     */
    private void updateRemoteName(ZenlavioCallSession callInfo) {

        // An empty remote contact leaves the previous text in place; otherwise the contact is
        // looked up as a group name for group calls and as a user name for other calls.
        if (callInfo == null || callInfo.isAfterEnded()) { //视频呼叫结束
            remoteNameView.setText(""); //对端名称或号码为空
            return;
        }

        String remote = callInfo.getRemoteContact(); //获取通话对方号码

        if (TextUtils.isEmpty(remote)) { //对方信息为空，直接返回
            return;
        }

        String caller = null;

        if (callInfo.isGroupCall()) {
            caller = PnasContactUtil.getInstance().getGroupNameByGdn(remote);
        } else { //非组呼
            caller = PnasContactUtil.getInstance().getNameByUdn(remote);
        }

        remoteNameView.setText(caller);
    }

    /**
     * 更新通话状态
     * @param callInfo 呼叫信息类
     */
    private void updateFloorInfo(ZenlavioCallSession callInfo) {
        // The label and ptt indicator are hidden before the early return, so a call without a
        // floor shows neither.
        updateTimer(callInfo);

        callStatusLabel.setVisibility(View.GONE); //呼叫状态不可用
        pttDownView.setVisibility(View.INVISIBLE); //ptt下按不可用

        if (callInfo == null || !callInfo.callHasFloor() || callInfo.isAfterEnded()) { //呼叫没有话权或呼叫结束
            return;
        }

        int floorStatus = callInfo.getFloorStatus(); //话权状态
        String floorName = callInfo.getFloorName(); //话权名称
        String floorUdnText = callInfo.getFloorUdn(); //话权udn

        LogUtil2.error("VideoCallActivity","floorStatus = " + floorStatus + "floorUdnText= " + floorUdnText);

        // Status 4 shows the "me" string; otherwise an empty or own floor udn falls back to the
        // call's remote name, and another speaker's udn shows the floor name, or a name looked up
        // from the udn when that is empty.
        if (floorStatus == 4) { //有权限
            remoteNameView.setText(getString(R.string.me));
        } else {
            if (TextUtils.isEmpty(floorUdnText) || floorUdnText.equalsIgnoreCase(localUdn)) { //话权udn为空或为本机udn
                updateRemoteName(callInfo);
            } else {
                String callerName;
                if (TextUtils.isEmpty(floorName)){
                    callerName = PnasContactUtil.getInstance().getNameByUdn(floorUdnText);
                }else {
                    callerName = floorName;
                }
                remoteNameView.setText(callerName); //话权名称
            }
        }

        // Status 1 in state 5 shows "other talking" when someone else holds the floor and the ptt
        // hint otherwise; 2 and 5 only hide the hint; 4 in state 5 shows "my talk"; 3 shows
        // queueing; any other status shows the hint.
        switch (floorStatus) {
            case 1:
                if (callInfo.getCallState() == 5) { //呼叫已接通
                    if (!TextUtils.isEmpty(floorUdnText) && !floorUdnText.equalsIgnoreCase(localUdn)) { //话权udn非空且和本机udn不同
                        pttDownView.setVisibility(View.INVISIBLE);
                        callStatusLabel.setVisibility(View.VISIBLE);
                        callStatusLabel.setText(R.string.video_other_call);
                    } else {
                        pttDownView.setVisibility(View.VISIBLE);
                        if(callInfo.isBroadcastCall()){
                            pttDownView.setText(R.string.broadcast);
                        }
                    }
                }
                break;

            case 2:
            case 5:
                pttDownView.setVisibility(View.INVISIBLE);
                break;

            case 4: //有权限
                if (callInfo.getCallState() == 5) {
                    callStatusLabel.setVisibility(View.VISIBLE);
                    callStatusLabel.setText(R.string.video_my_call);
                }
                break;

            case 3://排队
                pttDownView.setVisibility(View.INVISIBLE);
                callStatusLabel.setVisibility(View.VISIBLE);
                callStatusLabel.setText(R.string.floor_queueing);
                break;

            default:
                pttDownView.setVisibility(View.VISIBLE);
                callStatusLabel.setVisibility(View.GONE);
                if(callInfo.isBroadcastCall()){
                    pttDownView.setText(R.string.broadcast);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZenlavioCallStateChanged(CallStateChangedCallbackEvent callEvent) {

        // Delivered on the main thread. Any exception, including a null session from the event, is
        // only logged.
        ZenlavioCallSession call = callEvent.getCallSession();
        try {
            synchronized (callLock) {
                activeCalls = PnasCallUtil.getInstance().getActiveCallsInProgress();

                // When the event's call reaches state 6, a remaining voice call opens the audio
                // screen and, if no video call is left, this screen finishes before any refresh is
                // posted.
                if(call.getCallState() == 6){
                    if(hasActiveVoiceCall(activeCalls)){
                        CallManager2.getInstance().startAudioCallActivity(this);
                    }

                    if (hasNoActiveVideoCall(activeCalls) && !isFinishing()) {
                        LogUtil2.debug("VideoCallActivity", "onZenlavioCallStateChanged,noActiveVideoCall");
                        finish();
                        return;
                    }
                }

                LogUtil2.debug("VideoCallActivity", "onZenlavioCallStateChanged start.........");
                runOnUiThread(new UiRefreshTask());
                // When a call reaches state 5 while an audio call is still unanswered, the audio
                // screen is opened after the refresh.
                if(call.getCallState() == 5){
                    if(PnasCallUtil.getInstance().hasAudioCallNotAccepted()){
                        CallManager2.getInstance().startAudioCallActivity(this);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil2.error("VideoCallActivity","Not able to retrieve calls");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZenlavioFloorStateChanged(FloorStateChangedCallbackEvent callEvent) {

        ZenlavioCallSession call = callEvent.getCallSession();
        LogUtil2.debug("VideoCallActivity", "onZenlavioFloorStateChanged...");
        // Floor events for non-video or ended calls are ignored, leaving mainCallInfo unchanged.
        if (call == null || !call.isVideoCall() || call.isAfterEnded()) { //非视频呼叫或呼叫已结束
            return;
        }

        try {
            synchronized(callLock){
                // The task's constructor replaces mainCallInfo inside the lock; on the main thread
                // the task then runs immediately.
                runOnUiThread(new FloorUpdateTask(call));
            }
        } catch (Exception e) {
            LogUtil2.error("VideoCallActivity","Not able to retrieve calls");
        }
    }

    /**
     * Returns true for a null or empty list; ended and listening video calls do not count.
     * Example: [ended video, listening video] gives true.
     */
    private boolean hasNoActiveVideoCall(ZenlavioCallSession[] activeCalls){
        if(activeCalls == null || activeCalls.length == 0){
            return true;
        }
        for(int i = 0; i<activeCalls.length; i++){
            if(activeCalls[i].isVideoCall()
                    && !activeCalls[i].isAfterEnded()
                    && !activeCalls[i].isListeningCall()){ //监听呼叫不算作视频呼叫
                return false;
            }
        }
        return true;
    }

    /**
     * Counts only voice calls that have not ended and are not listening calls; a null or empty
     * list gives false.
     */
    private boolean hasActiveVoiceCall(ZenlavioCallSession[] activeCalls){
        if(activeCalls != null && activeCalls.length > 0){
            for(int i = 0;i<activeCalls.length;i++){
                if(activeCalls[i].isVoiceCall()
                        && !activeCalls[i].isAfterEnded()
                        && !activeCalls[i].isListeningCall()){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMediaKey() {
        LogUtil2.debug("VideoCallActivity", "KeyEventAcceptCall");
        LogUtil2.debug("VideoCallActivity", "mainCallInfo is null? :" + (this.mainCallInfo == null));
        if (this.mainCallInfo != null && !mainCallInfo.isAfterEnded()) {
            if (!this.mainCallInfo.isAutoAccept()) {
                if (this.mainCallInfo.getCallState() == 2 || this.mainCallInfo.getCallState() == 3) {
                    acceptCallById(this.mainCallInfo.getCallId());
                }
            }
        }
    }

    @Override
    public void onEndCallKey() {
        // Hangs up only an active main call. Cause 0 is used for group, outgoing, auto-accepted or
        // already confirmed calls; the remaining case, an unconfirmed incoming personal call, is
        // sent with cause 603, which the log labels as DECLINE.
        LogUtil2.debug("VideoCallActivity", "KeyEventHangupCall");
        if (this.mainCallInfo != null && this.mainCallInfo.isActive()) {
            int cause;
            if (this.mainCallInfo.isGroupCall() || !this.mainCallInfo.isIncoming() || this.mainCallInfo.isAutoAccept() || !this.mainCallInfo.isBeforeConfirmed()) {
                cause = 0;
                LogUtil2.debug("VideoCallActivity", "KeyEventHangupCall-Release");
                this.hangupCallById(this.mainCallInfo.getCallId(), cause);
                return;
            }

            cause = 603;
            LogUtil2.debug("VideoCallActivity", "KeyEventHangupCall-DECLINE");
            this.hangupCallById(this.mainCallInfo.getCallId(), cause);
        }

    }

    @Override
    public void onCenterKey() {
        onMediaKey();
    }

    @Override
    public void finishActivity() {
        switchToAudioCall();
    }

    private void switchToAudioCall(){
        // The bottom bar is visible only when updateMultiCallView found a video call in
        // activeCalls.
        if(bottomLayout.getVisibility() != View.VISIBLE){
            return;
        }
        long curTime = System.currentTimeMillis();
        if(curTime - lastSwitchTime <= 2000){
            LogUtil2.debug("VideoCallActivity", "切换操作频繁");
            ToastUtils2.showShortResToast(context, R.string.not_too_frequently);
            return;
        }
        // Launches AudioCallActivity through a PendingIntent and then finishes this screen; a
        // cancelled intent is only printed, and the screen still finishes.
        Intent hdIntent = new Intent(this, AudioCallActivity.class);
        PendingIntent hdPI = PendingIntent.getActivity(this, 0, hdIntent, 0);
        try {
            hdPI.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        LogUtil2.debug("VideoCallActivity","switch to Video call .");
        finish();
    }

    /**
     * 接听
     * @param callId zenlavio callId
     */
    public void acceptCallById(int callId) {
        // Passes the id straight to the call library, with no check on the call's state.
        PnasCallUtil.getInstance().acceptCall(callId); //接听
    }

    /**
     * 挂断
     * @param callId zenlavio callId
     * @param cause 挂断原因
     */
    public void hangupCallById(int callId, int cause) {
        // The cause is passed through unchanged; onEndCallKey supplies 0 or 603.
        PnasCallUtil.getInstance().hangupCall(callId, cause);
    }
}
