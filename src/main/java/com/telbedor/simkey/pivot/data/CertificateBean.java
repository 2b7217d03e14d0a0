/*
 * Holds one certificate record: algorithm, generation and validity times, ids, issuer and subject,
 * public key, serial number, type and a delete flag. It has only getters and setters and no logic.
 * It implements Serializable, so Java serialization can write and read all its fields.
 */
package com.telbedor.simkey.pivot.data;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * No constructor is declared, so instances start with every String field null and both int fields
 * 0 until setters fill them.
 */
public class CertificateBean implements Serializable {

    private String algorithm;//证书算法
    private String certGenerationTime;//证书生成时间
    private String certValidityTime;//证书有效时间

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

    /**
     * Returns 0 when never set; the bean assigns no meaning to particular values.
     */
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

    /**
     * 0 when never set, like delFlag.
     */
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

    /**
     * Fields are declared after the accessors, which Java permits. None of them is transient, so
     * serialization includes all of them.
     */
    private String createBy;

    private String createDate;

    private int delFlag;//删除标识

    private String fileId;//文件id

    private String id;//证书id
    private String issuerDn;//颁发者信息
    private String loginId;//登录id
    private String publicKey;//公钥
    private String serialNumber;//序列号
    private String subjectDn;//使用者信息
    private int type;//证书类型
}
