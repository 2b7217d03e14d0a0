/*
 * Holds a single integer token duration. It defaults to 0 when the no-argument constructor is
 * used, and nothing checks the value's range or sign.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

public class TokenExpireBean {

    /**
    * <p> token有效时长</p>
    *
    */
    private int tokenExpire;

    public TokenExpireBean() {
    }

    public int getTokenExpire() {
        return tokenExpire;
    }

    public void setTokenExpire(int tokenExpire) {
        this.tokenExpire = tokenExpire;
    }

    public TokenExpireBean(int tokenExpire) {
        this.tokenExpire = tokenExpire;
    }
}
