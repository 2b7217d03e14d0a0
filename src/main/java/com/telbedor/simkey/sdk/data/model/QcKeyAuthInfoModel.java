/*
 * Holds the three string values that make up an auth info record and converts them into the
 * imported QcKeyAuthInfo type. Values arrive through the constructor or setters and leave through
 * getRequiredParam.
 */
package com.telbedor.simkey.sdk.data.model;

import com.ralnelin.simkey.define.QcKeyAuthInfo;

public class QcKeyAuthInfoModel {

    public String Random;
    public String Hash;
    public String AuthMAC;

    public QcKeyAuthInfoModel(String random, String hash, String authMAC) {
        Random = random;
        Hash = hash;
        AuthMAC = authMAC;
    }

    public String getAuthMAC() {
        return AuthMAC;
    }

    public String getHash() {
        return Hash;
    }

    public String getRandom() {
        return Random;
    }

    /**
     * Creates a new QcKeyAuthInfo on each call and assigns the three field references to it. Later
     * calls to this model's setters replace only this model's fields, so an object returned
     * earlier keeps its old values.
     */
    public QcKeyAuthInfo getRequiredParam() {
        QcKeyAuthInfo param = new QcKeyAuthInfo();
        param.Random = Random;
        param.Hash = Hash;
        param.AuthMAC = AuthMAC;
        return param;
    }

    public void setAuthMAC(String authMAC) {
        AuthMAC = authMAC;
    }

    public void setHash(String hash) {
        Hash = hash;
    }

    public void setRandom(String random) {
        Random = random;
    }

    @Override
    public String toString() {
        return "QcKeyAuthInfoModel{" +
                "Random='" + Random + '\'' +
                ", Hash='" + Hash + '\'' +
                ", AuthMAC='" + AuthMAC + '\'' +
                '}';
    }
}
