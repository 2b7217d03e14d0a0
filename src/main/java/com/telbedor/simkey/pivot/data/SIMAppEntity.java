/*
 * Carries an app's identity and settings between components as a Parcelable: name, package,
 * signing SHA1, key, organization code, account name, two urls and a type. Equality and hashing
 * use only five identifying fields, so entities that differ only in name, lanriTraAppId, urls or
 * type count as one app in sets and maps. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order.
 */
package com.telbedor.simkey.pivot.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * @描述 APP 综合信息实体
 */
public class SIMAppEntity implements Parcelable {

    /**
     * 序列化
     */
    public static final Creator<SIMAppEntity> CREATOR = new Creator<SIMAppEntity>() {
        @Override
        public SIMAppEntity createFromParcel(Parcel in) {
            // Android calls this when unmarshalling; it delegates to the Parcel constructor, which
            // reads fields in write order.
            return new SIMAppEntity(in);
        }

        @Override
        public SIMAppEntity[] newArray(int size) {
            // Used for typed arrays; every element starts null.
            return new SIMAppEntity[size];
        }
    };

    private String appName;
    private String appPackage;
    private String appSHA1;
    private String appKey;
    private String lanriTraAppId;//unified_id_app
    private String organizationCode;//机构号
    private String quantumName;//主账号信息


    private String reception_url; //广播url
    private String unified_id_url;//身份认证url

    private int type;//类型标识

    /**
     * Leaves every String null and type 0; callers fill the fields through the setters.
     */
    public SIMAppEntity() {
    }

    public SIMAppEntity(String appName, String appPackage, String appSHA1, String appKey, String lanriTraAppId, String organizationCode, String quantumName, String reception_url, String unified_id_url, int type) {
        this.appName = appName;
        this.appPackage = appPackage;
        this.appSHA1 = appSHA1;
        this.appKey = appKey;
        this.lanriTraAppId = lanriTraAppId;
        this.organizationCode = organizationCode;
        this.quantumName = quantumName;
        this.reception_url = reception_url;
        this.unified_id_url = unified_id_url;
        this.type = type;
    }

    @Override
    public int describeContents() {
        // 0 because only strings and an int are written, with no file descriptors.
        return 0;
    }

    /**
     * Two entities are equal when package, SHA1, key, organization code and quantumName all match.
     * appName, lanriTraAppId, both urls and type are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SIMAppEntity that = (SIMAppEntity) o;
        // Objects.equals treats two nulls as equal, so two entities with all five identifying
        // fields null compare equal.
        return Objects.equals(appPackage, that.appPackage) && Objects.equals(appSHA1, that.appSHA1) && Objects.equals(appKey, that.appKey) && Objects.equals(organizationCode, that.organizationCode) && Objects.equals(quantumName, that.quantumName);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppSHA1() {
        return appSHA1;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public String getQuantumName() {
        return quantumName;
    }

    public String getReception_url() {
        return reception_url;
    }

    public int getType() {
        return type;
    }

    public String getUnified_id_url() {
        return unified_id_url;
    }

    public String getLanriTraAppId() {
        return lanriTraAppId;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, so equal entities share a hash; these two
        // methods must change together.
        return Objects.hash(appPackage, appSHA1, appKey, organizationCode, quantumName);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppSHA1(String appSHA1) {
        this.appSHA1 = appSHA1;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public void setQuantumName(String quantumName) {
        this.quantumName = quantumName;
    }

    public void setReception_url(String reception_url) {
        this.reception_url = reception_url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnified_id_url(String unified_id_url) {
        this.unified_id_url = unified_id_url;
    }

    public void setLanriTraAppId(String lanriTraAppId) {
        this.lanriTraAppId = lanriTraAppId;
    }

    @Override
    public String toString() {
        // Prints every field, including the ones equals ignores.
        return "SIMAppEntity{" + "appName='" + appName + '\'' + ", appPackage='" + appPackage + '\'' + ", appSHA1='" + appSHA1 + '\'' + ", appKey='" + appKey + '\'' + ", lanriTraAppId='" + lanriTraAppId + '\'' + ", organizationCode='" + organizationCode + '\'' + ", quantumName='" + quantumName + '\'' + ", reception_url='" + reception_url + '\'' + ", unified_id_url='" + unified_id_url + '\'' + ", type=" + type + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes nine strings, then the int type; the Parcel constructor reads them back in this
        // same sequence. A new field must be added at the same position in both places.
        parcel.writeString(appName);
        parcel.writeString(appPackage);
        parcel.writeString(appSHA1);
        parcel.writeString(appKey);
        parcel.writeString(lanriTraAppId);
        parcel.writeString(organizationCode);
        parcel.writeString(quantumName);
        parcel.writeString(reception_url);
        parcel.writeString(unified_id_url);
        parcel.writeInt(type);
    }

    /**
     * Leaves lanriTraAppId, quantumName and both urls null, and type 0.
     */
    public SIMAppEntity(String appName, String appPackage, String appSHA1, String appKey, String organizationCode) {
        this.appPackage = appPackage;
        this.appName = appName;
        this.appSHA1 = appSHA1;
        this.appKey = appKey;
        this.organizationCode = organizationCode;
    }

    /**
     * Mirrors writeToParcel step by step. If the order differed, each value would land in the
     * wrong field without any error.
     */
    public SIMAppEntity(Parcel in) {
        appName = in.readString();
        appPackage = in.readString();
        appSHA1 = in.readString();
        appKey = in.readString();
        lanriTraAppId = in.readString();
        organizationCode = in.readString();
        quantumName = in.readString();
        reception_url = in.readString();
        unified_id_url = in.readString();
        type = in.readInt();
    }
}
