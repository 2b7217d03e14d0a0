/*
 * Builds on the default MDM manager by routing parameter reads to the system service registered as
 * "dream_interface_service", which the constructor looks up once through the inherited mContext.
 * getMdmCPSParam passes the index straight to that service. getPocConfigInfo reads the decrypted
 * "poc_config" JSON from the same service and, when the DSP service reports type 1, adds the
 * terminal ISSI under "issi".
 */
package com.dream.api.manager.common;

import android.annotation.SuppressLint;
import android.dream.DreamInterfaceManager;
import android.dsp.proxy.DspManager;
import android.dsp.proxy.EnsManager;
import android.dsp.proxy.TftsbManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MdmMangerImpl_NB extends MdmMangerImpl_Default{
    public DspManager mDspManager = null;
    public TftsbManager mTftsbManager = null;
    public EnsManager mEnsManager = null;
    public DreamInterfaceManager mDreamInterfaceManager = null;

    @SuppressLint("WrongConstant")
    public MdmMangerImpl_NB() {
        mDreamInterfaceManager = (DreamInterfaceManager)
                mContext.getSystemService("dream_interface_service");
    }

    @Override
    public String getMdmCPSParam(int itemIndex) {
        return mDreamInterfaceManager.getMdmCPSParam(itemIndex);
    }

    /**
     * 获取poc终端配置信息
     */
    @Override
    @SuppressLint("WrongConstant")
    public String getPocConfigInfo() {
        String items = null;
        // The DspManager is looked up again on every call rather than kept.
        mDspManager = (DspManager)
                mContext.getSystemService("dsp_service");
        String name = null;
        /* 获取终端记录信息 */
        if (mDspManager.getDspType() == 1){
            // The TftsbManager is fetched once and reused on later calls.
            if (mTftsbManager == null){
                mTftsbManager = mDspManager.getTftsbManager();
            }
            name = String.valueOf(mTftsbManager.getTftsbISSI());
        }
        String param = mDreamInterfaceManager.getMdmCPSParamDecrypt("poc_config");
        if (param != null){
            try {
                JSONObject jsonObject = new JSONObject(param);
                // In org.json, putting a null value removes the key, so devices whose DSP type is
                // not 1 get the config without "issi".
                jsonObject.put("issi",name);
                items = jsonObject.toString();
            } catch (JSONException e) {
                // On a parse failure items stays null, so callers get null here but "" when the
                // parameter is missing.
                e.printStackTrace();
            }
        }else {
            items = "";
        }

        return items;
    }
}
