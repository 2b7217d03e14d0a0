/*
 * Abstract result contract exposing data, numeric code, message and success flag.
 */
package com.telbedor.simkey.sdk.base;

abstract public class Response<T> {

    public abstract T getData();

    public abstract int getCode();

    public abstract String getMsg();

    public abstract Boolean isSuccess();
}
