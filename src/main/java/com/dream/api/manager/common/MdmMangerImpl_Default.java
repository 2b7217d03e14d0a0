/*
 * Fallback MDM manager that returns null for both queries. It keeps the application context for
 * subclasses such as MdmMangerImpl_Business, which uses it in its constructor.
 */
package com.dream.api.manager.common;

import android.content.Context;

import com.dream.api.infc.MdmManger;
import com.dream.api.manager.SDKManager;

public class MdmMangerImpl_Default implements MdmManger {
    public Context mContext;

    public MdmMangerImpl_Default() {
        mContext = SDKManager.getApplicationContext();
    }

    @Override
    public String getMdmCPSParam(int typeid) {
        return null;
    }

    @Override
    public String getPocConfigInfo() {
        return null;
    }
}
