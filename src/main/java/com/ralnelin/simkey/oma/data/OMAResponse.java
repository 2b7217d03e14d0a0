/*
 * An immutable pair of a status code and its message: both are set in the constructor, and only
 * getters follow.
 */
package com.ralnelin.simkey.oma.data;

/**
 * State of the OMA service: a code from OMAState and its message.
 */
public class OMAResponse {
    private int status;
    private String msg;

    public OMAResponse(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
