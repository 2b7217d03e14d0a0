/*
 * Defines the integer status and error codes the SDK reports, plus a lookup table that turns each
 * code into a Chinese message. Values fall into ranges. Small decimals 101 to 108 cover
 * secure-element reader states. Decimal codes from 200001 to 700002 cover service-app, request and
 * business states, with 0, -1 and -11 for success, bind failure and timeout. Hexadecimal
 * 0x02000xxx and 0x000Axxxx codes cover card and platform results. A static initializer fills
 * RESULT once when the class initializes, and getResultMsg and getToastMsg only read it. Six
 * constants share the value 0, and a HashMap keeps one entry per key, so the last put for 0
 * decides its message.
 */
package com.telbedor.simkey.sdk.config;

import java.util.HashMap;

/**
 * Status and error codes with their messages.
 *
 */
public class SimState {

    /**
     * Link states run consecutively from 500000 to 500006. getResultMsg prints them in hex, so
     * LINK_NOT_STARTED appears as 0x7A120.
     */
    public final static int LINK_NOT_STARTED = 500000; // 服务App尚未连接启动
    public final static int LINK_RUNNING = 500001; // 服务App正在连接启动
    public final static int LINK_FAIL = 500002; // 服务App连接失败
    public final static int LINK_NOT_REGISTER = 500003; // 服务App终端尚未注册
    public final static int LINK_REGISTER_FAIL = 500004; // 服务App连接注册失败
    public final static int LINK_REGISTER_RUNNING = 500005; // 服务App联通注册中 ，请等待一会
    public final static int LINK_DISCONNECT = 500006; // 与服务App异常中断
    /**
     * This success value is 0, the same key as SAR_Ok, BIND_PIVOT_SUCCESS, PIVOT_SAF_OK,
     * BUSINESS_OK and AIDL_IS_OK, so its own message in RESULT is replaced by later puts for 0.
     */
    public final static int LINK_REGISTER_OK = 0; // Client 注册成功

    /**
     * Error code constant
     */
    public final static int REQUESTED_PARAMS_ERROR = 400000; // 请求时参数检查异常

    public final static int REQUESTED_LINK_ERROR = 400001; // 请求时服务连接异常

    public final static int REQUESTED_IO_ERROR = 400002; // 请求时文件读取异常

    /**
     * 300001 sits next to PIVOT_NO_REGISTER (300002) even though it is declared in a different
     * group. Both are distinct keys in RESULT.
     */
    public final static int REQUESTED_ERROR_OFF = 300001; //接口请求连接异常

    public final static int BIND_PIVOT_SUCCESS = 0;//绑定服务成功

    /**
     * Along with PIVOT_ASYN_TIMEOUT, this is one of only two negative codes. Integer.toHexString
     * prints its two's-complement form, so getResultMsg shows -1 as 0xFFFFFFFF.
     */
    public final static int BIND_PIVOT_FAIL = -1; // 绑定服务异步线程异常

    /**
     * Codes 200001 to 200032 are not declared in value order: 200010 and 200011 come before
     * 200005. The values 200004, 200018, 200024, 200027 and 200031 are not used in this class, so
     * check a new code against the whole list, not just its neighbours.
     */
    public final static int START_PIVOT_FAIL = 200001;// 开启服务App失败，可能手机没有安装服务App

    public final static int BIND_MULTI_PIVOT_FAIL = 200002;// 多次绑定服务失败

    public final static int BIND_PIVOT_DISCONNECT = 200003;// 服务断开连接

    public final static int SERVER_APP_NEED_UPDATE_VERSION = 200010;// 服务APP需要更新

    public final static int SERVER_APP_NEED_UPDATE_VERSION_FORCE = 200011;// 服务APP需要强制更新

    public final static int HASH_FILE_LARGER_100 = 200005;// Hash文件不能大于100M

    public final static int PIN_ERROR = 200007; // PIN码错误，重新输入PIN码

    public final static int REGISTER_NOT_INIT = 200006;// 注册时初始化失败

    public final static int PIN_FAIL = 200008;// PIN码失效，需要进行PIN码找回

    public final static int CACHE_TOKEN_NULL = 200009; //无缓存token

    public final static int BUSINESS_LOGIN_KEY_HANDLE_NULL = 200012;// 登录密钥句柄为空

    public final static int BUSINESS_TOKEN_ALREADY_EXISTED = 200013;// 登录token已存在，已登录

    public final static int BUSINESS_TOKEN_NULL = 200014;// 登录token为空，请先登录

    public final static int BUSINESS_SIM_NO_CERT = 200015;// Sim内部不存在证书应用空间，需要联系厂家进行创建


    public final static int BUSINESS_FACE_UPLOAD_FAIL = 200016;// 人脸信息上传失败
    public final static int BUSINESS_FACE_VERIFY_FAIL = 200017;// 人脸校验失败

    public final static int BUSINESS_GET_PHONE_AND_HASH_FAIL_PRIVATE = 200019;// 从手机内获取手机号或Hash值失败，需设置手机号
    public final static int BUSINESS_SET_PHONE_AND_HASH_FAIL_PRIVATE = 200020;// 设置手机号和hash失败

    public final static int BUSINESS_CHECK_PHONE_NUM_FAIL = 200021;// 校验手机号失败
    public final static int BUSINESS_GET_PHONE_AND_HASH_FAIL_PUBLIC = 200022;// 从手机内获取手机号或Hash值失败，需验证码登录
    public final static int BUSINESS_SET_PHONE_AND_HASH_FAIL_PUBLIC = 200023;// 公网验证码验证失败
    public final static int BUSINESS_CHECK_PHONE_NUM_FAIL_NO_SIM_1 = 200026;// 校验手机号失败 无SIM 1
    public final static int BUSINESS_NO_SIM_1 = 200025;// 未在卡槽1检测到SIM卡
    public final static int BUSINESS_ERROR_GET_ICCID = 200028;// 获取ICCID失败
    public final static int BUSINESS_ERROR_SCAN_PLATFORM_ERROR = 200029;// 二维码平台类型不符
    public final static int BUSINESS_ERROR_CODE_ERROR = 200030;// 二维码信息有误
    public final static int BUSINESS_ERROR_CHANGE_CARD = 200032;// 插入了新的sim卡


    /**
     * Error code constant
     */
    public final static int PIVOT_NO_REGISTER = 300002; // Client App 尚未进行注册

    /**
     * Also 0; the note at the first RESULT put explains which message key 0 ends up with.
     */
    public final static int PIVOT_SAF_OK = 0; // SAF 返回状态成功状态

    /**
     * -11 prints as 0xFFFFFFF5 in getResultMsg, because toHexString writes the two's-complement
     * bits as unsigned hex digits.
     */
    public final static int PIVOT_ASYN_TIMEOUT = -11; // 异步请求超时

    /**
     * 599999 lies just below PIVOT_REQUESTED_ERROR1 (600001) and outside the 5000xx link block.
     */
    public final static int PIVOT_REQUESTED_EXCEPTION = 599999; // 请求异步任务发生了Exception

    /**
     * BUSINESS_OK has no put of its own, so looking it up returns whatever message key 0 received
     * last.
     */
    public final static int BUSINESS_OK = 0; // 返回成功状态

    public final static int BUSINESS_ENTERPRISE_RGANIZATION_ERROR2 = 700002; // 网络请求失败

    /**
     * OMA codes are small decimals from 101 to 108, with 106 not defined here. getResultMsg prints
     * 101 as 0x65.
     */
    public final static int OMA_SES_NULL = 101; // SEService没有初始化绑定
    public final static int OMA_SES_OFF = 102; // SEService断开连接了

    public final static int OMA_EMPTY_READERS = 103;  //没有获取到Reader，手机不支持
    public final static int OMA_EMPTY_SIM_READERS = 104; // 没有获取到SIM Reader，手机不支持
    public final static int OMA_SIM_READER_NOT = 105;  // SIM Reader不可用

    public final static int OMA_SIM_NOT_QUANTUM = 107;  // 卡槽1不是量子卡
    public final static int OMA_SIM_NEED_RESTART = 108;  // 量子SIM 连接失败，请尝试重启手机

    /**
     * 600001 to 600003 are each put into RESULT; only the third message carries a placeholder.
     */
    public final static int PIVOT_REQUESTED_ERROR1 = 600001; // 应用句柄为空
    public final static int PIVOT_REQUESTED_ERROR2 = 600002; // 密服平台令牌token为空
    /**
     * Its message holds a %d placeholder that neither getter fills, so both return the text with
     * the literal %d still in it.
     */
    public final static int PIVOT_REQUESTED_ERROR3 = 600003; // 请求参数非法



    /**
     * Error code constant
     */
    public static final int AIDL_IS_OK = 0;
    /**
     * SAR_Ok is the first key-0 entry put into RESULT, and later puts for 0 replace its text.
     */
    public static final int SAR_Ok = 0x00000000;
    /**
     * 错误的情况
     */
    public static final int SAR_UnknownErr = 0x02000001;
    /**
     * Card codes step through blocks of the low hex digits (0x0200001x, 0x020001xx, 0x020002xx and
     * so on). getResultMsg drops the leading zero, so SAR_NotSupportYetErr prints as 0x2000002.
     */
    public static final int SAR_NotSupportYetErr = 0x02000002;
    public static final int SAR_FileErr = 0x02000003;
    public static final int SAR_ProviderTypeErr = 0x02000004;
    public static final int SAR_LoadProviderErr = 0x02000005;
    public static final int SAR_LoadDevMngApiErr = 0x02000006;
    public static final int SAR_AlgoTypeErr = 0x02000007;
    public static final int SAR_NameLenErr = 0x02000008;
    public static final int SAR_KeyUsageErr = 0x02000009;
    /**
     * The low digits are hexadecimal, so 0x02000010 follows 0x02000009, and 0x0200000A to
     * 0x0200000F are not defined.
     */
    public static final int SAR_ModulusLenErr = 0x02000010;
    public static final int SAR_NotInitializeErr = 0x02000011;
    public static final int SAR_ObjErr = 0x02000012;
    public static final int SAR_MemoryErr = 0x02000100;
    public static final int SAR_TimeoutErr = 0x02000101;
    public static final int SAR_IndataLenErr = 0x02000200;
    public static final int SAR_IndataErr = 0x02000201;
    public static final int SAR_GenRandErr = 0x02000300;
    public static final int SAR_HashObjErr = 0x02000301;
    public static final int SAR_HashErr = 0x02000302;
    public static final int SAR_GenRsaKeyErr = 0x02000303;
    public static final int SAR_RsaModulusLenErr = 0x02000304;
    public static final int SAR_CspImportPubKeyErr = 0x02000305;
    public static final int SAR_RsaEncErr = 0x02000306;
    public static final int SAR_RsaDecErr = 0x02000307;
    public static final int SAR_HashNotEqualErr = 0x02000308;
    public static final int SAR_KeyNotFoundErr = 0x02000309;
    public static final int SAR_CertNotFoundErr = 0x02000310;
    public static final int SAR_NotExportErr = 0x02000311;
    /**
     * Values jump from 0x02000311 to 0x02000316; 0x02000312 to 0x02000315 are not declared here.
     */
    public static final int SAR_CertRevokedErr = 0x02000316;
    public static final int SAR_CertNotYetValidErr = 0x02000317;
    public static final int SAR_CertHasExpiredErr = 0x02000318;
    public static final int SAR_CertVerifyErr = 0x02000319;
    public static final int SAR_CertEncodeErr = 0x02000320;
    public static final int SAR_DecryptPadErr = 0x02000400;
    public static final int SAR_MacLenErr = 0x02000401;
    public static final int SAR_KeyInfoTypeErr = 0x02000402;
    public static final int SAR_NotLogin = 0x02000403;
    public static final int SAR_ReInitializeErr = 0x02000501;
    public static final int SAR_PinVerifyErr = 0x02000502;
    public static final int SAR_FileNotExist = 0x02000503;
    public static final int SAR_GenECCKeyErr = 0x02000504;
    public static final int SAR_OpenAppErr = 0x02000505;
    public static final int SAR_OpenConErr = 0x02000506;
    public static final int SAR_LoginErr = 0x02000507;
    public static final int SAR_ConfigErr = 0x02000508;
    public static final int SAR_GetPinInfoErr = 0x02000509;
    public static final int SAR_BufferTooSmall = 0x02000510;
    public static final int SAR_EccEncErr = 0x02000511;
    public static final int SAR_EccDecErr = 0x02000512;
    public static final int SAR_GenKeyErr = 0x02000513;
    public static final int SAR_InKeyErr = 0x02000514;
    public static final int SAR_EncInitErr = 0x02000515;
    public static final int SAR_DecInitErr = 0x02000516;
    public static final int SAR_MacInitErr = 0x02000517;
    public static final int SAR_SymmEncErr = 0x02000518;
    public static final int SAR_SymmDecErr = 0x02000519;
    public static final int SAR_MacErr = 0x02000520;
    public static final int SAR_InEccKeyErr = 0x02000521;
    public static final int SAR_ECCSignErr = 0x02000522;
    public static final int SAR_ECCVerifyErr = 0x02000523;
    public static final int SAR_ExportKeyErr = 0x02000524;
    public static final int SAR_GenCsrErr = 0x02000525;
    /**
     * 0x02000526 through 0x02000530 are skipped before the two auth codes.
     */
    public static final int SAR_AuthDataErr = 0x02000531;
    public static final int SAR_AuthVerifyErr = 0x02000532;
    /**
     * SKF系统错误
     */
    public static final int SAR_SkfApiErr = 0x02000599;


    /**
     * Platform codes share the 0x000A0000 prefix, 655360 in decimal, and run up to 0x000AFFFF
     * (720895). BUSINESS_ENTERPRISE_RGANIZATION_ERROR2 (700002) equals 0x000AAE62 and so falls
     * inside this range. No Qc constant uses that value, but a new one must avoid it.
     */
    public static final int SAR_QcNotInit = 0x000A0001;
    public static final int SAR_QcParamterError = 0x000A0002;
    public static final int SAR_QcNetError = 0x000A0003;
    public static final int SAR_QcTimestampError = 0x000A0004;
    public static final int SAR_QcSpmConnectError = 0x000A0005;
    public static final int SAR_QcSpmOpenAppError = 0x000A0006;
    public static final int SAR_QcSpmOpenContainterError = 0x000A0007;
    public static final int SAR_QcSpmVerifyError = 0x000A0008;
    public static final int SAR_QcSpmExportPubkeyError = 0x000A0009;
    /**
     * Hex digits continue through A to F before the sequence reaches 0x000A0010.
     */
    public static final int SAR_QcSpmImportKeypairError = 0x000A000A;
    public static final int SAR_QcSpmImportSessionkeyError = 0x000A000B;
    public static final int SAR_QcSpmHashError = 0x000A000C;
    public static final int SAR_QcSpmSignError = 0x000A000D;
    public static final int SAR_QcSpmGetDevinfoError = 0x000A000E;
    public static final int SAR_QcSpmIdError = 0x000A000F;
    public static final int SAR_QcSendReqError = 0x000A0010;
    public static final int SAR_QcRecvRespError = 0x000A0011;
    public static final int SAR_QcParseRespError = 0x000A0012;
    public static final int SAR_QcInvalidResp = 0x000A0013;         //非法响应
    public static final int SAR_QcInvalidKeyId = 0x000A0014;         // 非法密钥标识
    public static final int SAR_QcReqRespSnNotmatch = 0x000A0015;   // 请求与响应序号不匹配

    // 认证管理
    public static final int SAR_QcAuthVerifyError = 0x000A0020;    //认证验签失败
    public static final int SAR_QcAuthTokenError = 0x000A0021;     // 授权令牌非法/认证未通过
    public static final int SAR_QcApplyTokenError = 0x000A0022;     // 申请密钥令牌无效

    public static final int SAR_QcGetSessionKeyFail = 0x000A0023;    //会话密钥申请失败
    public static final int SAR_QcInjectedKkeyNotEnough = 0x000A0024;     // 充注密钥不足

    // 密钥管理
    public static final int SAR_QcSessionKeyNotExist = 0x000A0025;     // 会话密钥不存在
    public static final int SAR_QcDecryptKeyFail = 0x000A0026;    //解密密钥失败
    public static final int SAR_QcKeyNotEnough = 0x000A0027;    // 密钥不足
    public static final int SAR_QcFindKeyError = 0x000A0028;     // 密钥查找失败
    public static final int SAR_QcEccEncError = 0x000A0029;    //公钥加密数据失败
    public static final int SAR_QcKeyLenError = 0x000A002A;    // 密钥长度错误
    public static final int SAR_QcApplykeyWithIdNotBind = 0x000A002D;     // 指定密钥申请未绑定
    public static final int SAR_QcCalcMacFailed = 0x000A002E;     // MAC 计算失败
    /**
     * Although declared with key management, 0x000A0E0F sits in the 0x000A0Exx block, between
     * SAR_QcOtherCspError (0x000A0E0E) and SAR_QcSpmWriteFileError (0x000A0E10).
     */
    public static final int SAR_QcApplySessionKeyIllega = 0x000A0E0F;     // 会话密钥申请信息非法

    // 组密钥
    public static final int SAR_QcGroupKeyApplyError = 0x000A0030;    // 组密钥申请失败
    public static final int SAR_QcGroupKeyNotExist = 0x000A0031;   // 组密钥不存在
    public static final int SAR_QcGroupIdNotExist = 0x000A0032;    // 组密钥标识不存在
    public static final int SAR_QcGroupIdInvalid = 0x000A0033;    // 组密钥标识不可用
    public static final int SAR_QcGroupNotSupport = 0x000A0034;    // 不支持组密钥场景
    public static final int SAR_QcGroupKeyNoAccess = 0x000A0035;    // 无权限获取组密钥
    public static final int SAR_QcGroupMembersNoAccess = 0x000A0036;    // 无权限修改组成员
    public static final int SAR_QcGroupMembersUpdateError = 0x000A0037;    // 组成员变更失败
    public static final int SAR_QcGroupMembersSaveError = 0x000A0038;    // 组成员保存失败
    public static final int SAR_QcGroupMembersOverLimit = 0x000A0039;    // 组成员超出上限

    //登录

    public static final int SAR_QcAccountLoginAnotherDev = 0x000A002B;    //该手机号已绑定其他介质，请联系管理员解绑
    public static final int SAR_QcApplykeyWithIdMacError = 0x000A002C;    //指定密钥申请MAC校验失败

    //密码服务平台
    public static final int SAR_QcCipherFormatInvalid = 0x000A0050;    //密文数据格式不正确
    public static final int SAR_QcSpmTooMuch = 0x000A0E00;   //安全介质数量过多
    public static final int SAR_Qc3rdPartyLibLoadError = 0x000A0E01;   //第三方库载入失败
    public static final int SAR_QcSpmDestroyed = 0x000A0E02;    //已经销卡
    public static final int SAR_QcSpmRandomFail = 0x000A0E03;    //安全介质生成随机数失败
    public static final int SAR_QcSpmReadFileError = 0x000A0E04;    //安全介质读取文件出错
    public static final int SAR_QcCipherHeadError = 0x000A0E05;    //密文头部格式错误
    public static final int SAR_QcChangePinFail = 0x000A0E06;    //修改安全介质PIN码失败
    /**
     * 0x000A1001 stands apart from the 0x000A0Exx block. Its message is put near the start of the
     * Qc entries, not with the other PIN-change code.
     */
    public static final int SAR_QcSpmChangePinFailed = 0x000A1001;   //安全介质修改Pin码失败
    public static final int SAR_QcSpmHalted = 0x000A0E07;    //已经停机

    public static final int SAR_QcPeerNotFound = 0x000A0E08;    //对方不在线
    public static final int SAR_QcRoleIllegal = 0x000A0E09;    //请求主被叫角色非法
    public static final int SAR_QcChargeInfoNotExist = 0x000A0E0A;    //安全介质对应的充注信息不存在
    public static final int SAR_QcEcmIllegal = 0x000A0E0B;   //交换密码机非法
    public static final int SAR_QcMobileIllegal = 0x000A0E0C;    //终端设备非法
    public static final int SAR_QcCspMacFail = 0x000A0E0D;   //密服平台MAC计算失败
    public static final int SAR_QcOtherCspError = 0x000A0E0E;   //密服平台其他错误
    public static final int SAR_QcSpmWriteFileError = 0x000A0E10;   //安全介质写入文件出错
    public static final int SAR_QcCspMismatch = 0x000A0E12;   //卡内充注有误，请联系管理员处理
    /**
     * Declared after 0x000A0E12 although its value is lower; declaration order has no effect on
     * RESULT.
     */
    public static final int SAR_QcTokenExpire = 0x000A0E11;   //TOKEN过期了



    public static final int SAR_QcReLoginErr = 0x000A0F01;   //重复登录

    /**
     * These three values are the top of the Qc range, and getResultMsg prints them as 0xAFFFD
     * through 0xAFFFF.
     */
    public static final int SAR_QcMemoryError = 0x000AFFFD;    //内存分配错误
    public static final int SAR_QcNotSupport = 0x000AFFFE;     // 不支持算法或接口
    public static final int SAR_QcUnknownError = 0x000AFFFF;    // 其他错误（未知错误）

    /**
     * Maps each code, boxed to Integer, to its message. The static block below fills it once when
     * the class initializes. Because a HashMap holds one value per key, a second put for an
     * existing code replaces the first message.
     */
    public static final HashMap<Integer, String> RESULT = new HashMap<Integer, String>();

    static {
        // Key 0 is put five times in this block: here, then for LINK_REGISTER_OK, AIDL_IS_OK,
        // BIND_PIVOT_SUCCESS and PIVOT_SAF_OK. Only PIVOT_SAF_OK's message remains, and
        // getResultMsg(0) shows it with the prefix 0x0.
        RESULT.put(SAR_Ok, "成功");

        RESULT.put(SAR_UnknownErr, "异常错误");
        RESULT.put(SAR_NotSupportYetErr, "不支持的服务或功能");
        RESULT.put(SAR_FileErr, "文件操作错误");
        RESULT.put(SAR_ProviderTypeErr, "导入服务提供者参数类型错误");
        RESULT.put(SAR_LoadProviderErr, "导入服务提供者接口错误");
        RESULT.put(SAR_LoadDevMngApiErr, "导入设备管理接口错误");
        RESULT.put(SAR_AlgoTypeErr, "算法类型错误");
        RESULT.put(SAR_NameLenErr, "名称长度错误");
        RESULT.put(SAR_KeyUsageErr, "密钥用途错误");
        RESULT.put(SAR_ModulusLenErr, "模的长度错误");
        RESULT.put(SAR_NotInitializeErr, "未初始化");
        RESULT.put(SAR_ObjErr, "对象错误");
        RESULT.put(SAR_MemoryErr, "内存错误");
        RESULT.put(SAR_TimeoutErr, "超时");
        RESULT.put(SAR_IndataLenErr, "输入数据长度错误");
        RESULT.put(SAR_IndataErr, "输入数据错误");
        RESULT.put(SAR_GenRandErr, "生成随机数错误");
        RESULT.put(SAR_HashObjErr, "HASH对象错误");
        RESULT.put(SAR_HashErr, "HASH运算错误");
        RESULT.put(SAR_GenRsaKeyErr, "产生RSA密钥错误");
        RESULT.put(SAR_RsaModulusLenErr, "RSA密钥模长错误");
        RESULT.put(SAR_CspImportPubKeyErr, "CSP服务导入公钥错误");
        RESULT.put(SAR_RsaEncErr, "RSA加密错误");
        RESULT.put(SAR_RsaDecErr, "RSA解密错误");
        RESULT.put(SAR_HashNotEqualErr, "HASH值不相等");
        RESULT.put(SAR_KeyNotFoundErr, "密钥未发现");
        RESULT.put(SAR_CertNotFoundErr, "证书未发现");
        RESULT.put(SAR_NotExportErr, "对象未导出");
        RESULT.put(SAR_CertRevokedErr, "证书被吊销");
        RESULT.put(SAR_CertNotYetValidErr, "证书未生效");
        RESULT.put(SAR_CertHasExpiredErr, "证书已过期");
        RESULT.put(SAR_CertVerifyErr, "证书验证错误");
        RESULT.put(SAR_CertEncodeErr, "证书编码错误");
        RESULT.put(SAR_DecryptPadErr, "解密时做补丁错误");
        RESULT.put(SAR_MacLenErr, "MAC长度错误");
        RESULT.put(SAR_KeyInfoTypeErr, "密钥类型错误");
        RESULT.put(SAR_NotLogin, "没有进行登录认证");
        RESULT.put(SAR_ReInitializeErr, "重复初始化");
        RESULT.put(SAR_PinVerifyErr, "PIN口令错误");
        RESULT.put(SAR_FileNotExist, "文件不存在");
        RESULT.put(SAR_GenECCKeyErr, "产生ECC密钥错误");
        RESULT.put(SAR_OpenAppErr, "打开应用错误");
        RESULT.put(SAR_OpenConErr, "打开容器错误");
        RESULT.put(SAR_LoginErr, "登录错误");
        RESULT.put(SAR_ConfigErr, "配置文件错误");
        RESULT.put(SAR_GetPinInfoErr, "获取PIN信息错误");
        RESULT.put(SAR_BufferTooSmall, "接收缓冲区长度不足");
        RESULT.put(SAR_EccEncErr, "ECC加密错误");
        RESULT.put(SAR_EccDecErr, "ECC解密错误");
        RESULT.put(SAR_GenKeyErr, "产生会话密钥失败");
        RESULT.put(SAR_InKeyErr, "导入会话密码失败");
        RESULT.put(SAR_EncInitErr, "加密初始化错误");
        RESULT.put(SAR_DecInitErr, "解密初始化错误");
        RESULT.put(SAR_MacInitErr, "消息鉴别码运算初始化失败");
        RESULT.put(SAR_SymmEncErr, "对称加密错误");
        RESULT.put(SAR_SymmDecErr, "对称解密错误");
        RESULT.put(SAR_MacErr, "MAC计算错误");
        RESULT.put(SAR_InEccKeyErr, "导入ECC密钥对失败");
        RESULT.put(SAR_ECCSignErr, "ECC签名失败");
        RESULT.put(SAR_ECCVerifyErr, "ECC验证失败");
        RESULT.put(SAR_ExportKeyErr, "导出密钥失败");
        RESULT.put(SAR_GenCsrErr, "生成CSR失败");
        RESULT.put(SAR_AuthDataErr, "认证数据错误");
        RESULT.put(SAR_AuthVerifyErr, "认证数据验证失败");
        RESULT.put(SAR_SkfApiErr, "SKF接口获取失败");

        // Same text as SAR_NotInitializeErr but a distinct key (0x000A0001 versus 0x02000011).
        // getToastMsg returns only the text, so the two read alike; only getResultMsg's hex prefix
        // separates them.
        RESULT.put(SAR_QcNotInit, "未初始化");
        RESULT.put(SAR_QcParamterError, "参数错误");
        RESULT.put(SAR_QcNetError, "网络超时或者没有网络连接");
        RESULT.put(SAR_QcTimestampError, "时间标签错误");
        RESULT.put(SAR_QcSpmConnectError, "安全介质连接失败");
        RESULT.put(SAR_QcSpmOpenAppError, "安全介质打开应用失败");
        RESULT.put(SAR_QcSpmOpenContainterError, "安全介质打开容器失败");
        RESULT.put(SAR_QcSpmVerifyError, "安全介质认证失败");
        RESULT.put(SAR_QcSpmExportPubkeyError, "安全介质导出公钥失败");
        RESULT.put(SAR_QcSpmImportKeypairError, "安全介质导入公私钥对失败");
        RESULT.put(SAR_QcSpmImportSessionkeyError, "安全介质导入会话密钥失败");
        RESULT.put(SAR_QcSpmHashError, "安全介质Hash运算失败");
        RESULT.put(SAR_QcSpmSignError, "安全介质签名失败");
        RESULT.put(SAR_QcSpmGetDevinfoError, "安全介质获取设备信息失败");
        RESULT.put(SAR_QcSpmIdError, "安全介质ID错误，未找到对应ID信息");

        RESULT.put(SAR_QcSpmChangePinFailed, "安全介质修改Pin码失败");

        RESULT.put(SAR_QcSendReqError, "发送请求失败");
        RESULT.put(SAR_QcRecvRespError, "接收响应失败");
        RESULT.put(SAR_QcParseRespError, "解析响应失败");
        RESULT.put(SAR_QcInvalidResp, "非法响应");
        RESULT.put(SAR_QcInvalidKeyId, "非法密钥标识");
        RESULT.put(SAR_QcReqRespSnNotmatch, "请求与响应序号不匹配");

        // 认证管理
        RESULT.put(SAR_QcAuthVerifyError, "认证验签失败");
        RESULT.put(SAR_QcAuthTokenError, "授权令牌非法/认证未通过");
        RESULT.put(SAR_QcApplyTokenError, "申请密钥令牌无效");

        RESULT.put(SAR_QcGetSessionKeyFail, "会话密钥申请失败");
        RESULT.put(SAR_QcInjectedKkeyNotEnough, "充注密钥不足");

        // 密钥管理
        RESULT.put(SAR_QcSessionKeyNotExist, "会话密钥不存在");
        RESULT.put(SAR_QcDecryptKeyFail, "解密密钥失败");
        RESULT.put(SAR_QcKeyNotEnough, "密钥不足");
        RESULT.put(SAR_QcFindKeyError, "密钥查找失败");
        RESULT.put(SAR_QcEccEncError, "公钥加密数据失败");
        RESULT.put(SAR_QcKeyLenError, "密钥长度错误");
        RESULT.put(SAR_QcApplykeyWithIdNotBind, "指定密钥申请未绑定");
        RESULT.put(SAR_QcCalcMacFailed, "MAC计算失败");
        RESULT.put(SAR_QcApplySessionKeyIllega, "会话密钥申请信息非法");

        // 登录
        RESULT.put(SAR_QcAccountLoginAnotherDev, "该手机号已绑定其他介质，请联系管理员解绑");
        RESULT.put(SAR_QcApplykeyWithIdMacError, "指定密钥申请MAC校验失败");

        // 组密钥
        RESULT.put(SAR_QcGroupKeyApplyError, "组密钥申请失败");
        RESULT.put(SAR_QcGroupKeyNotExist, "组密钥不存在");
        RESULT.put(SAR_QcGroupIdNotExist, "组密钥标识不存在");
        RESULT.put(SAR_QcGroupIdInvalid, "组密钥标识不可用");
        RESULT.put(SAR_QcGroupNotSupport, "不支持组密钥场景");
        RESULT.put(SAR_QcGroupKeyNoAccess, "无权限获取组密钥");
        RESULT.put(SAR_QcGroupMembersNoAccess, "无权限修改组成员");
        RESULT.put(SAR_QcGroupMembersUpdateError, "组成员变更失败");
        RESULT.put(SAR_QcGroupMembersSaveError, "组成员保存失败");
        RESULT.put(SAR_QcGroupMembersOverLimit, "组成员超出上限");

        // 密码服务平台
        RESULT.put(SAR_QcCipherFormatInvalid, "密文数据格式不正确");
        RESULT.put(SAR_QcSpmTooMuch, "安全介质数量过多");
        RESULT.put(SAR_Qc3rdPartyLibLoadError, "第三方库载入失败");
        RESULT.put(SAR_QcSpmDestroyed, "已经销卡");
        RESULT.put(SAR_QcSpmRandomFail, "安全介质生成随机数失败");
        RESULT.put(SAR_QcSpmReadFileError, "安全介质读取文件出错");
        RESULT.put(SAR_QcCipherHeadError, "密文头部格式错误");
        RESULT.put(SAR_QcChangePinFail, "修改安全介质PIN码失败");
        RESULT.put(SAR_QcSpmHalted, "已经停机");

        RESULT.put(SAR_QcPeerNotFound, "对方不在线");
        RESULT.put(SAR_QcRoleIllegal, "请求主被叫角色非法");
        RESULT.put(SAR_QcChargeInfoNotExist, "安全介质对应的充注信息不存在");
        RESULT.put(SAR_QcEcmIllegal, "交换密码机非法");
        RESULT.put(SAR_QcMobileIllegal, "终端设备非法");
        RESULT.put(SAR_QcCspMacFail, "密服平台MAC计算失败");
        RESULT.put(SAR_QcOtherCspError, "密服平台其他错误");
        RESULT.put(SAR_QcSpmWriteFileError, "安全介质写入文件出错");
        RESULT.put(SAR_QcReLoginErr, "重复登录");
        RESULT.put(SAR_QcTokenExpire, "TOKEN过期了");
        RESULT.put(SAR_QcCspMismatch, "卡内充注有误，请联系管理员处理");

        RESULT.put(SAR_QcMemoryError, "内存分配错误");
        RESULT.put(SAR_QcNotSupport, "不支持算法或接口");
        RESULT.put(SAR_QcUnknownError, "其他错误（未知错误）");
        // Link connect state
        RESULT.put(LINK_NOT_STARTED, "尚未连接服务App");
        RESULT.put(LINK_RUNNING, "正在连接服务App中");
        RESULT.put(LINK_FAIL, "连接服务App失败");
        RESULT.put(LINK_NOT_REGISTER, "尚未进行客户端注册");
        RESULT.put(LINK_REGISTER_FAIL, "客户端注册失败");
        RESULT.put(LINK_REGISTER_RUNNING, "正在进行客户端注册");
        RESULT.put(LINK_DISCONNECT, "与服务App异常中断");
        // Replaces SAR_Ok's message for key 0, and the next line replaces this one in turn.
        RESULT.put(LINK_REGISTER_OK, "Client 注册成功");
        RESULT.put(AIDL_IS_OK, "AIDL 连接服务的接口返回成功");


        // Request Error code
        RESULT.put(REQUESTED_PARAMS_ERROR, "请求时参数检查异常");
        RESULT.put(REQUESTED_LINK_ERROR, "请求时服务连接异常");
        RESULT.put(REQUESTED_IO_ERROR, "请求时文件读取异常");

        RESULT.put(REQUESTED_ERROR_OFF, "接口请求连接异常");

        // Another put for key 0, replaced again by PIVOT_SAF_OK further down.
        RESULT.put(BIND_PIVOT_SUCCESS, "绑定服务成功");
        RESULT.put(BIND_PIVOT_FAIL, "绑定服务异步线程异常");
        RESULT.put(START_PIVOT_FAIL, "开启服务App失败，可能手机没有安装服务App");
        RESULT.put(BIND_MULTI_PIVOT_FAIL, "多次绑定服务失败");
        RESULT.put(BIND_PIVOT_DISCONNECT, "服务断开连接");
        RESULT.put(SERVER_APP_NEED_UPDATE_VERSION, "服务APP需要更新");
        RESULT.put(SERVER_APP_NEED_UPDATE_VERSION_FORCE, "服务APP需要强制更新");

        RESULT.put(HASH_FILE_LARGER_100, "Hash文件不能大于100M");
        RESULT.put(REGISTER_NOT_INIT, "注册时初始化失败");
        RESULT.put(PIN_ERROR, "PIN码错误，重新输入PIN码");
        RESULT.put(PIN_FAIL, "PIN码失效，进入量子安全盾中“数字证书模块”进行PIN码找回");

        RESULT.put(CACHE_TOKEN_NULL, "无缓存token");
        RESULT.put(PIVOT_NO_REGISTER, "Client App 尚未进行注册");
        // Last put for key 0, so every success constant (SAR_Ok, BUSINESS_OK, BIND_PIVOT_SUCCESS
        // and the rest) resolves to this text.
        RESULT.put(PIVOT_SAF_OK, "SAF 返回状态成功状态");
        RESULT.put(PIVOT_REQUESTED_EXCEPTION, "请求异步任务发生了Exception");
        RESULT.put(PIVOT_REQUESTED_ERROR1, "应用句柄为空");
        RESULT.put(PIVOT_REQUESTED_ERROR2, "密服平台令牌token为空");
        RESULT.put(PIVOT_REQUESTED_ERROR3, "请求参数%d非法");
        RESULT.put(PIVOT_ASYN_TIMEOUT, "异步请求超时");

        RESULT.put(BUSINESS_ENTERPRISE_RGANIZATION_ERROR2, "网络请求失败");
        RESULT.put(BUSINESS_LOGIN_KEY_HANDLE_NULL, "密钥句柄为空，请先获取登录密钥句柄");
        RESULT.put(BUSINESS_TOKEN_ALREADY_EXISTED, "登录token已存在，已登录");
        RESULT.put(BUSINESS_TOKEN_NULL, "登录token为空，请先登录");
        RESULT.put(BUSINESS_SIM_NO_CERT, "SIM卡内部不存在证书应用空间，需要联系厂家进行创建");
        RESULT.put(BUSINESS_FACE_UPLOAD_FAIL, "人脸信息上传失败");
        RESULT.put(BUSINESS_FACE_VERIFY_FAIL, "人脸信息校验失败");
        RESULT.put(BUSINESS_GET_PHONE_AND_HASH_FAIL_PRIVATE, "从手机内获取手机号或Hash值失败，请调用设置手机号接口");
        RESULT.put(BUSINESS_SET_PHONE_AND_HASH_FAIL_PRIVATE, "设置手机号及Hash值失败");
        RESULT.put(BUSINESS_CHECK_PHONE_NUM_FAIL, "手机号校验失败");
        RESULT.put(BUSINESS_GET_PHONE_AND_HASH_FAIL_PUBLIC, "从手机内获取手机号或Hash值失败，请调用验证码登录接口");
        RESULT.put(BUSINESS_SET_PHONE_AND_HASH_FAIL_PUBLIC, "公网验证码验证失败");
        RESULT.put(BUSINESS_NO_SIM_1, "未在卡槽1检测到Sim卡");
        RESULT.put(BUSINESS_CHECK_PHONE_NUM_FAIL_NO_SIM_1, "手机号校验失败，卡槽1无SIM卡");
        RESULT.put(BUSINESS_ERROR_GET_ICCID, "获取ICCID失败");
        RESULT.put(OMA_SES_NULL, "SEService没有初始化绑定");
        RESULT.put(OMA_SES_OFF, "SEService断开连接了");
        RESULT.put(OMA_EMPTY_READERS, "没有获取到Reader，手机不支持");
        RESULT.put(OMA_EMPTY_SIM_READERS, "没有获取到SIM Reader，手机不支持");
        RESULT.put(OMA_SIM_READER_NOT, "SIM Reader 不可用，手机不支持");
        RESULT.put(OMA_SIM_NOT_QUANTUM, "卡槽1不是量子SIM卡");
        RESULT.put(OMA_SIM_NEED_RESTART, "量子SIM 连接失败，请尝试重启手机");
        RESULT.put(BUSINESS_ERROR_SCAN_PLATFORM_ERROR, "平台类型不符，请确认二维码信息");
        RESULT.put(BUSINESS_ERROR_CODE_ERROR, "二维码信息有误，请确认二维码信息");
        // Last entry. A constant declared above with no put here is treated as unknown by both
        // getters.
        RESULT.put(BUSINESS_ERROR_CHANGE_CARD, "插入新的sim卡，清除本地token");
    }

    /**
     * Builds a display line for any int: the code in uppercase hex, then the mapped message, or a
     * fixed not-found text when there is no entry. For example, 0x02000502 gives
     * SIM卡返回(0x2000502)：PIN口令错误. An unmapped 7 gets the same prefix with 0x7, followed by the
     * not-found text.
     */
    public static String getResultMsg(int result) {
        String info;
        // result is autoboxed to Integer for the lookup. containsKey is checked first, so a
        // missing code takes the fallback instead of the null that get would return.
        if (RESULT.containsKey(result))
            info = RESULT.get(result);
        else
            info = "没有相应的错误码";
        // toHexString gives two's-complement digits with no leading zeros, and toUpperCase turns
        // a-f into A-F. So 500000 becomes 7A120 and -11 becomes FFFFFFF5.
        String status = "SIM卡返回(0x" + Integer.toHexString(result).toUpperCase() + ")：" + info;

        return status;
    }

    /**
     * Returns only the mapped message, with no code prefix. An unknown code yields an empty
     * string, never the not-found text that getResultMsg uses.
     */
    public static String getToastMsg(int result) {
        String info;
        if (RESULT.containsKey(result)) {
            info = RESULT.get(result);
            return info;
        }
        // Unknown codes end here, including any constant declared without a matching put in the
        // static block.
        return "";

    }
}
