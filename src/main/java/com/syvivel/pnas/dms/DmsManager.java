/*
 * Fetches a profile configuration from a server in the background and reports it, or null on
 * failure, to a listener along with this instance's tag. asynGetDmsConfig builds a DmsBusiness and
 * a HandlerThread, then either posts a DNS-resolution message or starts the request at once.
 * Request failures go through handleERR, which picks the next resolved IPv4 address, retries after
 * a delay, or ends. Retries come back through handleMessage, where each message code equals the
 * error state that caused it. mState, mReqCount, dnsIpList and dnsIpIndex are shared across these
 * steps. onGetUeProfile delivers the outcome and calls clean, which stops the thread, while quit()
 * only raises a flag that later callbacks check.
 */
package com.syvivel.pnas.dms;

import app.util2.LogUtil2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syvivel.pnas.dms.param.DmsInputParam;
import com.syvivel.pnas.dms.parse.UeProfileBean;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasNetworkUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DmsManager implements Handler.Callback{
    public static final String THIS_FILE = "DmsManager";
    /**
     * onGetConfig gets this manager's tag and the profile, or null on failure; with
     * mNotifyResultOnMultiReq set, null also arrives for each failure that is followed by a retry.
     */
    public static interface IDmsRequestListener{
        void onGetConfig(int tag,UeProfileBean ueProfileBean);
    }
    private final IDmsRequestListener mListener;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private DmsBusiness mDmsBusiness;
    /**
     * Counts getUeProfile calls since the last asynGetDmsConfig; handleERR compares it with
     * max_req_count.
     */
    private int mReqCount;
    /**
     * Holds one of the DMS_* constants; values above DMS_ERR_BASE are error states that handleERR
     * acts on.
     */
    private int mState;
    private int mLastErrCode;
    private boolean mQuit = false;
    /**
     * Host, with an optional ":port", that parseDNS resolves when the domain is resolved first.
     */
    private String mDomain = "";
    /**
     * Position of the next dnsIpList entry to try; it is post-incremented each time an entry is
     * handed to setServer.
     */
    private int dnsIpIndex = 0;
    /**
     * Resolved "ip:port" strings, IPv4 only; empty unless the domain was resolved first.
     */
    private List<String> dnsIpList = new ArrayList<>();
    private final int mTag;
    /**
     * When false, the first failure ends retries, apart from moving on to the remaining resolved
     * addresses.
     */
    private boolean mReqMultiCount;
    public int max_req_count = Integer.MAX_VALUE;
    private boolean mNotifyResultOnMultiReq;
    private boolean tryHttpsPort;
    private final Context mContext;
    /**
     * Starts at 1 and is incremented before use, so the first manager gets tag 2 and each later
     * one a larger tag.
     */
    private static final AtomicInteger sAtomicInteger =  new AtomicInteger(1);


    /**
     * Repeated requests are on by default, with max_req_count left at Integer.MAX_VALUE.
     */
    public DmsManager(@NonNull Context context, IDmsRequestListener listener) {
        mContext = context;
        mReqMultiCount=true;
        mReqCount=0;
        mState =0;
        mListener = listener;
        mTag = sAtomicInteger.incrementAndGet();
    }

    public int getTag() {
        return mTag;
    }

    public DmsBusiness getDmsBusiness() {
        return mDmsBusiness;
    }

    /**
     * 设置请求标志
     * @param enableReqCount 是否允许重复发送请求
     * @param maxReqCount 最大请求次数
     * @param notifyResultOnMultiReq 多次请求时，是否通知结果
     */
    public void setReqFlags(boolean enableReqCount,int maxReqCount,boolean notifyResultOnMultiReq,
                            boolean tryHttpsPort){
        mReqMultiCount=enableReqCount;
        // Non-positive limits become 0, and mReqCount is already 1 after the first attempt, so the
        // first failure counts as the limit being reached.
        max_req_count = maxReqCount>0?maxReqCount:0;
        mNotifyResultOnMultiReq = notifyResultOnMultiReq;
        // When true, handleERR ends with null on the first profile failure even while repeats are
        // allowed.
        this.tryHttpsPort = tryHttpsPort;
    }

    /**
     * Resets the counter and resolved addresses so each call starts fresh.
     */
    public void asynGetDmsConfig(DmsInputParam dmsInputParam){
        mReqCount=0;
        dnsIpList.clear();
        dnsIpIndex = 0;
        String ipVer = "IPv4";
        mDmsBusiness = new DmsBusiness(dmsInputParam.getServer());
        // Register types 0 and 3 connect by user id and type 4 by serial number; any other type
        // sets no connect info.
        if(dmsInputParam.getRegType() == 0 || dmsInputParam.getRegType() == 3){
            mDmsBusiness.setConnectInfo(dmsInputParam.getUserId(), ipVer,
                    dmsInputParam.getServer());
        } else if(dmsInputParam.getRegType() == 4){
            mDmsBusiness.setConnectInfoUseSN(dmsInputParam.getSN(), ipVer,
                    dmsInputParam.getServer());
        }
        // The thread is created only when none exists; clean() nulls it after each finished run,
        // so a later call makes a new one.
        if (null == mHandler) {
            mHandlerThread = new HandlerThread("DMS_1");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper(), this);
        }
        // A domain is resolved on the handler thread through a message, while any other server
        // string is requested directly on the calling thread.
        if(PnasConfigUtil.getInstance().isDomainFirst() && isDomain(dmsInputParam.getServer())){
            LogUtil2.debug(THIS_FILE,"parse domain first. domain: "+dmsInputParam.getServer());
            mDomain = dmsInputParam.getServer();
            mHandler.sendEmptyMessage(DMS_PARSE_DNS);
        } else {
            getUeProfile();
        }
    }

    /**
     * The default port is 443 or 80, depending on the https setting; a "host:port" string
     * overrides it, and "host:" with no port throws on sa[1], which is caught as DMS_DNS_ERR.
     */
    private void parseDNS(String domain){
        try{
            String port =  PnasConfigUtil.getInstance().getUseHttps() ? "443": "80";
            if(domain.contains(":")) {
                String[] sa = domain.split(":");
                domain = sa[0];
                port = sa[1];
            }
            LogUtil2.debug(THIS_FILE,"parseDNS hostname: "+domain);
            // getAllByName blocks, which this method can afford because handleMessage runs it on
            // the handler thread.
            List<InetAddress> addrs = Arrays.asList(InetAddress.getAllByName(domain));
            dnsIpList.clear();
            for (InetAddress addr:addrs){
                LogUtil2.debug(THIS_FILE, domain+":"+addr.getHostAddress());
                if(addr instanceof Inet4Address) {
                    dnsIpList.add(addr.getHostAddress() + ":" + port);
                }
            }
            if(dnsIpList.size()>0){
                dnsIpIndex=0;
                // Two IPv4 records give two entries; the first is used now and dnsIpIndex becomes
                // 1, leaving the second for handleERR.
                mDmsBusiness.setServer(dnsIpList.get(dnsIpIndex++));
                getUeProfile();
            } else {
                LogUtil2.debug(THIS_FILE, "parseDNS ERR! no ip address");
                // A name without IPv4 addresses ends at once with null; DMS_DNS_IP_EMPTY is never
                // retried.
                setState(DMS_DNS_IP_EMPTY);
                handleERR(ErrorCode.ERR_NET_CONNECT);
            }
        } catch (Exception ex){
            LogUtil2.debug(THIS_FILE, "parseDNS ERR! error: "+ex.getMessage());
            setState(DMS_DNS_ERR);
            handleERR(ErrorCode.ERR_NET_CONNECT);
        }
    }

    /**
     * Each call raises mReqCount; the callback checks quit first, so a result arriving after
     * quit() only cleans up.
     */
    private void getUeProfile(){
        LogUtil2.debug(THIS_FILE, "getUeProfile start!");
        setState(DMS_UEPROFILE);
        mReqCount++;
        mDmsBusiness.getUeProfile(new DmsBusiness.IDmsUeProfileResult() {
            @Override
            public void onResult(int errorCode,UeProfileBean ueProfileBean) {
                if(checkQuitState()) return;
                if(0==errorCode){
                    LogUtil2.debug(THIS_FILE, "getUeProfile OK!");
                    setState(DMS_UEPROFILE_OK);
                    onGetUeProfile(ueProfileBean);
                } else {
                    LogUtil2.debug(THIS_FILE, "getUeProfile ERR! "+errorCode);
                    setState(DMS_UEPROFILE_ERR);
                    handleERR(errorCode);
                }
            }
        });
    }

    /**
     * Callers call setState with the error state before calling this method. Trace with repeats
     * on, max 3 and two addresses: attempt 1 on the first fails and the second is tried at once;
     * attempt 2 fails and the first is retried after 3000 ms; attempt 3 fails at the limit, so the
     * second address is still tried; attempt 4 fails with no address left and null is delivered.
     */
    private void handleERR(int errCode){
        if(checkQuitState()) return;
        mLastErrCode=errCode;
        int state = getState();
        if(state>DMS_ERR_BASE){
            if(DMS_UEPROFILE_ERR==state){
                if(!mReqMultiCount || mReqCount>=max_req_count) {
                    if(dnsIpList.size()>0 && dnsIpIndex<dnsIpList.size()) {
                        mDmsBusiness.setServer(dnsIpList.get(dnsIpIndex++));
                        mHandler.sendEmptyMessage(state);
                    } else {
                        onGetUeProfile(null);
                        setState(DMS_NONE);
                    }
                } else {
                    // These two errors, or tryHttpsPort, end with null even while retries are
                    // allowed.
                    if(errCode==ErrorCode.ERR_SLAVE_SYSTEM || errCode==ErrorCode.ERR_SSL_HANDSHAKE_EXCEPTION || tryHttpsPort) {
                        onGetUeProfile(null);
                        setState(DMS_NONE);
                    } else {
                        if (dnsIpList.size() > 0) {
                            if (dnsIpIndex < dnsIpList.size()) {
                                mDmsBusiness.setServer(dnsIpList.get(dnsIpIndex++));
                                mHandler.sendEmptyMessage(state);
                            } else {
                                // After every address has been tried, the list wraps to its first
                                // entry and the next attempt waits REGET_INTERVAL_TIME.
                                dnsIpIndex = 0;
                                mDmsBusiness.setServer(dnsIpList.get(dnsIpIndex++));
                                mHandler.sendEmptyMessageDelayed(state, REGET_INTERVAL_TIME);
                            }
                        } else {
                            mHandler.sendEmptyMessageDelayed(state, REGET_INTERVAL_TIME);
                        }
                        if (null != mListener && mNotifyResultOnMultiReq) {
                            this.mListener.onGetConfig(mTag, null);
                        }
                    }
                }
            } else if(DMS_DNS_ERR==state){
                if(!mReqMultiCount || mReqCount>=max_req_count) {
                    onGetUeProfile(null);
                    setState(DMS_NONE);
                } else {
                    mHandler.sendEmptyMessageDelayed(state, REGET_INTERVAL_TIME);
                    if (null != mListener && mNotifyResultOnMultiReq) {
                        this.mListener.onGetConfig(mTag, null);
                    }
                }
            } else if(DMS_DNS_IP_EMPTY==state){
                onGetUeProfile(null);
                setState(DMS_NONE);
            }
        }
    }

    /**
     * This is the last step of every run: it reports and then calls clean even when there is no
     * listener. A profile that fails checkConfig is reported as null with ERR_RESULT.
     */
    private void onGetUeProfile(UeProfileBean ueProfileBean){
        if(null!=mListener){
            if(null!=ueProfileBean) {
                if(checkConfig(ueProfileBean)){
                    this.mListener.onGetConfig(mTag, ueProfileBean);
                } else {
                    mLastErrCode = ErrorCode.ERR_RESULT;
                    setState(DMS_NONE);
                    this.mListener.onGetConfig(mTag, null);
                }
            } else {
                this.mListener.onGetConfig(mTag,null);
            }
        }
        clean();
    }

    /**
     * A profile is accepted only when its tcf_server_1 field passes isIpAddr, that is an IPv4
     * "ip:port" with a positive port.
     */
    private boolean checkConfig(UeProfileBean ueProfileBean){
        if(ueProfileBean!=null && ueProfileBean.serverIP!=null){
            return isIpAddr(ueProfileBean.serverIP.tcf_server_1);
        }
        return false;
    }

    /**
     * Accepts "host" or "host:port" with a positive numeric port; more than one colon gives false,
     * and a non-numeric port throws NumberFormatException, which is caught and gives false.
     */
    public static boolean isDomain(String domain){
        try {
            if (!TextUtils.isEmpty(domain)) {
                if(!domain.contains(":")){
                    return isRealDomain(domain);
                } else {
                    String[] sa = domain.split(":");
                    if(sa.length==2) {
                        if(isRealDomain(sa[0])){
                            int port = Integer.valueOf(sa[1]);
                            if(port<=0){
                                LogUtil2.error(THIS_FILE, "server port is error!");
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex){
            LogUtil2.error(THIS_FILE,"server parse error");
        }
        return false;
    }

    /**
     * Needs at least two dot-separated labels of letters, digits and hyphens, each starting with a
     * letter or digit and up to 63 characters, with an optional trailing dot; a single-label name
     * fails, while a dotted numeric string passes.
     */
    public static boolean isRealDomain(@NonNull String domain){
        if(TextUtils.isEmpty(domain) || "null".equals(domain)){
            return false;
        }
        String regex = "(([a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+\\.?))";
        return domain.matches(regex);
    }

    /**
     * Only the "ip:port" form passes; a bare IP without a port is logged and rejected.
     */
    public static boolean isIpAddr(String ipAndPort){
        try {
            if (!TextUtils.isEmpty(ipAndPort)) {
                if(ipAndPort.contains(":")){
                    String[] sa = ipAndPort.split(":");
                    if(sa.length==2) {
                        if(isIp(sa[0])){
                            int port = Integer.valueOf(sa[1]);
                            if(port<=0){
                                LogUtil2.error(THIS_FILE, "ipAddr port is error!");
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
                }
                LogUtil2.error(THIS_FILE,"ipAddr format error ip:"+ipAndPort);
            }
            return false;
        } catch (Exception ex){
            LogUtil2.error(THIS_FILE,"ipAddr format error ip:"+ipAndPort);
        }
        return false;
    }

    /**
     * Matches a dotted quad with no leading zeros, the first octet 1–255 and the others 0–255.
     */
    public static boolean isIp(String ip){
        if(!TextUtils.isEmpty(ip)){
            String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
                    + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                    + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                    + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
            return ip.matches(regex);
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(checkQuitState()) return true;
        if(msg.what==DMS_UEPROFILE_ERR) {
            if(PnasNetworkUtil.getInstance().isValidConnectionForIncoming()){
                getUeProfile();
            } else {
                LogUtil2.debug(THIS_FILE,"network is invalid.");
                // Dropping pending copies first leaves at most one queued retry of this kind while
                // the network stays unusable.
                mHandler.removeMessages(msg.what);
                mHandler.sendEmptyMessageDelayed(msg.what, REGET_INTERVAL_TIME);
            }
        } else if(msg.what==DMS_PARSE_DNS || msg.what==DMS_DNS_ERR) {
            if(PnasNetworkUtil.getInstance().isValidConnectionForIncoming()){
                parseDNS(mDomain);
            } else {
                LogUtil2.debug(THIS_FILE,"network is invalid.");
                mHandler.removeMessages(msg.what);
                mHandler.sendEmptyMessageDelayed(msg.what, REGET_INTERVAL_TIME);
            }
        }
        return true;
    }

    public int getLastErrCode(){
        return mLastErrCode;
    }

    public int getState() {
        return mState;
    }
    public void setState(int state) {
        mState = state;
    }

    /**
     * Quitting the looper drops any retries still queued; nulling both fields lets the next
     * asynGetDmsConfig build a new thread.
     */
    private void clean(){
        if(null!=mHandlerThread){
            mHandler.removeCallbacksAndMessages(null);
            mHandlerThread.quit();
            mHandlerThread=null;
            mHandler=null;
        }
    }

    /**
     * A quit manager stops at its next callback or message, not at the moment quit() is called.
     */
    private boolean checkQuitState(){
        if(mQuit) {
            LogUtil2.debug(THIS_FILE, "quited! Tag = "+mTag);
            clean();
            return true;
        }
        return false;
    }

    /**
     * Only sets the flag; no listener call follows.
     */
    public  void quit(){
        mQuit = true;
    }

    /**
     * Delay in milliseconds before a delayed retry; the error states below are also used as
     * handler message codes.
     */
    public static final int REGET_INTERVAL_TIME = 3000;
    public static final int DMS_NONE = 0;
    public static final int DMS_UEPROFILE = 1;
    public static final int DMS_UEPROFILE_OK = 10;
    public static final int DMS_PARSE_DNS = 20;
    public static final int DMS_ERR_BASE = 1000;
    public static final int DMS_UEPROFILE_ERR = 1001;
    public static final int DMS_DNS_ERR = 1002;
    public static final int DMS_DNS_IP_EMPTY = 1003;
}
