/*
 * Plain holder of an answer's transport status code and error text, kept in public mutable fields.
 */
package com.telbedor.simkey.base.app_https;

/**
 * Transport status of an HTTP answer; a code of 500 or more is turned into a server error.
 */
public class BaseHttpResponse {
    public int responseCode;
    public String responseError;
}
