/*
 * Holds a single ECMID string, which is public and also reachable through a getter and setter.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

public class QMSAddressBean {

    /**
    * <p> ECMID </p>
    *
    */
    public  String ECMID;

    public QMSAddressBean() {
    }

    public String getECMID() {
        return ECMID;
    }

    public void setECMID(String ECMID) {
        this.ECMID = ECMID;
    }

    public QMSAddressBean(String ECMID) {
        this.ECMID = ECMID;
    }
}
