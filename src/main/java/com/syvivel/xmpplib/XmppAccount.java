/*
 * Carries GIS location traffic over one Smack TCP connection. It answers report-configuration IQ
 * sets, reads GIS payloads from chat messages, and sends position, subscription and offline-track
 * stanzas. setConnection attaches the listeners to a new connected connection and replays the
 * remembered subscriptions. Every outgoing payload goes through send_Gis, which queues a
 * sendGisRunnable on XmppManager's thread pool. onTimer, also called by setGpsInfo, sends the
 * latest fix when reporting is on, pings once PingInterval has passed and uploads offline data one
 * page per successful ACK. Send, ping and connection failures call reStartXmpp, which schedules
 * XmppManager.checkAlive on a shared timer.
 */
package com.syvivel.xmpplib;

import app.util2.LogUtil2;

import android.os.Handler;

import com.syvivel.xmpplib.tcp.XMPPTCPConnection;
import com.syvivel.xmpplib.util.FileUtil;
import com.syvivel.xmpplib.util.Method;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

public class XmppAccount {

    private static final String THIS_FILE = "XmppAccountXmpp2_V1.10";
    /**
     * Heartbeat in seconds. It is static, so the configuration handler's 60/120 switch applies to
     * every instance.
     */
    public static int PingInterval = 120;
    /**
     * Epoch milliseconds of the last ping that was sent without error; the starting 0 makes the
     * first check ping.
     */
    private long lastPingTime = 0;
    /**
     * The offline page being uploaded. It is kept across resends and cleared only by an ACK with
     * result 0.
     */
    private List<GisOffLineDataBase> curPageGisOffLineDataList;
    private XMPPTCPConnection mConnection;
    private String mServiceName;
    private ReconnectionManager mReconnectionManager;
    /**
     * Answers synchronous IQ sets whose query element is in this namespace, updating the reporting
     * fields and replying with a result stanza.
     */
    private final IQRequestHandler GisCfg_IQRequestHandler = new IQRequestHandler() {

        @Override
        public IQ handleIQRequest(IQ iq) {
            if (iq != null) {
                try {
                    // Any exception while reading the configuration is swallowed, and a result
                    // reply is still returned.
                    Gis_CfgIQ Gis_CfgIQ = (Gis_CfgIQ) iq;
                    if (Gis_CfgIQ.gis_cfg != null) {
                        FileUtil.getInstance().writeGisLog("recv Gis cfg : " + Gis_CfgIQ.gis_cfg.toString());
                        // The period arrives in seconds and is stored in milliseconds, e.g. 30
                        // becomes 30000.
                        upGisInterval = Gis_CfgIQ.gis_cfg.getGISRptPrd() * 1000L;
                        upGisDis = Gis_CfgIQ.gis_cfg.getGISRptDis();
                        // Only the value 1 turns reporting on; any other value turns it off.
                        upGisSwt = Gis_CfgIQ.gis_cfg.getGISRptSwt() == 1;
                        Method.sendMsgToHandler(mMsgRcvHandler, Gis_CfgIQ.gis_cfg, 0);
                        if (upGisSwt) {
                            PingInterval = 60;//心跳60秒
                            XmppStatusInfo.setSubTime(Gis_CfgIQ.gis_cfg.getGISRptPrd());
                            EventBus.getDefault().post(new XEvent.ReportCfg(1, Gis_CfgIQ.gis_cfg.getGISRptPrd(), Gis_CfgIQ.gis_cfg.getGISRptDis()));
                        } else {
                            PingInterval = 120;//心跳120秒
                            XmppStatusInfo.setSubTime(-1);
                            EventBus.getDefault().post(new XEvent.ReportCfg(0, Gis_CfgIQ.gis_cfg.getGISRptPrd(), Gis_CfgIQ.gis_cfg.getGISRptDis()));
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // The reply is built even when iq is null or parsing failed; the stanza id is copied
            // only when iq exists.
            Gis_CfgIQ responseGisCfgIQ = new Gis_CfgIQ();
            responseGisCfgIQ.setTo(userNameToJid("node"));
            responseGisCfgIQ.setType(IQ.Type.result);
            if (iq != null) {
                responseGisCfgIQ.setStanzaId(iq.getStanzaId());
            }
            return responseGisCfgIQ;
        }

        @Override
        public Mode getMode() {
            return Mode.sync;
        }

        @Override
        public IQ.Type getType() {
            return IQ.Type.set;
        }

        @Override
        public String getElement() {
            return "query";
        }

        @Override
        public String getNamespace() {
            return "http://td-tech/nmr/moc";
        }

    };
    /**
     * Gates the periodic position send in onTimer.
     */
    private boolean upGisSwt = false;//上报状态 0：关闭 1：打开
    private long upGisInterval;
    private int upGisDis;
    /**
     * Shared latest fix. It starts in the Fail state, so onTimer sends nothing until setGpsInfo
     * marks it Normal.
     */
    private final Gis_Gis mGpsGis = new Gis_Gis(Gis_Gis.Gps_Search_Type.Fail, 0, 0, 0,
            0, Gis_Gis.GISMsgType.Regular, 0, 0);
    /**
     * 0 lets onTimer try an offline upload, 1 means finished or no database helper, 2 means too
     * many unacknowledged sends.
     */
    private int offlineDataUploadState = 0;
    /**
     * Number of sends of the current page that have not yet received a successful ACK.
     */
    private int waitAckOfflineDataCount = 0;
    /**
     * 单位秒
     */
    public int subTimeSec = 30;
    private final int subDisMeter = 0;
    /**
     * Converted ids that are currently subscribed; setConnection replays them and cleanup empties
     * them.
     */
    private final Set<String> udnSetToSubscribe = new HashSet<>();
    private final ChatMessageListener mChatMessageListener = new ChatMessageListener() {

        @Override
        public void processMessage(Chat chat, Message message) {
            Method.DebugLog("ChatMessageListener", "chat ThreadId:" + chat.getThreadID() + ",Message:" + message.toString());
            // A null parse means the message is not a GIS payload, and the raw Message is
            // forwarded instead.
            Gis_base gis_base = Gis_base.new_Gis(message);
            if (gis_base != null) {
                if (gis_base instanceof Gis_SubscribeACK) {
                    ((Gis_SubscribeACK) gis_base).getSubscribe().changeNameWithDomain();
                    Method.sendMsgToHandler(getMsgRcvHandler(), gis_base, 0);
                } else if (gis_base instanceof Gis_GisListACK) {
                    // On result 0 the page is deleted and the counters are reset. On any other
                    // result the list is kept, so the call below resends the same page and counts
                    // one more attempt.
                    if (((Gis_GisListACK) gis_base).getResult() == 0
                            && XmppManager.getGisOffLineDataDBHelper() != null) {
                        XmppManager.getGisOffLineDataDBHelper().DelCurPage();
                        curPageGisOffLineDataList = null;
                        setOfflineDataUploadState(0);
                        waitAckOfflineDataCount = 0;
                    }
                    send_GisOffLineData();
                } else {
                    gis_base.changeNameWithDomain();
                    Method.sendMsgToHandler(getMsgRcvHandler(), gis_base, 0);
                }
            } else {
                Method.sendMsgToHandler(getMsgRcvHandler(), message, 0);
            }
        }

    };
    /**
     * Attaches the GIS message listener to every chat, whether it was created locally or arrived
     * from the server.
     */
    private final ChatManagerListener mChatManagerListener = new ChatManagerListener() {

        @Override
        public void chatCreated(Chat chat, boolean createdLocally) {
            if (createdLocally) {
                Method.DebugLog("ChatManagerListener", "Locally chat ThreadId:"
                        + chat.getThreadID());
            } else {
                Method.DebugLog("ChatManagerListener", "Incoming chat ThreadId:"
                        + chat.getThreadID());
            }
            chat.addMessageListener(mChatMessageListener);
        }

    };
    private Handler mMsgRcvHandler = null;

    /**
     * Static and created lazily under the class lock, so all instances share one timer thread.
     */
    private static Timer timer;

    /**
     * The offline flags are reset on every call, even with the same connection. Listeners are
     * added only for a different, already connected connection. For non-anonymous logins automatic
     * reconnection is disabled, so recovery relies on reStartXmpp.
     */
    public void setConnection(XMPPTCPConnection connection) {
        resetOfflineDataFlag();
        if (connection != mConnection) {
            mConnection = connection;
            if (connection != null && connection.isConnected()) {
                LogUtil2.info(THIS_FILE, "setConnection ");
                mServiceName = mConnection.getServiceName();

                MyConnectionListener mMyConnectionListener = new MyConnectionListener();
                mConnection.addConnectionListener(mMyConnectionListener);

                ChatManager mChatManager = ChatManager.getInstanceFor(getConnection());
                mReconnectionManager = ReconnectionManager.getInstanceFor(getConnection());

                mChatManager.addChatListener(mChatManagerListener);
                mConnection.registerIQRequestHandler(GisCfg_IQRequestHandler);
                if (!mConnection.isAnonymous()) {
                    mConnection.setFromMode(XMPPConnection.FromMode.USER);
                    mReconnectionManager.disableAutomaticReconnection();
                }
            }
        }
        // Runs on every call, so a reconnect re-sends one Subscribe covering all remembered ids.
        if (!udnSetToSubscribe.isEmpty()) {
            subscribe(new ArrayList<>(udnSetToSubscribe), null, null);//重连成功，重新订阅
        }
    }

    /**
     * Each teardown step is wrapped on its own, so a failure in one still lets the later steps
     * run.
     */
    public void cleanup() {
        LogUtil2.info(THIS_FILE, "cleanup ");
        try {
            mReconnectionManager.disableAutomaticReconnection();
        } catch (Exception ignore) {
        }
        try {
            getConnection().disconnect();
        } catch (Exception ignore) {
        }
        // Emptying the set stops the next setConnection from resubscribing.
        udnSetToSubscribe.clear();
        setOfflineDataUploadState(0);
        LogUtil2.info(THIS_FILE, "cleanup ok");
    }

    public XmppAccount() {
    }

    public void checkAlive() {
        // A missing, disconnected or unauthenticated connection schedules a restart instead of a
        // ping.
        if (mConnection == null || !mConnection.isConnected() || !mConnection.isAuthenticated()) {
            reStartXmpp(0);
            return;
        }
        pingServerIfNecessary();
    }

    public void onTimer() {
        LogUtil2.info(THIS_FILE, "onTimer " + Method.toLogString(upGisSwt, upGisInterval, upGisDis));

        //发送GPS
        if (upGisSwt) {
            if (mGpsGis.getGpsState() == Gis_Gis.Gps_Search_Type.Normal) {
                send_Gis(mGpsGis, null);
            }
        }
        pingServerIfNecessary();
        //补发离线轨迹
        if (offlineDataUploadState == 0) {
            send_GisOffLineData();
        }
    }

    public void pingServerIfNecessary() {
        // With PingInterval 120, a ping is queued once more than 120000 ms have passed.
        // lastPingTime changes only after the pool thread sends, so calls made before that can
        // queue more pings.
        if ((System.currentTimeMillis() - lastPingTime) > PingInterval * 1000L) {
            XmppManager.getThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        PingIQ ping = new PingIQ(mServiceName);
                        getConnection().sendStanza(ping);
                        lastPingTime = System.currentTimeMillis();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil2.error(THIS_FILE, e.toString());
                        reStartXmpp(0);
                    }

                }
            });
        }
    }

    private String userNameToJid(String userName) {
        // The user name is lowercased and then combined with the connection's service name.
        return Method.getFullName(Method.toLowercase(userName), mServiceName);
    }

    public XMPPTCPConnection getConnection() {
        return mConnection;
    }

    /**
     * Stores the fix in the shared object and marks it Normal, then runs checkAlive and onTimer,
     * so each fix can be sent at once.
     */
    public void setGpsInfo(double lon, double lat, double h, int d, double s) {
        FileUtil.getInstance().writeGisLog("setGpsInfo : " + "lon=" + lon + ",lat="
                + lat + ",height=" + h + ",dir=" + d + ",speed=" + s);
        mGpsGis.setUeLongitude(lon);
        mGpsGis.setUeLatitude(lat);
        mGpsGis.setUeHeight(h);
        mGpsGis.setDirection(d);
        mGpsGis.setSpeed(s);
        mGpsGis.setGpsState(Gis_Gis.Gps_Search_Type.Normal);
        // The emergency methods send their own copies, so the shared object stays Regular.
        mGpsGis.setGisMsgType(Gis_Gis.GISMsgType.Regular);
        mGpsGis.setTime(System.currentTimeMillis());

        XmppManager.checkAlive();
        onTimer();
        XmppStatusInfo.setLoc(lon, lat);
    }

    /**
     * 发送紧急状态开始
     */
    public void sendEmgcyBegin(Handler feedbackHandler) {
        FileUtil.getInstance().writeGisLog("sendEmgcyBegin : ");
        send_Gis(copyOfPosition(Gis_Gis.GISMsgType.Emergency_Begin), feedbackHandler);
    }

    /**
     * 发送紧急状态结束
     */
    public void sendEmgcyEnd(Handler feedbackHandler) {
        FileUtil.getInstance().writeGisLog("sendEmgcyEnd : ");
        send_Gis(copyOfPosition(Gis_Gis.GISMsgType.Emergency_End), feedbackHandler);
    }

    // A copy is queued, so a fix arriving before the send cannot turn it into a Regular one.
    private Gis_Gis copyOfPosition(Gis_Gis.GISMsgType type) {
        // Argument order follows the constructor: state, longitude, latitude, height, time, type,
        // direction, speed.
        return new Gis_Gis(mGpsGis.getGpsState(), mGpsGis.getUeLongitude(), mGpsGis.getUeLatitude(),
                mGpsGis.getUeHeight(), mGpsGis.getTime(), type, mGpsGis.getDirection(), mGpsGis.getSpeed());
    }

    /**
     * A null payload gets feedback 3 straight away.
     */
    public void send_Gis(Gis_base mGis, Handler feedbackHandler) {
        if (mGis == null) {
            Method.sendMsgToHandler(feedbackHandler, 3);
            return;
        }

        String toDomain = "";
        if (mGis instanceof Gis_Subscribe || mGis instanceof Gis_SubscribeACK) {
            toDomain = "subscribe@broadcast." + mServiceName;
        } else if (mGis instanceof Gis_Gis || mGis instanceof Gis_GisList) {
            toDomain = "gislocator@broadcast." + mServiceName;
        }
        send_Gis(toDomain, mGis, feedbackHandler);
    }

    private void resetOfflineDataFlag() {
        setOfflineDataUploadState(0);
        waitAckOfflineDataCount = 0;
    }

    private void send_GisOffLineData() {
        // Without a database helper the state is set to 1, so onTimer stops trying.
        if (XmppManager.getGisOffLineDataDBHelper() == null) {//无法上传
            setOfflineDataUploadState(1);
            return;
        }
        if (Method.isEmpty(curPageGisOffLineDataList)) {
            curPageGisOffLineDataList = XmppManager.getGisOffLineDataDBHelper().LoadCurPage();
        }
        // An empty page while loading is unfinished leaves the state at 0, so the next onTimer
        // tries again.
        if (Method.isEmpty(curPageGisOffLineDataList)) {
            if (XmppManager.getGisOffLineDataDBHelper().isLoadDataFinish()) {//上传完成了
                setOfflineDataUploadState(1);
            }
            return;
        }
        // The check uses the value before the increment. Counts 0 to 3 send, giving four sends;
        // the fifth call sees 4 and sets state 2.
        if ((waitAckOfflineDataCount++) > 3) {//上传失败
            setOfflineDataUploadState(2);
            return;
        }
        Gis_GisList mGis = new Gis_GisList(curPageGisOffLineDataList);
        send_Gis(mGis, null);
    }

    private void setOfflineDataUploadState(int offlineDataUploadState) {
        this.offlineDataUploadState = offlineDataUploadState;
    }

    private void send_Gis(String toDomain, Gis_base mGis, Handler feedbackHandler) {
        // Feedback code 3 reports that nothing was queued; the runnable later reports 0.
        if (toDomain == null || toDomain.isEmpty() || mGis == null) {
            Method.sendMsgToHandler(feedbackHandler, 3);
            return;
        }

        XmppManager.getThreadPool().execute(getMySendGisRunnable(toDomain, mGis, feedbackHandler));
    }

    /**
     * Each send gets its own runnable, so queued sends keep their own target, payload and handler.
     */
    private sendGisRunnable getMySendGisRunnable(String toDomain, Gis_base gis,
                                                 Handler feedbackHandler) {
        // Each call builds its own runnable, so queued sends keep their own target, payload and
        // handler.
        sendGisRunnable runnable = new sendGisRunnable();
        // The broadcast address already contains the service name, and it still passes through the
        // same lowercase-and-qualify step.
        runnable.mFriendJid = userNameToJid(toDomain);
        runnable.gis_base = gis;
        runnable.mFeedbackHandler = feedbackHandler;
        return runnable;
    }

    /**
     * Returns the live set, so callers' changes affect what setConnection resubscribes.
     */
    public Set<String> getUdnSetToSubscribe() {
        return udnSetToSubscribe;
    }

    /**
     * One entry per udn, then one optional gdn entry, each using the current subTimeSec and the
     * zero distance. Two udns plus a gdn give three entries.
     */
    private List<SubscribeData> getSubscribeData(final Collection<String> udns, String gdn) {
        List<SubscribeData> subscribeDataList = new ArrayList<>();
        if (udns != null && !udns.isEmpty()) {
            for (String udn : udns) {
                SubscribeData subscribeData = SubscribeData.newUdnData(udn, subTimeSec, subDisMeter);
                subscribeDataList.add(subscribeData);
            }
        }
        if (!Method.isEmpty(gdn)) {
            SubscribeData subscribeData = SubscribeData.newGdnData(gdn, subTimeSec, subDisMeter);
            subscribeDataList.add(subscribeData);
        }
        return subscribeDataList;
    }

    /**
     * The converted ids are remembered before the send is queued, so they are replayed later even
     * if this send fails.
     */
    public void subscribe(final Collection<String> udns, String gdn, Handler feedbackHandler) {
        //转换为云电话id
        Collection<String> udn_zhikeid = XmppNameUtil.getNameWithZhikeId(udns);
        if (!Method.isEmpty(udn_zhikeid)) {
            udnSetToSubscribe.addAll(udn_zhikeid);
        }
        List<SubscribeData> subscribeDataList = getSubscribeData(udn_zhikeid, gdn);
        if (!subscribeDataList.isEmpty()) {
            Gis_Subscribe mGis = new Gis_Subscribe(Gis_Subscribe.Gis_Type.Subscribe, subscribeDataList);
            send_Gis(mGis, feedbackHandler);
        } else {
            // Feedback 3 when there are no udns and no gdn.
            Method.sendMsgToHandler(feedbackHandler, 3);
        }
    }

    public void unSubscribe(final Collection<String> udns, String gdn, Handler feedbackHandler) {
        //转换为云电话id
        Collection<String> udn_zhikeid = XmppNameUtil.getNameWithZhikeId(udns);
        if (!Method.isEmpty(udn_zhikeid)) {
            // Removal happens before sending, so these ids are not replayed even if the
            // UnSubscribe is never delivered.
            udnSetToSubscribe.removeAll(udn_zhikeid);
        }
        List<SubscribeData> subscribeDataList = getSubscribeData(udn_zhikeid, gdn);
        if (!subscribeDataList.isEmpty()) {
            Gis_Subscribe mGis = new Gis_Subscribe(Gis_Subscribe.Gis_Type.UnSubscribe, subscribeDataList);
            send_Gis(mGis, feedbackHandler);
        } else {
            Method.sendMsgToHandler(feedbackHandler, 3);
        }
    }

    /**
     * 设置订阅时间
     *
     * @param time 单位秒
     */
    public void setSubTimeSec(int time) {
        this.subTimeSec = time;
    }

    /**
     * Turns a full desired list into two changes. With {a,b} remembered and {b,c} requested, c is
     * subscribed and a is unsubscribed. feedbackHandler can receive two replies.
     */
    public void subscribe_combin(final Collection<String> udns, Handler feedbackHandler) {
        Set<String> SubSet = new HashSet<>();
        SubSet.addAll(udns);
        SubSet.removeAll(udnSetToSubscribe);
        if (!SubSet.isEmpty()) {
            subscribe(SubSet, null, feedbackHandler);
        }

        Set<String> UnSubSet = new HashSet<>();
        UnSubSet.addAll(udnSetToSubscribe);
        UnSubSet.removeAll(udns);
        if (!UnSubSet.isEmpty()) {
            unSubscribe(UnSubSet, null, feedbackHandler);
        }
    }

    public Handler getMsgRcvHandler() {
        return mMsgRcvHandler;
    }

    public void setMsgRcvHandler(Handler msgRcvHandler) {
        mMsgRcvHandler = msgRcvHandler;
    }

    /**
     * Sends one GIS extension as a normal message on a pool thread.
     */
    public class sendGisRunnable implements java.lang.Runnable {

        public String mFriendJid;
        public Gis_base gis_base;
        public Handler mFeedbackHandler;

        private sendGisRunnable() {
        }

        @Override
        public void run() {
            FileUtil.getInstance().writeGisLog("sendGisRunnable run : " + sendGisRunnable.this);
            Message message = new Message();
            message.setType(Message.Type.normal);
            message.setTo(mFriendJid);
            message.addExtension(gis_base);
            try {
                getConnection().sendStanza(message);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil2.error(THIS_FILE, e.toString());
                reStartXmpp(0);
            }
            // Feedback 0 is sent after the attempt in both outcomes; a failed send is signalled
            // only through the restart.
            Method.sendMsgToHandler(mFeedbackHandler, 0);
        }
    }

    /**
     * A new instance is added on each setConnection, so its retry count belongs to that
     * connection.
     */
    public class MyConnectionListener implements ConnectionListener {

        private int count = 0;

        private long lastRestartTime;

        private MyConnectionListener() {
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            Method.DebugLog("connectionClosedOnError", e.toString());
            // If more than ten minutes passed since the last error, the backoff starts over.
            if (System.currentTimeMillis() - lastRestartTime > 10 * 60 * 1000) {
                this.count = 0;
            }
            this.lastRestartTime = System.currentTimeMillis();

            // Worked by error number: errors 1–2 wait 1 s, raised to 3 s by reStartXmpp; errors
            // 3–10 wait 10 s; 11–20 wait 60 s; later errors wait 5 minutes.
            long delayTime = connectStrategy(this.count++);
            reStartXmpp(delayTime);
        }

        //连接策略
        private long connectStrategy(int count) {
            if (count < 2) {
                return 1000L;
            } else if (count < 10) {
                return 10 * 1000L;
            } else if (count < 20) {
                return 60 * 1000L;
            } else {
                return 5 * 60 * 1000L;
            }
        }

        @Override
        public void connectionClosed() {
        }

        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionFailed(Exception e) {
            e.printStackTrace();
            LogUtil2.error(THIS_FILE, e.toString());
            Method.DebugLog("reconnectionFailed", e.getClass().toString());
        }

        @Override
        public void reconnectionSuccessful() {
            Method.DebugLog("reconnectionSuccessful", "reconnectionSuccessful");
        }

        @Override
        public void connected(XMPPConnection connection) {
            String temp = connection.getUser() + "123";
            Method.DebugLog("connected", temp + connection.isAuthenticated());
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            String temp = connection.getUser() + "123";
            Method.DebugLog("authenticated", temp + resumed);
        }
    }

    /**
     * Sets the manager state to 0 and posts the login event at once. The reconnect itself runs
     * later as XmppManager.checkAlive on the timer thread.
     */
    private void reStartXmpp(long delayTime) {
        LogUtil2.error(THIS_FILE, "reStartXmpp ");

        XmppManager.setState(0);
        EventBus.getDefault().post(new XEvent.LoginEvent(1));

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                LogUtil2.error(THIS_FILE, "reStartXmpp run ");
                XmppManager.checkAlive();
            }
        };
        // The lock is on the class because the timer is static and shared by all instances.
        synchronized (XmppAccount.class) {
            if (timer == null) {
                timer = new Timer(THIS_FILE);
            }
            // never restart sooner than 3 seconds
            if (delayTime <= 3000) {
                timer.schedule(task, 3000L);
            } else {
                timer.schedule(task, delayTime);
            }
        }
    }

}
