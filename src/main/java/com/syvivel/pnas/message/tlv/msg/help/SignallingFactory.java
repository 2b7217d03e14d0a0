/*
 * Builds the outgoing signalling messages (registration, deregistration, call setup and control,
 * floor control, user regrouping and capability notification). Each is a static method that
 * creates a message object, fills it from its arguments and from device-wide state, and returns it
 * without sending it. The register, deregister, call, regroup and capability requests take an ID
 * from TransactionIDManage. The per-call control messages are built with 0 and carry only the
 * caller's uiCallId. Local identity comes from UserData.getUdn(), and feature flags from
 * PnasConfigUtil and PreferencesData, so results follow the current settings. getTerminalModel
 * supplies the model name used in registration.
 */
package com.syvivel.pnas.message.tlv.msg.help;

import app.call.param.CallAttributes;
import app.core.pnas.call.param.PnasCall2;
import app.call.param.PnasMediaParamWrap;
import app.call.param.VideoParam;
import app.talrovik.udp.UdpSession;
import app.provider.qmkey.QMKeyHelper;
import app.settings.DeviceModelUtil;
import app.settings.ManageUtil;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.terminal.TerminalAdapterAgent;
import app.util2.DeviceCompat;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.syvivel.api.ZenlavioProfile;
import com.syvivel.pnas.message.msg.CallIDManage;
import com.syvivel.pnas.message.msg.TransactionIDManage;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallReject;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.FloorRelease;
import com.syvivel.pnas.message.tlv.msg.FloorRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioDeregisterRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterRequest;
import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.UserRegroupRequest;
import com.syvivel.pnas.message.tlv.msg.obj.AudioCodecCapability;
import com.syvivel.pnas.message.tlv.msg.obj.GroupInformation;
import com.syvivel.pnas.message.tlv.msg.obj.VideoCodecCapability;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import java.util.List;

public class SignallingFactory
{
    /**
     * Maps the device to a fixed model name by testing DeviceModelUtil and DeviceCompat predicates
     * in turn. The first true one wins, so order matters: a device for which both isPnc370se and
     * isPnc370 held would report PNC370SE. A device matching none of them falls back to the
     * platform's Build.MODEL string.
     */
    public static String getTerminalModel()
    {
        if(DeviceModelUtil.isBengal())
        {
            return "SC580";
        }
        else if(DeviceModelUtil.isTt8())
        {
            return "SC880";
        }
        else if(DeviceModelUtil.isDsjZxag())
        {
            return "SC860";
        }
        else if(DeviceModelUtil.isMnc360())
        {
            return "MNC360";
        }
        else if(DeviceModelUtil.isMnc580())
        {
            return "MNC580";
        }
        else if(DeviceModelUtil.isPnc360s())
        {
            return "PNC360S";
        }
        else if(DeviceModelUtil.isPnc370se())
        {
            return "PNC370SE";
        }
        else if(DeviceModelUtil.isPnc370())
        {
            return "PNC370";
        }
        else if(DeviceModelUtil.isPnc380Family())
        {
            return "PNC380";
        }
        else if(DeviceCompat.isPnc460())
        {
            return "PNC460";
        }
        else if(DeviceModelUtil.isPnc550())
        {
            return "PNC550";
        }
        else if(DeviceCompat.isPnc560())
        {
            return "PNC560";
        }
        else if(DeviceModelUtil.isPdc550OrH821())
        {
            return "PDC550";
        }
        else if(DeviceModelUtil.isTvz580())
        {
            return "VM580";
        }
        else if(DeviceModelUtil.isMsm8953())
        {
            return "VM780";
        }
        else if(DeviceModelUtil.isVm750d()){
            return "VM750D";
        }
        else if (DeviceModelUtil.isSc780()){
            return "SC780";
        }
        else
        {
            return Build.MODEL;
        }
    }

    /**
     * 获取集群注册业务请求
     * @param registerServiceType 业务类型
     * @param zenlavioRegisterType 注册原因
     * @param ipAddress ip
     * @param cameraType 摄像头类型
     * @param mandatoryReg 是否强制注册
     * @return 请求消息
     */
    public static ZenlavioRegisterRequest getRegisterRequest(int registerServiceType, int zenlavioRegisterType, String ipAddress, byte cameraType, boolean mandatoryReg){
        // Every call draws a fresh transaction ID through getTransactionIDValue(1); the rest of
        // the method only sets fields on this one request.
        ZenlavioRegisterRequest createZenlavioRegisterRequestWithGPS = new ZenlavioRegisterRequest(
            TransactionIDManage.getTransactionIDValue(1));
        createZenlavioRegisterRequestWithGPS
            .setZenlavioRegisterType(ValueExchangeUtil.intToByte(zenlavioRegisterType));
        createZenlavioRegisterRequestWithGPS
            .setRegisterServiceType(ValueExchangeUtil.intToByte(registerServiceType));
        createZenlavioRegisterRequestWithGPS.setIpAddressString(ipAddress);
        String uid;
        // Register type 4 identifies the device by the serial number stored in preferences, with
        // uid type 3, and sets no subscriber UID; every other type identifies it by the user's
        // UDN.
        if (zenlavioRegisterType == 4) {
            String deviceID = PreferencesData.getInstance()
                .getString("shared_pref_valure_sn");
            createZenlavioRegisterRequestWithGPS.setIdCard(deviceID);
            createZenlavioRegisterRequestWithGPS
                .setUidType((byte) 3);
        } else {
            uid = UserData.getUdn();
            createZenlavioRegisterRequestWithGPS.setSubscriberUid(uid);
            // The UDN picks the uid type. An '@' after the first character gives type 0. Exactly
            // 12 digits give type 1, split into a 5-digit business ID and a 7-digit subscriber
            // part, e.g. 123456789012 becomes 12345 and 6789012. Anything else, including a string
            // starting with '@', gives type 2.
            if (uid.indexOf('@') > 0) {
                createZenlavioRegisterRequestWithGPS
                    .setUidType((byte) 0);
            } else if (TextUtils.isDigitsOnly(uid) && uid.length() == 12) {
                createZenlavioRegisterRequestWithGPS
                    .setUidType((byte) 1);
                createZenlavioRegisterRequestWithGPS
                    .setBusinessId(uid.substring(0, 5));
                createZenlavioRegisterRequestWithGPS
                    .setSubscriberUid(uid.substring(5));
            } else {
                createZenlavioRegisterRequestWithGPS
                    .setUidType((byte) 2);
            }
        }
        createZenlavioRegisterRequestWithGPS.setCameraType(cameraType);
        if (mandatoryReg) {
            createZenlavioRegisterRequestWithGPS
                .setMandatoryReg((byte) 1);
        } else {
            createZenlavioRegisterRequestWithGPS.setMandatoryReg((byte) 0);
        }

        // The audio capability is always filled from the default audio parameters. The video
        // capability is attached only when createDefaultVideoParam returns non-null, so without
        // default video parameters the request carries no video capability.
        AudioCodecCapability mAudioCodecCapability = new AudioCodecCapability();
        VideoCodecCapability mVideoCodecCapability = new VideoCodecCapability();
        PnasMediaParamWrap.fillAudioCodecCapability(PnasMediaParamWrap.createDefaultAudioParam(),
            mAudioCodecCapability);
        VideoParam pnasVideoParam = PnasMediaParamWrap.createDefaultVideoParam();
        if (pnasVideoParam != null) {
            PnasMediaParamWrap.fillVideoCodecCapability(pnasVideoParam,
                mVideoCodecCapability);
            createZenlavioRegisterRequestWithGPS
                .setVideoCodecCapability(mVideoCodecCapability);
        }

        // A data codec capability is always attached, with its encrypt lib set to 1.
        DataCodecCapabilityHelp dataCodecCapabilityHelp = new DataCodecCapabilityHelp();
        dataCodecCapabilityHelp.setDataEncryptLib(1);
        createZenlavioRegisterRequestWithGPS
            .setDataCodecCapability(dataCodecCapabilityHelp);

        createZenlavioRegisterRequestWithGPS
            .setAudioCodecCapability(mAudioCodecCapability);
        createZenlavioRegisterRequestWithGPS
            .setTerminalCategory(ValueExchangeUtil.intToByte(TerminalAdapterAgent.getInstance().getTerminalCategory()));// 终端分类
        //终端型号
        String model = getTerminalModel();
        createZenlavioRegisterRequestWithGPS.setTerminalModel(model);

        // The client version is the application's package versionName; if the package info can't
        // be read, the field is left unset.
        PackageInfo packageInfo = ManageUtil.getPackageInfo2(PnasApplicationUtil.getInstance().getApplication());
        if(packageInfo != null)
        {
            createZenlavioRegisterRequestWithGPS.setClientVersionString(packageInfo.versionName);
        }

        createZenlavioRegisterRequestWithGPS.setPnasProtoVersionString("3.1.0.0");

        //是否使用udp
        if(PreferencesData.getInstance().getUseUdpTransport())
        {
            createZenlavioRegisterRequestWithGPS.setUseUDPTransport(true);

            createZenlavioRegisterRequestWithGPS.setSsrc(UdpSession.refreshSsrc());
        }

        //是否支持视频会议
        createZenlavioRegisterRequestWithGPS.setSupportVideoConf(PnasConfigUtil.getInstance().isMeetingCallEnable());

        //获取定位模式
        int mode = TerminalAdapterAgent.getInstance().getLocationMode();
        // A location mode of -1 leaves the field out; any other value is narrowed to a byte.
        if(mode != -1)
        {
            createZenlavioRegisterRequestWithGPS.setLocationMode(ValueExchangeUtil.intToByte(mode));
        }

        //获取imei
        String imei = TerminalAdapterAgent.getInstance().getImei();
        // IMEI and IMSI are added only when non-empty, so a null or empty value omits the field
        // instead of sending an empty string.
        if(!TextUtils.isEmpty(imei))
        {
            createZenlavioRegisterRequestWithGPS.setImeiId(imei);
        }

        //获取imsi
        String imsi = TerminalAdapterAgent.getInstance().getImsi();
        if(!TextUtils.isEmpty(imsi))
        {
            createZenlavioRegisterRequestWithGPS.setImsiUid(imsi);
        }

        //是否支持全双工
        createZenlavioRegisterRequestWithGPS.setPullFullDuplexConf(PnasConfigUtil.getInstance().isPullFullDuplexCallEnable());

        //是否支持调度转接
        createZenlavioRegisterRequestWithGPS.setTransferConf(PnasConfigUtil.getInstance().isTransferEnable());

        return createZenlavioRegisterRequestWithGPS;
    }

    /**
     * 获取注销请求
     * @return 注销请求消息
     */
    public static ZenlavioDeregisterRequest getDeregisterRequest(){
        ZenlavioDeregisterRequest request = new ZenlavioDeregisterRequest(TransactionIDManage
            .getTransactionIDValue(5));
        // The register service type is read back from the stored zenlavio profile, so a profile
        // must exist; a null result throws NullPointerException here. The cause is always 0.
        ZenlavioProfile pro = ZenlavioProfile.queryZenlavioProfileFromDB();
        int registerServiceType = pro.getRegisterServiceType();
        request.setRegisterServiceType(ValueExchangeUtil.intToByte(registerServiceType));
        request.setCause(ValueExchangeUtil.intToByte(0));
        // The subscriber UID sent is the current UDN, not a value taken from the stored profile.
        request.setSubscriberUid(UserData.getUdn());
        return request;
    }

    /**
     * 构建呼叫请求
     * @param callType 呼叫类型
     * @param calledNumber 被呼号码
     * @param callAttributes 呼叫属性
     * @return 呼叫请求消息
     */
    public static CallRequest getCallRequest(int callType, String calledNumber, CallAttributes callAttributes){
        // Each call request gets a new call ID from CallIDManage as well as a transaction ID from
        // getTransactionIDValue(7), and the attribute flags are copied across one to one.
        CallRequest callSetupRequest = new CallRequest(TransactionIDManage
            .getTransactionIDValue(7));
        callSetupRequest.setCallId(CallIDManage.getCallIDValue());
        callSetupRequest.setCallType(ValueExchangeUtil.intToByte(callType));
        callSetupRequest.setAnswer(callAttributes.isAnswer());
        callSetupRequest.setAudioE2EE(callAttributes.isAudioE2ee());
        callSetupRequest.setVideoE2EE(callAttributes.isVideoE2ee());
        callSetupRequest.setEmergency(callAttributes.isEmergency());
        callSetupRequest.setFloor(callAttributes.isFloor());
        callSetupRequest.setPreOccupied(callAttributes.isPreOccupied());
        callSetupRequest.setFloorReq(callAttributes.isFloorRequest());
        // Group call types put the number in the group number field and leave the called number
        // unset; other types do the reverse.
        if (PnasCall2.isGroupType(callType)) {
            callSetupRequest.setGroupNumber(calledNumber);
        } else {
            callSetupRequest.setCalledNumber(calledNumber);
        }
        callSetupRequest.setCallerNumber(UserData.getUdn());

        // Encryption fields are added only when audio or video E2EE is requested. In E2EE code
        // mode 5 the session key comes from QMKeyHelper, looked up by group flag and called
        // number. In any other mode the current key version list is sent instead. Both paths send
        // the same encryption algorithm.
        if(callAttributes.isAudioE2ee() || callAttributes.isVideoE2ee())
        {
            if(PnasConfigUtil.getInstance().getE2EECodeMode() == 5)
            {
                //拿到量子密钥
                String sessionKey = QMKeyHelper.getInstance().getCallSessionKey(PnasCall2.isGroupType(callType),calledNumber);
                callSetupRequest.setQuantumSessionId(sessionKey);
                callSetupRequest.setEncryptAlgorithm(EKeyVersionHelp.getEncryptAlgorithm());
            }
            else
            {
                //加密密钥版本
                callSetupRequest.setEKeyVersionList(EKeyVersionHelp.getCurEKeyVersionList());
                //加密算法
                callSetupRequest.setEncryptAlgorithm(EKeyVersionHelp.getEncryptAlgorithm());
            }
        }

        return callSetupRequest;
    }

    /**
     * 构建呼叫连接请求
     * @return 呼叫连接请求消息
     */
    public static CallConnect getCallConnect(int uiCallId){
        // These per-call messages take 0 as their constructor argument rather than a
        // TransactionIDManage value, and identify the call only through uiCallId.
        CallConnect callConnect = new CallConnect(0);
        callConnect.setUiCallId(uiCallId);
        return callConnect;
    }

    /**
     * 获取呼叫拒绝消息
     * @param cause 拒绝原因
     * @return 呼叫拒绝消息
     */
    public static CallReject getCallReject(int uiCallId, byte cause){
        CallReject callReject = new CallReject(0);
        callReject.setUiCallId(uiCallId);
        callReject.setCause(cause);
        return callReject;
    }

    /**
     * Same shape as getCallReject, with the cause byte passed through unchanged.
     */
    public static CallReleaseRequest getCallReleaseRequest(int uiCallId, byte cause){
        CallReleaseRequest callRelease = new CallReleaseRequest(0);
        callRelease.setUiCallId(uiCallId);
        callRelease.setCause(cause);
        return callRelease;
    }

    /**
     * Floor request and floor release carry nothing but uiCallId.
     */
    public static FloorRequest getFloorRequest(int uiCallId) {
        FloorRequest mCallFloorRequest = new FloorRequest(0);
        mCallFloorRequest.setUiCallId(uiCallId);
        return mCallFloorRequest;
    }

    public static FloorRelease getFloorRelease(int uiCallId){
        FloorRelease mCallFloorRelease = new FloorRelease(0);
        mCallFloorRelease.setUiCallId(uiCallId);
        return mCallFloorRelease;
    }

    /**
     * 组用户重组请求
     * @param groupName 组名字
     * @param groupUid 组编号
     * @param operation 重组操作
     * @param userList 用户集合
     * @return 组用户重组请求消息
     */
    public static UserRegroupRequest getUserRegroupRequest(String groupName, String groupUid, byte operation, List<String> userList){
        // The group name and UID are wrapped in a new GroupInformation, userList goes straight to
        // setSubscriberList, and the operation byte is passed through as is.
        UserRegroupRequest request = new UserRegroupRequest(TransactionIDManage.getTransactionIDValue(116));
        request.setSubscriberUid(UserData.getUdn());
        GroupInformation groupInformation = new GroupInformation();
        groupInformation.setGroupName(groupName);
        groupInformation.setGroupUid(groupUid);
        request.setGroupInformation(groupInformation);
        request.setReGroupOperate(operation);
        request.setSubscriberList(userList);
        return request;
    }

    //创建能力上报请求
    public static UeCapabilityNotifyRequest getUeCapabilityNotifyRequest(byte cameraType)
    {
        // Follows the same video rule as registration: the video capability is attached only when
        // default video parameters exist. No audio capability is set here.
        UeCapabilityNotifyRequest request = new UeCapabilityNotifyRequest(TransactionIDManage.getTransactionIDValue(120));
        request.setCameraType(cameraType);
        request.setSubscriberUid(UserData.getUdn());

        VideoCodecCapability videoCodecCapability = new VideoCodecCapability();
        VideoParam pnasVideoParam = PnasMediaParamWrap.createDefaultVideoParam();
        if (pnasVideoParam != null) {
            PnasMediaParamWrap.fillVideoCodecCapability(pnasVideoParam,
                videoCodecCapability);
            request.setVideoCodecCapability(videoCodecCapability);
        }

        return request;
    }
}
