/*
 * Drives the client's registration with the server and stores what the server returns.
 * onReceiveMessage sorts each TLV message by type and direction, records its transaction identity
 * and feeds it to the PnasRegStateMachine as a numbered event. The machine is handed this object
 * as its manager. The start, complete, auth and sync methods are not called from inside this
 * class, so outside code drives them. Outgoing messages are encoded with the shared TLV codec and
 * sent through TransportInstance, and refreshDatabase writes every step into the stored
 * ZenlavioProfile. Timer 25 (network check) and timer 35 reach onTimeout, which retries login
 * through PnasService.autoLogin.
 */
package app.talrovik.udp;

import app.contact.ContactLookup;
import app.contact.DbBusiness;
import app.kms.KmsHelper;
import app.media.PnasService;
import app.message.router.MessageRouter;
import app.message.router.internal.NetworkDisconnectMessage;
import app.message.router.internal.NetworkReconnectMessage;
import app.net.PnasUtil;
import app.net.TransportInstance;
import app.settings.LoginSettings;
import app.settings.PreferencesData;
import app.settings.SettingData;
import app.settings.UserData;
import app.terminal.TerminalAdapterAgent;
import app.timer.TimerConfig;
import app.timer.TimerUtil;
import app.util2.CallLogMessageHelper;
import app.util2.DeviceCompat;
import app.util2.LogUtil2;
import app.util2.MicroServerUpdater;
import app.util2.Md5Util;
import app.contact.udn.ContactConfig;
import app.contact.udn.ContactHttpApi;

import android.content.ContentUris;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.api.utils.StringUtil;
import com.dradarex.media.mark.water.WaterMarkUtil;
import com.syvivel.api.ZenlavioLocalContact_All;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.api.ZenlavioProfileState;
import com.syvivel.pnas.agent.PnasErrorCode;
import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.HeartbeatRequest;
import com.syvivel.pnas.message.tlv.msg.StunReviveKillRequest;
import com.syvivel.pnas.message.tlv.msg.StunReviveKillResponse;
import com.syvivel.pnas.message.tlv.msg.ZenlavioDeregisterAccept;
import com.syvivel.pnas.message.tlv.msg.ZenlavioDeregisterRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterAccept;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterComplete;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterReject;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioUnauthenticated;
import com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;
import com.syvivel.pnas.statemachine.PnasRegStateMachine;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasNetworkUtil;

import org.pjsip.pjsua.pjsua;

public class RegistrationContext implements TimerUtil.TimeoutListener {

    private static final String			TAG					= "PnasRegContext";

    /**
     * registrationState is only ever compared against these two values, but syncStateToMain stores
     * whatever integer it is given.
     */
    private static final int			REGISTERED          = 1;		/** Registered state*/
    private static final int			UNREGISTERED        = 0;		/** Unregistered state*/

    /**
     * Created per instance in the constructor and stopped by quitNow in release.
     */
    public PnasRegStateMachine 		stateMachine;				/** The state machine for registration process */
    /**
     * Stays null until refreshDatabase first inserts a profile for a register request; from then
     * on it caches PnasUtil.getAppIdString.
     */
    public String						deviceId;             		/** Device Id */
    
    /**
     * Set by startRegistration when the register type is 4, and read by sendAuthRequest to choose
     * the IMSI digest and the IMSI request builder. startRegistration must therefore run before
     * startAuth on each attempt.
     */
    public boolean 					useHomeId 			= false;
    /**
     * Set by sendAuthRequest when no digest could be computed. adjustUnregCause consumes it: it
     * replaces the cause with 8193 and then clears the flag.
     */
    public boolean						authFailed			= false;
    /**
     * Written only by syncStateToMain; its default of 0 equals UNREGISTERED, so a new instance
     * counts as unregistered.
     */
    public int							registrationState;
    /**
     * Read once at construction; saveProfileState skips its content-provider writes while this is
     * null.
     */
    public Context 					context = PnasApplicationUtil.getInstance().getApplication().getApplicationContext();

    /**
     * Cached from the stored profile in syncStateToMain only; processStunRequest updates the
     * database but not this field.
     */
    public int                         stunStatus;

    /**
     * The timer listener added here stays registered until release removes it, so every TimerUtil
     * event reaches this instance until then.
     */
    public RegistrationContext() {
        stateMachine = new PnasRegStateMachine("Registration");
        stateMachine.setManager(this);
        TimerUtil.getInstance().addListener2(this);
    }

    /** Factory Method to create a instance of registration context */
    public static RegistrationContext createInstance () {
        return new RegistrationContext();
    }

    /** Transaction identity of registration */
    public int                          transactionIdentity                 = 0;

    /**
     * The type checks are separate ifs, not an else-if chain, so every matching branch runs for a
     * message. Most branches store the message's transaction identity, which buildRegisterRequest
     * later reuses for the authentication reply.
     */
    public void onReceiveMessage(TLVMsg msg) {
        if (msg == null) {
            LogUtil2.error(TAG, "onReceiveMessage receive null businessMessage return !");
            return;
        }
        LogUtil2.debug(TAG, "onReceiveMessage enter, receive message :" + msg.getClass().getSimpleName()
                + " ,msg transactionID:" + msg.getTransactionIdentity());

        // A locally built register request fires event 1 before the identity is stored. The
        // current group number is then cleared so a new session starts without one.
        if ((msg instanceof ZenlavioRegisterRequest) && !msg.isFromServer()) {
            stateMachine.changeState(1, msg);
            transactionIdentity = msg.getTransactionIdentity();
            PnasService.getInstance().getMessageAgent().setCurrentGroupNumber("");
        }

        // currentStatus is only logged. Event 3 runs first, and then the accept's message
        // timestamp is passed on to notifyQuantumSession.
        if ((msg instanceof ZenlavioRegisterAccept) && msg.isFromServer()) {
            ZenlavioRegisterAccept serverRegisterAccept = (ZenlavioRegisterAccept)msg;
            transactionIdentity = msg.getTransactionIdentity();
            int currentStatus = getCurrentState();
            LogUtil2.debug(TAG, "ZENLAVIO_REGISTER_ACCEPT_RESPONSE, current state:" + currentStatus);
            stateMachine.changeState(3, serverRegisterAccept);
            PnasService.getInstance().notifyQuantumSession(serverRegisterAccept.getMsgTimeStamp());
        }

        // The challenge is kept as the current transaction so the authentication request built in
        // response carries the same identity.
        if ((msg instanceof ZenlavioUnauthenticated) && msg.isFromServer()) {
            ZenlavioUnauthenticated authRes = (ZenlavioUnauthenticated)msg;
            transactionIdentity = msg.getTransactionIdentity();
            stateMachine.changeState(2, authRes);
        }

        // refreshDatabase runs before the state change, so the reject cause is already in the
        // profile when event 0 is handled.
        if ((msg instanceof ZenlavioRegisterReject) && msg.isFromServer()) {
            ZenlavioRegisterReject regReject = (ZenlavioRegisterReject)msg;
            transactionIdentity = msg.getTransactionIdentity();

            refreshDatabase(regReject);
            stateMachine.changeState(0, regReject);
        }

        // As with the reject, the profile is updated from the message before event 5 is fired.
        if ((msg instanceof ZenlavioDeregisterAccept) && msg.isFromServer()) {
            ZenlavioDeregisterAccept serverDeregAccept = (ZenlavioDeregisterAccept)msg;
            transactionIdentity = msg.getTransactionIdentity();

            refreshDatabase(serverDeregAccept);
            stateMachine.changeState(5, serverDeregAccept);
        }

        if ((msg instanceof ZenlavioDeregisterRequest) && !msg.isFromServer()) {
            ZenlavioDeregisterRequest deregReq = (ZenlavioDeregisterRequest)msg;
            transactionIdentity = msg.getTransactionIdentity();
            stateMachine.changeState(4, deregReq);
        }

        // A server deregister request still updates transactionIdentity, but only a request whose
        // subscriber uid equals the stored udn changes state; requests for any other uid are
        // otherwise ignored.
        if ((msg instanceof ZenlavioDeregisterRequest) && msg.isFromServer()) {
            ZenlavioDeregisterRequest serverDeregReq = (ZenlavioDeregisterRequest)msg;
            transactionIdentity = msg.getTransactionIdentity();

            //check subscriberUid is  equal to local udn
            if(serverDeregReq.getSubscriberUid().equals(UserData.getUdn())){
                int cause = ValueExchangeUtil.byteToInt(serverDeregReq.getCause());
                // has_been_quit is raised only for a network-type cause and only when
                // LoginSettings does not skip the flag. Event 0 fires for every cause.
                if(PnasErrorCode.isNetWorkDeregister(cause)){
                    //server kick the client,just set true
                    if (!LoginSettings.skipQuitFlag()) {
                        PreferencesData.getInstance().setBoolean("has_been_quit", true);
                    }
                }
                stateMachine.changeState(0, serverDeregReq);
            }
        }

        // Only heartbeat type 0 reaches the state machine; every other type is just logged.
        if ((msg instanceof HeartbeatRequest) && msg.isFromServer()) {
            HeartbeatRequest serverHeartBeatReq = (HeartbeatRequest)msg;
            int heartBeatType = ValueExchangeUtil.byteToInt(serverHeartBeatReq.getHeartbeatType());
            if (heartBeatType == 0) {
                stateMachine.receiveHeartBeatMsg();
            } else {
                LogUtil2.error(TAG, "onReceiveMessage:heartbeat type is not status heartbeat");
            }
        }

        // The internal network messages are handled whatever their isFromServer value.
        if (msg instanceof NetworkDisconnectMessage) {
            processNetworkDisconnect();
        }

        if (msg instanceof NetworkReconnectMessage) {
            processNetworkReconnect();
        }

        if ((msg instanceof StunReviveKillRequest) && msg.isFromServer()) {
            StunReviveKillRequest stunReq = (StunReviveKillRequest)msg;
            processStunRequest(stunReq);
        }
        LogUtil2.debug(TAG, "onReceiveMessage exit");
    }

    public boolean isRegistered() {
        return this.registrationState == REGISTERED;
    }

    public int getRegistrationState() {
        return this.registrationState;
    }

    /**
     * useHomeId is derived from the request type before refreshDatabase runs. For type 4,
     * refreshDatabase may also wipe the stored profile and udn. The device id is set on the
     * request only after that refresh, just before encoding.
     */
    public void startRegistration(ZenlavioRegisterRequest requestContent) {
        LogUtil2.debug(TAG, "begin to start up registration!" + getCurrentState());
        useHomeId = ValueExchangeUtil.byteToInt(requestContent.getZenlavioRegisterType()) == 4;
        refreshDatabase(requestContent);
        requestContent.setDeviceId(PnasUtil.getAppIdString());

        byte[] msg = TLVInstance.getInstance().getCodec().encode(requestContent);
        TransportInstance.getInstance().sendMsgToServer(msg);
        LogUtil2.debug(TAG, "register all");
    }

    /**
     * The stored profile takes the request's service type before the request is encoded and sent.
     */
    public void startDeregistration(ZenlavioDeregisterRequest requestContent) {
        LogUtil2.debug(TAG, "begin to start up deregistration!");
        refreshDatabase(requestContent); 
        LogUtil2.debug(TAG, "Deregister all");
        byte[] msg = TLVInstance.getInstance().getCodec().encode(requestContent);
        TransportInstance.getInstance().sendMsgToServer(msg);
    }

    /**
     * Returns 1, and stores nothing, when the register-complete message cannot be encoded or sent;
     * otherwise it returns 0. The udn is set before refreshDatabase, and saveUserData runs after
     * refreshDatabase, so the code_mode and encrypt switch settings written there are current when
     * saveUserData reads them.
     */
    public int completeRegistration(ZenlavioRegisterAccept requestContent) {
        LogUtil2.debug(TAG, "begin to start up register complete request!");
        int res = sendRegisterComplete(requestContent);
        if (res != 0) {
            LogUtil2.error(TAG, "setAccountRegisterCompleted failed");
            return 1;
        }

        String subscriberUid = requestContent.getSubscriberUid();
        UserData.setUdn(subscriberUid);
        refreshDatabase(requestContent);
        String domain = null;
        // The domain keeps the @ sign: a uid of "u1@corp" stores "@corp". When the uid has no @,
        // the domain stays null and null is passed to setUserDomain.
        if (subscriberUid.contains("@")) {
            domain = subscriberUid.substring(subscriberUid.indexOf("@"));
            LogUtil2.error(TAG, "user domain: " + domain);
        } else {
            LogUtil2.error(TAG, "onReceiveMessage subscriberNumber no @ ");
        }

        // The keepalive time arrives in seconds and is narrowed to a short; TimerConfig gets
        // milliseconds, so 30 becomes 30000, while the debug preference keeps the raw 30.
        TimerConfig.timeout = requestContent.getKeepAliveTime().shortValue() * 1000;
        PreferencesData.getInstance().setInt("debug_heartbeat_interval",
                requestContent.getKeepAliveTime().shortValue());
        PreferencesData.getInstance().setString("shared_pref_valure_account_name", subscriberUid);
        PreferencesData.getInstance().setUserDomain(domain);
        saveUserData(requestContent);

        CallLogMessageHelper.lastCallId = -1;//reset the caller Id to default number

        MediaEngineApiUtil.getInStance().getTransportApi().setNatPt((short) 127);

        // Pre-creation happens only when the accept carries a non-empty audio RTP string and UDP
        // transport is configured. The socket is then created, given its remote address and sent
        // the NAT message, in that order.
        String strAudioRtpRes = requestContent.getAudioRtpResString();
        boolean isPreCreate = false;
        if (!TextUtils.isEmpty(strAudioRtpRes) && PnasConfigUtil.getInstance().getUseUdpTransport()) {
            isPreCreate = true;
        }

        PreferencesData.getInstance().setBoolean("debug_is_audio_pre_create", isPreCreate);
        if (isPreCreate) {
            UdpSession.createUdpSocket();
            UdpSession.setRemoteAddr(subscriberUid, strAudioRtpRes);
            UdpSession.sendNat2();
        }

        return 0;
    }
    
    /**
     * The complete message reuses the accept's transaction identity. Returns 1 on an encode or
     * send failure and 0 otherwise.
     */
    public final int sendRegisterComplete(ZenlavioRegisterAccept acceptContent) {
        LogUtil2.debug(TAG, "generate register complete request object");
        ZenlavioRegisterComplete completeContent = new ZenlavioRegisterComplete(
                acceptContent.getTransactionIdentity());

        //codec to bytes
        byte[] msg = TLVInstance.getInstance().getCodec().encode(completeContent);
        if (msg == null) {
            LogUtil2.error(TAG, "encode register request failed!");
            return 1;
        }

        boolean success = TransportInstance.getInstance().sendMsgToServer(msg);
        if (!success) {
            LogUtil2.error(TAG, "setAccountRegisterCompleted sendMsgToServer failed!");
            return 1;
        }

        return 0;
    }

    /**
     * Pushes the accepted account data into preferences, contact, media, watermark and KMS setup;
     * nothing is written back to the profile table here.
     */
    public final void saveUserData(ZenlavioRegisterAccept requestContent) {
        LogUtil2.debug(TAG, "setUserData");
        MicroServerUpdater.migrateUdn(requestContent.getSubscriberUid(), requestContent.getBusinessId(),
                ValueExchangeUtil.byteToInt(requestContent.getUidType()));

        PreferencesData.getInstance().setString("user_zhikeid", requestContent.getBusinessId());
        // A change in the person contact policy clears the contact config and the local contact
        // list before the new policy is stored. A later accept with the same policy then leaves
        // the contacts in place.
        if (UserData.getInt("Key_Contact_Strategy") != requestContent.getPersonContactPolicy().byteValue()) {
            ContactConfig.clearConfig();
            ZenlavioLocalContact_All.delContactListFromDB();
            UserData.putInt("Key_Contact_Strategy", requestContent.getPersonContactPolicy().byteValue());
        }
        
        // Runs before the cue tone check below, which reads per-user config through the same
        // PnasConfigUtil instance.
        PnasConfigUtil.userConfigDataInit();
        
        // The floor grant ring value is 0 when the floor-award cue tone is open and 1 when it is
        // closed.
        if(PnasConfigUtil.getInstance().isCueToneOpen("Key_Cue_Tone_FloorAward")){
            MediaEngineApiUtil.getInStance().getCallApi().setFloorGrantyRing(0);
        } else {
            MediaEngineApiUtil.getInStance().getCallApi().setFloorGrantyRing(1);
        }
        
        // Each server string is split into IP and port. ContactHttpApi is initialised with the
        // presence server before the status messages are requested.
        String presenceServerIP = IpAddressHelp.getIpAddress(requestContent.getPresenceServerString());
        String presenceServerPort = IpAddressHelp.getPort(requestContent.getPresenceServerString());
        PreferencesData.getInstance().setString("Key_PresServerIp", presenceServerIP);
        PreferencesData.getInstance().setString("Key_PresServerPort", presenceServerPort);
        ContactHttpApi.initConfig(requestContent.getSubscriberUid(), presenceServerIP, presenceServerPort);
        ContactHttpApi.getStatusMessages(PnasService.getInstance().getService());

        // The two GIS servers go into separate preference keys, and the second one uses the keys
        // ending in 2.
        String gisServerIP = IpAddressHelp.getIpAddress(requestContent.getGisServerString());
        String gisServerPort = IpAddressHelp.getPort(requestContent.getGisServerString());
        PreferencesData.getInstance().setString("Key_GISServerIp1", gisServerIP);
        PreferencesData.getInstance().setString("Key_GISServerPort", gisServerPort);

        String gis1ServerIP = IpAddressHelp.getIpAddress(requestContent.getGisServer1String());
        String gis1ServerPort = IpAddressHelp.getPort(requestContent.getGisServer1String());
        PreferencesData.getInstance().setString("Key_GISServerIp2", gis1ServerIP);
        PreferencesData.getInstance().setString("Key_GISServerPort2", gis1ServerPort);

        // When the accept has no audio traffic mode, the value saved from an earlier login is left
        // unchanged.
        if(requestContent.getAudioTrafficMode() != null){
            UserData.putInt("Key_AudioTrafficMod", ValueExchangeUtil.byteToInt(requestContent.getAudioTrafficMode()));
        }

        WaterMarkUtil.getInstance().updataUserInfo(requestContent.getUserName(), requestContent.getSubscriberUid());

        // KMS starts only when the server encrypt switch left by processEncryptSwitch is above
        // zero and code_mode, also set by refreshDatabase, is not 5.
        if (SettingData.getInt("server_encrypt_switch") > 0 && SettingData.getInt("code_mode") != 5) {
            KmsHelper.getInstance().initKms();
        }

        // The AMBE payload is both saved and passed to the native pjsua layer; without a
        // parameter, neither happens.
        if (requestContent.getAmbeParameter() != null) {
            UserData.putInt("Key_AMBE_PAYLOAD", requestContent.getAmbeParameter().getPayload());
            pjsua.pnas_set_ambe_function(requestContent.getAmbeParameter().getPayload());
        }

        // The permission bytes are turned into a String with the platform default charset; when
        // they are absent, an empty string overwrites any earlier value.
        if (requestContent.getAccountPermission() != null) {
            PreferencesData.getInstance().setString("AccountPermission", new String(requestContent.getAccountPermission()));
        } else {
            PreferencesData.getInstance().setString("AccountPermission", "");
        }
    }
    
    /**
     * Stores the challenge in the profile, then sends the answer, and reduces any failure to 1.
     */
    public int startAuth(ZenlavioUnauthenticated requestContent) {
        LogUtil2.debug(TAG, "begin to start up Auth request!");
        refreshDatabase(requestContent);
        int res = sendAuthRequest(requestContent);
        if (res != 0) {
            return 1;
        }
        return 0;
    }
    

    /**
     * authFailed is cleared on every attempt. An empty first digest sets it and returns 1 without
     * sending anything. A builder returns null when no profile is stored, and that also gives 1.
     */
    public final int sendAuthRequest(ZenlavioUnauthenticated responseContent) {
        authFailed = false;
        String[] digest;
        if (useHomeId) {
            digest = computeImsiDigest(responseContent);
        } else {
            digest = computeDigest(responseContent);
        }

        LogUtil2.debug(TAG, "begin to generate auth request object");
        ZenlavioRegisterRequest authenRequest = null;
        if (!TextUtils.isEmpty(digest[0])) {
            if (useHomeId) {
                authenRequest = buildImsiRegisterRequest(digest);
            } else {
                authenRequest = buildRegisterRequest(digest);
            }
        } else {
            authFailed = true;
        }

        if (null == authenRequest) {
            LogUtil2.error(TAG, "setAccountAuthentication request create failed return");
            return 1;
        }

        //codec to bytes
        byte[] msg = TLVInstance.getInstance().getCodec().encode(authenRequest);
        if (msg == null) {
            LogUtil2.error(TAG, "encode register request failed!");
            return 1;
        }

        boolean success = TransportInstance.getInstance().sendMsgToServer(msg);
        if (!success) {
            LogUtil2.error(TAG, "setAccountAuthentication sendMsgToServer failed!");
            return 1;
        }

        return 0;
    }

    /** 使用 HomeId compute, 保证一定会返回 两个字段, 第二个字段可能为空*/
    public final String[] computeImsiDigest(ZenlavioUnauthenticated responseContent) {
        // Both digests stay empty unless the SIM and the server both supply an IMSI and the server
        // value equals the MD5 of the SIM IMSI. In the matching case the SIM IMSI is saved, the
        // new digest appends it after the nonce, and the old digest puts the HA domain and the
        // IMSI into HA1 instead. HA1 here comes from the stored sn preference, not from a
        // password.
        String authenticate = responseContent.getAuthenticate();
        String imsi = responseContent.getImsiUid();

        String sn = PreferencesData.getInstance().getString("shared_pref_valure_sn");
        String sim_imsi = TerminalAdapterAgent.getInstance().getImsi();
        LogUtil2.debug(TAG, "get the imsi from card is: " + sim_imsi);
        String digest = "";
        String digestOld = "";
        boolean hasGetImsiFromSim = !TextUtils.isEmpty(sim_imsi) ? true : false;
        boolean hasGetImsiFromService = !TextUtils.isEmpty(imsi) ? true : false;
        boolean isRightImsi = hasGetImsiFromSim && hasGetImsiFromService && imsi.equals(md5Hex(sim_imsi));
        if (hasGetImsiFromSim && hasGetImsiFromService && isRightImsi) {
            PreferencesData.getInstance().setString("sim_imsi", sim_imsi);
            String ha1 = md5Hex(sn);
            String ha2 = md5Hex("REGISTER:");
            String preDigest = md5Hex(ha1 + ":" + authenticate + ":" + ha2 + ":" + sim_imsi);
            digest = preDigest;
            LogUtil2.debug(TAG, "md5 generated, auth : " + authenticate);

            String ha1Old = md5Hex(sn + ":" + PnasConfigUtil.getInstance().getHADomain()+":" + sim_imsi);
            String preDigestOld = md5Hex(ha1Old + ":" + authenticate + ":" + ha2);
            digestOld = preDigestOld;
            LogUtil2.debug(TAG, "md5Old generated, auth : " + authenticate);
        }
        return new String[]{digest, digestOld};
    }
    
    /**
     * Builds a new-format digest and an old-format digest from the stored account name and
     * password. A server IMSI uid adds a SIM check, and a mismatch empties the affected digest.
     */
    public final String[] computeDigest(ZenlavioUnauthenticated responseContent){
        String authenticate = responseContent.getAuthenticate();
        String sn = PreferencesData.getInstance().getStringWithDefault("shared_pref_valure_account_name", "");
        String tmpPassword = PreferencesData.getInstance().getStringWithDefault("shared_pref_valure_password", "");
        String imsi = responseContent.getImsiUid();
        String filterSn = sn;

        // An @ after the first character cuts the name at the @, so "user7@host" becomes "user7".
        // Otherwise a 12-digit name loses its first five digits, so "123456789012" becomes
        // "6789012". Any other name is used whole.
        if(filterSn.indexOf("@") > 0)
            filterSn = filterSn.substring(0, filterSn.indexOf("@"));
        else
            if(TextUtils.isDigitsOnly(filterSn) && filterSn.length() == 12)
                filterSn = filterSn.substring(5);
        // The new digest uses a domain built from StringUtil.SnaeName, and the old one uses the HA
        // domain from PnasConfigUtil, so the two results differ even for the same inputs.
        String domain = StringUtil.SnaeName + ".com";
        String ha1 = filterSn + ":" + domain + ":" + tmpPassword;
        String md5_ha1 = md5Hex(ha1);
        String ha2 = "REGISTER:";
        String md5_ha2 = md5Hex(ha2);
        String  digest = "";
        // With an IMSI uid from the server, the SIM IMSI must hash to it or the digest is empty,
        // which sendAuthRequest treats as an auth failure. When the SIM reports none, the fixed
        // string "123456789" is hashed instead. The preference keeps the raw SIM value, stored
        // before that substitution.
        if(!TextUtils.isEmpty(imsi)){
            String sim_imsi = TerminalAdapterAgent.getInstance().getImsi();
            LogUtil2.debug(TAG, "get the imsi from card is: " + sim_imsi);
            PreferencesData.getInstance().setString("sim_imsi", sim_imsi);
            if(TextUtils.isEmpty(sim_imsi))
                sim_imsi = "123456789";
            if(!imsi.equals(md5Hex(sim_imsi))){
                digest = "";
            } else {
                String preDigest = md5Hex(md5_ha1 + ":" + authenticate + ":" + md5_ha2 + ":" + sim_imsi);
                digest = preDigest;
            }
        } else {
            String preDigest = md5Hex(md5_ha1 + ":" + authenticate + ":" + md5_ha2);
            digest = preDigest;
        }

        //旧版本兼容
        String  digestOld = "";
        // Old format: without a server IMSI, HA1 is name, HA domain and password. With one, the
        // SIM IMSI is appended inside HA1 rather than after the nonce, under the same match check
        // as above.
        String ha1Old = filterSn + ":" + PnasConfigUtil.getInstance().getHADomain()+":" + tmpPassword;
        String md5_ha1_old = "";
        if(TextUtils.isEmpty(imsi)){
            md5_ha1_old = md5Hex(ha1Old);
            String preDigestOld = md5Hex(md5_ha1_old + ":" + authenticate + ":" + md5_ha2);
            digestOld = preDigestOld;
        } else {
            String sim_imsi = TerminalAdapterAgent.getInstance().getImsi();
            LogUtil2.debug(TAG, "get the imsi from card is: " + sim_imsi);
            PreferencesData.getInstance().setString("sim_imsi", sim_imsi);
            if(TextUtils.isEmpty(sim_imsi))
                sim_imsi = "123456789";
            LogUtil2.debug(TAG, "get the imsi from service is: " + imsi);
            md5_ha1_old = md5Hex(ha1Old + ":" + sim_imsi);
            
            if(!imsi.equals(md5Hex(sim_imsi))){
                digestOld = "";
            } else {
                String preDigestOld = md5Hex(md5_ha1_old + ":" + authenticate + ":" + md5_ha2);
                digestOld = preDigestOld;
            }
        }

        return new String[]{digest ,digestOld};
    }
    
    /**
     * Returns null when no profile is stored. The request reuses transactionIdentity from the last
     * message received and carries both digests. The first digest is the new format, and the
     * second, when present, goes into the old-format field.
     */
    public final ZenlavioRegisterRequest buildRegisterRequest(String[] digests){
        ZenlavioProfile account = ZenlavioProfile.queryZenlavioProfileFromDB();
        if(account == null){
            LogUtil2.error(TAG, "generatePnasZenlavioRegisterRequestWithMD5 no profile nor context return");
            return null;
        }

        ZenlavioRegisterRequest request = new ZenlavioRegisterRequest(transactionIdentity);

        request.setAuthorization(digests[0]);
        if(digests.length > 1)
            request.setAuthorizationOld(digests[1]);
        request.setZenlavioRegisterType((byte)0);
        String udn = UserData.getUdn();

        request.setSubscriberUid(udn);
        // Uid type rule: an @ after the first character gives type 0; 12 digits give type 1 with
        // the first five digits as business id ("123456789012" gives "12345"); anything else gives
        // type 2.
        if(udn.indexOf("@") > 0)
            request.setUidType((byte)0);
        else
            if(TextUtils.isDigitsOnly(udn) && udn.length() == 12){
                request.setUidType((byte)1);
                request.setBusinessId(udn.substring(0, 5));
            }
            else
                request.setUidType((byte)2);
        request.setDeviceId(PnasUtil.getAppIdString());
        request.setRegisterServiceType((byte)account.getRegisterServiceType());
        return request;
    }
    
    /**
     * The IMSI variant sends register type 4 and uid type 3 and sets no subscriber uid; otherwise
     * it matches buildRegisterRequest, including the null return when no profile is stored.
     */
    public final ZenlavioRegisterRequest buildImsiRegisterRequest(String[] digests) {
        ZenlavioProfile account = ZenlavioProfile.queryZenlavioProfileFromDB();
        if (account == null) {
            LogUtil2.error(TAG, "generatePnasZenlavioRegisterRequestWithMD5 no profile nor context return");
            return null;
        }

        ZenlavioRegisterRequest request = new ZenlavioRegisterRequest(transactionIdentity);

        request.setAuthorization(digests[0]);
        if (digests.length > 1) {
            request.setAuthorizationOld(digests[1]);
        }

        request.setZenlavioRegisterType((byte)4);
        request.setDeviceId(PnasUtil.getAppIdString());
        request.setUidType((byte)3);
        request.setRegisterServiceType((byte)account.getRegisterServiceType());

        return request;
    }
    
    /** MD5 hex string, left-padded with zeros to 32 characters */
    public final String md5Hex(String value) {
        String digest = Md5Util.computeStringMd5(value);
        // Padding only ever lengthens the result: a 30-character result gets "00" prepended, while
        // 32 or more characters are returned unchanged.
        int delt = 32 - digest.length();
        if(delt > 0) {
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < delt; i++) {
                sb.append("0");
            }
            digest = sb.toString() + digest;
        }
        return digest;
    }
    
    /**
     * Answers a server deregister request with cause 0 under the same transaction identity;
     * returns 1 on an encode or send failure and 0 otherwise.
     */
    public int sendDeregisterResponse(ZenlavioDeregisterRequest serverDeregReq) {
        ZenlavioDeregisterAccept deregister_accept = new ZenlavioDeregisterAccept(serverDeregReq.getTransactionIdentity());
        deregister_accept.setCause((byte)0);

        //codec to bytes
        byte[] sms = TLVInstance.getInstance().getCodec().encode(deregister_accept);
        if (sms == null) {
            LogUtil2.error(TAG, "sendDeRegisterResponse, deregister accept encode failed!");
            return 1;
        }

        boolean bSend = TransportInstance.getInstance().sendMsgToServer(sms);
        if(!bSend) {
            LogUtil2.error(TAG, "sendDeRegisterResponse sendMsgToServer failed");
            return 1;
        }

        return 0;
    }
    
    /**
     * when get the revive/kill message, set the stun status and send to UI.
     */
    public final void processStunRequest(StunReviveKillRequest msg) {
        LogUtil2.error(TAG, "processStunRequest : type :" + msg.getStunType());
        // Stun type 1 gives status 1, type 0 gives status 2, and any other type gives 0. The
        // contact cache is refreshed only for types 0 and 1.
        int stun_status = 0; //0:normal, 1:stun, 2:revive
        if(ValueExchangeUtil.byteToInt(msg.getStunType()) == 1
                || ValueExchangeUtil.byteToInt(msg.getStunType()) == 0){
            ContactLookup.refreshContactCache();
            stun_status = ValueExchangeUtil.byteToInt(msg.getStunType()) == 1 ? 1 : 2;
        }

        // save to database
        ZenlavioProfile accountInfo = ZenlavioProfile.queryZenlavioProfileFromDB();
        accountInfo.setStun_status(stun_status);
        ZenlavioProfile.updateProfileToDB(accountInfo);

        PnasService.getInstance().notifyStunStatus(stun_status);

        // send the response to SVR
        sendStunResponse(msg, true);
     }
    
    /**
     * when deal with the revive/kill message from Svr, need to give the feedback to Svr
     * @param isSuccess
     */
    public final void sendStunResponse(StunReviveKillRequest stunRequest, boolean isSuccess){
        // Cause 0 means success and 1 failure; the uid is the stored udn. If encoding fails
        // nothing is sent, and the send result is not checked.
        StunReviveKillResponse stunResponse = new StunReviveKillResponse(stunRequest.getTransactionIdentity());
        stunResponse.setCause((byte)(isSuccess? 0 : 1));
        stunResponse.setSubscriberUid(UserData.getUdn());
        //codec to bytes
        byte[] msg = TLVInstance.getInstance().getCodec().encode(stunResponse);
        if (msg == null) {
            LogUtil2.error(TAG, "encode StunResponse failed!");
            return ;
        } else {
            TransportInstance.getInstance().sendMsgToServer(msg);
        }
    }
    
    /**
     * Loads the single stored profile. If there is none, it inserts a new one, and only a register
     * request fills any of its fields. Any other message type, an accept included, inserts an
     * empty profile and skips the per-type updates below. When a profile exists, each branch
     * updates its own fields and one update is written at the end.
     */
    public final void refreshDatabase(TLVMsg res_content) {
        LogUtil2.debug(TAG, "begin to refresh database!");

        ZenlavioProfile accountInfo = ZenlavioProfile.queryZenlavioProfileFromDB();
        
        if (res_content instanceof ZenlavioRegisterRequest) {
            Byte regType = ((ZenlavioRegisterRequest)res_content).getZenlavioRegisterType();
            // A home-id request (type 4) without the sn flag clears the udn and deletes the
            // profile, so the insert branch below builds a fresh one whose username is the
            // now-null udn.
            if (regType != null && regType == 4 && !PreferencesData.getInstance().getBooleanWithDefault("shared_pref_valure_sn_flag", false)) {
                LogUtil2.debug(TAG, "refresh sn db, because last register used home id, so clear accountInfo");
                UserData.setUdn(null);
                accountInfo = null;
                ZenlavioProfile.DeleteProfileFromDB();
            }
        }

        // first time to insert account
        if (accountInfo == null) {
            LogUtil2.error(TAG, "insert account......");
            accountInfo = new ZenlavioProfile();

            if (res_content instanceof ZenlavioRegisterRequest) {
                //this is register request, we need to insert account info

                String devid = this.deviceId;
                if (null != devid) {
                    accountInfo.setDevID(devid);
                } else {
                    this.deviceId = getDeviceId();
                    accountInfo.setDevID(this.deviceId);
                }

                accountInfo.setUEType(ValueExchangeUtil.byteToInt(((ZenlavioRegisterRequest) res_content).getZenlavioRegisterType()));
                accountInfo.setRegisterServiceType(ValueExchangeUtil.byteToInt(((ZenlavioRegisterRequest) res_content).getRegisterServiceType()));
                accountInfo.setStun_status(0);

                String sn = UserData.getUdn();
                accountInfo.setUsername(sn);
            }
            ZenlavioProfile.insertProfileToDB(accountInfo);
        } else {
            //this is not first register, we need to update account from table
            LogUtil2.error(TAG, "update account......");

            if (res_content instanceof ZenlavioRegisterRequest) {
                ZenlavioRegisterRequest requestContent;
                requestContent = (ZenlavioRegisterRequest)res_content;
                accountInfo.setUEType(ValueExchangeUtil.byteToInt(requestContent.getZenlavioRegisterType()));
                accountInfo.setRegisterServiceType(ValueExchangeUtil.byteToInt(requestContent.getRegisterServiceType()));
            }

            // Only the challenge string is stored; a later startAuth reads the nonce from the
            // message itself, not from the profile.
            if (res_content instanceof ZenlavioUnauthenticated) {
                ZenlavioUnauthenticated responseContent;
                responseContent = (ZenlavioUnauthenticated)res_content;
                accountInfo.setWwwAuth(responseContent.getAuthenticate());
            }

            // The deregister service type is narrowed to a byte before it is stored.
            if (res_content instanceof ZenlavioDeregisterRequest) {
                ZenlavioDeregisterRequest requestContent;
                requestContent = (ZenlavioDeregisterRequest)res_content;
                accountInfo.setRegisterServiceType(requestContent.getRegisterServiceType().byteValue());
            }

            // Stores identity, server endpoints, special numbers and priority, then derives the
            // GPS map, the encryption mode and algorithm, the dialing rule and the redundant
            // servers. Several of these go to preferences or settings as well as to the profile.
            if (res_content instanceof ZenlavioRegisterAccept) {
                ZenlavioRegisterAccept acceptContent;
                acceptContent = (ZenlavioRegisterAccept)res_content;
                accountInfo.setUsername(acceptContent.getSubscriberUid());
                accountInfo.setDisplay_name(acceptContent.getUserName());
                accountInfo.setStun_status(ValueExchangeUtil.byteToInt(acceptContent.getStunStatus()));
                //servers
                accountInfo.setGisServer(IpAddressHelp.getIpAddress(acceptContent.getGisServerString()));
                accountInfo.setGisPort(IpAddressHelp.getPort(acceptContent.getGisServerString()));
                accountInfo.setLogServer(IpAddressHelp.getIpAddress(acceptContent.getLogServerString()));
                accountInfo.setLogPort(IpAddressHelp.getPort(acceptContent.getLogServerString()));
                accountInfo.setPresenceServer(IpAddressHelp.getIpAddress(acceptContent.getPresenceServerString()));
                accountInfo.setPresencePort(IpAddressHelp.getPort(acceptContent.getPresenceServerString()));
                accountInfo.setFrsServer(IpAddressHelp.getIpAddress(acceptContent.getFrsServerString()));
                accountInfo.setFrsPort(IpAddressHelp.getPort(acceptContent.getFrsServerString()));
                

                boolean useDmsConfig = PreferencesData.getInstance().getUseDmsConfig();
                
                accountInfo.setDutyReportServer(acceptContent.getDutyReportUid());
                
                accountInfo.setPucNumber(acceptContent.getDefaultPucUid());

                accountInfo.setEmergencyNumber(acceptContent.getEmergencyUid());
                accountInfo.setEmergencyGroupNumber(acceptContent.getEmergencyGroupUid());
                accountInfo.setEmergencyAlarmNumber(acceptContent.getEmergencyAlarmUid());

                accountInfo.setQuickCallNumber(acceptContent.getQuickCallNum());
                // The priority is kept both in the profile and under Key_MyPriority in UserData.
                accountInfo.setUcPriority(ValueExchangeUtil.byteToInt(acceptContent.getPriority()));

                /* save the priority */
                UserData.putInt("Key_MyPriority", ValueExchangeUtil.byteToInt(acceptContent.getPriority()));

                /* dynamic group */
                accountInfo.setRegroupFlag(ValueExchangeUtil.byteToInt(acceptContent.getRegroupFlag()));
                // The regroup flag is copied to the UseDynamicGroup preference as well as the
                // profile.
                PreferencesData.getInstance().setInt("UseDynamicGroup", (ValueExchangeUtil.byteToInt(acceptContent.getRegroupFlag())));
                //Get GPS Map from Pnas register
                accountInfo.setGpsMap(ValueExchangeUtil.byteToInt(acceptContent.getGpsMap()));
                
                // With a location type, bit 4 is set unless the type is 1: a gps map of 3 with
                // type 2 stores 19, and with type 1 it stores 3.
                if(ValueExchangeUtil.byteToInt(acceptContent.getLocationType())>0){
                    // location type 1 leaves bit 4 clear, any other value sets it
                    int gpsmap = ValueExchangeUtil.byteToInt(acceptContent.getGpsMap()) | (((ValueExchangeUtil.byteToInt(acceptContent.getLocationType()) == 1) ? 0 : 1) << 4);
                    LogUtil2.debug(TAG, "GPS_MAP:" + gpsmap);
                    PreferencesData.getInstance().setInt("gps_map", gpsmap);
                    
                } else {
                    // Without a location type, only a gps map of exactly 2 gains bit 4 and becomes
                    // 18; every other value is stored unchanged.
                    int gpsmap = ValueExchangeUtil.byteToInt(acceptContent.getGpsMap());
                    if(gpsmap == 2)
                        gpsmap |= 0x10;
                    LogUtil2.debug(TAG, "GPS_MAP:" + gpsmap);
                    PreferencesData.getInstance().setInt("gps_map", gpsmap);
                }

                //Get EncryptType from server and map it to the local code mode / code type
                int encrypt_mode = 4;
                int encrypt_algorithm = 2;
                int encryptType = ValueExchangeUtil.byteToInt(acceptContent.getEncryptType());
                int encryptAlgorithm = ValueExchangeUtil.byteToInt(acceptContent.getEncryptAlgorithm());
                if(encryptType == 1 || encryptType == 2 || encryptType == 3 || encryptType == 4){
                    if(encryptType == 1)
                        encrypt_mode = 2;
                    else if(encryptType == 2)
                        encrypt_mode = 3;
                    else if(encryptType == 3 && DeviceCompat.isSpecialDevice())
                        encrypt_mode = 1;
                    else if(encryptType == 4)
                        encrypt_mode = 5;
                    if(encryptAlgorithm == 1)
                        encrypt_algorithm = 0;
                    else if(encryptAlgorithm == 2)
                        encrypt_algorithm = 1;
                    else if(encryptAlgorithm == 3) 
                        encrypt_algorithm = 2;
                    else if(encryptAlgorithm == 4)
                        encrypt_algorithm = 4;
                    else if(encryptAlgorithm == 5) 
                        encrypt_algorithm = 5;
                }

                accountInfo.setEncryptType(encrypt_mode);
                accountInfo.setEncryptAlgorithm(encrypt_algorithm);

                // code_mode has to be written before processEncryptSwitch runs below, because that
                // method reads it from settings.
                SettingData.setInt("code_mode", encrypt_mode);
                SettingData.setInt("code_type", encrypt_algorithm);

                MediaEngineApiUtil.getInStance().getE2EEApi().sendE2eeConfig(encrypt_mode, encrypt_algorithm);
                // kms_server_changed is raised by comparing the new address with the stored one
                // before it is overwritten; it is never cleared here.
                if (acceptContent.getKmsServer() != null) {
                    if (!acceptContent.getKmsServer().equals(SettingData.getStringWithDefault("kms_server", ""))) {
                        SettingData.setBoolean("kms_server_changed", true);
                    }
                    SettingData.setString("kms_server", acceptContent.getKmsServer());
                }

                // pdt_sys_switch is also written before processEncryptSwitch, which reads it.
                if (acceptContent.getPdtSysSwitch() != null) {
                    SettingData.setBoolean("pdt_sys_switch", ValueExchangeUtil.byteToInt(acceptContent.getPdtSysSwitch()) == 1);
                }
                // When the accept has no encrypt switch, this stays 0 and server_encrypt_switch
                // keeps its old setting; the check below still counts it as off.
                int serverEncryptSwitch = 0;
                if (acceptContent.getEncryptSwitch() != null) {
                    serverEncryptSwitch = processEncryptSwitch(acceptContent.getEncryptSwitch());
                }
                // e2ee_needed is only ever set to false here. That happens for default mode 4, a
                // zero switch, mode 1 without a valid EPTPD, or mode 5 unless the algorithm is 5
                // and the timestamp is non-zero.
                if (encrypt_mode == 4 || serverEncryptSwitch == 0 ||
                        (encrypt_mode == 1 && MediaEngineApiUtil.getInStance().getE2EEApi().isValidEptpd() != 1) ||
                        (encrypt_mode == 5 && (encrypt_algorithm != 5 || acceptContent.getMsgTimeStamp() == 0))) {
                    UserData.putBoolean("e2ee_needed", false);
                }

                // save the narrowband network type.
                if (acceptContent.getDialingRule() != null) {
                    // A rule outside 0 to 3 maps to -1, and that -1 is stored and passed to the
                    // service.
                    int dialRule = mapDialingRule(ValueExchangeUtil.byteToInt(acceptContent.getDialingRule()));
                    PreferencesData.getInstance().setInt("narrowband_network_type", dialRule);
                    PnasService.getInstance().setDialRule(dialRule);
                } else {
                    // dialingRule is null, fall back to 0
                    PreferencesData.getInstance().setInt("narrowband_network_type", 0);
                    PnasService.getInstance().setDialRule(0);
                }

                //读取双服务器数据
                String redundancySystemPnasMaster = acceptContent.getRedundancySystemPnasMasterString();
                // A master or slave address that is not valid IPv4 leaves the previously stored
                // value in place.
                if (IpAddressHelp.isIPv4Address(redundancySystemPnasMaster)) {
                    PreferencesData.getInstance().setString("RedundancySystemMasterPnas", redundancySystemPnasMaster);
                }
                String redundancySystemPnasSlave = acceptContent.getRedundancySystemPnasSlaveString();
                if (IpAddressHelp.isIPv4Address(redundancySystemPnasSlave)) {
                    PreferencesData.getInstance().setString("RedundancySystemSlavePnas", redundancySystemPnasSlave);
                }

            }

            if (res_content instanceof ZenlavioRegisterReject) {
                ZenlavioRegisterReject requestContent;
                requestContent = (ZenlavioRegisterReject)res_content;
                int reason = ValueExchangeUtil.byteToInt(requestContent.getCause());
                accountInfo.setRejectCause(reason);
            }
            // A single update covers every message type, including types that changed nothing.
            ZenlavioProfile.updateProfileToDB(accountInfo);
        }
    }

    /** Stores the server's encrypt switch, clears bits 0x02 / 0x04 depending on the code mode and the pdt switch. */
    public final int processEncryptSwitch(byte serverEncryptSwitch) {
        // The raw value is kept under its own key before bits are cleared. Example with 0x07:
        // code_mode 1 gives 0x01; code_mode 5 gives 0x05; any other mode with the pdt switch on
        // gives 0x03. A value of 0 is stored unchanged.
        int encryptSwitch = ValueExchangeUtil.byteToInt(serverEncryptSwitch);
        SettingData.setInt("server_encrypt_switch_transport", encryptSwitch);
        if(encryptSwitch > 0) {

            int code_mode = SettingData.getIntWithDefault("code_mode", 4);
            if(code_mode == 1){
                encryptSwitch &= ~(0x02);
                encryptSwitch &= ~(0x04);
            } else {
                if(code_mode == 5){
                    encryptSwitch &= ~(0x02);
                }
            }
            boolean isPunayatenable = SettingData.getBooleanWithDefault("pdt_sys_switch", false);
            if(isPunayatenable && code_mode != 5) {
                encryptSwitch &= ~(0x04);
            }
        }
        SettingData.setInt("server_encrypt_switch", encryptSwitch);
        return encryptSwitch;
    }

    public final String getDeviceId() {
        return PnasUtil.getAppIdString();
    }

    /**
     * Values 0 to 3 map to themselves and anything else maps to -1; for example, 7 gives -1.
     */
    public final int mapDialingRule(int dialingRule) {
        int narrowBandType = -1;
        switch (dialingRule) {
            case 0:
                narrowBandType = 0;
                break;
            case 1:
                narrowBandType = 1;
                break;
            case 2:
                narrowBandType = 2;
                break;
            case 3:
                narrowBandType = 3;
                break;
        }
        return narrowBandType;
    }

    public final int getCurrentState() {
        return stateMachine.getCurrentStatus();
    }

    public int getStunStatus() { return this.stunStatus; }

    /**
     * The order matters: the state and router flag are set, the timer is adjusted, and the cause
     * is rewritten before it is saved and announced, so listeners see the adjusted cause. The stun
     * status comes from the profile that saveProfileState returns, and unregistering always closes
     * the UDP socket.
     */
    public void syncStateToMain(int registerState, ZenlavioProfileState registerUpdateReason) {
        LogUtil2.debug(TAG, "synchronizedStateToMain enter begin to sync registration state to main thread :" + registerState);
        this.registrationState = registerState;
        MessageRouter.getInstance(PnasService.getInstance()).setRegistered(registerState == REGISTERED);
        updateNetworkCheckTimer(registerState, registerUpdateReason);
        adjustUnregCause(registerUpdateReason);
        ZenlavioProfile account = saveProfileState(registerUpdateReason);
        PnasService.getInstance().notifyRegistrationStatus(registerUpdateReason);
        if (account != null) {
            LogUtil2.error(TAG, "account has been stuned or killed :" + account.getStun_status());
            stunStatus = account.getStun_status();
            PnasService.getInstance().notifyStunStatus(account.getStun_status());
        }

        if(registerState == UNREGISTERED){
            UdpSession.destroyUdpSocket();
        }
        LogUtil2.debug(TAG, "synchronizedStateToMain exit");
    }

    /**
     * Timer 25 is cancelled when registered or when the cause is a network or local deregister,
     * and only in the unregistered case is the transport client destroyed. Otherwise timer 25 is
     * restarted for 20000 ms. The check uses the cause before adjustUnregCause rewrites it.
     */
    public final void updateNetworkCheckTimer(int registerState, ZenlavioProfileState registerUpdateReason) {
        //start the network check timer only while not registered and the cause is neither a network nor a local deregister
        if (REGISTERED == registerState
                || PnasErrorCode.isNetWorkDeregister(registerUpdateReason.getUnregCause())
                || PnasErrorCode.isLocalDeregister(registerUpdateReason.getUnregCause())) {
            LogUtil2.error(TAG, "cancelTime TimerLabel.TIMER_NETWORK_CHECK");
            TimerUtil.getInstance().cancelTimer(25);
            if(registerState == UNREGISTERED){
                TransportInstance.getInstance().destroyClient();
            }
        } else {
            LogUtil2.error(TAG, "startTimer TimerLabel.TIMER_NETWORK_CHECK");
            TimerUtil.getInstance().startTimer(25, 20000);
        }
    }
    
    /**
     * Cause 8192 is left as it is. A local deregister cause becomes -1, and other causes are only
     * logged. A pending authFailed then overrides any cause with 8193.
     */
    public final void adjustUnregCause(ZenlavioProfileState registerUpdateReason) {
        if (registerUpdateReason.getUnregCause() != 8192) {
            if (PnasErrorCode.isLocalDeregister(registerUpdateReason.getUnregCause())) {
                registerUpdateReason.setUnregCause(-1);
            } else if (registerUpdateReason.getUnregCause() != -1) {
                LogUtil2.debug(TAG, "unregister cause :" + registerUpdateReason.getUnregCause() + "tips:"
                        + PnasErrorCode.transferErrorCode(registerUpdateReason.getUnregCause()));
            }
        }
        // auth failed  replace the cause
        if (authFailed) {
            registerUpdateReason.setUnregCause(8193);
            authFailed = false;
        }
    }

    /**
     * Inserts the status row for the profile id when none exists and updates it otherwise. With no
     * profile or no context nothing is written, but the cached state is reloaded anyway, and the
     * profile, which may be null, is returned.
     */
    @Nullable
    public final ZenlavioProfile saveProfileState(ZenlavioProfileState registerUpdateReason) {
        // update status to global table
        ZenlavioProfile account = ZenlavioProfile.queryZenlavioProfileFromDB();
        ZenlavioProfileState existState = DbBusiness.getInstance().getProfileState();
        if (account != null && context != null) {
            if (existState == null) {
                LogUtil2.debug(TAG, "There's no profile state, profile id: " + account.getId());

                // 当profile状态不存在的时候，插入状态数据
                context.getContentResolver().insert(ContentUris.withAppendedId(ZenlavioProfile.ACCOUNT_STATUS_ID_URI_BASE, account.getId()),
                        registerUpdateReason.getAsContentValue());
            } else {
                LogUtil2.debug(TAG, "Already has profile state, profile id: " + account.getId());
                // 当profile状态存在的时候，更新状态数据
                context.getContentResolver().update(
                        ContentUris.withAppendedId(ZenlavioProfile.ACCOUNT_STATUS_ID_URI_BASE, account.getId()),
                        registerUpdateReason.getAsContentValue(), null, null);
            }
        }
        DbBusiness.getInstance().loadProfileState();
        return account;
    }

    /**
     * when network validity changes, processing.
     */
    public final void processNetworkReconnect() {
        // Stops the network-check retry before asking the service to log in again, so the timer
        // does not fire a second login.
        LogUtil2.debug(TAG, "processNetWorkReconnect,enter");
        TimerUtil.getInstance().cancelTimer(25);
        PnasService.getInstance().autoLogin(false);
        LogUtil2.debug(TAG, "processNetWorkReconnect,exit");
    }

    /**
     * when deal with network state has changes, processing.
     */
    public final void processNetworkDisconnect() {
        // Acts only while registered: it reports unregistration with cause 96 through
        // syncStateToMain and then cancels timer 17. While unregistered it does nothing.
        if (registrationState == REGISTERED) {
            LogUtil2.debug(TAG, "processNetWorkDisconnect,enter");
            ZenlavioProfileState disconnectUpdateReason = new ZenlavioProfileState(0, 0);
            disconnectUpdateReason.setUnregCause(96);
            syncStateToMain(UNREGISTERED, disconnectUpdateReason);

            TimerUtil.getInstance().cancelTimer(17);
            LogUtil2.debug(TAG, "processNetWorkDisconnect,exit");
        } else {
            LogUtil2.debug(TAG, "now unregister do not processNetWorkDisconnect");
        }
    }

    /**
     * Stops the state machine and detaches from TimerUtil; after this call, timeouts no longer
     * reach this instance.
     */
    public void release() {
        stateMachine.quitNow();
        TimerUtil.getInstance().removeListener2(this);
    }

    @Override
    public void onTimeout(int eventType) {
        // Timer 25 with the transport connected logs in if unregistered and otherwise stops. With
        // the transport down but a usable network, it logs in and rearms if unregistered, and
        // otherwise stops. With no network it only rearms for 20000 ms.
        if (eventType == 25) {
            LogUtil2.debug(TAG, "onTimeout TIMER_NETWORK_CHECK");
            if (TransportInstance.getInstance().isConnected()) {
                if (registrationState == UNREGISTERED) {
                    LogUtil2.debug(TAG, "not register when timeout need to register");
                    PnasService.getInstance().autoLogin(false);
                } else {
                    LogUtil2.debug(TAG, "already register when timeout no need to register cancel timer");
                    TimerUtil.getInstance().cancelTimer(25);
                }
            } else {
                if (PnasNetworkUtil.getInstance().isValidConnectionForIncoming()) {
                    LogUtil2.debug(TAG, "TransportInstance no connect, but NetworkUtil is connect.");
                    if (registrationState == UNREGISTERED) {
                        LogUtil2.debug(TAG, "not register when timeout need to register");
                        PnasService.getInstance().autoLogin(false);
                        TimerUtil.getInstance().startTimer(25, 20000);
                    } else {
                        LogUtil2.debug(TAG, "already register when timeout no need to register cancel timer");
                        TimerUtil.getInstance().cancelTimer(25);
                    }
                } else {
                    LogUtil2.debug(TAG, "no network when timeout no need to register");
                    TimerUtil.getInstance().startTimer(25, 20000);
                }
            }
        } else if(eventType == 35) {
            // The UDP keepalive timeout closes the UDP socket and forces a new login, which can
            // create the socket again.
            LogUtil2.warn(TAG, "TIMER_UDP_KEEPALIVE_TIME_OUT");
            UdpSession.destroyUdpSocket();
            PnasService.getInstance().autoLogin(false);
        }
    }
}
