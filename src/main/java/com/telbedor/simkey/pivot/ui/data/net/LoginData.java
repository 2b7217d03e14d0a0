/*
 * Maps a login response body onto public fields through Gson, carrying the phone, hash, status,
 * ICCID and the quantum shield token pair that LoginRepository caches after a successful login.
 */
package com.telbedor.simkey.pivot.ui.data.net;

import com.google.gson.annotations.SerializedName;

public class LoginData {

    @SerializedName("phone")
    public String phone;
    @SerializedName("hash")
    public String hash;
    /**
     * status is an int, so it reads 0 when the key is absent from the JSON.
     */
    @SerializedName("status")
    public int status;
    /**
     * The JSON key is upper-case ICCID while the field is iccid, and the annotation is what links
     * them.
     */
    @SerializedName("ICCID")
    public String iccid;
    /**
     * LoginRepository reads both token getters and stores the pair together under the login base
     * URL.
     */
    @SerializedName("quantumShieldAccessToken")
    public String quantumShieldAccessToken;
    @SerializedName("quantumShieldRefreshToken")
    public String quantumShieldRefreshToken;


    public String getHash() {
        return hash;
    }

    public String getIccid() {
        return iccid;
    }

    public String getPhone() {
        return phone;
    }

    public String getQuantumShieldAccessToken() {
        return quantumShieldAccessToken;
    }

    public String getQuantumShieldRefreshToken() {
        return quantumShieldRefreshToken;
    }

    public int getStatus() {
        return status;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQuantumShieldAccessToken(String quantumShieldAccessToken) {
        this.quantumShieldAccessToken = quantumShieldAccessToken;
    }

    public void setQuantumShieldRefreshToken(String quantumShieldRefreshToken) {
        this.quantumShieldRefreshToken = quantumShieldRefreshToken;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
