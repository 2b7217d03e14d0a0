/*
 * Declares every operation a client may invoke on the service, from account login and call control
 * through messaging, media surfaces and device settings. Because asInterface returns the
 * implementing object itself, each call is an ordinary Java method call on the caller's thread.
 * Arguments such as Bundle, Surface, byte arrays, lists and listener objects are passed by
 * reference, not parcelled. A RemoteException reaches the caller only if the implementation throws
 * one. Stub supplies the descriptor registration that makes the lookup work.
 */
package com.syvivel.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

import java.util.List;

/**
 * The binder interface of ZenlavioService: what PnasSDK and its Util classes call on the service
 * (log in and out, calls and floor, messages, video surfaces, settings). ZenlavioService.binder
 * implements Stub. The service runs in the application's own process, so asInterface hands back
 * the service's own Stub and calls are direct; a binder from another process is not supported
 * (asInterface returns null for it).
 */
public interface IZenlavioService extends IInterface {

    void setListener(IZenlavioListener iListenerCallback) throws RemoteException;

    void setStandbyGroup(String groupName, String groupNum, int groupType) throws RemoteException;

    void ueChangePassword(String oldPassword, String newPassword) throws RemoteException;

    void setVideoRecordState(boolean isRecord) throws RemoteException;

    void initCheckUVCCamera(boolean shouldReLogin) throws RemoteException;

    boolean getUVCExistedState() throws RemoteException;

    void setFrameOritation(int orientation) throws RemoteException;

    int getContactPriority(String dsUserName) throws RemoteException;

    void deleteFavoriteContact(String dsUserName, String mDisplayName) throws RemoteException;

    void addFavoriteContact(String dsUserName, String mDisplayName) throws RemoteException;

    void updateFavoriteContactPresenceStatus() throws RemoteException;

    void updateOrg() throws RemoteException;

    void updateFavoriteContact() throws RemoteException;

    void updateAllUserContact() throws RemoteException;

    int getAllUserContactOnlineNum() throws RemoteException;

    void setDevicebusy(boolean isBusy) throws RemoteException;

    /**
     * unregisterUVCConnectListener takes no argument, unlike unRegisterScreenshootCallback, which
     * names the listener to remove.
     */
    void registerUVCConnectListener(IUVCConnectListener listenner) throws RemoteException;

    void unregisterUVCConnectListener() throws RemoteException;

    /**
     * logout and getProfileState take the same regBusinessType selector that login and
     * loginUsingSN take as their first argument; relogin takes only a Bundle.
     */
    int logout(int regBusinessType, Bundle extras) throws RemoteException;

    int relogin(Bundle extras) throws RemoteException;

    ZenlavioProfileState getProfileState(int regBusinessType) throws RemoteException;

    /**
     * acceptCall, hangupCall, getCallInfo, updateCallOptions, applyFloor and releaseFloor address
     * a call by an int callId; makeCallWithOptions itself returns an int.
     */
    int makeCallWithOptions(String callee, boolean isEmergency, Bundle options) throws RemoteException;

    int acceptCall(int callId, Bundle extras) throws RemoteException;

    int hangupCall(int callId, int callStatus) throws RemoteException;

    ZenlavioCallSession getCallInfo(int callId) throws RemoteException;

    String showCallInfosDialog(int callId) throws RemoteException;

    /**
     * The send methods return long and reSendImMessage takes a long id, whereas
     * queryMessageDbRecode takes an int id.
     */
    long sendMessage(String message, String toNumber, int messageType, boolean isGroupMsg) throws RemoteException;

    long sendDutyReportMessage(String msg, String toNumber, Bundle extras) throws RemoteException;

    long sendEmergencyAlermStatusMessage(int msgCode, Bundle emergencyAlermStatusmsg) throws RemoteException;

    long sendImMessage(String toNumber, String fileName, String filePath, boolean isGroupMsg) throws RemoteException;

    void updateCallOptions(int callId, Bundle options) throws RemoteException;

    String getLocalNatType() throws RemoteException;

    int applyFloor(int callId) throws RemoteException;

    void releaseFloor(int callId) throws RemoteException;

    /**
     * setPttKeyStatus and the logcat methods report through an int, and isValidEptpd also returns
     * int rather than boolean.
     */
    int setPttKeyStatus(int status) throws RemoteException;

    int startLogcat() throws RemoteException;

    int stopLogcat() throws RemoteException;

    int getLogcatState() throws RemoteException;

    void setHomeKeyDisable(boolean isDisable) throws RemoteException;

    int isValidEptpd() throws RemoteException;

    void setSpeakerPhoneOn(boolean speakerPhoneOn) throws RemoteException;

    boolean getHeadsetState() throws RemoteException;

    void setUIProcessPTTEvent(boolean isUIProcess) throws RemoteException;

    void setEmergencyAlarming(boolean isAlarming) throws RemoteException;

    void initCheckUVCState() throws RemoteException;

    void setFullDuplex(boolean openFullDuplex) throws RemoteException;

    void setKcpRto(int rtoWeak, int rtoStrong) throws RemoteException;

    void apnSwitch(boolean open) throws RemoteException;

    void setStealMode(boolean open) throws RemoteException;

    void setFallWater(boolean open) throws RemoteException;

    /**
     * login takes a user name and password, while loginUsingSN takes an sn in their place; both
     * take the same two server strings and the mandatory flag.
     */
    void login(int regBusinessType, String userName, String password, String server1, String server2, boolean mandatory) throws RemoteException;

    void updateGroupList() throws RemoteException;

    void loginUsingSN(int regBusinessType, String sn, String server1, String server2, boolean mandatory) throws RemoteException;

    ZenlavioProfile queryZenlavioAccountProfile() throws RemoteException;

    void setAppResume(boolean isResume) throws RemoteException;

    int makeEmergencyCall(boolean isGetFloor) throws RemoteException;

    boolean hangupListeningCallForDevice(int deviceType) throws RemoteException;

    /**
     * Four long values go in, while getAudioParam hands back a single String.
     */
    void setAudioParam(long clock_rate, long channel_count, long capture_type, long play_type) throws RemoteException;

    String getAudioParam() throws RemoteException;

    void quitAndDestroy() throws RemoteException;

    void reSendImMessage(long id) throws RemoteException;

    ZenlavioMessage queryMessageDbRecode(int id) throws RemoteException;

    ZenlavioCallSession[] getActiveCallsInProgress() throws RemoteException;

    void setViewingMessageFrom(String remoteFrom) throws RemoteException;

    String getViewingMessageFrom() throws RemoteException;

    /**
     * Takes latitude before longitude, the reverse of setGpsInfo; swapping the arguments compiles
     * without error because both are double.
     */
    void reportCurrentLocationInfo(double latitude, double longitude) throws RemoteException;

    int updateGroupInfo(String groupNumber) throws RemoteException;

    void updateSettingValue(int type) throws RemoteException;

    void updateVideoRenderWindow() throws RemoteException;

    int addBuddy(String ptt_id, int type) throws RemoteException;

    void setPdtGpsData(String data) throws RemoteException;

    int publishUEStatus(String status) throws RemoteException;

    void setMediaHardwareEnccodec(int res) throws RemoteException;

    void hideDebugFunction(String functionKind, String filePath, int isStart, boolean flag) throws RemoteException;

    void setisSwitchingValue(boolean isSwitch) throws RemoteException;

    boolean getisSwitchingValue() throws RemoteException;

    void setDisAndFrame(String res1, String res2) throws RemoteException;

    boolean isCameraGranted() throws RemoteException;

    void updateStatusMessageDefineList() throws RemoteException;

    void updateSilentModeSetting(boolean silentMode) throws RemoteException;

    int setMediaFilePlay(boolean play) throws RemoteException;

    int getTheRingerMode() throws RemoteException;

    void makeOrHangupACall() throws RemoteException;

    void applyOrReleseFloor() throws RemoteException;

    /**
     * applyForCallMediaSwitch names the call by id, whereas answerCallMediaSwitchApplication takes
     * the whole ZenlavioCallSession object.
     */
    void applyForCallMediaSwitch(int callId, int switchWay) throws RemoteException;

    void answerCallMediaSwitchApplication(ZenlavioCallSession callSession, int switchWay, boolean answer) throws RemoteException;

    void setHomeOrAudioIsShowing(boolean isShowing) throws RemoteException;

    void setInVideoActivity(boolean isIn) throws RemoteException;

    /**
     * setSurface, surfaceChanged and surfaceDestroy share the int type argument, and
     * surfaceChanged also passes the Surface with its width and height. Because calls stay in
     * process, the Surface is the caller's own object.
     */
    void setSurface(Surface surface, int type) throws RemoteException;

    void surfaceDestroy(int type) throws RemoteException;

    void surfaceChanged(int type, Surface surface, int width, int height) throws RemoteException;

    void removeCallWindow() throws RemoteException;

    void buildCallWindow() throws RemoteException;

    void switchVideo() throws RemoteException;

    void resetVideoStatus() throws RemoteException;

    void switchCamera() throws RemoteException;

    void forceCameraOrientation(int value) throws RemoteException;

    int getCameraId() throws RemoteException;

    void setZenlavioStack(String username, int currentStack, int setStack) throws RemoteException;

    /**
     * The byte arrays and the key Bundle are passed by reference, so the implementation sees the
     * caller's arrays, and any change it makes to them is visible to the caller.
     */
    byte[] encryptText(byte[] bytes, Bundle keyBundle) throws RemoteException;

    byte[] decryptText(byte[] bytes, Bundle keyBundle) throws RemoteException;

    void updateCueToneSetting(boolean isStopCue, String key) throws RemoteException;

    void setMediaFunction(int option, int isOpen) throws RemoteException;

    String getDeviceSnNumber() throws RemoteException;

    String getDeviceImsi() throws RemoteException;

    void startScreenshoot(int screenType) throws RemoteException;

    void registerScreenshootCallback(IScreenshootListener screenshootListener) throws RemoteException;

    void unRegisterScreenshootCallback(IScreenshootListener screenshootListener) throws RemoteException;

    /**
     * The IZenlavioLocationSource given here is an object whose activate and deactivate the
     * service can invoke directly.
     */
    void setLocationSource(IZenlavioLocationSource iLocationSource) throws RemoteException;

    /**
     * Takes longitude first, then latitude, altitude, an int direction and speed.
     */
    void setGpsInfo(double longitude, double latitude, double altitude, int direction, double speed) throws RemoteException;

    void sendE2eeConfig(int isSupported, int algorithmConfig) throws RemoteException;

    boolean isUseUvcAndConnected() throws RemoteException;

    ZenlavioDialerRuleResult dialerRuleWithCallNumber(String callNumber) throws RemoteException;

    void setLogLevel(int logLevel) throws RemoteException;

    /**
     * operation is a single byte, and the member List is the caller's own instance.
     */
    void createOrUpdateDynamicGroup(String groupNumber, String groupName, List<String> groupMemeber, byte operation) throws RemoteException;

    void notifyServiceConfigChanged(String key, Bundle value) throws RemoteException;

    long confGetRxTxLevel(int port) throws RemoteException;

    void setMeetingAudioMute(boolean mute) throws RemoteException;

    boolean isMeetingAudioMute() throws RemoteException;

    void setMeetingVideoMute(boolean mute) throws RemoteException;

    boolean isMeetingVideoMute() throws RemoteException;

    boolean isMeetingProhibitSpeak() throws RemoteException;

    void setSystemProp(String key, String value) throws RemoteException;

    String getSystemProp(String key, String defaultValue) throws RemoteException;

    /**
     * Has no onTransact override and no proxy, so it serves only callers in the same process that
     * obtain it through asInterface.
     */
    abstract class Stub extends Binder implements IZenlavioService {
        private static final String DESCRIPTOR = "com.syvivel.api.IZenlavioService";

        public Stub() {
            // Registers this object under DESCRIPTOR. Without this, queryLocalInterface would
            // return null and asInterface would fail even locally.
            attachInterface(this, DESCRIPTOR);
        }

        public static IZenlavioService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // For a binder of this process, queryLocalInterface returns the registered Stub; for a
            // remote binder it returns null, and so does this method.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IZenlavioService) {
                return (IZenlavioService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, which is what lets a binder obtained from it map back to
            // the same object.
            return this;
        }
    }
}
