/*
 * Holds a refreshed access token, refresh token and random value, each mapped by Gson from the
 * JSON key given in its @SerializedName.
 */
package com.telbedor.simkey.pivot.data.net;

import com.google.gson.annotations.SerializedName;

public class RefreshTokenResponse {

    /**
     * random is carried as an opaque string, and nothing here reads or checks it.
     */
    @SerializedName("random")
    private String random;
    @SerializedName("accessToken")
    private String accessToken;
    @SerializedName("refreshToken")
    private String refreshToken;


    public String getAccessToken() {
        return accessToken;
    }

    public String getRandom() {
        return random;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }


}
