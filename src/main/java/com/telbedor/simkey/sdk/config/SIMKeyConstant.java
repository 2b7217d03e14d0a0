/*
 * Shared SDK constants grouped in nested interfaces: key purposes, flow and SIM states, business
 * and function codes, a broadcast action, permissions, the Pivot service's package and classes,
 * Pivot app settings and an upload size limit. Interface fields are implicitly public static
 * final, so each value is a compile-time constant reached as SIMKeyConstant.Group.NAME.
 */
package com.telbedor.simkey.sdk.config;

/*** 用于存储该应用公共信息，诸如Action、Service、Class等*/
public interface SIMKeyConstant {
    String BaseTAG = "SimKey-SDK-";

    interface Purpose {
        int CALL = 1; // 获取密钥用于加密通话
        int IM = 2; // 获取密钥用于加密信息
        int VPN = 3; // 进行VPN的认证与审计
    }

    interface FlowState {
        /**
         * 1000 sits well clear of the 0 to 4 SIM states in the same interface, so the two kinds of
         * value cannot be mistaken for each other.
         */
        int TRY_BIND_SERVICE_OPPORTUNITY = 1000; // 尝试绑定Pivot服务的时机

        int SIM_STATE_READY = 0;
        int SIM_STATE_ABSENT = 1;
        int SIM_STATE_PIN_REQUIRED = 2;
        int SIM_STATE_NOT_READY = 3;
        int SIM_STATE_OTHER = 4;
    }

    interface Business {
        /**
         * CALL, IM and VPN repeat the Purpose meanings but in the 100001 range, so no Business
         * code equals a Purpose code.
         */
        int CALL = 100001; // 获取密钥用于加密通话
        int IM = 100002; // 获取密钥用于加密信息
        int VPN = 100003; // 进行VPN的认证与审计
        int CERT = 100004; // 发证/补换领
        int OFFLINE = 100005; // 离线打点
        int LOGIN = 100006; // 统一登录
        int OTHER = 100007;
    }

    interface Functions {
        int SIMKEY = 1;
        int QUANTUM = 2;
        int CERTIFICATE = 3;
        int COMMAND = 4;
        int UNIFY_ID = 5;
        int PAGE_ID = 6;
        int SELF_ID = 7;
    }

    interface Action {
        String Pivot_Ready = "com.telbedor.simkey.pivot.Ready";
    }

    interface SelfPermission {
        String PivotServiceVisit = "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS";
        String PivotBroadcastReceive = "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS";
    }

    interface SDK {
        String Service_Package = "com.telbedor.simkey.pivot";
        String Service_Path = "com.telbedor.simkey.pivot.core.SIMKeyPivotService";
        String Service_EmptyActivity = "com.telbedor.simkey.pivot.core.LaunchServiceEmptyActivity";
    }

    interface Pivot {
        String BaseH5Url = "http://203.0.113.10:10061/simkey_h5/";
        String SimkeyAppName = "QuantumApp";
        String CertificateAppName = "CertificateApp";
        String UpdateCode = "000000000";
        int SimkeyAppType = 2;
        int Sender = 0;
        int Receiver = 1;
    }

    // 上传文件大小限制
    interface Astrict {
        /**
         * 1024 * 1024 * 10 = 10,485,760 bytes; the product is computed in int and fits there
         * before widening to long.
         */
        long FILE_LIMIT = 1024 * 1024 * 10;
    }
}
