/*
 * Keeps one shared protocol object, built on first use from the application context, with a
 * handler bound to the main looper. Its request methods cover Wi-Fi, Bluetooth, camera, recording
 * and voice-call messages. Most of them write a log line under the rvmtest tag naming the request.
 * Some also log a fixed "compare data" byte sequence. The rest have empty bodies, and in these
 * methods no bytes are built or sent. The only caller shown is RvmSettingProtocolUtil, which
 * reaches keepHeartBeat through getInstance once at once and then from a timer thread.
 */
package com.dradarex.media.modules.rvm.HRCPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HRCPPProtocol {
  private static String THIS_FILE = "HRCPPProtocol";

  public static final int KEY_GET_ACC_RESOLUTION = 3;
  public static final int KEY_GET_ACC_FRAMERATE = 4;
  public static final int KEY_RVM_GOP_INFO = 26;

  private static final int ONE_TIME_TRANSLIST_NUM = 5; //分次传输传输数据量的最大值
  private static final int TOTAL_TRANSLIST_NUM = 20; //一次传输的数据量的最大值
  /**
   * Set by the first getInstance call and then returned to every later caller for the rest of the
   * process.
   */
  private static HRCPPProtocol instance = null;
  public Context context;
  /**
   * Because it is tied to the main looper, anything posted to it runs on the UI thread whichever
   * thread posts it.
   */
  public Handler heartBeatHandler = new Handler(Looper.getMainLooper());
  private Runnable runnable = new Runnable() {
    @Override
    public void run() {

    }
  };

  /**
   * 单例模式，不会出现多个实例
   */

  private HRCPPProtocol(Context context) {
    // Holding the application context rather than the caller's lets the long-lived singleton avoid
    // keeping an Activity alive; a null context throws here.
    this.context = context.getApplicationContext();
  }

  /**
   * Only the first call's context is used; contexts passed on later calls are ignored because the
   * existing instance is returned unchanged.
   */
  public static HRCPPProtocol getInstance(Context context) {
    if (instance == null) {
      instance = new HRCPPProtocol(context);
    }
    return instance;
  }
  public void getCurrentAccType() {
    Log.e("rvmtest","getCurrentAccType");
  }
  /**
   * 获取协议版本接口
   */
  public void getAccVersion(int accType) {
    // Besides the log line, nothing is done with accType, so every accType gives the same output.
    Log.e("rvmtest", "1.18 getAccVersion send");

  }

  public void getRvmResolution(int type, int mode) {
    //获取当前视频基础分辨率
  }

  /**
   * 设置 RVM 指定路视频基础分辨率(与getRvmResolution 对接)
   */
  public void setRvmResolution(int mode, int Horizontal, int Vertical) {
    //设置视频基础分辨率

  }

  public void getRvmFrameRate(int curOrTaget, int mode, int horizontal, int vertical) {
    Log.e("rvmtest", "2.3 getRvmFrameRate send");

  }

  public void setRvmFrameRate(int mode, int frameRate) {
    Log.e("rvmtest", "2.4 setRvmFrameRate send");
  }

  public void getRvmGopInfo(int curOrSupport) {
    Log.e("rvmtest", "2.5 getRvmGopInfo send");
  }

  public void setRvmGopInfo(int gopLength) {
    Log.e("rvmtest", "2.6 setRvmGopInfo send");
  }

  /**
   * Called directly and then every five seconds by RvmSettingProtocolUtil.ctrlProtocol; it logs
   * under the dev tag, not rvmtest, and reads neither argument.
   */
  public void keepHeartBeat(int reserve, int sessionStatus) {
    Log.e("dev", "keepHeartBeat invoke");
  }

  public void accSetWIFISwitch(int enable) {
    Log.e("rvmtest", "1.1 accSetWIFISwitch send");
    // This compare string is a fixed literal written beside the request label, so it is the same
    // whatever value enable has.
    Log.e("rvmtest", "the compare data is:0,1,0,1,1");
  }

  public void accResetWifi() {
    Log.e("rvmtest", "1.2 accResetWifi send");
  }

  public void accGetWIFIMode() {
    Log.e("rvmtest", "1.3 accGetWIFIMode send");

  }

  public void accSetWIFIMode(int mode) {
    Log.e("rvmtest", "1.4 accSetWIFIMode send");
  }

  public void accGetWIFIInfo(int mode) {
    Log.e("rvmtest", "1.5 accGetWIFIInfo send");
  }

  public void accSetWIFIConnectedInfo(int operation, byte[] ssid, byte[] key) {
    Log.e("rvmtest", "1.6 accSetWIFIConnectedInfo send");
  }

  public void accSetWIFIAPInfo(byte[] ssid, byte[] key) {
    Log.e("rvmtest", "1.7 accSetWIFIAPInfo send");
  }

  public void accControlWifiStaScan(int enable) {
    Log.e("rvmtest", "1.8 accControlWifiStaScan send");
    Log.e("rvmtest", "the compare data is:00 08 00 02 00 01");
  }

  public void accSetBleSwitch(int enable) {
    Log.e("rvmtest", "1.11 accSetBleSwitch send");
    Log.e("rvmtest", "the compare data is:0 b 0 2 0 1");
  }

  public void accSetBleScan(int enable) {
    Log.e("rvmtest", "1.12 accSetBleScan send");
    Log.e("rvmtest", "the compare data is:0 c 0 2 0 1");
  }

  public void accConnectBtBle(int opration, int nameLength, byte[] name, byte[] macAddr) {
    Log.e("rvmtest", "1.14 accConnectBtBle send");
    // The literal embeds newline characters, so one log call spreads this fixed sequence over
    // several lines of output; name and macAddr are not read.
    Log.e("rvmtest", "the compare data is:\n" +
        "0x0, 0xe, 0x0, 0x30, 0x1, 0xc, 0x72, 0x0, 0x76, 0x0, 0x6d, 0x0,\n" +
        "0x62, 0x0, 0x6c, 0x0, 0x65, 0x0, 0x37, 0x0, 0x43, 0x0, 0x3a, 0x0, 0x38,\n" +
        "0x0, 0x31, 0x0, 0x3a, 0x0, 0x35, 0x0, 0x44, 0x0, 0x3a, 0x0, 0x36, 0x0,\n" +
        "0x37, 0x0, 0x3a, 0x0, 0x44, 0x0, 0x32, 0x0, 0x3a, 0x0, 0x30, 0x0, 0x46, 0x0\n");
  }

  public void accControlBtMode(int enable) {
    Log.e("rvmtest", "1.16 accControlBtMode send");
    Log.e("rvmtest", "the compare data is: 0x0, 0x10, 0x0, 0x2, 0x0, 0x0");

  }

  // 设置本机的蓝牙名称
  public void accSetBlueToothName(int length, byte[] name) {
    Log.e("rvmtest", "1.17 accSetBlueToothName send");
    // As with the other compare lines, the logged bytes are fixed and don't follow the length or
    // name arguments.
    Log.e("rvmtest", "the compare data is: 0x0, 0x11, 0x0, 0x7, 0x6, 0x62, 0x0, 0x6c, 0x0, 0x65, 0x0");


  }

  /**
   * 获取当前拍照质量
   */
  public void accGetPhotoQuality() {
    Log.e("rvmtest", "2.7 accGetPhotoQuality send");
    Log.e("rvmtest", "the compare data is: 0x1, 0x7, 0x0, 0x0");
  }

  /**
   * 设置拍照质量
   *
   * @param quality
   */
  public void accSetPhotoQuality(int quality) {
    Log.e("rvmtest", "2.8 accSetPhotoQuality send");
    Log.e("rvmtest", "the compare data is: 0x1, 0x8, 0x0, 0x1, 0x0");
  }

  /**
   * 按键操作
   */
  public void accOperateKey(int key, int operation) {
    Log.e("rvmtest", "1.19 accOperateKey send");
    Log.e("rvmtest", "the compare data is: 0x0, 0x13, 0x0, 0x2, 0x0, 0x0");
  }

  public void HRCPP_RVM_GetBleBattery(String mac) {

  }

  //获取本机名称
  public void HRCPP_ACC_Get_BtName() {
  }



  /**
   * camera 切换到预览或者播放
   */
  public void accSwitchCameraPreview(int videoOrCamera) {
    Log.e("rvmtest", "2.9 accSwitchCameraPreview send");
    Log.e("rvmtest", "the compare data is: 0x1, 0x9, 0x0, 0x1, 0x1");
  }


  /**
   * 获取本机所有状态
   */
  public void accGetAccBaseMachineInfo() {
    Log.e("rvmtest", "2.10 accGetAccBaseMachineInfo send");
    // Logged as one fixed entry; it is not filled in from any MachineInfo fields.
    Log.e("rvmtest", "the compare data is: 0x1, 0xa, 0x0, 0xb, 0x4, 0x0, 0x1, 0x2, 0x3, 0x4, 0x5, 0x6, 0x7, 0x8, 0x9");
  }

  public void accGetCameraState() {

  }

  public void accGetWifiState() {

  }

  public void accGetBleState() {

  }

  public void getMachineType() {







  }

  public void rvmSwitchUsbMode(int mode, int process) {
    Log.e("rvmtest", "2.11 rvmSwitchUsbMode send");
    // The fixed compare bytes are logged for every mode and process value passed in.
    Log.e("rvmtest", "the compare data is: 0x1, 0xb, 0x0, 0x2, 0x0, 0x1");
  }

  public void HRCPP_Broadcast_AccPoliceNumber(byte[] policeNumber) {
    Log.e("rvmtest", "2.11 rvmSwitchUsbMode send");
  }

  public void HRCPP_RVM_GetPreEncState() {

  }
  public void HRCPP_RVM_SetPreEncState(final int state) {

  }

  public void HRCPP_RVM_GetPostEncState() {

  }
  public void HRCPP_RVM_SetPostEncState(final int state) {

  }

  public void HRCPP_RVM_GetStampDisplay() {

  }
  public void HRCPP_RVM_SetStampDisplay(final int type) {

  }

  public void HRCPP_RVM_GetVideoSplitTime() {

  }
  public void HRCPP_RVM_SetVideoSplitTime(final int timeType) {

  }

  public void HRCPP_RVM_SetSystemTime() {

  }

  public void HRCPP_MPTT_Broadcast_CallStatus(int callState, int callPriority, int callType, int callNum, String callAlias, int secondCallNum, String secondCallAlias){

  }

  // 回复下发语音呼叫消息
  public void HRCPP_MPTT_Report_SendCallMessage_Reply(int result){

  }

  // 回复下发语音控制消息
  public void HRCPP_MPTT_Report_SendPTTMessage_Reply(int result){

  }

  // 回复下发按键消息
  public void HRCPP_MPTT_Report_SendButtonMessage_Reply(int result){

  }

  // 发送联系人确认消息
  public void HRCPP_MPTT_Set_ContactListContactList(int index){

  }


  // 广播终端心跳报文
  public void HRCPP_MPTT_Broadcast_Hartbeat_PacketMessage(){

  }

  // 广播终端离线消息
  public void HRCPP_MPTT_Broadcast_OffLine_PacketMessage(){

  }

  // 广播终端心跳报文
  public void HRCPP_MPTT_Broadcast_Hartbeat_PacketMessage_Repeat(){

  }

  // 回复终端在线状态的标志
  public void HRCPP_MPTT_AccQuery_MPTTOnlink_Message_Reply(){

  }

  public void HRCPP_MPTT_Broadcast_ErrorMessageReport(int errorCode, String errorString){

  }
}
