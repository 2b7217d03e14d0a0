/*
 * Gets the POC configuration from the dream_interface_service system service. The service is
 * looked up in the constructor using the context that the parent constructor has already set.
 */
package com.dream.api.manager.common;

import android.annotation.SuppressLint;
import android.dream.DreamInterfaceManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MdmMangerImpl_Business extends MdmMangerImpl_Default {
    private static final String TAG = "MdmMangerImpl_Business";
    public DreamInterfaceManager mDreamInterfaceManager;

    @SuppressLint("WrongConstant")
    public MdmMangerImpl_Business() {
        mDreamInterfaceManager = (DreamInterfaceManager) mContext.getSystemService("dream_interface_service");
    }


    @Override
    public String getPocConfigInfo() {
        String mdmCPSParamDecrypt = mDreamInterfaceManager.getMdmCPSParamDecrypt();
        Log.d(TAG, "getPocConfigInfo: " + mdmCPSParamDecrypt);
        String temp;
        // A null from the service gives an empty string, and text that is not a JSON object gives
        // null. Valid JSON is returned as re-serialized by JSONObject, so its spacing may differ
        // from the input.
        if (mdmCPSParamDecrypt != null) {
            try {
                JSONObject object = new JSONObject(mdmCPSParamDecrypt);
                temp = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                temp = null;
            }
        } else {
            temp = "";
        }
        return temp;
    }
}
