/*
 * Runs the main standby screen of a push-to-talk client. It shows the selected talk group, the
 * user's display name, badges for missed calls and unread messages, and the state of the current
 * group voice call: floor holder, elapsed time, encryption lock and background colour. Platform
 * callbacks inherited from BaseActivity and EventBus subscriptions drive the screen, and deferred
 * work goes through MainHandler by message code (1 missed calls, 2 unread messages, 18 reload
 * groups, 19 set standby, 21 revert to standby, 23 forced logout). mGroupList and
 * mCurrentSelectIndex are shared by group browsing and standby selection, while a stored call that
 * has not ended blocks browsing. Badge updates that arrive while the screen is paused are
 * remembered in flags and replayed in onResume.
 */
package com.dradarex.ui;

import app.call.CallManager2;
import app.call.NotificationManager2;
import app.config.DeviceFeatureFlags;
import app.contact.DbBusiness;
import app.legacy.LegacyCallMode;
import app.legacy.LegacyCallState;
import app.location2.LocationReporter;
import app.settings.HardwareCheck;
import app.sso.TsLogoutEvent;
import app.ui.dialog.CustomDialog;
import app.util.ActivityStack;
import app.util.CommonUtils;
import app.util.DialogUtil;
import app.util.FloatVoiceWindow;
import app.util.LedController;
import app.util.PermissionUtil;
import app.util.PnasConfigurator;
import app.util2.ActivityTracker;
import app.util2.DeviceCompat;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.hytalkpro.my.R;
import com.dradarex.base.BaseActivity;
import com.dradarex.ui.setting.SetActivity;
import com.dradarex.view.BottomLayout;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.api.ZenlavioProfileState;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.PnasLogUploadUtil;
import com.syvivel.pnaslibraryapi.PnasUserUtil;
import com.syvivel.pnaslibraryapi.callback.CallLogConversationDataBaseChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.GroupsChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.LogUploadSettingCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.SendMessageResultCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.ServiceDisconnectedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.StackStartSuccessCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.UVCCameraConnectCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.UserConfigChangedCallbackEvent;
import com.syvivel.xmpplib.XEvent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener, LifecycleObserver {

    private static final String TAG = "MainActivity";

    private Dialog stunDialog;
    /**
     * Refilled in place by onCreate, onGroupsChangedCallbackEvent and handler message 18.
     * mCurrentSelectIndex indexes into it, so after any refill the index must be re-aimed, which
     * refreshGroupView does by finding the standby group again.
     */
    private List<ZenlavioGroupContact> mGroupList = new ArrayList<ZenlavioGroupContact>();
    /**
     * Kept within [0, size) while the list is non-empty and reset to 0 when it is empty; handler
     * message 19 indexes the list with it without a bounds check, so onSelectKey checks the bounds
     * before sending that message.
     */
    private int mCurrentSelectIndex = 0;  // 当前选择的组索引 （0,1,2...）
    /**
     * 右上角未接来电显示
     */
    private int missCallCount = 0;
    /**
     * 右上角未读消息显示
     */
    private int missMsgCount = 0;
    /**
     * Set when a badge update arrives while the screen is not resumed; onResume clears it and
     * posts message 1 (missed calls) or 2 (unread messages) so the count is read once on return.
     */
    private boolean needUpdateMissCall = false;
    private boolean needUpdateUnReadMsg = false;
    /**
     * 未接来电和未读消息显示
     */
    private LinearLayout missLayout;
    private TextView missCallNumText;
    private TextView missMessageNumText;
    /**
     * 底部布局
     */
    private BottomLayout bottomLayout;
    /**
     * 选组布局
     */
    private TextView groupNameText;

    private TextView standbyHintText;

    private ImageView leftArrow;
    private ImageView rightArrow;

    private TextView userIdText;

    private TextView netOfflineWarningText;

    private ImageView lockIcon;
    private ImageView callInOutIcon;
    private LinearLayout topBgLayout;

    /**
     * True only between onResume and onPause; it gates badge refreshes, updateCallUi and
     * onFloorStateChanged.
     */
    private boolean resumed = false;

    /**
     * Session object built by updateCallUi from the SDK's group voice call. While it is non-null
     * and not ended, group browsing, refreshGroupView and selectStandbyGroup return without
     * changing the display.
     */
    private ZenlavioCallSession currentCallSession = null;
    private Chronometer elapsedTimeChronometer;  //显示通话时长

    /**
     * True when the config E2EE mode is 1 and the standby group's encrypt flag is 1; openSettings
     * uses it to choose between calling the standby group and opening settings.
     */
    private boolean e2eeEnabled;

    private MainHandler handler = new MainHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The request code 1000 is the one matched in onRequestPermissionsResult; the request only
        // goes out when something is missing and the platform uses runtime permissions.
        boolean everyGranted = HardwareCheck.hasPermissions(this, Arrays.asList(permissions));
        if (!everyGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 1000);
        }
        PnasConfigurator.getInstance().init(this);
        // Starts location reporting with the configured location type; onDestroy stops it and
        // onXEvent restarts it with new settings.
        LocationReporter.getInstance().startLocation(
                PnasConfigUtil.getInstance().getLocType());
        // Only runs on API 24 and above, which also satisfies the API 23 requirement of
        // requestIgnoreBatteryOptimization.
        if (Build.VERSION.SDK_INT > 23) {
            requestIgnoreBatteryOptimization(MainActivity.this);        //增加电池优化白名单
        }
        if (DeviceFeatureFlags.restrictedMode) {
            PnasCallUtil.getInstance().setHomeKeyDisable(false);
        }
        initViews();
        // The stun status already stored at launch goes through the same handler as later changes,
        // so a status set before this screen existed still shows its dialog or starts the logout.
        int stunStatus = PnasUserUtil.getInstance().getZenlavioProfile().getStun_status();

        onStunStatusChanged(stunStatus);
        // The list must be loaded before refreshGroupView, which looks for the standby group in it
        // and writes the chosen group back as standby.
        List<ZenlavioGroupContact> localGroups = PnasContactUtil.getInstance().getMyGroupList_NoBG();
        mGroupList.clear();
        mGroupList.addAll(localGroups);
        refreshGroupView();   //update group position
        // Both messages recompute both badges' visibility, so whichever runs second leaves the
        // layout matching both counts.
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(1);
        if (DeviceFeatureFlags.extraOverride) {
            // When no external camera is reported yet, an explicit check is started and the right
            // soft-key shows settings until onUVCCameraConnectStateCallBack or onStackStartSuccess
            // reports a camera.
            if (!PnasCallUtil.getInstance().getUVCExistedState()) {    //外接摄像头状态需要手动获取一次
                PnasCallUtil.getInstance().initCheckUVCState();
                bottomLayout.setRightImage(R.drawable.main_setting);
            }
        }
        if (DeviceFeatureFlags.applied) {
            if (!CallManager2.isFloatWindowUnsupported()) {
                PermissionUtil.requestOverlayPermission(this);
            }
        }

        // 非该产品时关闭组呼录音
        if (!"Orbit".contains("Summit")) {
            PnasConfigUtil.getInstance().setGroupVoiceRecord(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        // Walks the results in step with the requested permissions; an empty result array shows no
        // dialog.
        if (requestCode == 1000) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // 没有授予权限执行操作
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.permi_not_all_grant_title)
                            .setMessage(R.string.permi_not_all_grant)
                            .setPositiveButton(R.string.hide_open, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 123);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    exitApplication();
                                }
                            })
                            .setCancelable(false)
                            .show();
                    // Stops at the first denied permission so only one dialog appears even when
                    // several were refused.
                    return;
                }
            }
        }
    }

    private void exitApplication() {
        // Releases notifications, the call manager and the SDK session before finish; System.exit
        // then ends the process, so anything placed after it would never run.
        NotificationManager2.getInstance().release();
        CallManager2.getInstance().destroy();
        PnasUserUtil.getInstance().quitAndDestroy();
        finish();
        System.exit(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before replaying the deferred badge updates so later events in this session take the
        // direct path.
        resumed = true;
        if (needUpdateMissCall) {
            LogUtil2.debug(TAG, "onResume, needUpdateMissCall : true");
            needUpdateMissCall = false;
            handler.sendEmptyMessage(1);
        }
        if (needUpdateUnReadMsg) {
            LogUtil2.debug(TAG, "onResume, needUpdateUnReadMsg : true");
            needUpdateUnReadMsg = false;
            handler.sendEmptyMessage(2);
        }
        // The floating voice window is hidden while this screen is in front. updateCallUi re-reads
        // the call because call and floor changes were ignored while the screen was paused.
        FloatVoiceWindow.getInstance().hideWindow();
        updateCallUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets the floating window decide whether to reappear now that this screen is no longer
        // visible.
        FloatVoiceWindow.getInstance().updateVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationReporter.getInstance().stopLocation();
        // Drops queued and delayed messages, including the 2 s revert (21) and the delayed logout
        // (23), so none of them runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        bottomLayout = findViewById(R.id.bottom_layout);
        // Initial right soft-key: a video icon when the video flag is set, otherwise settings;
        // refreshGroupView and the camera callbacks may change it later.
        if (!DeviceFeatureFlags.supportsCore) {
            bottomLayout.setRightImage(R.drawable.main_setting);
        } else {
            bottomLayout.setRightImage(R.drawable.main_video);
        }
        bottomLayout.setLeftImageVisible(View.VISIBLE);
        // Touch listeners on the bottom bar and arrows are registered only on this device model;
        // elsewhere navigation comes through the key callbacks.
        if (DeviceCompat.isMnc580()) {
            bottomLayout.setOnclick(this);
        }
        missCallNumText = findViewById(R.id.miss_call_num);
        missMessageNumText = findViewById(R.id.miss_message_num);
        missLayout = findViewById(R.id.miss_layout);

        groupNameText = findViewById(R.id.tv_group_name);
        standbyHintText = findViewById(R.id.tv_standby_hint);
        leftArrow = findViewById(R.id.img_group_left);
        rightArrow = findViewById(R.id.img_group_right);
        if ("Ridge".equals("Orbit")) {
            leftArrow.setImageResource(R.drawable.selector_go_left_b);
            rightArrow.setImageResource(R.drawable.selector_go_right_b);
        }
        userIdText = findViewById(R.id.user_id_name);
        netOfflineWarningText = findViewById(R.id.net_offline_warning_text);
        // Kept hidden until onRegistrationStateChanged reports a not-ready state.
        netOfflineWarningText.setVisibility(View.INVISIBLE);
        LogUtil2.debug(TAG, "PRODUCT" + Build.PRODUCT);

        if (DeviceCompat.isMnc580()) {
            leftArrow.setOnClickListener(this);
            rightArrow.setOnClickListener(this);
        }
        userIdText.setText(PnasUserUtil.getInstance().getZenlavioProfile().getDisplay_name());
        lockIcon = (ImageView) findViewById(R.id.iv_lock);
        callInOutIcon = (ImageView) findViewById(R.id.iv_call_inout);
        topBgLayout = (LinearLayout) findViewById(R.id.ll_bg);
        elapsedTimeChronometer = (Chronometer) findViewById(R.id.ch_audio_elapsed_time);

    }

    @Override
    public void onStunStatusChanged(int stunStatus) {
        super.onStunStatusChanged(stunStatus);
        LogUtil2.debug(TAG, "stunStatusChanged , stunStatus = " + stunStatus);
        // Status 1 brings MainActivity to the front and shows the stun dialog; stunDialog is
        // nulled only when it was showing.
        if (stunStatus == 1) {
            Intent intent = new Intent(getApplication(), MainActivity.class);
            startActivity(intent);
            if (stunDialog != null) {
                if (stunDialog.isShowing()) {
                    stunDialog.dismiss();
                    stunDialog = null;
                }
            }
            CommonUtils.showStunDialog(this);
        } else if (stunStatus == 2) {
            //延迟做一些stun处理
            handler.sendEmptyMessageDelayed(23, 1000);//账号被登出表现
        } else {
            // Any other status dismisses the stun dialog and asks the contact layer to refresh
            // groups and favourites.
            CommonUtils.dismissStunDialog();
            PnasContactUtil.getInstance().updateGroupList();
            PnasContactUtil.getInstance().updateFavoriteContact();
        }
    }

    @Override
    public void onRegistrationStateChanged(int profileId, ZenlavioProfileState zenlavioProfileState) {
        super.onRegistrationStateChanged(profileId, zenlavioProfileState);
        // A ready state only hides the warning. Any other state first resets the call area to idle
        // with updateCallInfo(null).
        if (zenlavioProfileState != null && zenlavioProfileState.isReadyForCall()) {
            //刷新UI
            netOfflineWarningText.setVisibility(View.INVISIBLE);
        } else {
            //刷新UI
            updateCallInfo(null);
            if (zenlavioProfileState != null && zenlavioProfileState.getUnregCause() > 0) {
                int unRegCause = zenlavioProfileState.getUnregCause();
                // These five causes tear the session down through logoutAndRestart; cause 102
                // shows the reconnect text and logs in again.
                if (unRegCause == 80 || unRegCause == 27 || unRegCause == 116 || unRegCause == 117
                        || unRegCause == 115) { //账号重复登陆
                    logoutAndRestart(); //account killed
                } else if (unRegCause == 102) { //服务器重连
                    netOfflineWarningText.setVisibility(View.VISIBLE);
                    netOfflineWarningText.setText(getString(R.string.server_reconnect));
                    PnasUserUtil.getInstance().relogin();
                } else if (unRegCause == 13) {  //服务器内部错误
                    // Cause 13 only changes the warning text and leaves its visibility as it was.
                    netOfflineWarningText.setText(getString(R.string.server_internal_error));
                } else if (unRegCause == 96) {  //网络离线
                    netOfflineWarningText.setVisibility(View.VISIBLE);
                    netOfflineWarningText.setText(getString(R.string.net_offline_warning));
                }
            } else {
                // A null state, or one with no positive cause, is shown as offline.
                netOfflineWarningText.setVisibility(View.VISIBLE);
                netOfflineWarningText.setText(getString(R.string.net_offline_warning));
            }
        }
    }


    @Override
    public void onCallStateChanged(int pid, ZenlavioCallSession zenlavioCallSession) {
        super.onCallStateChanged(pid, zenlavioCallSession);

        // Readiness is read from the SDK's own profile state, and the session argument is not
        // used: updateCallUi fetches the group voice call itself.
        if (!PnasUserUtil.getInstance().getZenlavioProfileState().isReadyForCall()) {
            LogUtil2.debug(TAG, "onZenlavioCallStateChanged...!isReadyForCall");
            currentCallSession = null;
            updateCallInfo(null);
        } else {
            updateCallUi();
        }
    }

    @Override
    public void onFloorStateChanged(int callId, ZenlavioCallSession zenlavioCallSession) {
        super.onFloorStateChanged(callId, zenlavioCallSession);
        // Floor changes are ignored while paused or while the call manager reports it can draw the
        // floating window; onResume calls updateCallUi to catch up.
        if (!resumed || CallManager2.getInstance().canDrawFloatWindow()) {
            return;
        }
        if (zenlavioCallSession == null) {
            return;
        }
        // Only group voice calls update the floor line.
        if (zenlavioCallSession.isGroupVoiceCall()) {
            updateFloorStatus(zenlavioCallSession);
        }
    }

    private void updateCallUi() {
        // Same gate as onFloorStateChanged, so the screen only follows calls while it is resumed.
        if (!resumed || CallManager2.getInstance().canDrawFloatWindow()) {
            return;
        }
        LogUtil2.debug(TAG, "UpdateUIFromCallRunnable");
        ZenlavioCallSession currentCallInfo = PnasCallUtil.getInstance().getGroupVoiceCall();   //主屏显示当前组呼
        if (currentCallInfo != null) {
            // Stores a new session object built from the fetched one. updateCallInfo and the
            // navigation guards read this stored session.
            currentCallSession = new ZenlavioCallSession(currentCallInfo);
            LogUtil2.debug(TAG, "UpdateUIFromCallRunnable mainCallInfo " + currentCallSession.toString());
        } else {
            currentCallSession = null;
            LogUtil2.debug(TAG, "UpdateUIFromCallRunnable mainCallInfo null ");
        }

        // A call state of -1 counts as no call, and the idle layout is shown.
        if ((currentCallSession != null) && (currentCallSession.getCallState() != -1)) {
            LogUtil2.debug(TAG, "Active call is " + currentCallSession.getCallId());
            updateCallInfo(currentCallSession);
            switch (currentCallSession.getCallState()) {
                case 0:
                case 6:
                    return;
                default:
                    break;
            }
        } else {
            updateCallInfo(null);
        }

    }

    private void updateCallInfo(ZenlavioCallSession callSessionInfo) {
        // A session that has not ended shows the call layout: arrows and user name hidden,
        // chronometer shown, and the title set from the group name of the remote contact.
        if ((callSessionInfo != null) && !callSessionInfo.isAfterEnded()) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
            userIdText.setVisibility(View.GONE);
            elapsedTimeChronometer.setVisibility(View.VISIBLE);
            groupNameText.setText(PnasContactUtil.getInstance().getGroupNameByGdn(callSessionInfo.getRemoteContact()));
            // Before confirmation the chronometer is blanked and not started; after it, the base
            // is the session's connect start. Chronometer.setBase expects the
            // SystemClock.elapsedRealtime time base, so getConnectStart must use that base.
            if (callSessionInfo.isBeforeConfirmed()) {
                standbyHintText.setText(R.string.single_call_connecting);
                elapsedTimeChronometer.setText("");
            } else {
                if (callSessionInfo.isBroadcastCall()) {
                    standbyHintText.setText(R.string.broadcast);
                } else {
                    standbyHintText.setText(R.string.call_already_setup);
                }
                elapsedTimeChronometer.setBase(callSessionInfo.getConnectStart());
                elapsedTimeChronometer.start();
            }
        } else {
            // Clears the stored session before refreshGroupView, which returns early while a
            // session that has not ended is stored.
            currentCallSession = null;
            refreshGroupView();
            userIdText.setText(PnasUserUtil.getInstance().getZenlavioProfile().getDisplay_name());
            userIdText.setVisibility(View.VISIBLE);
            elapsedTimeChronometer.stop();
            elapsedTimeChronometer.setVisibility(View.GONE);
        }
        // The three helpers run for both call and idle layouts and each handles a null or ended
        // session by hiding its element or restoring the idle look.
        updateTopViewBg2(callSessionInfo);
        updateE2eeIcon(callSessionInfo);
        updateFloorStatus(callSessionInfo);
    }

    private void updateFloorStatus(ZenlavioCallSession callSessionInfo) {
        String displayValue;
        if ((callSessionInfo != null) && !callSessionInfo.isAfterEnded()) {
            // The floor status picks the text and the in/out icon. For example status 0x03 gives
            // the queueing text with the in_floor icon, and an unlisted status gives the call-type
            // text with no icon.
            switch (callSessionInfo.getFloorStatus()) {
                case 0x01:
                    displayValue = callSessionInfo.getFloorName();
                    String floorUdnText = callSessionInfo.getFloorUdn();
                    // In floor status 1 with call state 5, an empty floor UDN or the user's own
                    // UDN shows the call type; otherwise the floor name is shown, falling back to
                    // a contact lookup by UDN, with the in_floor icon.
                    if (callSessionInfo.getCallState() == 5) {
                        if (TextUtils.isEmpty(floorUdnText) || floorUdnText.equalsIgnoreCase(PnasUserUtil.getInstance().getUdn())) {  //自己是发言人
                            displayValue = getString(CallManager2.getInstance().getCallTypeStringRes(callSessionInfo.getCallTypeDesc()));
                            callInOutIcon.setVisibility(View.GONE);
                        } else {     //他人是发言人
                            if (TextUtils.isEmpty(displayValue)) {
                                displayValue = PnasContactUtil.getInstance().getNameByUdn(floorUdnText);
                            }
                            callInOutIcon.setVisibility(View.VISIBLE);
                            callInOutIcon.setImageResource(R.drawable.in_floor);
                        }
                    } else  //before confirmed
                    {
                        displayValue = getResources().getString(R.string.floor_applying);
                        callInOutIcon.setVisibility(View.GONE);
                    }
                    break;
                case 0x02:    //申请中
                    displayValue = getResources().getString(R.string.floor_applying);
                    callInOutIcon.setVisibility(View.GONE);
                    break;
                case 0x03:     //排队中
                    displayValue = getResources().getString(R.string.floor_queueing);
                    callInOutIcon.setVisibility(View.VISIBLE);
                    callInOutIcon.setImageResource(R.drawable.in_floor);
                    break;
                case 0x04:   //自己发言中
                    displayValue = getString(R.string.me);
                    callInOutIcon.setVisibility(View.VISIBLE);
                    callInOutIcon.setImageResource(R.drawable.out_floor);
                    break;
                case 0x05:   //释放中
                    displayValue = getResources().getString(R.string.floor_releasing);
                    callInOutIcon.setVisibility(View.GONE);
                    break;
                default:
                    displayValue = getString(CallManager2.getInstance().getCallTypeStringRes(callSessionInfo.getCallTypeDesc()));
                    callInOutIcon.setVisibility(View.GONE);
                    break;
            }
            // The text is written only once the call is confirmed, so the connecting text set by
            // updateCallInfo stays until then.
            if (!callSessionInfo.isBeforeConfirmed()) {
                standbyHintText.setText(displayValue);
            }
        } else {
            callInOutIcon.setVisibility(View.GONE);
        }
    }

    private void updateE2eeIcon(ZenlavioCallSession callSessionInfo) {
        // The lock appears only for a session that has not ended and needs E2EE.
        if ((callSessionInfo != null) && !callSessionInfo.isAfterEnded() && callSessionInfo.isE2eeNeeded()) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }
    }

    private void updateTopViewBg2(@Nullable ZenlavioCallSession callSession) {
        if (callSession == null) {
            LogUtil2.debug(TAG, "updateTopViewBg() called with: callInfo = " + null);
        } else {
            LogUtil2.debug(TAG, "updateTopViewBg() called with: callInfo = [" + callSession.getCallState() + ","
                    + callSession.isEmergencyCall() + "]");
        }

        // A null or ended session restores the idle background, and an active one picks the
        // emergency or normal background. A session that is neither ended nor active keeps
        // whatever background was set last.
        if (callSession == null || callSession.isAfterEnded()) {
            topBgLayout.setBackgroundResource(R.drawable.bg_main_group_focused);
        }
        if ((callSession != null) && callSession.isActive()) {
            if (callSession.isEmergencyCall()) {
                topBgLayout.setBackgroundResource(R.drawable.bg_main_call_emergency);
            } else {
                topBgLayout.setBackgroundResource(R.drawable.bg_main_call_normal);
            }
        }
    }

    @Override
    public void onEndCallKey() {
        super.onEndCallKey();
        // Only an active group voice call is hung up, with 0 as the second argument; no call or an
        // inactive one does nothing.
        ZenlavioCallSession callSession = PnasCallUtil.getInstance().getGroupVoiceCall();
        if (callSession == null) {
            return;
        }
        if (callSession.isActive()) {
            PnasCallUtil.getInstance().hangupCall(callSession.getCallId(), 0);
        }
    }

    @Override
    public void onMediaKey() {
        super.onMediaKey();
        ZenlavioCallSession callSession = PnasCallUtil.getInstance().getGroupVoiceCall();
        if (callSession == null) {
            return;
        }
        // Opens the audio call screen only for an active group voice call.
        if (callSession.isActive()) {
            CallManager2.getInstance().launchAudioCall();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callRecordChangedCallbackEvent(CallLogConversationDataBaseChangedCallbackEvent event) {
        // While resumed, the missed-call count is read at once through message 1; otherwise it is
        // deferred to onResume.
        if (resumed) {
            handler.sendEmptyMessage(1);
        } else {
            needUpdateMissCall = true;
        }
    }

    /**
     * 从  Normal Group 切换到 Standby Group
     */
    @Override
    public void onStandbyGroupInfoChanged() {
        // Moves the display to the new standby group; during a call that has not ended,
        // selectStandbyGroup changes nothing.
        selectStandbyGroup();
    }

    @Override
    public void onIncomingMessage() {
        LogUtil2.debug("KeyActivity", "incommingMessage");
        // Same defer-or-refresh rule as the missed-call path, using message 2.
        if (resumed) {
            handler.sendEmptyMessage(2);
        } else {
            needUpdateUnReadMsg = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXEvent(XEvent.ReportCfg message) {
        LocationReporter.getInstance().startLocation(
                PnasConfigUtil.getInstance().getLocType());
        // With swtFlag 1, background location is enabled and the interval is timeSec (for example
        // 30 gives 30); any other value disables it and passes -1 as the interval.
        LocationReporter.getInstance().enableBackgroundLocation(message.swtFlag == 1);
        LocationReporter.getInstance().setInterval(message.swtFlag == 1 ? message.timeSec : -1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChangeEvent(UserConfigChangedCallbackEvent event) {
        userIdText.setText(PnasUserUtil.getInstance().getZenlavioProfile().getDisplay_name());
    }

    private void openMenu(){
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCenterKey() {
        LogUtil2.debug(TAG, "KeyEventOK");
        super.onCenterKey();
        // The left soft-key text decides the action: when it is visible the centre key confirms
        // the browsed group as standby, otherwise it opens the menu.
        if (bottomLayout.getLeftTextVisible() == View.VISIBLE) {
            onSelectKey();
        } else {
            openMenu();
        }
    }

    @Override
    public void onSelectKey() {
        LogUtil2.debug(TAG, "KeyEvenHome");
        super.onSelectKey();
        // Guards message 19, which indexes mGroupList directly with mCurrentSelectIndex.
        if (mGroupList == null || mCurrentSelectIndex < 0 || mCurrentSelectIndex >= mGroupList.size()) {
            return;
        }
        ZenlavioGroupContact groupContact = mGroupList.get(mCurrentSelectIndex); //selected group gdn
        String standbyGDN = PnasContactUtil.getInstance().getStandbyGroupGdn(); //current standby group gdn
        // Selecting the group that is already standby does nothing; otherwise message 19 saves the
        // group at the index current when the message is handled.
        if (!TextUtils.isEmpty(standbyGDN) && standbyGDN.equals(groupContact.getGroupGdn())) {
            return;
        }
        handler.sendEmptyMessage(19);  //set current select group to standby
    }

    @Override
    public void openSettings() {
        // With the video flag set and the standby group not encrypted, the right action calls the
        // standby group with call type 4. Without a standby group, or with an empty group name,
        // only a toast is shown. In every other case SetActivity opens.
        if (DeviceFeatureFlags.supportsCore && !e2eeEnabled) {
            ZenlavioGroupContact standByGroup = PnasContactUtil.getInstance().getStandbyGroup();
            if (standByGroup == null) {
                ToastUtils2.showShortResToast(context, R.string.standby_group_null);
                return;
            }
            String callName = standByGroup.getGroupName();
            if (!TextUtils.isEmpty(callName)) {
                CallManager2.makeCall(4, standByGroup.getGroupGdn());
            } else {//group name is empty
                ToastUtils2.showShortResToast(context, R.string.standby_group_null);
            }
        } else {
            Intent dialIntent = new Intent(context, SetActivity.class);
            startActivity(dialIntent);
        }
    }

    @Override
    public void onClick(View vew) {
        switch (vew.getId()) {
            case R.id.bottom_left_img:
                openMenu();
                break;
            case R.id.bottom_left_text:
                onSelectKey();
                break;
            // This touch target always opens SetActivity, whatever the video and E2EE state.
            case R.id.bottom_right_img:
                Intent intent = new Intent(this, SetActivity.class);
                startActivity(intent);
                break;
            case R.id.img_group_left:
                onDpadLeft();
                break;
            case R.id.img_group_right:
                onDpadRight();
                break;
        }
    }

    private void selectPreviousGroup() {
        // Browsing is blocked during a call that has not ended, and it needs at least two groups,
        // which matches updateArrowVisibility.
        if (currentCallSession != null && !currentCallSession.isAfterEnded()) {
            return;
        }
        if (mGroupList == null || mGroupList.size() <= 1) {
            return;
        }
        // Wraps backward; with 3 groups, index 0 becomes 2.
        mCurrentSelectIndex--;
        if (mCurrentSelectIndex < 0) {
            mCurrentSelectIndex = mGroupList.size() - 1;
        }
        showSelectedGroup();
        // Restarts a 2 s timer with each press. When message 21 fires, selectStandbyGroup shows
        // the standby group again, so an unconfirmed browse reverts 2 s after the last key press.
        handler.removeMessages(21);
        handler.sendEmptyMessageDelayed(21, 2000);
    }

    private void selectNextGroup() {
        if (currentCallSession != null && !currentCallSession.isAfterEnded()) {
            return;
        }
        if (mGroupList == null || mGroupList.size() <= 1) {
            return;
        }
        // Wraps forward; with 3 groups, index 2 becomes 0.
        mCurrentSelectIndex++;
        if (mCurrentSelectIndex >= mGroupList.size()) {
            mCurrentSelectIndex = 0;
        }
        showSelectedGroup();
        handler.removeMessages(21);
        handler.sendEmptyMessageDelayed(21, 2000);
    }

    @Override
    public void onDpadUp() {
        // Up and down browse groups only when supportsLogin is false; left and right always
        // browse.
        if (!DeviceFeatureFlags.supportsLogin) {
            selectPreviousGroup();
        }
    }

    @Override
    public void onDpadDown() {
        if (!DeviceFeatureFlags.supportsLogin) {
            selectNextGroup();
        }
    }

    @Override
    public void onDpadLeft() {
        selectPreviousGroup();
    }

    @Override
    public void onDpadRight() {
        selectNextGroup();
    }

    /**
     * Requires a valid mCurrentSelectIndex. It shows the browsed group and labels it standby or
     * normal by comparing its GDN with the stored standby GDN.
     */
    private void showSelectedGroup() {
        updateArrowVisibility();
        ZenlavioGroupContact group = mGroupList.get(mCurrentSelectIndex);
        String mGroupName = group.getGroupName();
        groupNameText.setText(mGroupName);
        String standbyGDN = PnasContactUtil.getInstance().getStandbyGroupGdn();
        if (!TextUtils.isEmpty(standbyGDN) && standbyGDN.equals(group.getGroupGdn())) {
            updateStandbyState(true);
        } else
            updateStandbyState(false);
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestIgnoreBatteryOptimization(Activity activity) {
        // Uses this activity's power service with the given activity's package name, and opens the
        // system whitelist prompt only when the package is not yet exempt.
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
        if (!hasIgnored) {     //判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            startActivity(intent);
        }
    }

    private void refreshGroupView() {
        // Leaves the display alone during a call that has not ended; updateCallInfo clears the
        // session before calling here on the idle path.
        if (currentCallSession != null && !currentCallSession.isAfterEnded()) {
            return;
        }
        if (mGroupList != null && mGroupList.size() > 0) //如果grouplist大于0
        {
            String standbyGDN = PnasContactUtil.getInstance().getStandbyGroupGdn();
            int position = -1;   //index of standby group in selectedIndex
            boolean exist = false;
            // Finds the stored standby GDN in the list. For example, with groups [A, B, C] and
            // standby equal to B's GDN, the index becomes 1; if it is empty or not found, index 0
            // is used and A becomes standby.
            if (!TextUtils.isEmpty(standbyGDN)) {
                for (int i = 0; i < mGroupList.size(); i++) {
                    if (standbyGDN.equals(mGroupList.get(i).getGroupGdn())) {//如果获取的groupid等于grouplist的id说明位置在含在位置中
                        exist = true;
                        position = i;
                        mCurrentSelectIndex = i;
                        break;
                    }
                }
            }
            if (!exist) {
                position = 0;//表示没有获取到位置默认是0
                mCurrentSelectIndex = 0;
            }
            String name = mGroupList.get(position).getGroupName(); //获取当前待机位置的name
            String gdn = mGroupList.get(position).getGroupGdn();//获取当前待机位置的gdn
            int groupType = mGroupList.get(position).getGroupType(); //获取当前待机位置的tyoe
            // The chosen group is always written back as standby, even when it has not changed,
            // and its members are requested.
            PnasContactUtil.getInstance().setStandbyGroup(name, gdn, groupType);
            PnasContactUtil.getInstance().updateGroupContacts(gdn);

            groupNameText.setText(name);
            updateStandbyState(true);
            updateArrowVisibility();
            ZenlavioGroupContact group = PnasContactUtil.getInstance().getGroupContact(gdn);
            // The group is looked up again by GDN; if that lookup returns null, E2EE counts as
            // off.
            boolean isE2ee = PnasConfigUtil.getInstance().getE2EECodeMode() == 1
                    && group != null && group.getGrpEncrypt() == 1;
            e2eeEnabled = isE2ee;
            if (DeviceFeatureFlags.supportsCore && !isE2ee) {
                bottomLayout.setRightImage(R.drawable.main_video);
            } else {
                bottomLayout.setRightImage(R.drawable.main_setting);
            }
        } else {
            // With no groups the screen shows the no-standby text, hides the hint, middle text and
            // arrows, and keeps the left image so the menu can still be reached.
            groupNameText.setText(getString(R.string.none_standbyGroup));
            standbyHintText.setVisibility(View.GONE);
            bottomLayout.setMiddleTextVisible(View.GONE);
            bottomLayout.setLeftImageVisible(View.VISIBLE);
            bottomLayout.setLeftTextVisible(View.GONE);
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
            mCurrentSelectIndex = 0;
        }
    }

    private void updateStandbyState(boolean standbyGroup) {
        standbyHintText.setVisibility(View.VISIBLE);
        if (standbyGroup) {
            standbyHintText.setText(R.string.standby_group);
            bottomLayout.setMiddleTextVisible(View.GONE);
            if (!DeviceFeatureFlags.supportsPush) {
                bottomLayout.setLeftTextVisible(View.GONE);
                bottomLayout.setLeftImageVisible(View.VISIBLE);
                // 0 is View.VISIBLE; the badge is set to GONE only when both stored counts are
                // zero.
                int isShowMiss = 0;

                if (missCallCount == 0 && missMsgCount == 0) {
                    isShowMiss = View.GONE;
                }
                bottomLayout.setMissMsgCallVisible(isShowMiss);
            }
        } else {
            // A non-standby group shows the normal label, the middle soft-key prompts to set it as
            // standby, and the badge is hidden when supportsPush is false.
            standbyHintText.setText(R.string.normal_group);
            bottomLayout.setMiddleText(R.string.set_standby_group);
            if (!DeviceFeatureFlags.supportsPush) {
                bottomLayout.setMissMsgCallVisible(View.GONE);
            }
        }
    }

    private void updateArrowVisibility() {
        // Arrows appear only with two or more groups, the same threshold the browse methods need.
        if (mGroupList.size() <= 1) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    private void selectStandbyGroup() {
        // Unlike refreshGroupView, this neither falls back to the first group nor writes the
        // standby back: when the standby GDN is missing from the list, position stays -1 and
        // nothing changes.
        if (currentCallSession != null && !currentCallSession.isAfterEnded()) {
            return;
        }
        if (mGroupList != null && mGroupList.size() > 0) {
            String standbyGDN = PnasContactUtil.getInstance().getStandbyGroupGdn();
            int position = -1;
            if (!TextUtils.isEmpty(standbyGDN)) {
                for (int i = 0; i < mGroupList.size(); i++) {
                    if (standbyGDN.equals(mGroupList.get(i).getGroupGdn())) {
                        position = i;
                        break;
                    }
                }
            }
            if (0 <= position && position < mGroupList.size()) {
                mCurrentSelectIndex = position;
                ZenlavioGroupContact group = mGroupList.get(position);
                String mGroupName = group.getGroupName();
                groupNameText.setText(mGroupName);
                updateStandbyState(true);
                updateArrowVisibility();
                // Uses the group from the list directly, so unlike refreshGroupView there is no
                // null case here.
                boolean isE2ee = PnasConfigUtil.getInstance().getE2EECodeMode() == 1 && group.getGrpEncrypt() == 1;
                e2eeEnabled = isE2ee;
                if (DeviceFeatureFlags.supportsCore && !isE2ee) {
                    bottomLayout.setRightImage(R.drawable.main_video);
                } else {
                    bottomLayout.setRightImage(R.drawable.main_setting);
                }
            }
        }
    }

    private void logoutAndRestart() {
        // The teardown is inside try so that an exception from any step still reaches the delayed
        // exit below.
        try {
            if (DeviceFeatureFlags.restrictedMode) {
                PnasCallUtil.getInstance().setHomeKeyDisable(false);
            }
            NotificationManager2.getInstance().release();
            PnasUserUtil.getInstance().quitAndDestroy();
            LedController.getInstance(this).turnOn();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // new Handler() binds to the calling thread's Looper; the callers here run on the main
        // thread. ActivityStack exits the app 2 s later, while the toast shown by callers such as
        // message 23 stays visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityStack.getInstance().exitApp();
            }
        }, 2000);
    }

    /**
     * 修改 mGroupList 中的数据
     *
     * @param groupsChangedCallbackEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupsChangedCallbackEvent(GroupsChangedCallbackEvent groupsChangedCallbackEvent) {
        LogUtil2.debug(TAG, "GroupListUpdate update");
        // Refills the list at once; message 18 then fetches it again on a later loop pass and runs
        // refreshGroupView to re-aim the index and standby group.
        List<ZenlavioGroupContact> localGroups = PnasContactUtil.getInstance().getMyGroupList_NoBG();
        if (mGroupList.size() > 0) {
            mGroupList.clear();
        }
        mGroupList.addAll(localGroups);
        LogUtil2.debug(TAG, "mGroupList=" + mGroupList.size());
        handler.sendEmptyMessage(18);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPnasServiceDisconnect(ServiceDisconnectedCallbackEvent serviceDisconnectedEvent) {
        LogUtil2.debug(TAG, "onPnasServiceDisconnect event.isCrash:" + serviceDisconnectedEvent.isCrash());
        // Only crash-type disconnects act, passing this activity's class to the platform call that
        // returns to safe activities.
        if (serviceDisconnectedEvent.isCrash()) {
            PnasApplicationUtil.getInstance().returnSafeActivitiesOnServiceException(new Class[]{this.getClass()});
        }
    }

    // 刷新未读消息数
    @Subscribe
    public void missMsgNotice(LegacyCallMode event) {
        if (resumed) {
            handler.sendEmptyMessage(2);
        } else {
            needUpdateUnReadMsg = true;
        }
    }

    // 刷新未接来电数
    @Subscribe
    public void missCallNotice(LegacyCallState event) {
        if (resumed) {
            handler.sendEmptyMessage(1);
        } else {
            needUpdateMissCall = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageResultCallbackEvent(SendMessageResultCallbackEvent sendMessageResultCallbackEvent) {
        ZenlavioMessage message = sendMessageResultCallbackEvent.getZenlavioMessage();
        String messageBody = message.getBodyContent();
        // Only body type 2 messages are checked; body "1" picks the alarm toasts and "30" the
        // alarm-cancel toasts, each split by the IM status, and any other body shows nothing.
        if (message.getBodyType() == 2) {
            if (message.isImStatusSuccess()) {
                if (messageBody.equals("1")) {
                    ToastUtils2.showShortResToast(this, R.string.emergency_alarm_success);
                } else if (messageBody.equals("30")) {
                    ToastUtils2.showShortResToast(this, R.string.emergency_alarm_cancel_success);
                }
            } else {
                if (messageBody.equals("1")) {
                    ToastUtils2.showShortResToast(this, R.string.emergency_alarm_fail);
                } else if (messageBody.equals("30")) {
                    ToastUtils2.showShortResToast(this, R.string.emergency_alarm_cancel_fail);
                }
            }
        }

    }

    /**
     * 服务器请求开启日志上传
     *
     * @param logUploadSettingCallbackEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogUploadSettingCallbackEvent(LogUploadSettingCallbackEvent logUploadSettingCallbackEvent) {
        // Only server-originated requests open the dialog, which is built on the currently tracked
        // activity.
        if (logUploadSettingCallbackEvent.getServerRequest()) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(ActivityTracker.getCurrentActivity());
            builder.setMessage(R.string.log_upload_request_permission);
            builder.setPositiveButton(R.string.hide_open,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            PnasConfigUtil.getInstance().setLogUploadSwitch(true);
                            // The event is reposted with the server flag false, so this subscriber
                            // ignores its own repost. The upload switch is turned on and the
                            // settings bundle is applied.
                            EventBus.getDefault().post(new LogUploadSettingCallbackEvent(false, logUploadSettingCallbackEvent.getSettingBundle()));
                            PnasLogUploadUtil.getInstance().setLogUploadSetting(logUploadSettingCallbackEvent.getSettingBundle());
                        }
                    });
            builder.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TSLogoutCallbackEvent(TsLogoutEvent tsLogoutEvent) {
        ToastUtils2.showShortResToast(MainActivity.this, R.string.sso_notice_exit);
        LogUtil2.debug(TAG, "TSLogoutCallbackEvent is exit");
        logoutAndRestart();
    }

    /**
     * Static, with a SoftReference to the activity, so queued messages do not hold the activity
     * strongly; each message reads the reference again when it is handled.
     */
    private static class MainHandler extends Handler {
        public SoftReference<MainActivity> activityRef = null;

        private MainHandler(MainActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = activityRef.get();
            switch (msg.what) {
                case 1: {       //未接电话
                    // Counts above 99 show "99+"; for example 7 shows "7" and 150 shows "99+".
                    activity.missCallCount = DbBusiness.getInstance().getMissedCallCount();
                    String strMissCall = "";

                    if (activity.missCallCount <= 99) {
                        strMissCall = strMissCall + activity.missCallCount;
                    } else {
                        strMissCall = "99+";
                    }
                    activity.missCallNumText.setText(strMissCall);

                    // The badge hides only when both counts are zero; the other count is the last
                    // value stored by message 2.
                    if (activity.missCallCount == 0 && activity.missMsgCount == 0) {
                        activity.missLayout.setVisibility(View.INVISIBLE);
                        activity.bottomLayout.setMissMsgCallVisible(View.INVISIBLE);
                    } else {
                        activity.missLayout.setVisibility(View.VISIBLE);
                        activity.bottomLayout.setMissMsgCallVisible(View.VISIBLE);
                    }
                }
                break;
                case 2: {       //未读信息
                    activity.missMsgCount = DbBusiness.getInstance().getTotalUnreadCount();
                    String strMissMsg = "";

                    if (activity.missMsgCount <= 99) {
                        strMissMsg = strMissMsg + activity.missMsgCount;
                    } else {
                        strMissMsg = "99+";
                    }

                    activity.missMessageNumText.setText(strMissMsg);
                    if (activity.missCallCount == 0 && activity.missMsgCount == 0) {
                        activity.missLayout.setVisibility(View.INVISIBLE);
                        activity.bottomLayout.setMissMsgCallVisible(View.INVISIBLE);
                    } else {
                        activity.missLayout.setVisibility(View.VISIBLE);
                        activity.bottomLayout.setMissMsgCallVisible(View.VISIBLE);
                    }
                }
                break;
                case 18:// 更新组 列表显示
                    List<ZenlavioGroupContact> localGroups = PnasContactUtil.getInstance().getMyGroupList_NoBG();
                    // Same refill as onGroupsChangedCallbackEvent, followed by refreshGroupView to
                    // restore the standby selection.
                    if (activity.mGroupList != null && activity.mGroupList.size() > 0) {
                        activity.mGroupList.clear();
                    }
                    if (activity.mGroupList != null) {
                        activity.mGroupList.addAll(localGroups);
                    }
                    activity.refreshGroupView();   //update group position
                    break;
                case 19:  //set current select group to standby
                    // Reads the index when the message is handled, so browsing between onSelectKey
                    // and this point saves the newer group.
                    String name = activity.mGroupList.get(activity.mCurrentSelectIndex).getGroupName();
                    String gdn = activity.mGroupList.get(activity.mCurrentSelectIndex).getGroupGdn();
                    int groupType = activity.mGroupList.get(activity.mCurrentSelectIndex).getGroupType();
                    PnasContactUtil.getInstance().setStandbyGroup(name, gdn, groupType);
                    ToastUtils2.showShortResToast(activity, R.string.setup_standby_group);
                    break;
                case 20: {
                    LogUtil2.debug(TAG, "setHomeKeyDisable false");
                    PnasCallUtil.getInstance().setHomeKeyDisable(false);
                    LogUtil2.debug(TAG, "setHomeKeyDisable false end");
                    break;
                }
                case 21: {
                    // Fired 2 s after the last browse key, putting the display back on the stored
                    // standby group.
                    activity.selectStandbyGroup();
                    break;
                }
                case 22: {
                    LogUtil2.debug(TAG, "setHomeKeyDisable true");
                    PnasCallUtil.getInstance().setHomeKeyDisable(true);
                    LogUtil2.debug(TAG, "setHomeKeyDisable true end");
                    break;
                }
                case 23:
                    //账号被登出表现
                    ToastUtils2.showShortResToast(activity, R.string.account_killed);
                    DialogUtil.showExitDialog(activity);
                    activity.logoutAndRestart();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUVCCameraConnectStateCallBack(UVCCameraConnectCallbackEvent uvcCameraConnectCallbackEvent) {
        // Acts only when extraOverride is set. A connect shows the video icon and a disconnect
        // shows settings, each with a toast.
        if (!DeviceFeatureFlags.extraOverride) {
            return;
        }
        if (uvcCameraConnectCallbackEvent.isConnect()) {
            bottomLayout.setRightImage(R.drawable.main_video);
            ToastUtils2.showShortResToast(this, R.string.connected_external_camera);
        } else {
            bottomLayout.setRightImage(R.drawable.main_setting);
            ToastUtils2.showShortResToast(this, R.string.camera_unplugged);
        }
        // Writes the shared static flag that initViews, refreshGroupView, selectStandbyGroup and
        // openSettings read, and sets the video-only config to match.
        DeviceFeatureFlags.supportsCore = uvcCameraConnectCallbackEvent.isConnect();
        PnasConfigUtil.getInstance().setUseVideoCallOnly(uvcCameraConnectCallbackEvent.isConnect());

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        // Logs lifecycle start and stop only.
        LogUtil2.info(TAG, "onAppForeground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        LogUtil2.warn(TAG, "[LifecycleChecker]: app moved to background");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStackStartSuccess(StackStartSuccessCallbackEvent stackStartSuccessCallbackEvent) {
        // Acts only on success code 1 with extraOverride set. It re-reads camera presence and
        // syncs the icon, the static video flag and the video-only config, as the connect event
        // does but without a toast.
        if (stackStartSuccessCallbackEvent.getIsSuccess() != 1) {
            return;
        }
        if (!DeviceFeatureFlags.extraOverride) {
            return;
        }
        if (PnasCallUtil.getInstance().getUVCExistedState()) {
            bottomLayout.setRightImage(R.drawable.main_video);
            DeviceFeatureFlags.supportsCore = true;
            PnasConfigUtil.getInstance().setUseVideoCallOnly(true);
        } else {
            bottomLayout.setRightImage(R.drawable.main_setting);
            DeviceFeatureFlags.supportsCore = false;
            PnasConfigUtil.getInstance().setUseVideoCallOnly(false);
        }
    }
}
