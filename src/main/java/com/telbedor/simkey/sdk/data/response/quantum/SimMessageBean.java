/*
 * Holds one Iccid string, set by the constructor or setter, or by writing the public field
 * directly.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

public class SimMessageBean {

    /**
    * <p> simID </p>
    *
    */
    public  String Iccid;

    public SimMessageBean() {
    }

    public String getIccid() {
        return Iccid;
    }

    public void setIccid(String iccid) {
        Iccid = iccid;
    }


    public SimMessageBean(String iccid) {
        Iccid = iccid;
    }

}
