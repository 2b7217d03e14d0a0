/*
 * Immutable reply from the log upload server: a numeric code, a message and a data string, all
 * fixed by the constructor.
 */
package com.telbedor.simkey.sdk.data.bean;

/**
 * Answer of the log upload server.
 */
public class LoganUploadBean {
    private int code;
    private String msg;
    private String data;

    public LoganUploadBean(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
