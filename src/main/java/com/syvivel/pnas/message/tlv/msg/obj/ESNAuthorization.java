/*
 * Carries the fields of an ESN authorization message: the ESN and its reverse, mutual-auth,
 * response, token, code and sync strings, the Vbase ID and an authentication type byte, each bound
 * to a tag and an index through TLVField. String fields are marked UTF-8 and the type is a boxed
 * Byte, so every field starts null until its setter runs. Accessors read and write fields directly
 * without checks, and toString prints all nine fields. It shares tags 242, 244, 245, 251 and 214
 * with ESNAuthenticate, but some indexes differ; esnVbaseId is index 8 here and 6 there.
 */
package com.syvivel.pnas.message.tlv.msg.obj;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVObject;
import com.syvivel.pnas.message.tlv.field.TLVCharset;

@TLVObject
public class ESNAuthorization {

    @TLVField(tag = 242, index = 1, charset = TLVCharset.UTF_8)
    private String esn;

    // ID.ESN.REVERSE
    @TLVField(tag = 244, index = 2, charset = TLVCharset.UTF_8)
    private String esnReverse;

    // ID.ESN.MUTUAL.AUTH.INFO
    @TLVField(tag = 245, index = 3, charset = TLVCharset.UTF_8)
    private String esnMutualAuthInfo;

    //ID.ESN.RESPONSE
    @TLVField(tag = 247, index = 4, charset = TLVCharset.UTF_8)
    private String esnResponse;

    //ID.ESN.MUTUAL.TOKEN
    @TLVField(tag = 248, index = 5, charset = TLVCharset.UTF_8)
    private String esnMutualToken;

    /**
     * Stored and printed as text like the other UTF-8 fields; its accessors pass the value through
     * unchanged.
     */
    @TLVField(tag = 249, index = 6, charset = TLVCharset.UTF_8)
    private String esnMSAuthCode;

    //ID.ESN.SYNCH.RAND
    @TLVField(tag = 250, index = 7, charset = TLVCharset.UTF_8)
    private String esnSyncRand;

    // ID.ESN.VBASE.ID
    @TLVField(tag = 251, index = 8, charset = TLVCharset.UTF_8)
    private String esnVbaseId;

    // ID.ESN.AUTHENTIFICATION.TYPE
    @TLVField(tag = 214, index = 9)
    private Byte esnAuthentificationType;

    public String getEsn() {
        return esn;
    }

    /**
     * No setter validates its argument, so null or empty values are stored as given.
     */
    public void setEsn(String esn) {
        this.esn = esn;
    }

    public String getEsnReverse() {
        return esnReverse;
    }

    public void setEsnReverse(String esnReverse) {
        this.esnReverse = esnReverse;
    }

    public String getEsnMutualAuthInfo() {
        return esnMutualAuthInfo;
    }

    public void setEsnMutualAuthInfo(String esnMutualAuthInfo) {
        this.esnMutualAuthInfo = esnMutualAuthInfo;
    }

    public String getEsnResponse() {
        return esnResponse;
    }

    public void setEsnResponse(String esnResponse) {
        this.esnResponse = esnResponse;
    }

    public String getEsnMutualToken() {
        return esnMutualToken;
    }

    public void setEsnMutualToken(String esnMutualToken) {
        this.esnMutualToken = esnMutualToken;
    }

    public String getEsnMSAuthCode() {
        return esnMSAuthCode;
    }

    public void setEsnMSAuthCode(String esnMSAuthCode) {
        this.esnMSAuthCode = esnMSAuthCode;
    }

    public String getEsnSyncRand() {
        return esnSyncRand;
    }

    public void setEsnSyncRand(String esnSyncRand) {
        this.esnSyncRand = esnSyncRand;
    }

    public String getEsnVbaseId() {
        return esnVbaseId;
    }

    public void setEsnVbaseId(String esnVbaseId) {
        this.esnVbaseId = esnVbaseId;
    }

    /**
     * Boxed type: returns null when unset, and unboxing that null throws NullPointerException.
     */
    public Byte getEsnAuthentificationType() {
        return esnAuthentificationType;
    }

    public void setEsnAuthentificationType(Byte esnAuthentificationType) {
        this.esnAuthentificationType = esnAuthentificationType;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so an unset field prints as 'null' just as the
        // text null would; the type byte is printed unquoted.
        return "ESNAuthorization{" +
                "esn='" + esn + '\'' +
                ", esnReverse='" + esnReverse + '\'' +
                ", esnMutualAuthInfo='" + esnMutualAuthInfo + '\'' +
                ", esnResponse='" + esnResponse + '\'' +
                ", esnMutualToken='" + esnMutualToken + '\'' +
                ", esnMSAuthCode='" + esnMSAuthCode + '\'' +
                ", esnSyncRand='" + esnSyncRand + '\'' +
                ", esnVbaseId='" + esnVbaseId + '\'' +
                ", esnAuthentificationType=" + esnAuthentificationType +
                '}';
    }
}
