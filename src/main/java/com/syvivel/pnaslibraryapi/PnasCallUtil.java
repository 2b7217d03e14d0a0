/*
 * Singleton facade that turns call, floor, video, audio and settings requests into calls on the
 * remote service from PnasSDK.getInstance().getService(). Most methods catch exceptions and return
 * a fixed fallback such as -1, 0, false, an empty array or a supplied default. Query helpers fetch
 * the active-session array once and filter it by call type number or session state. Two pieces of
 * state live outside the service: listenCallState, kept in this object and changed only through
 * its setter, and the emergency priority, kept in UserData.
 */
package com.syvivel.pnaslibraryapi;

import app.settings.UserData;
import app.util2.LogUtil2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Surface;

import com.syvivel.api.IScreenshootListener;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioGroupContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼叫功能
 */
public class PnasCallUtil {
    /**
     * Log tag passed to every LogUtil2 call in this class.
     */
    private static final String TAG = "SDK_PnasCallUtil";
    /**
     * The field is volatile so the double-checked lock in getInstance never hands out a partly
     * constructed object to another thread.
     */
    private static volatile PnasCallUtil instance = null;

    /**
     * Application context read once from PnasApplicationUtil when the singleton is first built.
     */
    private final Context context;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static PnasCallUtil getInstance() {
        if (instance == null) {
            synchronized (PnasCallUtil.class) {
                if (instance == null) {
                    instance = new PnasCallUtil();
                }
            }
        }
        return instance;
    }

    /**
     * PnasApplicationUtil must already hold the application before the first getInstance call,
     * because the context is read only here.
     */
    private PnasCallUtil() {
        context = PnasApplicationUtil.getInstance().getApplication();
    }

    /**
     * check if can make call!
     *
     * @param calleeNumber destination number
     * @return true can make call
     */
    public boolean isCanMakeCall(String calleeNumber) {

        // A null or empty number gives false. A number that resolves to a group contact is judged
        // by the group overload. Any other non-empty number gives true, for example a number with
        // no group contact behind it.
        if (!TextUtils.isEmpty(calleeNumber)) {
            ZenlavioGroupContact groupContact;
            groupContact = PnasContactUtil.getInstance().getGroupContact(calleeNumber);
            if (groupContact != null)
                return isCanMakeCall(groupContact);
            else
                return true;
        } else {
            return false;
        }
    }

    /**
     * check can make call or not
     *
     * @param groupContact the destination group contact
     * @return true can dial
     */
    public boolean isCanMakeCall(ZenlavioGroupContact groupContact) {
        // A null contact gives false through short-circuiting. Otherwise the result is true when
        // the group attribute is 2 or 3, or when the group GDN equals the standby group GDN from
        // PnasContactUtil.
        return (groupContact != null
                && ((groupContact.getGroupAttribute() == 2)
                        || (groupContact.getGroupAttribute() == 3)
                        || groupContact.getGroupGdn().equals(PnasContactUtil.getInstance().getStandbyGroupGdn()))
        );
    }

    /**
     * make call with special options!
     * <p>
     * <ul>
     * <li> opt_call_type_desc          int     call type</li>
     * <li> opt_call_get_floor           boolean if true, request floor (call types 3 and 4 only)</li>
     * <li> opt_e2ee_enable              boolean set enable e2ee or not</li>
     * <li> voice_broadcast_call         boolean set is voice broadcast call</li>
     * <li> opt_foaoroacsu_indicate      int foa or roa or acsu info</li>
     * </ul>
     *
     * @param callNumber    the destination
     * @param isEmergency   is emergency call!
     * @param callTypeDesc  the call type,  in {@link ZenlavioCallSession#getCallTypeDesc()}
     * @param getFloor      true: if request floor when accepted or confirmed!
     * @param e2ee          set enable e2ee or not!
     * @param broadcastCall set is voice broadcast call!
     * @param foaoroacsu    foa/roa/acsu indication, used for full-duplex calls
     * @return -1: call failed
     */
    public int makeCallWithOptions(String callNumber, boolean isEmergency, int callTypeDesc, boolean getFloor, boolean e2ee, boolean broadcastCall, int foaoroacsu) {
        LogUtil2.debug(TAG, "makeCallWithOptions() called with: callee = [" + callNumber + "], isEmergency = [" + isEmergency + "], callTypeDesc = [" + callTypeDesc + "]," +
                " getFloor = [" + getFloor + "], e2ee = [" + e2ee + "], forbidRotFloor = [" + broadcastCall + "], foaoroacsu = [" + foaoroacsu + "]");

        // The bundle carries every option to the service under string keys; the service reads
        // these keys on its side.
        Bundle options = new Bundle();
        options.putInt("opt_call_type_desc", callTypeDesc);
        // The floor flag is only put for call types 3 and 4. For any other type the key is absent
        // from the bundle, so getFloor has no effect.
        if ((3 == callTypeDesc) || (4 == callTypeDesc)) {
            options.putBoolean("opt_call_get_floor", getFloor); //set get floor or not optionally
        }
        options.putBoolean("opt_e2ee_enable", e2ee);
        options.putBoolean("voice_broadcast_call", broadcastCall);
        // isHalfDuplexCall decides the indicate value. Type 0 is not half-duplex, so the caller's
        // foaoroacsu is passed on. Type 3 is half-duplex, so 1 is written and the caller's value
        // is ignored.
        if (isHalfDuplexCall(callTypeDesc)) { // half-duplex call: fixed indicate
            options.putInt("opt_foaoroacsu_indicate", 1);
        } else { //full-duplex call, indicate given by caller
            options.putInt("opt_foaoroacsu_indicate", foaoroacsu);
        }

        // The service's return value is passed through unchanged. Any exception, including one
        // from a null service, is printed and turns into -1.
        try {
            return PnasSDK.getInstance().getService().makeCallWithOptions(callNumber, isEmergency, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 判断是否有通话中的电话
     */
    public boolean isActiveCall() {
        // Unlike getActiveCallsInProgress, this queries the service without checking
        // serviceConnected first; a failure leaves the result false.
        boolean result = false;
        try {
            final ZenlavioCallSession[] callList = PnasSDK.getInstance().getService().getActiveCallsInProgress();

            // Any non-empty array counts, whatever state or type its sessions are in.
            if ((callList != null) && (callList.length != 0)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获得当前正在通话中的电话
     */
    public ZenlavioCallSession[] getActiveCallsInProgress() {

        // Never returns null. The result is an empty array when the service is not connected,
        // returns null or throws, so callers can loop over it without a null check.
        try {
            if (PnasSDK.getInstance().serviceConnected()) {
                final ZenlavioCallSession[] callList = PnasSDK.getInstance().getService().getActiveCallsInProgress();
                if (callList != null) {
                    return callList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ZenlavioCallSession[0];
    }

    public ZenlavioCallSession getActiveVoiceCall() {
        // Returns the first session, in service order, whose type ZenlavioCallSession.isVoiceCall
        // accepts, or null when none does.
        ZenlavioCallSession[] callList = getActiveCallsInProgress();
        if ((callList != null) && (callList.length != 0)) {
            for (int i = 0; i < callList.length; i++) {
                ZenlavioCallSession call = callList[i];
                if (ZenlavioCallSession.isVoiceCall(call.getCallTypeDesc())) {
                    return call;
                }
            }
        }
        return null;
    }

    // 判断是否存在类型为14的呼叫
    public boolean getActiveVIDEO_BACKAUL() {
        // True as soon as any session has call type 14; false for an empty list.
        ZenlavioCallSession[] callList = getActiveCallsInProgress();
        if ((callList != null) && (callList.length != 0)) {
            for (int i = 0; i < callList.length; i++) {
                ZenlavioCallSession call = callList[i];
                if (call.getCallTypeDesc() == 14) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps only non-null, active sessions whose type is not 6, 17 or 18, and preserves their
     * order. For example, [type 3 active, type 6 active, type 1 inactive] becomes [type 3].
     */
    public ZenlavioCallSession[] getActiveCallsExceptVideoPull() {
        List<ZenlavioCallSession> list = new ArrayList<>();
        ZenlavioCallSession[] callList = getActiveCallsInProgress();
        if ((callList != null) && (callList.length != 0)) {
            int size = callList.length;
            for (int i = 0; i < size; i++) {
                ZenlavioCallSession call = callList[i];
                if (call != null && call.isActive()) {
                    if (call.getCallTypeDesc() != 6 && call.getCallTypeDesc() != 17 && call.getCallTypeDesc() != 18) {
                        list.add(call);
                    }
                }
            }

            // An array of exactly the list size lets toArray fill and return this same array.
            ZenlavioCallSession[] array = new ZenlavioCallSession[list.size()];
            return list.toArray(array);
        } else {
            return new ZenlavioCallSession[0];
        }
    }

    /**
     * 获得当前正在通话中的组语音
     */
    public ZenlavioCallSession getGroupVoiceCall() {
        // Picks the first non-null session of type 3 or 10 in array order. Later matches are
        // ignored, and the result is null when nothing matches.
        ZenlavioCallSession result = null;
        final ZenlavioCallSession[] callList = getActiveCallsInProgress();
        if ((callList != null) && (callList.length != 0)) {
            for (ZenlavioCallSession call : callList) {
                if (call == null) continue;
                if (call.getCallTypeDesc() == 3 ||
                        call.getCallTypeDesc() == 10) {
                    result = call;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 判断是不是半双工呼叫类型
     */
    private boolean isHalfDuplexCall(int callType) {
        // Only types 0, 1, 2, 6, 8 and 9 give false. Every other value, including unknown or
        // negative ones, counts as half-duplex, so makeCallWithOptions forces indicate 1 for it.
        if (callType == 0 ||
                callType == 1 ||
                callType == 2 ||
                callType == 6 ||
                callType == 8 ||
                callType == 9) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hangs up every non-null session with HangupStatus.HANGUP (0). Each hangup has its own try
     * block, so one failed session does not stop the rest.
     */
    public void hangupActiveCall() {
        LogUtil2.debug(TAG, "hangupActiveCall() called");
        final ZenlavioCallSession[] callList = getActiveCallsInProgress();
        if (callList == null || callList.length == 0) return;
        for (int i = 0; i < callList.length; i++) {
            ZenlavioCallSession call = callList[i];
            if (call == null) continue;
            try {
                PnasSDK.getInstance().getService().hangupCall(call.getCallId(), HangupStatus.HANGUP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置PTT键状态
     *
     * @param status {@link PttKeyStatus}
     */
    public int setPttKeyStatus(int status) {
        // Expects a PttKeyStatus value (DOWN 0, UP 1). Returns -1 when the service is null or the
        // call throws.
        LogUtil2.debug(TAG, "setPttKeyStatus() called with: status = [" + status + "]");

        try {
            if (PnasSDK.getInstance().getService() != null) {
                return PnasSDK.getInstance().getService().setPttKeyStatus(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * 接电话
     */
    public int acceptCall(int callId) {
        LogUtil2.debug(TAG, "acceptCall() called with: callId = [" + callId + "]");
        try {
            // Accepts with a null options bundle and returns the service result, or -1 on any
            // exception.
            return PnasSDK.getInstance().getService().acceptCall(callId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 挂断电话
     */
    public int hangupCall(int callId, int errorCode) {
        LogUtil2.debug(TAG, "hangupCall() called with: callId = [" + callId + "], status = [" + errorCode + "]");
        try {
            // errorCode is sent as the hangup status, for example HangupStatus.DECLINE (603) or
            // HANGUP (0).
            return PnasSDK.getInstance().getService().hangupCall(callId, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * update session options!
     *
     * @param options Bundle
     * @param callId int
     */
    public void updateCallOptions(int callId, Bundle options) {
        // The bundle is forwarded as given. Failures are only printed, so the caller gets no
        // signal that the update failed.
        LogUtil2.debug(TAG, "updateCallOptions() called with: callId = [" + callId + "], options = [" + options + "]");
        try {
            PnasSDK.getInstance().getService().updateCallOptions(callId, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置视频采集设备
     */
    public void updateVideoCaptureDevice(int callId) {
        // Puts 0 under opt_video_capture_device and goes through updateCallOptions, so that
        // method's logging and exception handling apply.
        Bundle options = new Bundle();
        options.putInt("opt_video_capture_device", 0);
        updateCallOptions(callId, options);
    }


    /**
     * 请求话权
     */
    public int applyFloor(int callId) {
        LogUtil2.debug(TAG, "applyFloor() called with: callId = [" + callId + "]");
        try {
            // Returns the service's floor request result, or -1 on any exception.
            return PnasSDK.getInstance().getService().applyFloor(callId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * 释放话权
     */
    public void releaseFloor(int callId) {
        LogUtil2.debug(TAG, "releaseFloor() called with: callId = [" + callId + "]");
        try {
            // Release has no result; exceptions are only printed.
            PnasSDK.getInstance().getService().releaseFloor(callId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始截屏分享
     */
    public void startScreenShoot(int screenShootType) {
        LogUtil2.debug(TAG, "getScreenShootBitmap() called with: type = [" + screenShootType + "]");
        try {
            // Starts a screenshot of the given type on the service. Results go to listeners
            // registered through registerScreenshootListener.
            PnasSDK.getInstance().getService().startScreenshoot(screenShootType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerScreenshootListener(IScreenshootListener bitmap) {
        try {
            LogUtil2.debug(TAG, "registerScreenshootListener: " + bitmap + ", service: " + PnasSDK.getInstance().getService());
            // With a null service, the listener is silently not registered and no error is logged.
            if (PnasSDK.getInstance().getService() != null)
                PnasSDK.getInstance().getService().registerScreenshootCallback(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegisterScreenshootListener(IScreenshootListener bitmap) {
        try {
            LogUtil2.debug(TAG, "unRegisterScreenshootListener: " + bitmap);
            // Mirrors registration: nothing happens when the service is null.
            if (PnasSDK.getInstance().getService() != null)
                PnasSDK.getInstance().getService().unRegisterScreenshootCallback(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 视频通话界面切换本地视频及远端视频显示
     */
    public void switchVideo() {
        LogUtil2.debug(TAG, "switchVideo() called");
        try {
            // Swaps local and remote video display on the service side.
            PnasSDK.getInstance().getService().switchVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchCamera() {
        try {
            // Camera switching and orientation are forwarded as is, and failures are only printed.
            PnasSDK.getInstance().getService().switchCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void forceCameraOrientation(int orientation) {
        try {
            PnasSDK.getInstance().getService().forceCameraOrientation(orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCameraId() {
        try {
            // Returns -1 when the camera id cannot be read.
            return PnasSDK.getInstance().getService().getCameraId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * 设置视频渲染窗口
     *
     * @param surface window.
     * @param type int surface type
     */
    public void setSurface(Surface surface, int type) {
        // The same type value keys setSurface, surfaceChanged and surfaceDestroy, so a surface set
        // for one type should be resized and destroyed with that same type.
        LogUtil2.debug(TAG, "setSurface() called with: surface = [" + surface + "], type = [" + type + "]");
        try {
            PnasSDK.getInstance().getService().setSurface(surface, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void surfaceChanged(int type, Surface surface, int width, int height) {
        LogUtil2.debug(TAG, "surfaceChanged() called with: type = [" + type + "], width = [" + width + "], height = [" + height + "]");
        try {
            // Passes the new surface and its width and height in pixels to the service for the
            // given type.
            PnasSDK.getInstance().getService().surfaceChanged(type, surface, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void surfaceDestroy(int type) {
        LogUtil2.debug(TAG, "surfaceDestroy() called with: type = [" + type + "]");
        try {
            // Tells the service that the surface of this type is gone.
            PnasSDK.getInstance().getService().surfaceDestroy(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取铃声模式
     */
    public int getTheRingerMode() {
        try {
            // Returns the service's ringer mode, or -1 on failure.
            return PnasSDK.getInstance().getService().getTheRingerMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 静音设置
     */
    public void updateSilentModeSetting(boolean vibrateWhenRinging) {
        LogUtil2.debug(TAG, "updateSilentModeSetting() called with: silent = [" + vibrateWhenRinging + "]");
        try {
            // The setting is only sent while the service is connected; otherwise the call does
            // nothing, with no log.
            if (PnasSDK.getInstance().serviceConnected()) {
                PnasSDK.getInstance().getService().updateSilentModeSetting(vibrateWhenRinging);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateCueToneSetting(boolean close, String existingCall) {
        LogUtil2.debug(TAG, "updateCueToneSetting() called with: isClose = [" + close + "]");
        try {
            if (PnasSDK.getInstance().serviceConnected()) {
                // Same connection gate as updateSilentModeSetting. existingCall is forwarded
                // unchanged.
                PnasSDK.getInstance().getService().updateCueToneSetting(close, existingCall);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDisAndFrame(String severIp) {
        LogUtil2.debug(TAG, "setDisAndFrame() called with: dis = [" + severIp + "]");
        try {
            // The second argument to the service is always an empty string.
            PnasSDK.getInstance().getService().setDisAndFrame(severIp, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void setDevicebusy(boolean busy) {
        LogUtil2.debug(TAG, "setDevicebusy() called with: value = [" + busy + "]");
        try {
            // Still forwards to the service despite the @Deprecated mark.
            PnasSDK.getInstance().getService().setDevicebusy(busy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetVideoStatus() {
        LogUtil2.debug(TAG, "resetVideoStatus() called");
        try {
            PnasSDK.getInstance().getService().resetVideoStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long confGetRxTxLevel(int type) {
        try {
            // Returns 0 on failure, which cannot be told apart from a real level of 0.
            return PnasSDK.getInstance().getService().confGetRxTxLevel(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int makeEmergencyCall(boolean sos) {
        try {
            // Returns 0 on failure, unlike the -1 used by most other methods here.
            return PnasSDK.getInstance().getService().makeEmergencyCall(sos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getEmergencyCallPriority() {
        // The priority is stored locally in UserData under emergency_call_priority and never sent
        // to the service by these two methods.
        return UserData.getInt("emergency_call_priority");
    }

    public void setEmergencyCallPriority(int p) {
        UserData.putInt("emergency_call_priority", p);
    }

    /**
     * 挂断当前的听音频或者视频
     */
    public boolean hangupListeningCallForDevice(int hangupListenCallType) {
        try {
            // Expects a HangupListenCallType value (AUDIO 1, VIDEO 2, ALL 3). Returns false on
            // failure.
            return PnasSDK.getInstance().getService().hangupListeningCallForDevice(hangupListenCallType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断当前是否有激活的视频通话
     */
    public boolean haveVideoCallActive() {
        try {
            // Queries the service directly, with no serviceConnected check.
            ZenlavioCallSession[] zenlavioCallSessions = PnasSDK.getInstance().getService().getActiveCallsInProgress();
            if ((zenlavioCallSessions == null) || (zenlavioCallSessions.length < 1)) {
                return false;
            }
            for (int loop = 0; loop < zenlavioCallSessions.length; loop++) {
                // True on the first video session that has not ended. Ended video sessions are
                // skipped.
                if (zenlavioCallSessions[loop].isVideoCall() && !zenlavioCallSessions[loop].isAfterEnded()) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否存在未accept的视频来电
     */
    public boolean hasVideoCallNotAccepted() {
        try {
            ZenlavioCallSession[] zenlavioCallSessions = PnasSDK.getInstance().getService().getActiveCallsInProgress();
            if ((zenlavioCallSessions == null) || (zenlavioCallSessions.length < 1)) {
                return false;
            }
            for (int loop = 0; loop < zenlavioCallSessions.length; loop++) {
                // True on the first video session still before confirmation, meaning not yet
                // accepted.
                if (zenlavioCallSessions[loop].isVideoCall() && zenlavioCallSessions[loop].isBeforeConfirmed()) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否存在未accept的语音来电
     */
    public boolean hasAudioCallNotAccepted() {
        try {
            ZenlavioCallSession[] zenlavioCallSessions = PnasSDK.getInstance().getService().getActiveCallsInProgress();
            if ((zenlavioCallSessions == null) || (zenlavioCallSessions.length < 1)) {
                return false;
            }
            for (int loop = 0; loop < zenlavioCallSessions.length; loop++) {
                // Same scan as hasVideoCallNotAccepted, but for voice sessions.
                if (zenlavioCallSessions[loop].isVoiceCall() && zenlavioCallSessions[loop].isBeforeConfirmed()) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Listen state kept only in this object and changed only by setListenCallState. The
     * has*ListenCall checks read it as 0 none, 1 audio, 2 video, 3 both, matching the
     * HangupListenCallType values.
     */
    private int listenCallState;

    public int getListenCallState() {
        return listenCallState;
    }

    public void setListenCallState(int listenCallState) {
        this.listenCallState = listenCallState;
    }

    public boolean hasVideoListenCall() {
        // For example, state 3 makes both this and hasAudioListenCall true, while state 1 makes
        // only hasAudioListenCall true.
        return listenCallState == 2 || listenCallState == 3;
    }

    public boolean hasAudioListenCall() {
        return listenCallState == 1 || listenCallState == 3;
    }

    public boolean hasListenCall() {
        // Any non-zero value counts, including values outside 1 to 3.
        return listenCallState != 0;
    }

    /**
     * 设置音频参数
     */
    public void setAudioParam(long sampleRate, long channelNum, long RTPPayLoadType, long type) {
        LogUtil2.debug(TAG, "setAudioParam() called with: dis = [" + sampleRate + "," + channelNum + "," + RTPPayLoadType + "," + type + "]");
        try {
            // The four values are forwarded in this order; failures are only printed.
            PnasSDK.getInstance().getService().setAudioParam(sampleRate, channelNum, RTPPayLoadType, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAudioParam() {
        try {
            // On failure this returns the fixed string of four comma-separated numbers below
            // instead of the service value.
            return PnasSDK.getInstance().getService().getAudioParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "8000,1,0,0";
    }

    /**
     * 设置是否禁用Home键
     */
    public void setHomeKeyDisable(boolean isDisable) {
        try {
            PnasSDK.getInstance().getService().setHomeKeyDisable(isDisable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置全双工
     */
    public static void setOpenFullDuplex(boolean fullDude) {
        // Static, unlike the other forwarding methods. Only RemoteException is caught, so any
        // other exception reaches the caller.
        try {
            PnasSDK.getInstance().getService().setFullDuplex(fullDude);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否由UI进程处理PTT按键事件
     **/
    public void setUIProcessPTTEvent(boolean isUIProcess) {
        try {
            // Only RemoteException is caught here, so any other exception propagates.
            PnasSDK.getInstance().getService().setUIProcessPTTEvent(isUIProcess);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // 设置紧急报警状态
    public void setEmergencyAlarming(boolean isEmergencyAlarming) {
        try {
            // Only RemoteException is caught, as in setUIProcessPTTEvent.
            PnasSDK.getInstance().getService().setEmergencyAlarming(isEmergencyAlarming);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status codes for the errorCode argument of hangupCall; hangupActiveCall uses HANGUP.
     */
    public class HangupStatus {
        public static final int DECLINE = 603;
        public static final int HANGUP = 0;
    }

    /**
     * Values for setPttKeyStatus.
     */
    public class PttKeyStatus {
        public static final int DOWN = 0;
        public static final int UP = 1;
    }

    /**
     * Values for hangupListeningCallForDevice; AUDIO, VIDEO and ALL are also the listenCallState
     * values.
     */
    public class HangupListenCallType {
        public static final int AUDIO = 1, VIDEO = 2, ALL = 3;
    }

    /**
     * Local and remote video window identifiers.
     */
    public class VideoCallWindow {
        public static final int LAUNCH_LOCAL_VIDEO = 0; //启动本地视频
        public static final int LAUNCH_REMOTE_VIDEO = 1;//启动远端视频
    }

    // 获取UVC camera设备是否插入
    public boolean getUVCExistedState() {
        try {
            // Returns false both when no UVC camera is reported and when the query fails.
            return PnasSDK.getInstance().getService().getUVCExistedState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void initCheckUVCState() {
        try {
            // Asks the service to start its UVC camera check; no result is returned.
            PnasSDK.getInstance().getService().initCheckUVCState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 视频分辨率：VGA，CIF，720P
    public class VideoResolutionRatio {
        /**
         * Each value names all three resolutions, with the selected one first and the other two
         * after it.
         */
        public static final String VGA = "VGA,CIF,720p";
        public static final String CIF = "CIF,VGA,720p";
        public static final String P720 = "720p,VGA,CIF";
    }

    /**
     * 开关扬声器
     */
    public void setSpeakerPhoneOn(boolean on) {
        LogUtil2.debug(TAG, "setSpeakerPhoneOn() called with: on = [" + on + "]");
        try {
            // Speaker routing is set through the service; getSpeakerPhoneOn reads it back from the
            // system AudioManager instead.
            PnasSDK.getInstance().getService().setSpeakerPhoneOn(on);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取扬声器状态
     */
    public boolean getSpeakerPhoneOn(Context context) {
        // Uses the context passed in, not the stored field. Returns false, with an error log, when
        // the context or its AudioManager is null.
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                LogUtil2.debug(TAG, "isSpeakerphoneOn : " + audioManager.isSpeakerphoneOn() + ",mode " + audioManager.getMode());
                return audioManager.isSpeakerphoneOn();
            } else {
                LogUtil2.error(TAG, "getSpeakerPhoneOn audioManager == null");
            }
        } else {
            LogUtil2.error(TAG, "getSpeakerPhoneOn context == null");
        }
        return false;
    }

    /**
     * 获取耳机状态
     */
    public boolean getHeadsetState() {
        try {
            // Returns false when the headset state cannot be read.
            return PnasSDK.getInstance().getService().getHeadsetState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置麦克风静音
     */
    public void setMeetingAudioMute(boolean muteMic) {
        LogUtil2.debug(TAG, "setAudioMicMute() called with: mute = [" + muteMic + "]");
        try {
            // Microphone mute for meetings goes through the service; isMeetingAudioMute reads it
            // back.
            PnasSDK.getInstance().getService().setMeetingAudioMute(muteMic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断麦克风音频是否静音
     */
    public boolean isMeetingAudioMute() {
        try {
            // Returns false on failure, which looks the same as "not muted".
            return PnasSDK.getInstance().getService().isMeetingAudioMute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 设置视频静音
     */
    public void setMeetingVideoMute(boolean muteVideo) {
        LogUtil2.debug(TAG, "setMeetingVideoMute() called with: mute = [" + muteVideo + "]");
        try {
            // Video mute for meetings, read back through isMeetingVideoMute.
            PnasSDK.getInstance().getService().setMeetingVideoMute(muteVideo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断视频是否静音
     */
    public boolean isMeetingVideoMute() {
        try {
            // Returns false on failure, the same as "video not muted".
            return PnasSDK.getInstance().getService().isMeetingVideoMute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否是主持人禁言状态
     */
    public boolean isMeetingProhibitSpeak() {
        try {
            // Returns false when the moderator mute state cannot be read.
            return PnasSDK.getInstance().getService().isMeetingProhibitSpeak();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 存储参数
     */
    public void setSystemProp(String key, String actId) {
        try {
            // Stores the value under the given key through the service; failures are only printed.
            PnasSDK.getInstance().getService().setSystemProp(key, actId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 获取参数
     */
    public String getSystemProp(String act_id, String default_value) {
        try {
            // default_value is given to the service and is also returned here when the call fails.
            return PnasSDK.getInstance().getService().getSystemProp(act_id, default_value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return default_value;
    }
}
