/*
 * Holds one account id string, which is public and also reachable through a getter and setter. It
 * stays null after the no-argument constructor.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

public class SimAccountId {

    /**
    * <p> 账号ID </p>
    *
    */
    public  String  SimNumId;

    public SimAccountId() {
    }

    public String getSimNumId() {
        return SimNumId;
    }

    public void setSimNumId(String simNumId) {
        SimNumId = simNumId;
    }

    public SimAccountId(String simNumId) {
        SimNumId = simNumId;
    }
}
