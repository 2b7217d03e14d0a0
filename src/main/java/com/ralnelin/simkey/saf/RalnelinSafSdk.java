package com.ralnelin.simkey.saf;

import android.content.Context;

import com.ralnelin.simkey.oma.data.OMAResponse;
import com.ralnelin.simkey.oma.listen.OpenMobileAPIListener;
import com.ralnelin.simkey.skf.RalnelinSkfSdk;

/**
 * This forwards service management to RalnelinSkfSdk and adds the native SAF initialisation on top.
 */
public class RalnelinSafSdk {
    /**
     * 初始化
     */
    public static void init(Context context) {
        // This passes no listener.
        initOMA(context,null);
    }

    /**
     * 初始化OMA SDK，绑定Service
     */
    public static void initOMA(Context context, OpenMobileAPIListener listener) {
        //绑定OMA Service
        RalnelinSkfSdk.initOMA(context,listener);
        //SAF SDK初始化
        RalnelinSafApi.SAF_InitSdk(context);
    }

    public static void closeService(boolean closeAll){
        RalnelinSkfSdk.closeService(closeAll);
    }
    public static OMAResponse getSEServiceState(){
        return RalnelinSkfSdk.getSEServiceState();
    }
    public static OMAResponse isSupportPhone() {
        return RalnelinSkfSdk.isSupportPhone();
    }
    public static void release() {
        RalnelinSkfSdk.release();
    }

}
