/*
 * Holds one certificate record as plain fields with getters and setters. It implements
 * Serializable so an instance can be passed whole through Java serialization, and no method here
 * validates, parses or converts a value.
 */
package com.telbedor.simkey.pivot.data.net;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class CertificateBean implements Serializable {

    private String id;
    /**
     * publicKey, subjectDn, issuerDn, algorithm and serialNumber are stored exactly as given, with
     * no decoding or format check.
     */
    private String publicKey;
    private String subjectDn;
    private String issuerDn;
    private String algorithm;
    private String serialNumber;
    /**
     * Validity and generation times are kept as raw strings, and nothing here parses or compares
     * them.
     */
    private String certValidityTime;
    private String certGenerationTime;
    /**
     * type and delFlag are ints, so a record whose values were never set reads 0 for both rather
     * than null.
     */
    private int type;
    private int delFlag;
    /**
     * Creation metadata and the login and file ids are opaque strings, copied in and out
     * unchanged.
     */
    private String createDate;
    private String createBy;
    private String loginId;
    private String fileId;


    public String getAlgorithm() {
        return algorithm;
    }

    public String getCertGenerationTime() {
        return certGenerationTime;
    }

    public String getCertValidityTime() {
        return certValidityTime;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public String getFileId() {
        return fileId;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getIssuerDn() {
        return issuerDn;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSubjectDn() {
        return subjectDn;
    }

    public int getType() {
        return type;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setCertGenerationTime(String certGenerationTime) {
        this.certGenerationTime = certGenerationTime;
    }

    public void setCertValidityTime(String certValidityTime) {
        this.certValidityTime = certValidityTime;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setIssuerDn(String issuerDn) {
        this.issuerDn = issuerDn;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSubjectDn(String subjectDn) {
        this.subjectDn = subjectDn;
    }

    public void setType(int type) {
        this.type = type;
    }

}
