/*
 * Static wrapper over the SEUnifyOMApi singleton: each method calls getInstance() on every use and
 * forwards its arguments unchanged. initOMA initialises CLog before it writes its first debug line
 * and binds the service.
 */
package com.ralnelin.simkey.skf;

import android.content.Context;

import com.ralnelin.simkey.oma.SEUnifyOMApi;
import com.ralnelin.simkey.oma.data.APDUResponse;
import com.ralnelin.simkey.oma.data.OMAResponse;
import com.ralnelin.simkey.oma.listen.OpenMobileAPIListener;
import com.ralnelin.simkey.oma.utils.CLog;

/**
 * OMA接口SDK，SEService服务连接
 */
public class RalnelinSkfSdk {
    private static final String TAG = "RalnelinSkfSdk";


    /**
     * closeAll is passed through exactly as given.
     */
    public static void closeService(boolean closeAll){
        SEUnifyOMApi.getInstance().closeService(closeAll);
    }
    private static void closeChannel(){
        SEUnifyOMApi.getInstance().closeChannel();
    }
    public static OMAResponse getSEServiceState(){
        return SEUnifyOMApi.getInstance().getSEServiceState();
    }
    /**
     * 初始化
     */
    public static void init(Context context) {
        initOMA(context,null);
    }

    /**
     * 初始化OMA SDK，绑定Service
     */
    public static void initOMA(Context context, OpenMobileAPIListener listener) {
        //SDK输出日志初始化
        CLog.init(context);
        CLog.d(TAG, "SEUnifyOMApi bindSEService");
        SEUnifyOMApi.getInstance().bindSEService(context,listener);
    }

    /**
     * 判断手机是否支持SE防护
     */
    public static OMAResponse isSupportPhone() {
        return SEUnifyOMApi.getInstance().isSupportPhone();
    }

    /**
     * Only writes a debug log line; SEUnifyOMApi is not called here.
     */
    public static void release() {
        CLog.d(TAG, "release");
    }

    /**
     * 调用OMA 发送APDU接口获得APDU结果
     */
    private static APDUResponse sendAPDU(String aid, String data) {
        return SEUnifyOMApi.getInstance().sendAPDU(aid,data);
    }
}
