/*
 * Defines the string keys, plus a few integer codes, that name parameters passed between the SDK
 * and the Pivot side. They are grouped by flow: basic identity and account data, key-info
 * structures, domain results, unified-ID account data, VPN and unified login, then app key,
 * crypto, PIN, logging and web-page parameters. Most values spell out their field name exactly, so
 * a key seen in exchanged data usually leads straight to its field, though a few, such as the
 * web-page keys, differ.
 */
package com.telbedor.simkey.sdk.config;

/**
 * 用于SIMKey与Pivot交互的过程中的一些参数Key，避免命名重复
 */
public class ParamsConstant {
    // SDK基础信息
    public static final String sessionId = "sessionId";
    public static final String groupId = "groupId";
    public static final String account = "account";
    public static final String phoneNum = "phoneNum";
    public static final String clientId = "clientId";
    public static final String clientType = "clientType";
    public static final String senderId = "senderId";
    public static final String targetId = "targetId";
    public static final String receiverId = "receiverId";
    public static final String groupMembers = "groupMembers";
    public static final String token = "token";
    public static final String hashKey = "hashKey";
    public static final String password = "password";
    /**
     * The caller, the opposite party and the called number each have their own key, so all three
     * can sit in one parameter map without overwriting each other.
     */
    public static final String callPhoneNum = "callPhoneNum";
    public static final String oppositePhoneNum = "oppositePhoneNum";
    public static final String calledPhoneNum = "calledPhoneNum";
    public static final String oldPassword = "oldPassword";
    public static final String newPassword = "newPassword";
    public static final String verificationCode = "verificationCode";
    public static final String verificationCodeType = "verificationCodeType"; // 原生验证码类型
    public static final String getKeyPurpose = "getKeyPurpose";
    public static final String lanriTraService = "lanriTraService";
    public static final String certApplyType = "certApplyType"; // 证书申请类型
    public static final String setPhoneNumPageColor = "setPhoneNumPageColor"; // 混合，注册页面主题色
    public static final String enterpriseOrganization = "enterpriseOrganization"; // 混合，单位
    public static final String organizationCode = "organizationCode"; // 混合，社会信用代码
    public static final String domainName = "domainName"; // 单位注册的域名

    // qckeyauthInfo结构体参数
    public static final String qcKeyAuthInfo = "qcKeyAuthInfo";
    public static final String keyTag = "keyTag";
    public static final String keyHandle = "keyHandle";
    public static final String qcKeyID = "qcKeyID";

    // qcKeyID结构体参数
    public static final String QcKeyID_EcmID = "QcKeyID_EcmID";
    public static final String QcKeyID_KeySN = "QcKeyID_KeySN";
    public static final String QcKeyID_KeyLen = "QcKeyID_KeyLen";
    public static final String QcKeyID_KeyTag = "QcKeyID_KeyTag";

    // domain返回结果的参数
    public static final String quantumName = "quantumName"; // 量子名字
    public static final String receptionUrl = "receptionUrl"; // 接待域名
    public static final String unifiedIdUrl = "unifiedIdUrl"; // 统一标识域名

    // 账号管理统一ID参数
    public static final String lanriTraAppId = "lanriTraAppId"; // 应用ID
    public static final String lanriTraType = "lanriTraType";
    public static final String lanriTraTicket = "lanriTraTicket";
    public static final String lanriTraIsLock = "lanriTraIsLock";
    public static final String lanriTraWrongCnt = "lanriTraWrongCnt";
    public static final String lanriTraLimitCnt = "lanriTraLimitCnt";
    public static final String lanriTraWarnCnt = "lanriTraWarnCnt";
    public static final String lanriTraToken = "lanriTraToken";
    public static final String lanriTraIndexUrl = "lanriTraIndexUrl"; // 账号管理入口页

    // VPN中的参数
    public static final String vpnHost = "vpnHost"; // Host
    public static final String vpnPackage = "vpnPackage"; // Package

    /**
     * The integer codes 3510, 3511, 3512 and 3513 form one range together with
     * authorizedLoginRequestCode, so a new code taken from that range must avoid those four
     * values.
     */
    public static final int vpnSuccessReturnState = 3510; // VPN连接成功
    public static final int vpnFailReturnState = 3511; // VPN操作成功，但未连接，连接失败
    /**
     * An Activity tells results apart by requestCode, so this value must differ from any other
     * requestCode the same Activity uses.
     */
    public static final int vpnRequestCode = 3512; // VPN中startActivityForResult的requestCode
    public static final String vpnReturnParam1 = "vpnReturnParam1";
    public static final String vpnReturnParam2 = "vpnReturnParam2";

    // 统一登录中的参数
    public static final String authorizedLoginReturnParam1 = "authorizedLoginReturnParam1";
    public static final String authorizedLoginReturnParam2 = "authorizedLoginReturnParam2";
    public static final String role = "role"; // 用户角色
    public static final int authorizedLoginRequestCode = 3513; // 统一登录中的startActivityForResult的requestCode

    public static final String pinCode = "pinCode"; // Pin码
    public static final String usedKeyNum = "usedKeyNum"; // 已使用量子密钥对数量
    public static final String authCode = "authCode"; // 获取的AuthCode
    public static final String appPackage = "appPackage"; // 应用包名
    public static final String appSHA1 = "appSHA1"; // 应用SHA1
    public static final String appKey = "appKey"; // Key
    public static final String appName = "appName"; // Name
    public static final String singleAppKeyTotal = "singleAppKey"; // AppKey
    public static final String singleAppName = "singleAppName"; // 单个应用的应用名字
    public static final String singleAppKey = "singleAppKey"; // 单个应用Key
    public static final String singleAppKeyRemainder = "singleAppKeyRemainder"; // 单个应用的各个密钥余量
    public static final String singleAppKeyPosition = "singleAppKeyPosition"; // 待解码密钥在文件中偏移量
    public static final String scanResult = "scanResult";
    public static final String selfQmsName = "selfQmsName";
    public static final String ticket = "ticket";
    public static final String verify = "verify";

    /**
     * Keys for cryptographic calls: mode, padding and initial-vector settings, group and session
     * key handles, and total versus residual key counts.
     */
    public static final String opCode = "opCode";
    public static final String uploadLogUrl = "uploadLogUrl";
    public static final String service = "service";
    public static final String cryptMode = "cryptMode";
    public static final String paddingMode = "paddingMode";
    public static final String initialVector = "initialVector";
    public static final String groupKeyId = "groupKeyId";
    public static final String groupKeyHandle = "groupKeyHandle";
    public static final String sessionKeyHandle = "sessionKeyHandle";
    public static final String keyLen = "keyLen";
    public static final String totalKeyNum = "totalKeyNum";
    public static final String residueKeyNum = "residueKeyNum";
    public static final String qmKeyString = "qmKeyString";
    public static final String randomB = "randomB";

    /**
     * PIN keys, with old and new, admin and user values under distinct names so each pair fits in
     * one parameter map.
     */
    public static final String oldPin = "oldPin";
    public static final String newPin = "newPin";
    public static final String adminPin = "adminPin";
    public static final String userPin = "userPin";
    public static final String retryCount = "retryCount";
    public static final String sim1Type = "sim1Type";
    public static final String selfToken = "selfToken";
    public static final String selfTokenPerid = "selfTokenPerid";
    /**
     * Three keys hold the code, message and data of a log-upload result, alongside the
     * uploadLogUrl key above.
     */
    public static final String uploadLogResultCode = "uploadLogResultCode";
    public static final String uploadLogResultMsg = "uploadLogResultMsg";
    public static final String uploadLogResultData = "uploadLogResultData";
    public static final String authorize = "authorize";
    public static final String signContent = "signContent";
    public static final String inNetState = "inNetState";
    public static final String unifiedLoginState = "unifiedLoginState";
    public static final String initState = "initState";
    /**
     * The constant name is upper case, but the value sent is the camel-case string
     * "lanriTraTokenExchangeTicketAppId".
     */
    public static final String UNIFY_ID_TOKEN_EXCHANGE_TICKET_APP_ID = "lanriTraTokenExchangeTicketAppId";
    public static final String accessToken = "accessToken";
    public static final String sm3HMacContent = "sm3HMacContent";
    public static final String sm3HMacResult = "sm3HMacResult";
    public static final String requestMark = "requestMark";
    /**
     * These two values, webUrl and webTitleName, differ from their field names, so code that reads
     * raw data must use the value, not the field name.
     */
    public static final String webPageUrl = "webUrl";
    public static final String webPageTitleName = "webTitleName";
    /**
     * Written final static rather than static final; modifier order has no effect in Java.
     */
    public final static String simNumId = "simNumId";
}
