/*
 * Defines the integer error codes for the profile request and maps each code to a string resource
 * id for display. Several codes share one message, and any code not listed falls back to the
 * server-error string.
 */
package com.syvivel.pnas.dms;

import com.hytalkpro.my.R;

public class ErrorCode {
    public static final int ERR_NONE = 0;
    public static final int ERR_OTHER = 3000;

    /**
     * These values overlap DmsManager's state numbers (1001 is both ERR_RESULT and
     * DMS_UEPROFILE_ERR), but error codes are kept in mLastErrCode, not mState.
     */
    public static final int ERR_NET_CONNECT = 1000;// 网络连接失败
    public static final int ERR_RESULT = 1001;//信息错误
    @Deprecated
    public static final int ERR_ID_OR_PASSWORD = 1002;// 用户输入的id或者密码错误
    @Deprecated
    public static final int ERR_USER_NO_EXIST = 1003;// 服务器上不存在当前用户
    @Deprecated
    public static final int ERR_SERVER_USER_LOCK = 1004;//服务器用户锁定
    @Deprecated
    public static final int ERR_ACCOUNT_EXPIRED = 1005;//帐号到期

    @Deprecated
    public static final int ERR_AUTH_FAILED = 2000;// 认证失败
    public static final int ERR_MEDIATYPE = 2001;//地区媒体类型错误
    @Deprecated
    public static final int ERR_IMSI_CHANGE = 2002;// IMSI变更

    /**
     * DmsManager stops retrying and reports null on this code and on ERR_SSL_HANDSHAKE_EXCEPTION.
     */
    public static final int ERR_SLAVE_SYSTEM = 2010;//备份系统
    public static final int ERR_SLAVE_SYSTEM_DOMAIN = 2011;//备份系统不支持域名模式登录
    public static final int ERR_SSL_HANDSHAKE_EXCEPTION = 2020;//SSLHandshaker证书异常
    public static final int ERR_SERVER_ADDRESS_FORMAT = 2030;// 服务器地址格式错误

    /**
     * ERR_RESULT, ERR_MEDIATYPE, ERR_SERVER_ADDRESS_FORMAT and any code without a case,
     * ERR_SLAVE_SYSTEM included, all return dms_server_error.
     */
    public static final int getErrorStringID(int error) {
        int errorStringID;

        switch (error) {
            case ErrorCode.ERR_NET_CONNECT:
                errorStringID = R.string.dms_network_error;
                break;
            case ErrorCode.ERR_RESULT:
                errorStringID = R.string.dms_server_error;
                break;
            case ErrorCode.ERR_ID_OR_PASSWORD:
                errorStringID = R.string.regist_error_403;
                break;
            case ErrorCode.ERR_USER_NO_EXIST:
                errorStringID = R.string.make_call_error_0B;
                break;
            case ErrorCode.ERR_SERVER_USER_LOCK:
                errorStringID = R.string.server_user_locked;
                break;
            case ErrorCode.ERR_ACCOUNT_EXPIRED:
                errorStringID = R.string.account_expired;
                break;
            case ErrorCode.ERR_AUTH_FAILED:
                errorStringID = R.string.dms_auth_error;
                break;
            case ErrorCode.ERR_MEDIATYPE:
                errorStringID = R.string.dms_server_error;
                break;
            case ErrorCode.ERR_IMSI_CHANGE:
                errorStringID = R.string.change_sim_slot;
                break;
            case ErrorCode.ERR_OTHER:
                errorStringID = R.string.dms_other_error;
                break;
            case ErrorCode.ERR_SERVER_ADDRESS_FORMAT:
                errorStringID = R.string.dms_server_error;
                break;
            default:
                errorStringID = R.string.dms_server_error;
                break;
        }
        return errorStringID;
    }
}
