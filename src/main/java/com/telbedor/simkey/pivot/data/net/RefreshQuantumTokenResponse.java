/*
 * Carries the quantum shield access and refresh token pair from a refresh response, with Gson
 * mapping each JSON key named in @SerializedName onto its field.
 */
package com.telbedor.simkey.pivot.data.net;

import com.google.gson.annotations.SerializedName;

public class RefreshQuantumTokenResponse {

    /**
     * The annotation value, not the field name, is the JSON key, so renaming a field leaves the
     * wire format unchanged.
     */
    @SerializedName("quantumShieldAccessToken")
    private String quantumShieldAccessToken;
    @SerializedName("quantumShieldRefreshToken")
    private String quantumShieldRefreshToken;
    public String getQuantumShieldAccessToken() {
        return quantumShieldAccessToken;
    }

    public String getQuantumShieldRefreshToken() {
        return quantumShieldRefreshToken;
    }

    public void setQuantumShieldAccessToken(String quantumShieldAccessToken) {
        this.quantumShieldAccessToken = quantumShieldAccessToken;
    }

    public void setQuantumShieldRefreshToken(String quantumShieldRefreshToken) {
        this.quantumShieldRefreshToken = quantumShieldRefreshToken;
    }

}
