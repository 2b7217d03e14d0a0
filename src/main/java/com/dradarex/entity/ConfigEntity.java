/*
 * Holds one set of server settings as plain strings with getters and setters. Nothing is validated
 * or defaulted, so any field that is never set stays null.
 */
package com.dradarex.entity;

/**
 * The server settings of IP.json: account, master and slave addresses, realm and domains.
 */
public class ConfigEntity {

    private String id;

    private String password;

    private String ip;

    /**
     * The port is kept as text, so callers must parse it, and nothing here checks that it is
     * numeric.
     */
    private String port;

    private String ip2;

    /**
     * The second address pair is stored and read apart from ip and port, and nothing here falls
     * back from one pair to the other.
     */
    private String port2;

    private String realm;

    private String domain1;

    private String domain2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getIp2() {
        return ip2;
    }

    public void setIp2(String ip2) {
        this.ip2 = ip2;
    }

    public String getPort2() {
        return port2;
    }

    public void setPort2(String port2) {
        this.port2 = port2;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public String getDomain1() {
        return domain1;
    }

    public void setDomain1(String domain1) {
        this.domain1 = domain1;
    }

    public String getDomain2() {
        return domain2;
    }

    public void setDomain2(String domain2) {
        this.domain2 = domain2;
    }

}
