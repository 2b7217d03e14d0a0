/*
 * Read-only login id and user name; nothing in the class sets them, so they start null.
 */
package com.telbedor.simkey.sdk.data.bean;

/**
 * The user behind an OIDC id token.
 */
public class OidcLoginInfoBean {
    private String loginId;
    private String userName;

    public String getLoginId() {
        return loginId;
    }

    public String getUserName() {
        return userName;
    }
}
