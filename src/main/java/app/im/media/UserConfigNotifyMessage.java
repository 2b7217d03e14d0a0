/*
 * Handles a server-pushed user configuration notify. onMessage lets through only server-originated
 * UserConfigNotifyRequest messages. handleConfigNotify copies each field present in the request
 * into the stored profile and the settings stores, works out local encryption mode and algorithm
 * codes, recomputes the effective encryption switch mask, and then either reinitialises key
 * management or tells it the config changed. It always ends by requesting the group list version
 * and calling sendConfigResponse, which replies with the same transactionId and calls finish.
 * applyEncryptSwitch reads code_mode and pdt_sys_switch from settings, so it has to run after the
 * handler has written them.
 */
package app.im.media;

import app.media.PnasService;
import app.settings.PreferencesData;
import app.settings.SettingData;
import app.settings.UserData;
import app.util2.DeviceCompat;
import app.util2.LogUtil2;
import app.contact.udn.ContactHttpApi;
import app.kms.KmsHelper;
import app.net.TransportInstance;

import android.content.Context;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.mark.water.WaterMarkUtil;
import com.syvivel.api.ZenlavioLocalContact_All;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.UserConfigNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.UserConfigNotifyResponse;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

import org.pjsip.pjsua.pjsua;

public class UserConfigNotifyMessage extends SmsBase {
    public UserConfigNotifyMessage(Context context, PnasService service, boolean startIm) {
        super(context, service, startIm);
    }

    /**
     * Cause 0 is sent however the notify was handled, including when no stored profile was found.
     * finish is called in both branches, so the message is ended even when encoding fails.
     */
    public final void sendConfigResponse() {
        UserConfigNotifyResponse configNotifyResponse = new UserConfigNotifyResponse(transactionId);
        configNotifyResponse.setCause(((byte) 0));
        byte[] bytes = TLVInstance.getInstance().getCodec().encode(configNotifyResponse);

        if (bytes != null) {
            TransportInstance.getInstance().sendMsgToServer(bytes);
        } else {
            LogUtil2.error("PnasUserConfigNotifyMessage", "更新用户信息编码失败，发送更新用户信息response失败");
        }
        finish();
    }

    public final void handleConfigNotify(TLVMsg tlvMsg) {
        UserConfigNotifyRequest serverUserConfigNotifyRequest = (UserConfigNotifyRequest) tlvMsg;

        //将服务器发来的用户信息更新到本地（如名字 tel 随机串 等），然后上报应用
        LogUtil2.info("PnasUserConfigNotifyMessage", "serverReceivedRequestAction" + serverUserConfigNotifyRequest.toString());

        // Every field in the request is optional. A null field means the server left that value
        // out, and the stored value for it is kept.
        String displayName = serverUserConfigNotifyRequest.getUserName();

        String emergencyUid = serverUserConfigNotifyRequest.getEmergencyUid();
        String emergencyGroupUid = serverUserConfigNotifyRequest.getEmergencyGroupUid();
        String emergencyAlarmUid = serverUserConfigNotifyRequest.getEmergencyAlarmUid();
        String dutyReportUid = serverUserConfigNotifyRequest.getDutyReportUid();
        String quickcallNum = serverUserConfigNotifyRequest.getQuickCallNum();

        // The watermark is updated before the profile lookup, so it changes even when no stored
        // profile exists.
        WaterMarkUtil.getInstance().updataUserInfo(displayName, serverUserConfigNotifyRequest.getSubscriberUid());

        // Decides near the end whether key management is fully reinitialised or only sent a
        // config-change callback.
        boolean kmsServerChanged = false;

        ZenlavioProfile accountInfo = ZenlavioProfile.queryZenlavioProfileFromDB();
        if (accountInfo != null) {
            if (displayName != null) {
                accountInfo.setDisplay_name(displayName);
            }

            if (emergencyUid != null) {
                accountInfo.setEmergencyNumber(emergencyUid);
            }

            if (emergencyGroupUid != null) {
                accountInfo.setEmergencyGroupNumber(emergencyGroupUid);
            }

            if (emergencyAlarmUid != null) {
                accountInfo.setEmergencyAlarmNumber(emergencyAlarmUid);
            }

            if (dutyReportUid != null) {
                accountInfo.setDutyReportServer(dutyReportUid);
            }

            if (quickcallNum != null) {
                accountInfo.setQuickCallNumber(quickcallNum);
            }

            // Priority is written to both the profile and UserData under Key_MyPriority.
            if (serverUserConfigNotifyRequest.getPriority() != null) {
                accountInfo.setUcPriority(ValueExchangeUtil.byteToInt(serverUserConfigNotifyRequest.getPriority()));
                UserData.putInt("Key_MyPriority", ValueExchangeUtil.byteToInt(serverUserConfigNotifyRequest.getPriority()));
            }

            // 动态组设置开关
            if (serverUserConfigNotifyRequest.getRegroupFlag() != null) {
                accountInfo.setRegroupFlag(ValueExchangeUtil.byteToInt(serverUserConfigNotifyRequest.getRegroupFlag()));
            }

            if (serverUserConfigNotifyRequest.getRegroupFlag() != null) {
                PreferencesData.getInstance().setInt("UseDynamicGroup", ValueExchangeUtil.byteToInt(serverUserConfigNotifyRequest.getRegroupFlag()));
            }

            //个呼联系人权限
            if (serverUserConfigNotifyRequest.getPersonContactPolicy() != null) {
                // The reset runs only when the policy differs from the stored one. The cached
                // contact list is deleted and the stored all-contact version is set to -1 before a
                // fresh version query is made.
                if (UserData.getInt("Key_Contact_Strategy") != serverUserConfigNotifyRequest.getPersonContactPolicy().byteValue()) {
                    UserData.putInt("Key_Contact_Strategy", serverUserConfigNotifyRequest.getPersonContactPolicy().byteValue());

                    ZenlavioLocalContact_All.delContactListFromDB();
                    UserData.putInt("Key_AllContactVersion", -1);
                    ContactHttpApi.getAllContactVersion();
                }
            }

            // 组织架构
            if (serverUserConfigNotifyRequest.getOrganizeSwitch() != null) {
                // The value is inverted: a byte of 0 turns the organize switch on, and any other
                // byte turns it off.
                SettingData.setBoolean("Key_Organize_Switch", serverUserConfigNotifyRequest.getOrganizeSwitch().byteValue() == 0);
            }

            //加密类型
            if (serverUserConfigNotifyRequest.getEncryptType() != null) {
                // Server type maps to local code mode as 1→2, 2→3, 4→5, and 3→1 only when
                // DeviceCompat reports a special device. Every other value, including 3 on other
                // devices, keeps the default 4. For example, type 2 stores code_mode 3.
                int iEncryptType = ValueExchangeUtil.byteToInt(serverUserConfigNotifyRequest.getEncryptType());
                int iCodeMode = 4;
                if (iEncryptType == 1 || iEncryptType == 2 || iEncryptType == 3 || iEncryptType == 4) {
                    if (iEncryptType == 1) {
                        iCodeMode = 2;
                    } else if (iEncryptType == 2) {
                        iCodeMode = 3;
                    } else if (iEncryptType == 3 && DeviceCompat.isSpecialDevice()) {
                        iCodeMode = 1;
                    } else if (iEncryptType == 4) {
                        iCodeMode = 5;
                    }
                }
                accountInfo.setEncryptType(iCodeMode);
                SettingData.setInt("code_mode", iCodeMode);
            }

            //加密算法
            if (serverUserConfigNotifyRequest.getEncryptAlgorithm() != null) {
                // Server algorithm maps to local code type as 1→0, 2→1, 3→2, 4→4 and 5→5. Any
                // other value falls back to 2.
                int iEcrptAlgorithm = ValueExchangeUtil.byteToInt(serverUserConfigNotifyRequest.getEncryptAlgorithm());
                int iCodeType = 2;
                if (iEcrptAlgorithm == 1) {
                    iCodeType = 0;
                } else if (iEcrptAlgorithm == 2) {
                    iCodeType = 1;
                } else if (iEcrptAlgorithm == 3) {
                    iCodeType = 2;
                } else if (iEcrptAlgorithm == 4) {
                    iCodeType = 4;
                } else if (iEcrptAlgorithm == 5) {
                    iCodeType = 5;
                }
                accountInfo.setEncryptAlgorithm(iCodeType);
                SettingData.setInt("code_type", iCodeType);
            }

            //更新加密类型和算法（两个中至少有一个不为空）
            if (serverUserConfigNotifyRequest.getEncryptType() != null || serverUserConfigNotifyRequest.getEncryptAlgorithm() != null) {
                // The values are read back from settings rather than taken from the locals. When
                // only one of the two fields arrived, the other one uses its earlier stored value,
                // or the default of 4 or 2.
                int i = SettingData.getIntWithDefault("code_mode", 4);
                int j = SettingData.getIntWithDefault("code_type", 2);
                MediaEngineApiUtil.getInStance().getE2EEApi().sendE2eeConfig(i, j);
            }

            //kms server
            if (serverUserConfigNotifyRequest.getKmsServer() != null) {
                if (!serverUserConfigNotifyRequest.getKmsServer().equals(SettingData.getStringWithDefault("kms_server", ""))) {
                    kmsServerChanged = true;
                    SettingData.setBoolean("kms_server_changed", true);
                    LogUtil2.debug("PnasUserConfigNotifyMessage", "kms server changed, need update kms.");
                }

                SettingData.setString("kms_server", serverUserConfigNotifyRequest.getKmsServer());
            }

            //pdt系统开关状态
            if (serverUserConfigNotifyRequest.getPdtSysSwitch() != null) {
                SettingData.setBoolean("pdt_sys_switch", ValueExchangeUtil.byteToInt(serverUserConfigNotifyRequest.getPdtSysSwitch()) == 1);
            }

            // server encrypt switch, 全局加密开关 - 动态更新
            int serverEncryptSwitch = SettingData.getIntWithDefault("server_encrypt_switch_transport", -1);  // 服务器存储的原始值
            // serverEncryptSwitch starts from the raw value stored by an earlier notify, or -1 if
            // none was ever stored. An omitted field therefore keeps the old switch.
            if (serverUserConfigNotifyRequest.getEncryptSwitch() != null) {
                // Masking with 0xFF reads the byte as unsigned, so a byte of 0x80 is stored as 128
                // and not -128.
                serverEncryptSwitch = serverUserConfigNotifyRequest.getEncryptSwitch().byteValue() & 0xFF;
                SettingData.setInt("server_encrypt_switch_transport", serverEncryptSwitch);   // 服务器开关原始值存储到本地
            }

            int encryptSwitch = serverEncryptSwitch;
            // With -1 the mask step is skipped and encryptSwitch stays -1. That value does not
            // match the switch-off test below.
            if (encryptSwitch != -1) {
                // encryptSwitch 字段未更新的时候应该使用旧的
                encryptSwitch = applyEncryptSwitch((byte) serverEncryptSwitch);  // 实际应用的加密开关
            }

            // 根据加密开关和加密类型更新本地e2ee 使能状态
            int codeMode = SettingData.getIntWithDefault("code_mode", 4);
            int codeType = SettingData.getIntWithDefault("code_type", 2);

            // Any one of these conditions clears e2ee_needed: mode 4 (no encryption), a mask of 0,
            // mode 1 when the card check does not return 1, or mode 5 together with algorithm 5.
            // When none of them holds, the stored flag is left as it was.
            if (codeMode == 4    // 不加密
                    || encryptSwitch == 0                      // 全局开关关闭
                    || (codeMode == 1 && MediaEngineApiUtil.getInStance().getE2EEApi().isValidEptpd() != 1) // 加密卡配置校验
                    || (codeMode == 5 && codeType == 5) ) {
                UserData.putBoolean("e2ee_needed", false);
            }

            //coder payload
            if (serverUserConfigNotifyRequest.getAmbeParameter() != null) {
                // The same payload is saved and also passed to the native pjsua layer.
                UserData.putInt("Key_AMBE_PAYLOAD", serverUserConfigNotifyRequest.getAmbeParameter().getPayload());
                pjsua.pnas_set_ambe_function(serverUserConfigNotifyRequest.getAmbeParameter().getPayload());
            }

            //用户权限
            if (serverUserConfigNotifyRequest.getAccountPermission() != null) {
                // This field behaves differently from the others: when it is absent, the stored
                // permission is reset to an empty string instead of being kept. The bytes are
                // turned into a string with the platform default charset.
                PreferencesData.getInstance().setString("AccountPermission", new String(serverUserConfigNotifyRequest.getAccountPermission()));
            } else {
                PreferencesData.getInstance().setString("AccountPermission", "");
            }

            //把用户信息更新到数据库中，然后上报应用更新
            ZenlavioProfile.updateProfileToDB(accountInfo);

            // This runs only after the profile is saved and all settings are written. A KMS server
            // address different from the stored one leads to full initialisation; otherwise only
            // the config-change callback runs.
            if (kmsServerChanged) {
                KmsHelper.getInstance().initKms();
            } else {
                KmsHelper.getInstance().onKmsConfigChanged();
            }

            pnasService.notifyUserConfigChanged();
        } else {
            LogUtil2.error("PnasUserConfigNotifyMessage", "accountInfo is null");
        }

        // 获取群组列表版本号
        ContactHttpApi.getGroupListVersion();

        // The group list version query and the response both run even when no stored profile was
        // found.
        sendConfigResponse();
    }

    /**
     * Clears the switch bits that the stored code_mode cannot use, stores the result as
     * server_encrypt_switch, and returns it. Mode 1 clears bits 2 and 4, and mode 5 clears bit 2.
     * Bit 4 is also cleared when pdt_sys_switch is on and the mode is not 5. For example, raw 7
     * with mode 1 gives 7&~2&~4 = 1, and raw 7 with mode 3 and pdt on gives 3. A mask of 0 is
     * stored unchanged.
     */
    public final int applyEncryptSwitch(byte encryptSwitch) {
        int enabledMask = ValueExchangeUtil.byteToInt(encryptSwitch);
        // 根据加密模式清除不支持的加密位
        if (enabledMask > 0) {
            int mode = SettingData.getIntWithDefault("code_mode", 4);
            if (mode  == 1) {
                enabledMask = enabledMask & (~2) & (~4);
            } else if (mode == 5) {
                enabledMask = enabledMask & (~2);
            }

            // pdt 系统开关打开且模式不是 5 时清除位 4
            boolean pdtSysSwitch = SettingData.getBooleanWithDefault("pdt_sys_switch", false);
            if (pdtSysSwitch && mode != 5) {
                enabledMask = enabledMask & (~4);
            }

        }

        SettingData.setInt("server_encrypt_switch", enabledMask);
        return enabledMask;
    }

    @Override
    public void onMessage(TLVMsg msg) {
        // Anything that is not a server-originated UserConfigNotifyRequest is ignored without a
        // response.
        if (msg instanceof UserConfigNotifyRequest == false || msg.isFromServer() == false) {
            return;
        }

        handleConfigNotify(msg);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
