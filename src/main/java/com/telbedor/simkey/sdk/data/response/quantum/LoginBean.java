/*
 * Pairs a token with an integer period, both set through the only constructor. The token is a
 * boxed Long, so it may be null.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

/**
 * <p>
 * 登录
 * </p>
 */
public class LoginBean {

    private Long token;
    private int tokenPerid;



    public LoginBean(Long token, int tokenPerid) {
        this.token = token;
        this.tokenPerid = tokenPerid;
    }

    public Long getToken() {
        return token;
    }

    public int getTokenPerid() {
        return tokenPerid;
    }

    public void setToken(Long token) {
        this.token = token;
    }

    public void setTokenPerid(int tokenPerid) {
        this.tokenPerid = tokenPerid;
    }
}
