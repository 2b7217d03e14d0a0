/*
 * Holds an access token and a refresh token as a pair of strings, with no behavior beyond getters,
 * setters and toString.
 */
package com.telbedor.simkey.sdk.data.bean;

public class PrivateLoginToken {
    private String quantumShieldAccessToken;
    private String quantumShieldRefreshToken;

    /**
     * The only constructor takes both values, though either may be null; the setters then let each
     * token be replaced on its own without touching the other.
     */
    public PrivateLoginToken(String quantumShieldAccessToken, String quantumShieldRefreshToken) {
        this.quantumShieldAccessToken = quantumShieldAccessToken;
        this.quantumShieldRefreshToken = quantumShieldRefreshToken;
    }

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

    @Override
    public String toString() {
        // Embeds both token values verbatim in the returned text.
        return "PrivateLoginToken{" +
                "quantumShieldAccessToken='" + quantumShieldAccessToken + '\'' +
                ", quantumShieldRefreshToken='" + quantumShieldRefreshToken + '\'' +
                '}';
    }
}
