/*
 * Finds the real server address by cycling through up to two configured GIS addresses (internet
 * first, then intranet) on a background thread. Each round opens or reuses one RedirectConnection
 * per address, reconnects it, then sleeps for a delay that grows with the attempt count. Replies
 * arrive through the shared rdirListener callback. On stream features or success it reports the
 * current address; on see-other-host it reports the parsed addresses. Either report clears
 * isRunning, ending the loop. start() runs only after a listener and addresses are set and when
 * XmppManager.getState() is 1.
 */
package com.syvivel.xmpplib;

import app.util2.LogUtil2;

import com.syvivel.xmpplib.tcp.RedirectConnection;
import com.syvivel.xmpplib.util.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmppRdir {
    public static final String THIS_FILE = "XmppRdir";
    /**
     * Order matters: the loop picks entries by count modulo size, so index 0 (internet, when
     * given) is tried first.
     */
    private final List<XmppManager.Address> mGisServerAddressList = new ArrayList<>();//gis服务器地址列表
    private XmppManager.Address curAddress;//当前使用的gis
    /**
     * Attempts since the last reset; it chooses both the next address and the wait before the next
     * attempt.
     */
    private int count = 0;
    /**
     * Set by start() and cleared by the reply callback; the loop checks it only at the top of each
     * round, after the sleep.
     */
    private boolean isRunning = false;
    private RdirThread rdirThread;

    private RdirListener mRdirListener;
    private final Map<XmppManager.Address, RedirectConnection> connectionMap = new HashMap<>();

    /**
     * Uses one port for both the internet and intranet address.
     */
    public void setGisServerInfo(String internetGisIp, String intranetGisIp, String streamID, String port) {
        setGisServerInfo(internetGisIp, intranetGisIp, streamID, port, port);
    }

    public void setGisServerInfo(String internetIp, String intranetIp, String streamID, String internetPort, String intranetPort) {
        LogUtil2.info(THIS_FILE, "setGisServerInfo " +
                internetIp + "," + intranetIp + "," + streamID + "," +
                internetPort + "," + intranetPort);
        // Rebuilding the list and zeroing count makes the next round start again at the first
        // address.
        mGisServerAddressList.clear();
        resetCount();
        if (!Method.isEmpty(internetIp)) {
            mGisServerAddressList.add(new XmppManager.Address(internetIp, internetPort));
        }
        if (!Method.isEmpty(intranetIp)) {
            mGisServerAddressList.add(new XmppManager.Address(intranetIp, intranetPort));
        }
        Method.isEmpty(streamID);
    }

    public RdirListener getRdirListener() {
        return mRdirListener;
    }

    public void setRdirListener(RdirListener loginListener) {
        this.mRdirListener = loginListener;
    }

    public void start() {
        LogUtil2.error(THIS_FILE, "start ");
        if (mRdirListener == null) {
            LogUtil2.error(THIS_FILE, "start loginListener == null");
            return;
        }
        if (Method.isEmpty(mGisServerAddressList)) {
            LogUtil2.error(THIS_FILE, "start mGisServerAddressList empty");
            return;
        }
        // Keeps a second loop thread from starting while one is alive.
        if (isRunning && rdirThread != null && rdirThread.isAlive()) {
            return;
        }
        //仅在状态为1时获取真实服务器地址
        if (XmppManager.getState() != 1) {
            return;
        }
        try {
            isRunning = true;
            rdirThread = new RdirThread();
            rdirThread.start();
        } catch (Exception e) {
            LogUtil2.error(THIS_FILE, "start " + e.toString());
        }
    }

    /**
     * 重连间隔策略,返回下次连接前的等待时间(毫秒)
     *
     * @param count 已发起连接的次数
     */
    private long connectStrategy(int count) {
        LogUtil2.info(THIS_FILE, "connectStrategy " + count);
        long v;
        // count is pre-incremented by the loop, so the first wait is 1000 ms, attempts 2–9 wait 10
        // s, 10–19 wait 60 s, and 20 onward wait 5 minutes.
        if (count < 2) {
            v = (1000);
        } else if (count < 10) {
            v = (10000L);
        } else if (count < 20) {
            v = (60000L);
        } else {
            v = (300000L);
        }
        return v;
    }

    public void resetCount() {
        this.count = 0;
    }

    public void cleanup() {
        LogUtil2.info(THIS_FILE, "cleanup ");
        // Only live connections need shutting down, but every entry is then dropped, so getConnect
        // builds fresh ones later.
        for (XmppManager.Address address : connectionMap.keySet()) {
            if (connectionMap.get(address).isConnected()) {
                connectionMap.get(address).instantShutdown();
            }
        }
        connectionMap.clear();
        mGisServerAddressList.clear();
        LogUtil2.info(THIS_FILE, "cleanup ok");
    }

    private RedirectConnection getConnect(XmppManager.Address address) {
        if (!connectionMap.containsKey(address)) {
            // The connection is created lazily for each address and reused in later rounds.
            connectionMap.put(address, createConnection(address.ip, address.port, XmppManager.getUserName(), rdirListener));
        }
        return connectionMap.get(address);
    }

    private RedirectConnection createConnection(String ip, String port, String userName, RedirectConnection.RdirListener resRdirListener) {
        RedirectConnection conn = new RedirectConnection(XmppManager.NewXmppConfig(
                ip,
                port,
                userName
        ));
        conn.setPacketReplyTimeout(30000L);
        // Routes every reply from this connection into the shared callback below, which reads
        // curAddress.
        conn.rdirListener = resRdirListener;
        LogUtil2.info(THIS_FILE, "create " + conn);
        return conn;
    }

    public class RdirThread extends Thread {
        @Override
        public void run() {
            while (isRunning) {
                try {
                    if (!Method.isEmpty(mGisServerAddressList)) {
                        // With two addresses, count 0 picks the internet one, 1 the intranet one,
                        // 2 the internet one again.
                        curAddress = mGisServerAddressList.get(count % mGisServerAddressList.size());
                        RedirectConnection conn = getConnect(curAddress);
                        // A still-open connection from an earlier round is closed so that
                        // connect() starts a new handshake.
                        if (conn.isConnected()) {
                            conn.instantShutdown();
                        }
                        conn.connect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil2.error(THIS_FILE, e.toString());
                    // The failure is recorded against the address just tried; the loop still
                    // sleeps and retries.
                    XmppStatusInfo.setRdirErr(curAddress, e);
                }
                try {
                    // Because count is incremented before the call, the delay reflects attempts
                    // made so far, this one included.
                    Thread.sleep(
                            connectStrategy(
                                    ++count
                            )
                    );
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface RdirListener {
        void onSuccess(List<XmppManager.Address> addresses);
    }

    private final RedirectConnection.RdirListener rdirListener = new RedirectConnection.RdirListener() {
        @Override
        public void Recv(String xml) {
            if (xml != null) {
                // Either tag means the current address answered as a real server, so that address
                // itself is reported.
                if (xml.contains("</stream:features>") ||
                        xml.contains("<success")) {

                    if (mRdirListener != null) {
                        List<XmppManager.Address> res = new ArrayList<>(1);
                        res.add(curAddress);
                        mRdirListener.onSuccess(res);
                        XmppStatusInfo.setRdirOK(curAddress, res);
                        resetCount();//获取真实地址成功后才可重置count值
                    }
                    // Stops the loop, but only after the thread's current sleep ends.
                    isRunning = false;
                } else if (xml.contains("see-other-host")) {

                    try {
                        if (mRdirListener != null) {
                            // The redirect target list replaces the current address; count is not
                            // reset on this path.
                            List<XmppManager.Address> res = parseRealIp(xml);
                            mRdirListener.onSuccess(res);
                            XmppStatusInfo.setRdirOK(curAddress, res);
                        }
                        isRunning = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil2.error(THIS_FILE, e.toString());
                    }

                } else {
                    // Any other reply is logged as an error for the current address and the loop
                    // continues.
                    XmppStatusInfo.setRdirErr(curAddress, xml);
                }
            }
        }
    };

    /**
     * 解析see-other-host中返回的指定服务器地址,地址之间以";"分隔
     */
    private List<XmppManager.Address> parseRealIp(String xmlString) {
        List<XmppManager.Address> ready = new ArrayList<>();
        // Keeps the text between the start of the opening tag and the closing tag, so for
        // "<see-other-host>hA:5222;hB:5223</see-other-host>" this yields ">hA:5222;hB:5223".
        String ips = xmlString.substring(
                xmlString.indexOf("<see-other-host") + "<see-other-host".length(),
                xmlString.indexOf("</see-other-host>")
        );
        // Drops everything up to the first '>', which removes the rest of the opening tag and any
        // attributes.
        ips = ips.substring(ips.indexOf(">") + 1);
        String[] iparr = ips.split(";");
        for (String entry : iparr) {
            // The host ends at the first ':' and the port starts after the last, so "h:1:2" gives
            // host "h" and port "2". An entry without ':' throws, and the caller catches it.
            String ip = entry.substring(0, entry.indexOf(":"));
            String port = entry.substring(entry.lastIndexOf(":") + 1);
            ready.add(new XmppManager.Address(ip, port));
        }
        return ready;
    }
}
