/*
 * Carries the string fields of an ESN authentication exchange plus an authentication type byte,
 * each bound to a tag and an index through TLVField, with the string fields marked UTF-8. The
 * class only stores values: every accessor reads or writes its field directly with no checks, and
 * toString prints each field, quoting the strings. Tags 242, 244, 245, 251 and 214 are also used
 * by the same-named fields of ESNAuthorization.
 */
package com.syvivel.pnas.message.tlv.msg.obj;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVObject;
import com.syvivel.pnas.message.tlv.field.TLVCharset;

@TLVObject
public class ESNAuthenticate {

    /**
     * Every field starts null, and no setter rejects null or empty strings.
     */
    @TLVField(tag = 242, index = 1, charset = TLVCharset.UTF_8)
    private String esn;

    // ID.ESN.CHALLENGE
    @TLVField(tag = 243, index = 2, charset = TLVCharset.UTF_8)
    private String esnChallenge;

    // ID.ESN.REVERSE
    @TLVField(tag = 244, index = 3, charset = TLVCharset.UTF_8)
    private String esnReverse;

    // ID.ESN.MUTUAL.AUTH.INFO
    @TLVField(tag = 245, index = 4, charset = TLVCharset.UTF_8)
    private String esnMutualAuthInfo;

    //ID.ESN.SYNCH.INFO
    @TLVField(tag = 246, index = 5, charset = TLVCharset.UTF_8)
    private String esnSyncInfo;

    // ID.ESN.VBASE.ID
    @TLVField(tag = 251, index = 6, charset = TLVCharset.UTF_8)
    private String esnVbaseId;

    // ID.ESN.AUTHENTIFICATION.TYPE
    @TLVField(tag = 214, index = 7)
    private Byte esnAuthentificationType;

    public String getEsn() {
        return esn;
    }

    /**
     * Setters store the reference as given; no trimming, length or encoding check happens before
     * the string reaches the field.
     */
    public void setEsn(String esn) {
        this.esn = esn;
    }

    public String getEsnChallenge() {
        return esnChallenge;
    }

    public void setEsnChallenge(String esnChallenge) {
        this.esnChallenge = esnChallenge;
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

    public String getEsnSyncInfo() {
        return esnSyncInfo;
    }

    public void setEsnSyncInfo(String esnSyncInfo) {
        this.esnSyncInfo = esnSyncInfo;
    }

    public String getEsnVbaseId() {
        return esnVbaseId;
    }

    public void setEsnVbaseId(String esnVbaseId) {
        this.esnVbaseId = esnVbaseId;
    }

    /**
     * Returns the boxed Byte, so it is null when never set, and unboxing that null to a byte
     * throws NullPointerException.
     */
    public Byte getEsnAuthentificationType() {
        return esnAuthentificationType;
    }

    public void setEsnAuthentificationType(Byte esnAuthentificationType) {
        this.esnAuthentificationType = esnAuthentificationType;
    }

    @Override
    public String toString() {
        // Unset strings print as 'null' inside the quotes, so an unset field and the literal text
        // null look the same in this output.
        return "ESNAuthenticate{" +
                "esn='" + esn + '\'' +
                ", esnChallenge='" + esnChallenge + '\'' +
                ", esnReverse='" + esnReverse + '\'' +
                ", esnMutualAuthInfo='" + esnMutualAuthInfo + '\'' +
                ", esnSyncInfo='" + esnSyncInfo + '\'' +
                ", esnVbaseId='" + esnVbaseId + '\'' +
                ", esnAuthentificationType=" + esnAuthentificationType +
                '}';
    }
}
