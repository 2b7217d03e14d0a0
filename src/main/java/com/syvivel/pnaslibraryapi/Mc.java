/*
 * Exposes one process-wide instance whose methods cover initialization, login by user or serial
 * number, logout, password change, call accept/hangup, floor apply/release, video surfaces,
 * camera, screenshots, group affiliation and messaging. Calls and surfaces are addressed by an
 * integer call session handle. ProtocolCallback declares the notifications that carry results
 * back: init result, configuration and registration changes, password and group results, call and
 * floor state, message delivery status, camera change and incoming messages.
 */
package com.syvivel.pnaslibraryapi;

import android.content.Context;
import android.view.Surface;

import com.syvivel.api.IScreenshootListener;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnas.message.tlv.msg.obj.ReGroupInformation;

import java.util.HashMap;
import java.util.List;

public class Mc {
  /**
   * Marked volatile so a thread that passes the unlocked null check in getInstance sees a fully
   * constructed object written by another thread inside the lock.
   */
  private static volatile Mc instance = null;

  /**
   * Uses a double check: the first null test skips locking once the instance exists. The second
   * test, inside the lock on Mc.class, stops two threads that both saw null from each creating an
   * instance.
   */
  public static Mc getInstance() {
    if (instance == null) {
      synchronized (Mc.class) {
        if (instance == null) {
          instance = new Mc();
        }
      }
    }
    return instance;
  }

  /**
   * The interface methods mirror the request methods below. For example, changePassword pairs with
   * changePasswordResult and groupAffiliaction with groupAffilicationResult.
   */
  public interface ProtocolCallback{

    void initResult(int initResult);

    void userConfigChange(HashMap<String, String> changedMap);
    void registerChange(int status, HashMap<String, String> regInfo);

    void changePasswordResult(int result);

    void groupAffilicationResult(int status, List<String> failList);

    void groupInfoNotify(Byte type, List<ReGroupInformation> groupInfoList);

    void callStateChanged(ZenlavioCallSession callSession);

    void floorStateChanged(ZenlavioCallSession callSession);

    void messageResult(long appMsgId, int notiStatus, String otherInfomationStr);

    void callCameraChange(int cameraType, int callSessionHandle);

    void incomeMessage(String callerCalleeID, boolean isGroupSession, int charset,
        String callerID, String messageStr, String dateTimeStr, String messageType, String lastFlag);
  }

  public void init(Context context){

  }

  public void login(String user, String password, String ip, String data){

  }

  public void loginUsingSN(String sn, String ip, String data){

  }

  public void quitAndDestroy(){

  }

  public void logout(){

  }

  public void changePassword(String newPassword, String confirmPassword){

  }

  public int acceptCall(int callSessionHandle){
    return 0;
  }

  public int hangupCall(int callSessionHandle, int cause){
    return 0;
  }

  public int applyFloor(int callSessionHandle){
    return 0;
  }

  public int releaseFloor(int callSessionHandle){
    return 0;
  }

  public void switchVideo(){

  }

  public void setSurface(Surface surface, int callSessionHandle){

  }

  public void surfaceChanged(int callSessionHandle,Surface surface,int width,int height){

  }

  public void surfaceDestroy(int callSessionHandle){

  }

  public void updateSilentModeSetting(boolean silentModeIsOpen){

  }
  public void updateCueToneSetting(boolean isClose){

  }

  public void groupInfoUpdateReport(int updateID){

  }

  public void cameraNotify(int update){

  }

  public void startScreenShoot(int callhandle){

  }

  public void registerScreenshootListener(IScreenshootListener listener){

  }
  public void unRegisterScreenshootListener(IScreenshootListener listener){

  }

  public void groupAffiliaction(List<String> groupList){

  }

  public void forceCameraOrientation(int forceCameraDirection){

  }

  public int makeCallWithOptions(String callee, boolean isExCallType, int cellTypeDesc,
      boolean geModelReturn, boolean isReplacement, boolean autoFloorAnswer, int foaoroacsu){
    return 0;
  }

  public int sendMessage(long appMsgId, String destnationID, boolean isGroup, int charset,
      int type, byte[] content){
    return 0;
  }

  public int switchCamera(int callSessionHandle){
    return 0;
  }

}
