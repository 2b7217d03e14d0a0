/*
 * Plain holder for two app configuration strings, a context and a DNS domain, each read and
 * written through a getter and setter with no checks.
 */
package com.dradarex.entity;

/**
 *app配置信息
 */
public class ConfigData {
    //上下文
    private String context;
    //dns域名
    private String dns;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }
}
