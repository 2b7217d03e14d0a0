/*
 * Generic envelope pairing a status code and message with a payload of type T, readable both as
 * public fields and through getters.
 */
package com.telbedor.simkey.sdk.base;

import com.telbedor.simkey.base.app_https.BaseHttpResponse;

/**
 * Answer of the SIM key servers: {"code":200,"msg":"...","data":{...}}; 200 is success.
 */
public class HttpResponse<T> extends BaseHttpResponse {
    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        // Any other code counts as failure, including 0 when the field was never filled.
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
