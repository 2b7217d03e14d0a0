/*
 * Holds an enterprise description as a raw JSON string; nothing here parses or validates it, so
 * any text, including null, is stored and returned unchanged.
 */
package com.telbedor.simkey.sdk.data.bean;

/**
 * 企业实体类
 */
public class EnterpriseOrganization {
    private String enterpriseJson;

    public EnterpriseOrganization() {}

    public EnterpriseOrganization(String enterpriseJson) {
        this.enterpriseJson = enterpriseJson;
    }

    public String getEnterpriseJson() {
        return enterpriseJson;
    }

    public void setEnterpriseJson(String enterpriseJson) {
        this.enterpriseJson = enterpriseJson;
    }

    @Override
    public String toString() {
        return "EnterpriseOrganization{" +
                "enterpriseJson='" + enterpriseJson + '\'' +
                '}';
    }
}
