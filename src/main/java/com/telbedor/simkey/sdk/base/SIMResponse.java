/*
 * Concrete result handed to callbacks, holding data, code and message plus optional creation time,
 * feedback time and request mark; success is decided by the code alone.
 */
package com.telbedor.simkey.sdk.base;

/**
 * 基础返回模型
 */

public class SIMResponse<T> extends Response<T> {

    private T data;
    private int code;
    private String msg;
    /**
     * These are boxed Longs, so they stay null when either shorter constructor is used.
     */
    private Long createTime;
    private Long feedbackTime;
    private String requestMark;

    /**
     * Leaves data and msg null and code 0, so such a response reports success.
     */
    public SIMResponse() {
    }

    public SIMResponse(T data, int code, String msg) {
        this.data = data;
        this.code = code;
        this.msg = msg;
    }

    public SIMResponse(T data, int code, String msg, Long createTime, Long feedbackTime, String requestMark) {
        this.data = data;
        this.code = code;
        this.msg = msg;
        this.createTime = createTime;
        this.feedbackTime = feedbackTime;
        this.requestMark = requestMark;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public String getRequestMark() {
        return requestMark;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getFeedbackTime() {
        return feedbackTime;
    }

    @Override
    public Boolean isSuccess() {
        // Only code 0 counts as success; 1 or -1 both yield false, whatever data holds.
        return this.code == 0;
    }

    @Override
    public String toString() {
        // Null data prints as null rather than throwing.
        return "SIMResponse{" +
                "data=" + (data != null ? data.toString() : "null") +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", createTime=" + createTime +
                ", feedbackTime=" + feedbackTime +
                ", requestMark='" + requestMark + '\'' +
                '}';
    }
}
