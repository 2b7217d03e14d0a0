/*
 * Read-only holder of the three OIDC tokens; nothing in the class sets a field, so a new instance
 * returns null from every getter.
 */
package com.telbedor.simkey.sdk.data.bean;

/**
 * Tokens from an OIDC login.
 */
public class OidcLoginBean {
    private String accessToken;
    private String refreshToken;
    private String idToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
