/*
 * Returns configuration text: a CPS parameter chosen by typeId, and the POC configuration.
 */
package com.dream.api.infc;

public interface MdmManger {
    String getMdmCPSParam(int typeId);

    String getPocConfigInfo();
}
