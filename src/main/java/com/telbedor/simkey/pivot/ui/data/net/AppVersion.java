/*
 * Describes one app release as seven public strings, all set together by the only constructor and
 * readable either directly or through getters and setters. toString prints every field in quotes
 * for logging.
 */
package com.telbedor.simkey.pivot.ui.data.net;

public class AppVersion {

    /**
     * All fields are public and mutable, so a setter and a direct assignment have the same effect,
     * and neither one is checked.
     */
    public String versionTime;     //版本更新时间
    public String versionUrl;     //下载链接地址
    public String versionSize;     //下载文件大小
    public String versionName;     //版本名称
    /**
     * versionCode is a string, so comparing versions needs a numeric parse first; a plain string
     * comparison orders "10" before "9".
     */
    public String versionCode;     //版本code
    public String versionDesc;     //版本描述
    /**
     * isForceUpdate is also a string, not a boolean, so callers decide which values mean a forced
     * update.
     */
    public String isForceUpdate;   //是否强更

    /**
     * There is no no-argument constructor, so every field must be supplied at construction, with
     * null allowed.
     */
    public AppVersion(String versionTime, String versionUrl, String versionSize,
                      String versionName, String versionCode, String versionDesc,
                      String isForceUpdate) {

        this.versionTime = versionTime;
        this.versionUrl = versionUrl;
        this.versionSize = versionSize;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.versionDesc = versionDesc;
        this.isForceUpdate = isForceUpdate;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionSize() {
        return versionSize;
    }

    public String getVersionTime() {
        return versionTime;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionSize(String versionSize) {
        this.versionSize = versionSize;
    }

    public void setVersionTime(String versionTime) {
        this.versionTime = versionTime;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null'.
        return "AppVersion{" +
                "versionTime='" + versionTime + '\'' +
                ", versionUrl='" + versionUrl + '\'' +
                ", versionSize='" + versionSize + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", versionDesc='" + versionDesc + '\'' +
                ", isForceUpdate='" + isForceUpdate + '\'' +
                '}';
    }
}
