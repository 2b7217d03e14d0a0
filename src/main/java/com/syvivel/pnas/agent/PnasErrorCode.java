/*
 * Defines the integer result codes of the pnas signalling layer as static constants, plus three
 * static helpers that read them. Two predicates sort a code into network-side or locally started
 * deregistration, and a translator turns a code into a string-resource id from the imported R
 * class for display. Values fall into bands: signalling codes from -2 up to 254, a block from
 * 0x1000 (4096) headed as DMR codes, an API block from 0x2000 (8192), and the single value 0x7fff.
 * Several names share one value (0, -1, 1, 2 and 41 each have more than one), so a switch can list
 * only one name per value and every alias takes that branch. The class holds no state, so the
 * helpers can be called in any order and any number of times.
 */
package com.syvivel.pnas.agent;

import com.hytalkpro.my.R;

/**
 * pnas signal error code.
 *
 */
public class PnasErrorCode {

    /**
     * 错误码：成功
     */
    public static final int    PNAS_MSG_SUCCEED                                 = 0;
    /**
     * 错误码：成功
     */
    public static final int    PNAS_SUCCESS                                     = 0;
    /**
     * 错误码：默认值
     */
    public static final int    PNAS_MSG_DEFAULT                                 = -1;
    /**
     * Value 95 sits between PNAS_DYNAMIC_GROUP_RESOURCE_NOT_ENOUGH (94) and PNAS_HEARTBEAT_TIMEOUT
     * (96) in the signalling band. It is a different value from PNAS_CALL_BUSY, which is 0x100a
     * (4106). transferErrorCode still sends both, along with PNAS_UE_SERVER_IN_CONFLICT (17), to
     * the same call_busy text, so rewording that text changes the message for all three codes.
     */
    public static final int    CALL_BUSY                                        = 95;


    /**
     * 无效
     */
    public static final int    PNAS_INVLAID                                     = -1;
    /**
     *  no register permission
     */
    public static final int    PNAS_NO_REGISTER_PERMISSION                      = -1;
    /**
     * 错误码：未注册
     */
    public static final int    PNAS_NOT_REGIST                                  = -2;
    /**
     * Shares the value 1 with PNAS_FAILURE declared just below, so the two names cannot be told
     * apart at run time. transferErrorCode lists only this name, so a generic failure of 1 is
     * shown with the pti_not_matching text. Giving either constant a new value would split them,
     * and PNAS_FAILURE would then reach the default branch unless a case is added for it.
     */
    public static final int    PNAS_PTI_NOT_MATCHING                            = 1;
    /**
     * 错误码：失败
     */
    public static final int    PNAS_FAILURE                                     = 1;

    /**
     * 错误码：参数无效
     */
    public static final int PNAS_INVALID_PARAM                        = 2;
    /**
     * 错误码：无效PTI
     */
    public static final int PNAS_INVALID_PTI                          = 2;
    /**
     * 错误码：网络错误
     */
    public static final int    PNAS_NETWORK_FAILURE                             = 3;
    /**
     * 错误码：拥塞
     */
    public static final int    PNAS_CONGESTION                                  = 4;
    /**
     * 错误码：资源不足
     */
    public static final int    PNAS_RESOURCE_NOT_ENOUGH                         = 5;
    /**
     * 错误码：未授权
     */
    public static final int    PNAS_UNAUTHORIZED                                = 6;
    /**
     * 错误码：未定义
     */
    public static final int    PNAS_UNDEFINITION                                = 7;
    /**
     * 错误码：加载安装失败
     */
    public static final int PNAS_LOAD_SETUP_FAILURE                   = 8;
    /**
     * 错误码：定时超时
     */
    public static final int    PNAS_TIMER_TIME_OUT                              = 9;
    /**
     * 错误码：操作禁止
     */
    public static final int PNAS_OPERATOR_FORBIDEN                    = 10;
    /**
     * 错误码：非法用户
     */
    public static final int    PNAS_ILLEGAL_USER                                = 11;
    /**
     * 错误码：网络不支持
     */
    public static final int    PNAS_NETWORK_NOT_SUPPORT                         = 12;
    /**
     * 错误码：当前网络不支持
     */
    public static final int    PNAS_NETWORK_NOT_SUPPORT_NOW                     = 13;
    /**
     * 错误码：用户未开通业务
     */
    public static final int    PNAS_USER_NOT_OPEN_THE_BUSINESS                  = 14;
    /**
     * 错误码：呼叫者权限受限
     */
    public static final int    PNAS_CALLER_PERMISSION_DENIED                    = 15;
    /**
     * 错误码：ptt已有人占用
     */
    public static final int    PNAS_PTT_HAS_USED                                = 16;
    /**
     * 错误码：呼叫方忙
     */
    public static final int    PNAS_UE_SERVER_IN_CONFLICT                       = 17;

    /**
     * 错误码 ：消息语义错误
     */
    public static final int PNAS_MESSAGE_SEMANTIC_ERROR              = 18;
    /**
     * 错误码：无效IE
     */
    public static final int PNAS_INVALID_IE                           = 19;
    /**
     * 错误码：信息元素不存在
     */
    public static final int    PNAS_IE_NOT_EXIST                                = 20;
    /**
     * 错误码：信息元素类型错误
     */
    public static final int PNAS_IE_ERROR                             = 21;
    /**
     * 错误码：消息状态冲突
     */
    public static final int PNAS_MESSAGE_STATUS_IN_CONFLICT           = 22;
    /**
     * 错误码：不允许漫游
     */
    public static final int PNAS_NOT_ALLOWED_ROAM                     = 23;
    /**
     * 错误码：已关机
     */
    public static final int    PNAS_SHUT_DOWN                                   = 24;
    /**
     * 错误码：{退出登录}
     */
    public static final int PNAS_LOG_OUT                              = 25;
    /**
     * 错误码：需要重新登录
     */
    public static final int    PNAS_NEED_RELOGIN                                = 26;
    /**
     * 错误码：号码被删除
     */
    public static final int    PNAS_DEREGISTER_BY_NUMBER_DELETED                = 27;
    /**
     * 错误码：被叫群组不存在
     */
    public static final int    PNAS_GROUP_NOT_EXIST                             = 28;
    /**
     * 错误码：被管理员禁止加入该组
     */
    public static final int PNAS_ADMINS_FORBIDDEN_GROUP               = 29;
    /**
     * 错误码：未找到
     */
    public static final int    PNAS_NOT_FOUND                                   = 30;
    /**
     * 错误码：终端被禁止呼叫某普通呼叫
     */
    public static final int    PNAS_CALLTO_FORBIDDENED_BY_ADMINS                = 31;
    /**
     * 错误码：消息组无效
     */
    public static final int    PNAS_GROUP_CONTACT_INVALID                       = 32;
    /**
     * 错误码：被叫方权限受限
     */
    public static final int    PNAS_CALLTO_PERMISSION_DENIED                    = 33;
    /**
     * 错误码：UE离线
     */
    public static final int    PNAS_CALLTO_SHUT_DOWN                            = 34;
    /**
     * 错误码：超时
     */
    public static final int    PNAS_REQUEST_TIME_OUT                            = 35;
    /**
     * 错误码：正常释放
     */
    public static final int PNAS_NORMAL_RELEASE                       = 36;
    /**
     * 错误码：强拆
     */
    public static final int    PNAS_DC_FORCE_RELEASE                            = 37;
    /**
     * 错误码：异常释放
     */
    public static final int    PNAS_UNNORMAL_RELEASE                            = 38;
    /**
     * 错误码：被叫忙
     */
    public static final int PNAS_CALL_BUSY_HERE                       = 39;
    /**
     * 错误码：未受理
     */
    public static final int    PNAS_NOT_ACCEPT                                  = 40;
    /**
     * 错误码：拒绝
     */
    public static final int    PNAS_CALL_REJECT_BY_USED                         = 41;
    /**
     * 错误码：拒绝
     */
    public static final int    PNAS_DECLINE                                     = 41;
    /**
     * 错误码：呼叫被高优先级用户释放
     */
    public static final int    PNAS_CALL_RELEASED_BY_HIGH_PRIORITY_USER         = 42;
    /**
     * 错误码：无权发言
     */
    public static final int    PNAS_SPEAK_NO_AUTHORIZATION                      = 43;
    /**
     * 错误码：已有《等待话语权队列》，且排队时间已经达到最大值
     */
    public static final int    PNAS_QUEUQ_IS_FULL                               = 44;
    /**
     * 错误码：排队超时
     */
    public static final int    PNAS_QUEUE_TIME_OUT                              = 45;
    /**
     * 错误码：被踢出等待话语权队列
     */
    public static final int    PNAS_KICKED_OUT_OF_QUEUE                         = 46;
    /**
     * 错误码：发言组呼中无话语权UE释放话权
     */
    public static final int    PNAS_UE_RELEASE_FLOOR                            = 47;
    /**
     * 错误码：话权已被占用
     */
    public static final int    PNAS_FLOOR_IS_SEIZED                             = 48;
    /**
     * 错误码：发言组呼中UE发言定时器将要超时
     */
    public static final int PNAS_SPEAK_TIMER_WILL_TIME_OUT            = 49;
    /**
     * 错误码：终端已存在
     */
    public static final int    PNAS_UE_EXIST                                    = 50;
    /**
     * 错误码：删除用户不存在
     */
    public static final int    PNAS_DELETE_UE_NOT_EXIST                         = 51;
    /**
     * 错误码：更新用户不存在
     */
    public static final int    PNAS_UPDATE_UE_NOT_EXIST                         = 52;
    /**
     * 错误码：用户加入的最大群组梳理已满
     */
    public static final int    PNAS_OVER_MAX_UE_GROUPNUMBERS                    = 53;
    /**
     * 错误码：欠费
     */
    public static final int    PNAS_ARREARAGE                                   = 54;
    /**
     * 错误码：呼叫不存在
     */
    public static final int    PNAS_CALL_NOT_EXIST                              = 55;
    /**
     * 错误码：用户不在运营区域
     */
    public static final int    PNAS_USER_NOT_IN_BUSSINESS_AREA                  = 56;
    /**
     * 错误码：服务器强拆
     */
    public static final int    PNAS_SERVER_FORCE_RELEASE                        = 57;
    /**
     * 错误码：用于管理的超时释放
     */
    public static final int    PNAS_TIMEOUT_RELEASE                             = 58;
    /**
     * 错误码：呼叫对端用户不在运营区域
     */
    public static final int    PNAS_CALLTO_NOT_IN_BUSSINESS_AREA                = 59;
    /**
     * 错误码：取消排队等待请求申请话权
     */
    public static final int    PNAS_CANCEL_FLOOR_IN_QUEUE                       = 60;
    /**
     * 错误码：端到端加密失败
     */
    public static final int    PNAS_E2EE_FAILURE                                = 61;;
    /**
     * 错误码：许可证超时
     */
    public static final int    PNAS_LICENSE_OVERTIME                            = 62;
    /**
     * 错误码：用户套餐已过期
     */
    public static final int    PNAS_PACKAGE_EXPIRED                             = 63;
    /**
     * 错误码：账号已过期
     */
    public static final int    PNAS_ACCOUNT_EXPIRED                             = 64;
    /**
     * 错误码：窄带下不允许全模
     */
    public static final int    PNAS_NOT_ALLOW_NARROW_FULL_CALL                  = 84;
    /**
     * 错误码：配置终端类型不支持
     */
    public static final int    PNAS_TERMINAL_TYPE_NOT_COMPATIBLE                = 81;
    /**
     * 错误码：组呼下发之前通知对端离开:对端不支持NAT
     */
    public static final int    PNAS_SERVER_NOT_SUPPORT_NAT                      = 82;
    /**
     * 错误码：对端未受理
     */
    public static final int    PNAS_REMOTE_NOT_ACCEPT                           = 83;

    /**
     * 错误码：窄带下不允许视频
     */
    public static final int    PNAS_NOT_ALLOW_NARROW_VEDIO_CALL                 = 87;

    /**
     * 错误码：窄带下来了紧急呼
     */
    public static final int    PNAS_EMERGENCY_REJECT_CALL                       = 85;

    /**
     * 错误码：用户被禁用
     */
    public static final int    PNAS_USER_KILLED                                 = 86;
    /**
     * 错误码：操作过于频繁
     */
    public static final int    PNAS_NOT_TOO_FREQUENTLY                          = 4113;

    /**
     * 错误码：宽窄带互联系统网络断开
     */
    public static final int    PNAS_BROADBAND_AND_NARROWBAND_SYSTEM_NETWORK_DISCONNECTION      = 78;
    /**
     * 错误码：宽窄带恢复互联
     */
    public static final int    PNAS_WIDE_AND_NARROW_BAND_SYSTEM_NETWORK_RECOVERY               = 79;
    /**
     * 错误码：宽窄带全关
     */
    public static final int    PNAS_BROAD_NARROW_BAND_CLOSED                                   = 77;
    /**
     * 错误码：网络注销 （该账号已在其他设备登录，请重新登录）
     */
    public static final int    PNAS_NETWORK_DEREGISTER                                         = 80;
    /**
     * 错误码：媒体协商失败
     */
    public static final int    PNAS_MEDIA_NEGOTIATION_FAILUIRE                                 = 88;
    /**
     * 错误码：由于master侧需要创建GRE，在对端响铃下，slave侧被STUN
     */
    public static final int    PNAS_USER_STUN                                                  = 89;
    /**
     * 错误码：原密码验证失败
     */
    public static final int    PNAS_ORIGINAL_USER_PASSWORD_ERROR                               = 90;
    /**
     * 错误码：新密码与原密码相同，请更换新密码
     */
    public static final int    PNAS_THE_NEW_PASSWORD_IS_THE_SAME_AS_THE_ORIGINAL_PASSWORD      = 91;
    /**
     * 错误码：号码被外呼权限设定限制，不能呼叫
     */
    public static final int    PNAS_USER_NOT_OPEN_THE_BUSINESS_P2P                             = 92;
    /**
     * 错误码：不是创建者，没权限操作
     */
    public static final int    PNAS_NOT_OF_CREATOR_NOT_ALLOWED_TO_OPERATE                      = 93;
    /**
     * 错误码：临时组资源不足
     */
    public static final int    PNAS_DYNAMIC_GROUP_RESOURCE_NOT_ENOUGH                          = 94;
    /**
     * 错误码：心跳超时
     */
    public static final int    PNAS_HEARTBEAT_TIMEOUT                                          = 96;
    /**
     * 错误码：账号被锁定
     */
    public static final int    PNAS_SERVER_USER_LOCKED                                         = 97;
    /**
     * 错误码：静默检测超时
     */
    public static final int    PNAS_SILENCE_DETECTION_TIMEOUT                                  = 98;
    /**
     * 错误码：用户已在其他终端登录
     */
    public static final int    PNAS_USER_LOGINED_NB                                            = 100;
    /**
     * 错误码：两部手机只能登录一部，重新登录会踢掉之前登陆的
     */
    public static final int    PNAS_USER_LOGINED_NB_KICK                                       = 101;
    /**
     * 错误码：注册服务器重连
     */
    public static final int    PNAS_REGISTER_SERVER_RECONNECT                                  = 102;
    /**
     * 错误码：被叫不支持
     */
    public static final int    PNAS_CALLED_NOT_SUPPORT                                         = 112;
    /**
     * 错误码：被叫不支持即时消息
     */
    public static final int    PNAS_CALLED_NOT_SUPPORT_IM                                      = 113;
    /**
     * 错误码：被叫不支持位置
     */
    public static final int    PNAS_CALLED_NOT_SUPPORT_LOCATION                                = 114;
    /**
     * 错误码：密码变更
     */
    public static final int    PNAS_PWD_CHANGED                                                = 115;
    /**
     * 错误码：sn变更
     */
    public static final int    PNAS_SN_CHANGED                                                 = 116;
    /**
     * 错误码：imsi变更
     */
    public static final int    PNAS_IMSI_CHANGED                                               = 117;

    /**
     * 错误码：国密-加密CN不匹配
     **/
    public static final int PNAS_ENCRYPTION_GROUP_DOES_NOT_SUPPORT_UNENCRYPTED_CALLS  = 131;
    /**
     * 错误码：国密-主被叫加密支持不匹配
     **/
    public static final int PNAS_THE_CALLED_DOES_NOT_SUPPORT_ENCRYPTED_CALLS  = 128;
    /**
     * 错误码：国密-主被叫加密支持不匹配
     **/
    public static final int PNAS_THE_CALLED_DOES_NOT_ACCEPT_UNENCRYPTED_CALLS  = 129;
    /**
     * 错误码：国密-主叫加密被叫不加密支持
     **/
    public static final int PNAS_ENCRYPTED_CALLS_ARE_NOT_SUPPORTED_FOR_NON_ENCRYPTED_GROUPS = 130;
    /**
     * 错误码：国密-加密主叫/被叫加密类型不匹配
     **/
    public static final int PNAS_ENCRYPTION_MISMATCH_MERGE_INTO_FAIL = 132;
    /**
     * 错误码：国密-KMS版本被禁用
     **/
    public static final int PNAS_KMS_VERSION_DISABLE = 133;
    /**
     * 错误码：国密-KMS版本不存在
     **/
    public static final int PNAS_KMS_VERSION_NOT_EXIST = 134;

    /**
     * 错误码：预呼媒体资源冲突
     */
    public static final int    PNAS_PRE_MEDIA_RESOURCE_CONFLICT                                = 135;
    /**
     * 错误码：系统升级中
     */
    public static final int    PNAS_SYSTEM_IS_BEING_UPGRADED                                   = 136;
    /**
     * 错误码：预呼媒体资源不足
     */
    public static final int    PNAS_INSUFFICIENT_MEDIA_RESOURCES                               = 137;

    /**
     * 错误码：国密-加密协商失败
     **/
    public static final int PNAS_ENCRYPTION_NEGOTIATION_FAILED = 144;
    /**
     * 错误码：呼叫冲突
     */
    public static final int PNAS_CALL_COLLISION = 156;

    /**
     * 错误码：无权限
     */
    public static final int    PNAS_NO_PERMISSION                                               = 240;
    /**
     * 错误码：呼叫对端或被叫号码不存在
     */
    public static final int    PNAS_CALLTO_NOT_EXIST                                            = 241;
    /**
     * 错误码：系统内部错误
     */
    public static final int    PNAS_INTERNAL_ERROR                                              = 242;
    /**
     * 错误码：未知错误
     */
    public static final int    PNAS_UNKNOWN_ERROR                                               = 243;
    /**
     * 错误码：视频呼叫不支持
     */
    public static final int    PNAS_VIDEO_CALL_NOT_SUPPORT                                      = 244;
    /**
     * 错误码：被叫对端拒绝
     */
    public static final int    PNAS_CALLED_REJECT                                               = 245;
    /**
     * 错误码：用户未注册
     */
    public static final int    PNAS_USER_NOT_REGISTERED                                         = 246;
    /**
     * 错误码：会话不存在
     */
    public static final int    PNAS_SESSION_NOT_EXIST                                           = 247;
    /**
     * 错误码：会话心跳超时
     */
    public static final int    PNAS_SESSION_HEARTBEAT_FAILURE                                   = 248;
    /**
     * 错误码：部分成功
     */
    public static final int    PNAS_PARTLY_SUCCESS                                              = 249;
    /**
     * 错误码：字符长度超长
     */
    public static final int    PNAS_CONTENT_OVER_LENGTH                                         = 250;
    /**
     * 错误码：终端在线，管理员发起终端kill
     */
    public static final int    PNAS_TERMINAL_KILLED                                             = 251;
    /**
     * 错误码：群存在性冲突
     */
    public static final int    PNAS_GROUP_CONFLICT                                              = 252;
    /**
     * 错误码：群超员
     */
    public static final int    PNAS_GROUP_MEMBERS_EXCEEDS_MAX_NUM                               = 253;
    /**
     * 错误码：群成员包含调度台
     */
    public static final int    PNAS_GROUP_MEMBERS_CONTAIN_THE_DISPATCHER                        = 254;

    /*******************************************
     * DMR ERRORCODE 4096- 5000;
     */

    /**
     * 错误码：操作不允许
     */
    public static final int    PNAS_OPERATE_NOT_ALLOWED                                         = 0x1000;
    /**
     * 错误码：不兼容新版标准DMR
     */
    public static final int    PNAS_DMR_RULE_NOT_COMPAT                                         = 0x1001;
    /**
     * 错误码：不能兼容协议的版本
     */
    public static final int    PNAS_PDT_RULE_NOT_COMPAT                                         = 0x1002;
    /**
     * 错误码：自定义PDT规则不兼容
     */
    public static final int    PNAS_PDT_ZJ_RULE_NOT_COMPAT                                      = 0x1003;
    /**
     * 错误码：DMR导频模式下，传输模式收发模式与CC个数不匹配，与16进16出的信令不兼容前16信道用于导频
     */
    public static final int    PNAS_DMR_NORMAL_RULE_NOT_COMPAT                                  = 0x1004;
    /**
     * 错误码：TETRA导频模式下，传输模式收发模式与CC个数不匹配，与16进16出的信令不兼容前16信道用于导频
     */
    public static final int    PNAS_TETRA_RULE_NOT_COMPAT                                       = 0x1005;
    /**
     * 错误码：TETRA HMF模式下，传输模式收发模式与CC个数不匹配，与16进16出的信令不兼容前16信道用于导频
     */
    public static final int    PNAS_TETRA_HMF_RULE_NOT_COMPAT                                   = 0x1006;
    /**
     * 错误码：设备忙
     */
    public static final int    PNAS_DEVICE_BUSY                                                 = 0x1007;

    /**
     * 错误码：呼叫无效
     */
    public static final int    PNAS_CALL_INVALID                                                = 0x1009;
    /**
     * 错误码：呼叫忙,设备繁忙
     */
    public static final int    PNAS_CALL_BUSY                                                   = 0x100a;
    /**
     * 错误码：打开音频设备失败
     */
    public static final int    PNAS_OPEN_AUDIO_DEVICE_FAILED                                    = 0x100b;
    /**
     * 错误码：没有配置多发刷入 ，不能并发呼叫
     */
    public static final int    PNAS_NOT_CONFIGURED_MULTIPLE_CALLS                               = 0x100c;
    /**
     * 错误码：呼叫类型未知
     */
    public static final int    PNAS_CALL_TYPE_UNKOWN                                            = 0x100d;
    /**
     * 错误码：不允许单向通话
     */
    public static final int    PNAS_CAN_NOT_MAKE_THE_LISTEN_CALL                                = 0x100e;
    /**
     * 错误码：不能发起不同源的音视频组呼
     */
    public static final int    PNAS_CAN_NOT_MAKE_THE_DIFFERENT_SOURCE_VOICE_VIDEO_GROUP_CALL    = 0x100f;
    /**
     * 错误码：发送错误 : 创建失败或者参数错误
     */
    public static final int    PNAS_MAKE_CALL_ERROR                                             = 0x1010;
    /**
     * 错误码：待机参数为空
     */
    public static final int    PNAS_STANDBY_GROUP_NULL                                          = 0x1012;
    /**
     * 错误码：未插卡
     */
    public static final int    PNAS_TF_CARD_NOT_EXITS                                           = 0x1013;
    /**
     * 错误码：正在释放时请求抢权
     */
    public static final int    PNAS_RELEASING_NOT_ALLOW_APPLY_FLOOR                             = 0x1014;
    /**
     * 错误码：广播组好不允许抢权
     */
    public static final int    PNAS_BROADCAST_CALL_NOT_ALLOW_APPLY_FLOOR                        = 0x1015;

    /***********************************
     * Api error code Begin : Value = 0x2000 / 8192
     ***********************************/

    /**
     * 错误码：注册超时
     */
    public static final int    PNAS_REGIST_TIMEOUT                                              = 0x2000;
    /**
     * 错误码：切换卡
     */
    public static final int    PNAS_CHANGE_SIM_SLOT                                             = 0x2001;
    /**
     * 错误码：sn登录失败
     */
    public static final int    PNAS_SN_LOGIN_FAIL                                               = 0x2002;
    /**
     * 错误码：登录用户未注册
     */
    public static final int    PNAS_LOGIN_USER_NOT_REGISTERED                                   = 0x2003;

    /**
     * 错误码：已经发送预注册请求，不允许再次发送
     */
    public static final int    PNAS_HAS_STUNED                                                  = 0x2004;
    /**
     * 错误码：注册时，收到预注册请求无响应
     */
    public static final int    PNAS_REGIST_RESPONSE_TIMEOUT                                     = 0x2005;


    /**
     * 错误码：网络首次注册失败
     */
    public static final int    PNAS_NETWORK_FIRST_CONNECT_FAIL                                  = 0x7fff;



    /**
     * 退网原因
     *
     * @param errorcode --errorcode
     * @return ture false
     */
    public static boolean isNetWorkDeregister(int errorcode) {
        // Accepts the deregistrations that come from the network side: number deletion, a network
        // deregister, a killed or illegal user, an expired package, a changed password, serial or
        // IMSI, and the two login-elsewhere codes. The labels fall through to one shared return,
        // so adding a code needs only a new label. This set does not overlap the one in
        // isLocalDeregister, so at most one of the two predicates is true for any code.
        switch (errorcode) {
            // Value 27. transferErrorCode shows kick_off_deleted_need_quit for it, while
            // PNAS_NETWORK_DEREGISTER (80) just below shows kick_off_and_need_quit.
            case PNAS_DEREGISTER_BY_NUMBER_DELETED:
            case PNAS_NETWORK_DEREGISTER:
            case PNAS_USER_KILLED:
            case PNAS_ILLEGAL_USER:
            case PNAS_PACKAGE_EXPIRED:
            case PNAS_PWD_CHANGED:
            case PNAS_SN_CHANGED:
            case PNAS_IMSI_CHANGED:
            // Codes 100 and 101 both report a login from another terminal. Both count as a network
            // deregister here, and each has its own text in transferErrorCode (udn_login_nb and
            // udn_login_nb_kick).
            case PNAS_USER_LOGINED_NB:
            case PNAS_USER_LOGINED_NB_KICK:
                // Shared by all ten labels above through fall-through; none of them has a body of
                // its own.
                return true;

            // Any other value returns false. That includes PNAS_NEED_RELOGIN (26),
            // PNAS_ACCOUNT_EXPIRED (64), PNAS_SERVER_USER_LOCKED (97), PNAS_TERMINAL_KILLED (251),
            // success 0, and the locally started codes 24 and 25.
            default:
                return false;
        }
    }

    /**
     * 本地注销
     *
     * @param errorcode --errorcode
     * @return ture false
     */
    public static boolean isLocalDeregister(int errorcode) {
        // Accepts only the two deregistrations the terminal starts itself: shutdown (24) and
        // logout (25), which are adjacent values. No code satisfies both this and
        // isNetWorkDeregister, so together they tell whether the device or the network ended the
        // registration.
        switch (errorcode) {
            case PNAS_SHUT_DOWN:
            case PNAS_LOG_OUT:
                return true;

            // Every other code returns false, the network-side ones included; for example 27
            // (number deleted) is false here and true in isNetWorkDeregister.
            default:
                return false;
        }
    }

    /**
     * @param pnasErrorCode --pnasErrorCode
     * @return 错误码对应的字符串资源id
     */
    public static int transferErrorCode(int pnasErrorCode) {

        // Declared without a value; each case and the default sets it before break. That is what
        // lets the compiler accept the return at the end, since without the default branch the
        // variable could be unassigned and compilation would fail.
        int result;

        // Maps each code to a string-resource id by exact value. Java rejects duplicate case
        // labels, so each shared value appears under one name only: 0 and -1 are absent, 1 is
        // listed as PNAS_PTI_NOT_MATCHING, 2 as PNAS_INVALID_PARAM and 41 as
        // PNAS_CALL_REJECT_BY_USED. Case order has no effect on which branch runs, so the blocks
        // below that are out of numeric order behave the same as a sorted list.
        switch (pnasErrorCode) {
            case PNAS_PTI_NOT_MATCHING:
                result = R.string.pti_not_matching;
                break;
            // Value 2 is also PNAS_INVALID_PTI, so an invalid-PTI code is shown with the
            // invalid_param text rather than a text of its own.
            case PNAS_INVALID_PARAM:
                result = R.string.invalid_param;
                break;
            case PNAS_NETWORK_FAILURE:
                result = R.string.single_call_error_408;
                break;
            case PNAS_CONGESTION:
                result = R.string.pnas_congestion;
                break;
            // Code 5, a resource shortage, is shown with the call_cancel text rather than a
            // resource-specific one.
            case PNAS_RESOURCE_NOT_ENOUGH:
                result = R.string.call_cancel;
                break;
            // Code 6 uses the regist_error_403 text. The registration timeout 0x2000 further down
            // uses regist_error_408, so the two registration texts are chosen by different codes.
            case PNAS_UNAUTHORIZED:
                result = R.string.regist_error_403;
                break;
            case PNAS_LOAD_SETUP_FAILURE:
                result = R.string.load_setup_failure;
                break;
            // Timer time-out (9) uses server_time_out. The other time-outs each map to a different
            // text: request (35), queue (45), heartbeat (96) and registration (0x2000).
            case PNAS_TIMER_TIME_OUT:
                result = R.string.server_time_out;
                break;
            case PNAS_OPERATOR_FORBIDEN:
                result = R.string.operator_forbiden;
                break;
            // Illegal user (11) is also one of the codes isNetWorkDeregister treats as a network
            // deregistration.
            case PNAS_ILLEGAL_USER:
                result = R.string.make_call_error_0B;
                break;
            // Codes 12 and 13 are separate labels with identical bodies, so both yield
            // service_not_support. Editing one body without the other would make their messages
            // differ.
            case PNAS_NETWORK_NOT_SUPPORT:
                result = R.string.service_not_support;
                break;
            case PNAS_NETWORK_NOT_SUPPORT_NOW:
                result = R.string.service_not_support;
                break;
            case PNAS_USER_NOT_OPEN_THE_BUSINESS:
                result = R.string.make_call_error_0E;
                break;
            case PNAS_CALLER_PERMISSION_DENIED:
                result = R.string.make_call_error_0F;
                break;
            case PNAS_PTT_HAS_USED:
                result = R.string.ptt_has_used;
                break;
            // Code 17 shows the same call_busy text as CALL_BUSY (95) and PNAS_CALL_BUSY (0x100a).
            case PNAS_UE_SERVER_IN_CONFLICT:
                result = R.string.call_busy;
                break;
            case PNAS_MESSAGE_SEMANTIC_ERROR:
                result = R.string.message_semantic_error;
                break;
            // Invalid IE (19) maps to not_accecptable, while a missing IE (20) and a wrong IE type
            // (21) have their own texts just below.
            case PNAS_INVALID_IE:
                result = R.string.not_accecptable;
                break;
            case PNAS_IE_NOT_EXIST:
                result = R.string.ie_not_exist;
                break;
            case PNAS_IE_ERROR:
                result = R.string.ie_error;
                break;
            case PNAS_MESSAGE_STATUS_IN_CONFLICT:
                result = R.string.message_status_in_conflict;
                break;
            case PNAS_NOT_ALLOWED_ROAM:
                result = R.string.not_allowed_roam;
                break;
            // Shutdown (24) and logout (25) are the two codes isLocalDeregister accepts; here each
            // still gets its own text.
            case PNAS_SHUT_DOWN:
                result = R.string.shut_down;
                break;
            case PNAS_LOG_OUT:
                result = R.string.log_out;
                break;
            case PNAS_NEED_RELOGIN:
                result = R.string.need_relogin;
                break;
            // Number deletion (27) is one of the network deregister codes in isNetWorkDeregister.
            case PNAS_DEREGISTER_BY_NUMBER_DELETED:
                result = R.string.kick_off_deleted_need_quit;
                break;
            case PNAS_GROUP_NOT_EXIST:
                result = R.string.group_not_exist;
                break;
            case PNAS_ADMINS_FORBIDDEN_GROUP:
                result = R.string.admins_forbidden_group;
                break;
            // Fall-through: not found (30) and a called number that does not exist (241) share
            // make_call_error_1E. The user therefore sees the same text whether the general lookup
            // or the callee check failed.
            case PNAS_NOT_FOUND:
            case PNAS_CALLTO_NOT_EXIST:
                result = R.string.make_call_error_1E;
                break;
            case PNAS_CALLTO_FORBIDDENED_BY_ADMINS:
                result = R.string.callto_forbiddened_by_admins;
                break;
            case PNAS_GROUP_CONTACT_INVALID:
                result = R.string.messaeg_group_invalid;
                break;
            case PNAS_CALLTO_PERMISSION_DENIED:
                result = R.string.make_call_error_21;
                break;
            // Callee shut down (34) is shown with the ue_offline text.
            case PNAS_CALLTO_SHUT_DOWN:
                result = R.string.ue_offline;
                break;
            case PNAS_REQUEST_TIME_OUT:
                result = R.string.make_call_error_23;
                break;
            case PNAS_NORMAL_RELEASE:
                result = R.string.normal_release;
                break;
            // The release causes 36 to 38, and the server and timeout releases 57 and 58 further
            // down, each map to a separate text.
            case PNAS_DC_FORCE_RELEASE:
                result = R.string.dc_force_release;
                break;
            case PNAS_UNNORMAL_RELEASE:
                result = R.string.unnormal_release;
                break;
            case PNAS_CALL_BUSY_HERE:
                result = R.string.single_call_error_486;
                break;
            case PNAS_NOT_ACCEPT:
                result = R.string.not_accept;
                break;
            // Value 41 also names PNAS_DECLINE, so a decline and a reject by a busy user both show
            // the decline text.
            case PNAS_CALL_REJECT_BY_USED:
                result = R.string.decline;
                break;
            case PNAS_CALL_RELEASED_BY_HIGH_PRIORITY_USER:
                result = R.string.call_released_by_high_priority_user;
                break;
            case PNAS_SPEAK_NO_AUTHORIZATION:
                result = R.string.speak_no_authorization;
                break;
            // The floor-queue codes 44 to 46 and 60 each have a separate text.
            case PNAS_QUEUQ_IS_FULL:
                result = R.string.queuq_is_full;
                break;
            case PNAS_QUEUE_TIME_OUT:
                result = R.string.queue_time_out;
                break;
            case PNAS_KICKED_OUT_OF_QUEUE:
                result = R.string.kicked_out_of_queue;
                break;
            case PNAS_UE_RELEASE_FLOOR:
                result = R.string.ue_release_floor;
                break;
            case PNAS_FLOOR_IS_SEIZED:
                result = R.string.floor_is_seized;
                break;
            case PNAS_SPEAK_TIMER_WILL_TIME_OUT:
                result = R.string.speak_timer_will_time_out;
                break;
            case PNAS_UE_EXIST:
                result = R.string.ue_exist;
                break;
            case PNAS_DELETE_UE_NOT_EXIST:
                result = R.string.delete_ue_not_exist;
                break;
            case PNAS_UPDATE_UE_NOT_EXIST:
                result = R.string.update_ue_not_exist;
                break;
            case PNAS_OVER_MAX_UE_GROUPNUMBERS:
                result = R.string.over_max_ue_groupnumbers;
                break;
            case PNAS_ARREARAGE:
                result = R.string.arrearage;
                break;
            case PNAS_CALL_NOT_EXIST:
                result = R.string.call_not_exist;
                break;
            case PNAS_USER_NOT_IN_BUSSINESS_AREA:
                result = R.string.user_not_in_bussiness_area;
                break;
            case PNAS_SERVER_FORCE_RELEASE:
                result = R.string.server_force_release;
                break;
            case PNAS_TIMEOUT_RELEASE:
                result = R.string.timeout_release;
                break;
            case PNAS_CALLTO_NOT_IN_BUSSINESS_AREA:
                result = R.string.callto_not_in_bussiness_area;
                break;
            case PNAS_CANCEL_FLOOR_IN_QUEUE:
                result = R.string.cancel_floor_in_queue;
                break;
            case PNAS_E2EE_FAILURE:
                result = R.string.e2ee_failure;
                break;
            case PNAS_LICENSE_OVERTIME:
                result = R.string.system_error_3E;
                break;
            // Expired package (63) is a network deregister code, but expired account (64) right
            // after it is not; both still get texts here.
            case PNAS_PACKAGE_EXPIRED:
                result = R.string.package_expired;
                break;
            case PNAS_ACCOUNT_EXPIRED:
                result = R.string.account_expired;
                break;
            case PNAS_BROAD_NARROW_BAND_CLOSED:
                result = R.string.broad_narrow_band_closed;
                break;
            case PNAS_BROADBAND_AND_NARROWBAND_SYSTEM_NETWORK_DISCONNECTION:
                result = R.string.broadband_and_narrowband_system_network_disconnection;
                break;
            case PNAS_WIDE_AND_NARROW_BAND_SYSTEM_NETWORK_RECOVERY:
                result = R.string.wide_and_narrow_band_system_network_recovery;
                break;
            // Network deregister (80), which also makes isNetWorkDeregister true, shows
            // kick_off_and_need_quit.
            case PNAS_NETWORK_DEREGISTER:
                result = R.string.kick_off_and_need_quit;
                break;
            // Codes 81 to 87 are declared out of numeric order above (84, 81, 82, 83, 87, 85, 86),
            // and each still has exactly one case. The remote-not-accepted code 83 is shown with
            // call_timeout_release.
            case PNAS_TERMINAL_TYPE_NOT_COMPATIBLE:
                result = R.string.terminal_type_not_compatible;
                break;
            case PNAS_SERVER_NOT_SUPPORT_NAT:
                result = R.string.server_not_support_nat;
                break;
            case PNAS_REMOTE_NOT_ACCEPT:
                result = R.string.call_timeout_release;
                break;
            case PNAS_NOT_ALLOW_NARROW_FULL_CALL:
                result = R.string.can_not_make_narrow_full_call;
                break;
            case PNAS_EMERGENCY_REJECT_CALL:
                result = R.string.remote_on_emergency_call;
                break;
            // Killed user (86) is a network deregister code. The terminal-killed code 251 further
            // down is not, and it uses a different text.
            case PNAS_USER_KILLED:
                result = R.string.account_killed;
                break;
            case PNAS_NOT_ALLOW_NARROW_VEDIO_CALL:
                result = R.string.can_not_make_narrow_full_vedio_call;
                break;
            case PNAS_MEDIA_NEGOTIATION_FAILUIRE:
                result = R.string.media_negotiation_failure;
                break;
            case PNAS_USER_STUN:
                result = R.string.user_has_been_stun;
                break;
            case PNAS_ORIGINAL_USER_PASSWORD_ERROR:
                result = R.string.original_user_password_error;
                break;
            case PNAS_THE_NEW_PASSWORD_IS_THE_SAME_AS_THE_ORIGINAL_PASSWORD:
                result = R.string.the_new_password_is_the_same_as_the_original_password;
                break;
            // Code 92, an outgoing call blocked by call-out permissions, uses make_call_error_5C
            // rather than the make_call_error_0E text of the related code 14.
            case PNAS_USER_NOT_OPEN_THE_BUSINESS_P2P:
                result = R.string.make_call_error_5C;
                break;
            case PNAS_NOT_OF_CREATOR_NOT_ALLOWED_TO_OPERATE:
                result = R.string.not_of_creator_not_allowed_to_operate;
                break;
            case PNAS_DYNAMIC_GROUP_RESOURCE_NOT_ENOUGH:
                result = R.string.dynamic_group_resource_not_enough;
                break;
            // The 95 constant without the PNAS prefix. Together with 17 and 0x100a it is one of
            // three values that yield call_busy.
            case CALL_BUSY:
                result = R.string.call_busy;
                break;
            case PNAS_HEARTBEAT_TIMEOUT:
                result = R.string.pnas_heartbeat_timeout;
                break;
            case PNAS_SERVER_USER_LOCKED:
                result = R.string.server_user_locked;
                break;
            case PNAS_SILENCE_DETECTION_TIMEOUT:
                result = R.string.silence_detection_timeout;
                break;
            // Codes 100 and 101 are both network deregister codes. Their texts differ, so the user
            // can be told whether the earlier login was kicked off.
            case PNAS_USER_LOGINED_NB:
                result = R.string.udn_login_nb;
                break;
            case PNAS_USER_LOGINED_NB_KICK:
                result = R.string.udn_login_nb_kick;
                break;
            case PNAS_REGISTER_SERVER_RECONNECT:
                result = R.string.server_reconnect;
                break;
            case PNAS_CALLED_NOT_SUPPORT:
                result = R.string.called_not_support;
                break;
            case PNAS_CALLED_NOT_SUPPORT_IM:
                result = R.string.called_not_support_im;
                break;
            case PNAS_CALLED_NOT_SUPPORT_LOCATION:
                result = R.string.called_not_support_location;
                break;
            // The changed password, serial and IMSI codes 115 to 117 are network deregister codes
            // in isNetWorkDeregister, and each gets its own text here.
            case PNAS_PWD_CHANGED:
                result = R.string.pwd_changed;
                break;
            case PNAS_SN_CHANGED:
                result = R.string.sn_change;
                break;
            case PNAS_IMSI_CHANGED:
                result = R.string.imsi_change;
                break;
            // The encryption codes 128 to 134 are declared above with 131 first. Here they run
            // 128, 129, 130, 131, 132, 133, 134, each with its own text.
            case PNAS_THE_CALLED_DOES_NOT_SUPPORT_ENCRYPTED_CALLS:
                result = R.string.the_called_does_not_support_encrypted_calls;
                break;
            case PNAS_THE_CALLED_DOES_NOT_ACCEPT_UNENCRYPTED_CALLS:
                result = R.string.the_called_does_not_accept_unencrypted_calls;
                break;
            case PNAS_ENCRYPTED_CALLS_ARE_NOT_SUPPORTED_FOR_NON_ENCRYPTED_GROUPS:
                result = R.string.encrypted_calls_are_not_supported_for_non_encrypted_groups;
                break;
            case PNAS_ENCRYPTION_GROUP_DOES_NOT_SUPPORT_UNENCRYPTED_CALLS:
                result = R.string.encryption_group_does_not_support_unencrypted_calls;
                break;
            case PNAS_ENCRYPTION_MISMATCH_MERGE_INTO_FAIL:
                result = R.string.encryption_type_mismatch_merge_into_fail;
                break;
            case PNAS_KMS_VERSION_DISABLE:
                result = R.string.kms_version_disable;
                break;
            case PNAS_KMS_VERSION_NOT_EXIST:
                result = R.string.kms_version_not_exist;
                break;
            case PNAS_PRE_MEDIA_RESOURCE_CONFLICT:
                result = R.string.pre_media_resource_conflict;
                break;
            case PNAS_SYSTEM_IS_BEING_UPGRADED:
                result = R.string.system_is_being_upgraded;
                break;
            case PNAS_INSUFFICIENT_MEDIA_RESOURCES:
                result = R.string.insufficient_media_resources;
                break;
            // Encryption negotiation (144) and call collision (156) are single values outside the
            // 128 to 137 run.
            case PNAS_ENCRYPTION_NEGOTIATION_FAILED:
                result = R.string.encryption_negotiation_failed;
                break;
            case PNAS_CALL_COLLISION:
                result = R.string.call_collision;
                break;
            // Codes 240 to 254 form the top of the signalling band. Value 241 is handled by the
            // fall-through with code 30 above; every other value here has its own case.
            case PNAS_NO_PERMISSION:
                result = R.string.no_permision;
                break;
            case PNAS_INTERNAL_ERROR:
                result = R.string.internal_error;
                break;
            // Unknown error (243) yields the same unknow_error text as the default branch, so on
            // screen it cannot be told apart from an unlisted code.
            case PNAS_UNKNOWN_ERROR:
                result = R.string.unknow_error;
                break;
            case PNAS_VIDEO_CALL_NOT_SUPPORT:
                result = R.string.video_call_not_support;
                break;
            case PNAS_CALLED_REJECT:
                result = R.string.called_reject;
                break;
            case PNAS_USER_NOT_REGISTERED:
                result = R.string.make_call_error_6F;
                break;
            case PNAS_SESSION_NOT_EXIST:
                result = R.string.session_not_exist;
                break;
            case PNAS_SESSION_HEARTBEAT_FAILURE:
                result = R.string.session_heartbeat_failure;
                break;
            // Partly success (249) gets a text, unlike full success 0, which has no case and
            // reaches the default branch.
            case PNAS_PARTLY_SUCCESS:
                result = R.string.partly_success;
                break;
            case PNAS_CONTENT_OVER_LENGTH:
                result = R.string.content_over_length;
                break;
            case PNAS_TERMINAL_KILLED:
                result = R.string.terminal_killed;
                break;
            case PNAS_GROUP_CONFLICT:
                result = R.string.group_conflict;
                break;
            case PNAS_GROUP_MEMBERS_EXCEEDS_MAX_NUM:
                result = R.string.group_members_exceeds_max_num;
                break;
            case PNAS_GROUP_MEMBERS_CONTAIN_THE_DISPATCHER:
                result = R.string.group_members_contain_the_dispatcher;
                break;
            // Start of the block at 0x1000 (4096). Values 0x1000 to 0x1007 and 0x1009 to 0x1015
            // each have a case; 0x1011 is PNAS_NOT_TOO_FREQUENTLY, declared in decimal as 4113
            // (4096 + 17).
            case PNAS_OPERATE_NOT_ALLOWED:
                result = R.string.operate_not_allowed;
                break;
            case PNAS_DMR_RULE_NOT_COMPAT:
                result = R.string.dmr_rule_not_compat;
                break;
            case PNAS_PDT_RULE_NOT_COMPAT:
                result = R.string.pdt_rule_not_compat;
                break;
            case PNAS_PDT_ZJ_RULE_NOT_COMPAT:
                result = R.string.pdt_zj_rule_not_compat;
                break;
            case PNAS_DMR_NORMAL_RULE_NOT_COMPAT:
                result = R.string.dmr_normal_rule_not_compat;
                break;
            case PNAS_TETRA_RULE_NOT_COMPAT:
                result = R.string.tetra_rule_not_compat;
                break;
            case PNAS_TETRA_HMF_RULE_NOT_COMPAT:
                result = R.string.tetra_hmf_rule_not_compat;
                break;
            case PNAS_DEVICE_BUSY:
                result = R.string.device_busy;
                break;
            case PNAS_CALL_INVALID:
                result = R.string.call_invalid;
                break;
            // 0x100a is 4106, a different value from CALL_BUSY (95); both still reach call_busy.
            case PNAS_CALL_BUSY:
                result = R.string.call_busy;
                break;
            case PNAS_OPEN_AUDIO_DEVICE_FAILED:
                result = R.string.open_audio_device_failed;
                break;
            case PNAS_NOT_CONFIGURED_MULTIPLE_CALLS:
                result = R.string.not_configured_multiple_calls;
                break;
            case PNAS_CALL_TYPE_UNKOWN:
                result = R.string.call_type_unkown;
                break;
            case PNAS_CAN_NOT_MAKE_THE_LISTEN_CALL:
                result = R.string.can_not_make_the_listen_call;
                break;
            case PNAS_CAN_NOT_MAKE_THE_DIFFERENT_SOURCE_VOICE_VIDEO_GROUP_CALL:
                result = R.string.can_not_make_the_different_source_voice_video_group_call;
                break;
            case PNAS_MAKE_CALL_ERROR:
                result = R.string.make_call_error;
                break;
            // Declared in decimal as 4113, which is 0x1011, so in value this case sits between
            // 0x1010 above and 0x1012 below even though it is written differently from its
            // neighbours.
            case PNAS_NOT_TOO_FREQUENTLY:
                result = R.string.not_too_frequently;
                break;
            case PNAS_STANDBY_GROUP_NULL:
                result = R.string.standby_group_null;
                break;
            case PNAS_TF_CARD_NOT_EXITS:
                result = R.string.tf_card_not_exits;
                break;
            case PNAS_RELEASING_NOT_ALLOW_APPLY_FLOOR:
                result = R.string.releasing_cannot_apply_floor;
                break;
            case PNAS_BROADCAST_CALL_NOT_ALLOW_APPLY_FLOOR:
                result = R.string.broadcast_cannot_apply_floor;
                break;
            // Start of the API block at 0x2000 (8192). Codes 0x2000 to 0x2005 each have a case,
            // and 0x2003 shares its body with -2 just below.
            case PNAS_REGIST_TIMEOUT:
                result = R.string.regist_error_408;
                break;
            case PNAS_CHANGE_SIM_SLOT:
                result = R.string.change_sim_slot;
                break;
            case PNAS_SN_LOGIN_FAIL:
                result = R.string.sn_login_fail;
                break;
            // Fall-through: the signalling code -2 and the API code 0x2003 (8195) both mean the
            // user is not registered and share not_regist. The same text is shown whichever band
            // reported it.
            case PNAS_NOT_REGIST:
            case PNAS_LOGIN_USER_NOT_REGISTERED:
                result = R.string.not_regist;
                break;
            case PNAS_HAS_STUNED:
                result = R.string.has_stuned;
                break;
            case PNAS_REGIST_RESPONSE_TIMEOUT:
                result = R.string.regist_response_timeout;
                break;
            // Of the values defined above, only 0, -1, 7 and 0x7fff (32767) have no case and land
            // here, as does any value not defined at all. For example, transferErrorCode(0) on a
            // success code returns the unknow_error id, so the result alone does not separate
            // success from an unrecognised code.
            default:
                result = R.string.unknow_error;
                break;
        }

        // Always a resource id taken from R.string, never a sentinel, because every path,
        // including default, assigns one.
        return result;
    }
}
