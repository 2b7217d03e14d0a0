/*
 * Supplies the OkHttp Dns resolver through a plain system lookup that logs each address found.
 */
package com.syvivel.pnas.dms;

import app.util2.LogUtil2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class MyDns implements Dns {
    private boolean clearDNSCache;
    private int timeOut = 5000;
    public MyDns(){}
    public MyDns(int timeOut){
        this.timeOut = timeOut;
    }
    public void setClearDNSCache(boolean clear) {
        clearDNSCache = clear;
    }
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // A null host is rejected with UnknownHostException, the failure the Dns interface
        // declares.
        if (hostname == null) {
            throw new UnknownHostException("hostname==null");
        } else {
            List<InetAddress> addrs = Arrays.asList(InetAddress.getAllByName(hostname));
            for (InetAddress addr:addrs){
                LogUtil2.debug("MyDns", hostname+":"+addr.getHostAddress());
            }
            return addrs;
        }
    }
}
