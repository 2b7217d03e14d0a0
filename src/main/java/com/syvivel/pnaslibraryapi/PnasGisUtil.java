/*
 * Keeps this client's GIS (location) link over the XMPP library and tracks the positions other
 * members report. login reads server addresses from preferences and starts the login.
 * xmppLoginHandler then either attaches xmppMsgRcvHandler or schedules a checkAlive call.
 * xmppMsgRcvHandler turns subscribe and unsubscribe acks and position reports into EventBus
 * events. Positions live in gisMap keyed by UDN, and subscribed contacts live in subContactSet,
 * which SubHandler updates when a request completes. onShowMap prunes stale or higher-priority
 * entries and resubscribes, onHideMap unsubscribes, and cleanUp empties both collections and
 * leaves the EventBus.
 */
package com.syvivel.pnaslibraryapi;

import app.settings.PreferencesData;
import app.util2.LogUtil2;
import app.util2.CommonUtil;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.pnaslibraryapi.callback.GisConfigChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.GisReceiveMemberInfoCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.GisSubscribeCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.GisUnsubscribeCallbackEvent;
import com.syvivel.xmpplib.GisOffLineData;
import com.syvivel.xmpplib.Gis_Gis;
import com.syvivel.xmpplib.Gis_SubscribeACK;
import com.syvivel.xmpplib.Gis_base;
import com.syvivel.xmpplib.SubscribeData;
import com.syvivel.xmpplib.XEvent;
import com.syvivel.xmpplib.XmppManager;
import com.syvivel.xmpplib.XmppNameUtil;
import com.syvivel.xmpplib.util.Method;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PnasGisUtil {
    private static final String TAG = "SDK_PnasGisUtil";
    /**
    * gis数据过期时间
    */
    private final static long refreshGisTime = 3*60*1000;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PnasGisUtil instance = null;

    /**
     * The first call builds the instance, and with it both Handler fields, so it must run on a
     * thread that has a Looper.
     */
    public static PnasGisUtil getInstance() {
        if (instance == null) {
            synchronized (PnasGisUtil.class) {
                if (instance == null) {
                    instance = new PnasGisUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Captured once in the constructor, so PnasApplicationUtil must already hold the application
     * when getInstance is first called.
     */
    private final Context context;

    /**
    * 已订阅集合
    */
    private final Set<ZenlavioLocalContact> subContactSet = new HashSet<>();
    /**
     * Keyed by the sender's UDN and written from xmppMsgRcvHandler, while getGisMap and the posted
     * events hand out this same map.
     */
    private final Map<String, Gis_Gis> gisMap = new ConcurrentHashMap<>();

    private PnasGisUtil() {
        context = PnasApplicationUtil.getInstance().getApplication();
    }

    /**
     * The isRegistered check is needed because greenrobot EventBus throws if the same subscriber
     * registers twice. The offline DB helper set here is where uploadGis stores positions while
     * not logged in.
     */
    public void init() {
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        XmppManager.init((Application) context);
        XmppManager.setGisOffLineDataDBHelper(MyGisOffLineDataDBHelper.getInstance());
    }

    /**
     * Runs on the main thread and forwards the library's ReportCfg fields swtFlag, timeSec and dis
     * unchanged as a GisConfigChangedCallbackEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportCfg(XEvent.ReportCfg event) {
        LogUtil2.debug(TAG, "onReportCfg() called with: event = [" + event.toString() + "]");
        EventBus.getDefault().post(new GisConfigChangedCallbackEvent(event.swtFlag, event.timeSec, event.dis));
    }

    /**
     * Registers again because cleanUp unregisters, so login after cleanUp still receives config
     * events.
     */
    public void login() {
        LogUtil2.debug(TAG, "login() called");
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //xmpp地址
        String url1 = PreferencesData.getInstance().getString("Key_GISServerIp1");
        String url2 = PreferencesData.getInstance().getString("Key_GISServerIp2");
        String port = PreferencesData.getInstance().getString("Key_GISServerPort");
        String port2 = PreferencesData.getInstance().getString("Key_GISServerPort2");
        // With both addresses empty nothing is sent and no login result ever reaches
        // xmppLoginHandler.
        if(TextUtils.isEmpty(url1) && TextUtils.isEmpty(url2)) {
            LogUtil2.info(TAG, "url1 and url2 is empty");
        } else {
            XmppNameUtil.setDomain(PreferencesData.getInstance().getUserDomain());
            XmppNameUtil.setZhikeId(PreferencesData.getInstance().getString("user_zhikeid"));
            XmppNameUtil.setUdn(PnasUserUtil.getInstance().getUdn());
            // Both addresses and both ports are passed on, with an empty string as the third
            // address argument.
            XmppManager.setGisServerInfo(url1, url2, "", port, port2);
            XmppManager.Login(PnasUserUtil.getInstance().getUdn(), xmppLoginHandler);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that created this singleton, and
     * every login result is handled there.
     */
    @SuppressLint("HandlerLeak")
    private final Handler xmppLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0: 成功, 其他: 失败
            if(msg.what == 0){
                // A what of 0 is checked again against isLoginSuccess. Without the receive handler
                // attached, no ack or position message reaches xmppMsgRcvHandler.
                if (XmppManager.isLoginSuccess()) {// 登陆GIS服务器成功之后设置消息接收handler
                    XmppManager.getXmppAccount().setMsgRcvHandler(xmppMsgRcvHandler);
                }
            } else {
                // 10 s后重新登陆
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any nonzero what schedules one checkAlive call 10000 ms (10 s) later.
                        // The inner Handler is created inside handleMessage, so it posts to the
                        // same looper.
                        XmppManager.checkAlive();
                    }
                }, 10000);
            }
        }
    };

    /**
     * Dispatches incoming library messages by type. Acks become subscribe or unsubscribe events,
     * and position reports update gisMap.
     */
    @SuppressLint("HandlerLeak")
    private final Handler xmppMsgRcvHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Objects that are not Gis_base, and null, are ignored.
                if(msg.obj != null && msg.obj instanceof Gis_base) {
                    Gis_base data = (Gis_base)msg.obj;
                    if(data instanceof Gis_SubscribeACK) {
                        Gis_SubscribeACK subscribeAck = (Gis_SubscribeACK) data;
                        List<SubscribeData> subscribeData = subscribeAck.getSubscribe().getUdnDataList();
                        // For msgType "5", successfully unsubscribed UDNs are removed from gisMap
                        // first, so the map event posted next no longer holds their positions.
                        // Failed entries are kept.
                        if("4".equals(subscribeAck.getMsgType())) {
                            EventBus.getDefault().post(new GisSubscribeCallbackEvent(subscribeData));
                        } else if ("5".equals(subscribeAck.getMsgType())) { // 取消订阅
                            for(int i = 0; i < subscribeData.size(); i++) {
                                // 是否取消订阅成功
                                if(subscribeData.get(i).isSuccess) {
                                    removeUdnGis(subscribeData.get(i).UDN_or_GDN);
                                }
                            }
                            EventBus.getDefault().post(new GisUnsubscribeCallbackEvent(subscribeData));
                            EventBus.getDefault().post(new GisReceiveMemberInfoCallbackEvent(gisMap));
                        }
                    } else if(data instanceof Gis_Gis) {
                        Gis_Gis gisData = (Gis_Gis) data;
                        // Stamps arrival time. refreshGisMap expires entries by this value, not by
                        // any time the sender supplied.
                        gisData.setTime(System.currentTimeMillis());
                        String udn = data.getFromUer();
                        // 更新数据
                        putUdnGis(udn, gisData);
                        EventBus.getDefault().post(new GisReceiveMemberInfoCallbackEvent(gisMap));
                    }
                }
            } catch (Exception e) {
                // Any exception, for example a null subscribe list, is printed and that message is
                // dropped.
                e.printStackTrace();
            }
        }
    };

    /**
     * Skips an empty UDN, a null report, or a report whose GPS state is Fail. A failed fix
     * therefore leaves the previous position in the map.
     */
    private void putUdnGis(String udn, Gis_Gis gis) {
        if(!TextUtils.isEmpty(udn) && gis != null
                && gis.getGpsState() != Gis_Gis.Gps_Search_Type.Fail) {
            LogUtil2.info(TAG,"putUdnGis "+udn+": "+gis.toString());
            gisMap.put(udn, gis);
        }
    }

    private void removeUdnGis(String udn) {
        if(!TextUtils.isEmpty(udn)) {
            gisMap.remove(udn);
        }
    }

    /**
     * Returns the live map, not a copy, so callers see later updates and removals.
     */
    public Map<String, Gis_Gis> getGisMap() {
        return gisMap;
    }

    /**
     * Reports false when LOCATION_MODE cannot be read, since Settings.Secure.getInt throws if the
     * setting is absent.
     */
    private boolean isLocationEnabled() {
        try {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error(TAG, e.toString());
            LogUtil2.error(TAG, "isLocationEnabled "+e.toString());
            return false;
        }
    }

    /**
     * When logged in, the fix is sent at once and true means no exception was thrown. Offline with
     * isCacheGis, the doubles are narrowed to float and stored with the current time, and the
     * method returns true even though nothing was sent.
     */
    public boolean uploadGis(double lon, double lat, double height, int dir, double speed, boolean isCacheGis) {
        LogUtil2.debug(TAG, "uploadGis() called with: lon = [" + lon + "], lat = [" + lat + "], height = [" + height + "], dir = [" + dir + "], speed = [" + speed + "], isCacheGis = [" + isCacheGis + "]");
        if(XmppManager.isLoginSuccess()) {
            try {
                (XmppManager.getXmppAccount()).setGpsInfo(lon, lat, height, dir, speed);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } else {
            // 保存本地
            if(isCacheGis) {
                MyGisOffLineDataDBHelper.InsertData(new GisOffLineData((float) lat, (float) lon, (float) height, System.currentTimeMillis(), (float) speed, dir));
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isGisEnable() {
        return XmppManager.isLoginSuccess();
    }

    /**
     * GIS回调接口
     */
    public interface GisSubscribeCallback {
        /**
         * isSuccess is false when not logged in at call time or when SubHandler gets a nonzero
         * what.
         */
        void subscribeCallback(Set<ZenlavioLocalContact> set, boolean isSuccess);
        void unSubscribeCallback(Set<ZenlavioLocalContact> set, boolean isSuccess);
    }

    /**
     * Live set that SubHandler changes through this getter on success.
     */
    public Set<ZenlavioLocalContact> getSubContactSet() {
        return subContactSet;
    }

    /**
     * Only sends when logged in. subContactSet changes later in SubHandler, not here, and offline
     * with a null callback the call does nothing.
     */
    public void subscribe(final Set<ZenlavioLocalContact> set, final GisSubscribeCallback callback) {
        LogUtil2.debug(TAG, "subscribe() called with: set = [" + set + "], callback = [" + callback + "]");
        if (isGisEnable()) {
            // 订阅
            (XmppManager.getXmppAccount()).subscribe(toUdnList(set), null, new SubHandler(set, true, callback));
        } else if(callback != null) {
            callback.subscribeCallback(set, false);
        }
    }

    /**
     * Mirrors subscribe. Members leave subContactSet only after SubHandler sees success.
     */
    public void unSubscribe(final Set<ZenlavioLocalContact> set, final GisSubscribeCallback callback) {
        LogUtil2.debug(TAG, "unSubscribe() called with: set = [" + set + "], callback = [" + callback + "]");
        if (isGisEnable()) {
            // 去订阅
            (XmppManager.getXmppAccount()).unSubscribe(toUdnList(set), null, new SubHandler(set, false, callback));
        } else if(callback != null) {
            callback.unSubscribeCallback(set, false);
        }

    }

    /**
     * Returns null, not an empty list, for null or empty input. The order follows HashSet
     * iteration.
     */
    private List<String> toUdnList(Set<ZenlavioLocalContact> set) {
        if(set == null || set.isEmpty())
            return null;

        List<String> list = new ArrayList<>(set.size());
        for(ZenlavioLocalContact contact : set) {
            list.add(contact.getUdn());
        }
        return list;
    }

    /**
    * 刷新gis
    *    只刷新跟本端优先级相同以及以下的用户
    *    超过3分钟没刷新gis直接删除
    */
    private void refreshGisMap() {
        // Example: with now at 1,000,000 ms, deadTime is 820,000, so an entry stamped 800,000 is
        // removed.
        long deadTime = System.currentTimeMillis() - refreshGisTime;
        LogUtil2.debug(TAG, "refreshGisMap deadTime "+deadTime);
        Set<String> removeUdnSet = new HashSet<>();
        ZenlavioProfile zenlavioProfile = PnasUserUtil.getInstance().getZenlavioProfile();
        // Without a profile nothing is pruned, stale entries included.
        if(zenlavioProfile != null) {
            int MyPriority = zenlavioProfile.getUcPriority();
            for(String udn: gisMap.keySet()) {
                if (gisMap.get(udn).getTime() < deadTime) {
                    removeUdnSet.add(udn);
                }
                // Pruning by priority happens only when my priority is above 0. With my priority
                // 3, a member at 5 is removed and one at 2 is kept.
                if (MyPriority > 0 && PnasContactUtil.getInstance().getContactPriority(udn) > MyPriority) {
                    removeUdnSet.add(udn);
                }
            }
            // Removals are gathered first, so a UDN matching both rules is logged and removed
            // once.
            for(String udn: removeUdnSet) {
                LogUtil2.debug(TAG,"refreshGisMap remove "+ LogUtil2.joinValues(udn, gisMap.get(udn).getTime()));
                gisMap.remove(udn);
            }
        }
    }
    /**
    * 这个方法会重置isJustClick标志位
    * 显示GIS地图
    */
    public void onShowMap() {
        // Prunes gisMap, drops higher-priority members from subContactSet locally without
        // unsubscribing them, then resubscribes the rest unless isJustClick is set. The flag is
        // cleared at the end, so it skips at most one resubscribe.
        LogUtil2.debug(TAG, "onShowMap() " + isJustClick);
        refreshGisMap();
        if(!Method.isEmpty(subContactSet)) {
            // 根据优先级去掉不应该显示的gis
            Set<ZenlavioLocalContact> unSubSet = getHighPrioritySubContactSet();
            if(!unSubSet.isEmpty()) {
                subContactSet.removeAll(unSubSet);
            }
            if (!isJustClick) {
                //重新订阅所有已订阅成员
                if (!Method.isEmpty(subContactSet)) {
                    // The null handler means the result of this resubscribe never changes
                    // subContactSet.
                    XmppManager.getXmppAccount().subscribe(CommonUtil.extractUdns(subContactSet), null, null);
                }
            }
        }
        if (isJustClick) {
            isJustClick = false;
        }
    }

    /**
     * 隐藏GIS地图后 取消订阅
     */
    public void onHideMap() {
        // subContactSet is left intact, so the next onShowMap resubscribes the same members.
        LogUtil2.debug(TAG, "onHideMap() ");
        if (!Method.isEmpty(subContactSet)) {
            XmppManager.getXmppAccount().unSubscribe(CommonUtil.extractUdns(subContactSet), null, null);
        }
    }

    /**
    * 获取订阅集合中优先级大于本端的集合
    * @return 优先级大于本端的集合
    */
    private Set<ZenlavioLocalContact> getHighPrioritySubContactSet() {
        // Returns an empty set, never null, when there is no profile.
        Set<ZenlavioLocalContact> unSubSet = new HashSet<>();
        ZenlavioProfile zenlavioProfile = PnasUserUtil.getInstance().getZenlavioProfile();
        if (zenlavioProfile != null) {
            int myPriority = zenlavioProfile.getUcPriority();
            // 根据优先级筛选
            for (ZenlavioLocalContact contact : subContactSet) {
                if(PnasContactUtil.getInstance().getContactPriority(contact.getUdn()) > myPriority) {
                    unSubSet.add(contact);
                }
            }
        }
        return unSubSet;
    }

    /**
     * Unlike onShowMap, this sends an unsubscribe to the server. Members are then removed locally
     * without waiting for the result.
     */
    public void onMyPriorityChange() {
        LogUtil2.debug(TAG, "onMyPriorityChange() called");
        if(!Method.isEmpty(subContactSet)) {
            Set<ZenlavioLocalContact> unSubSet = getHighPrioritySubContactSet();
            if(!Method.isEmpty(unSubSet)) {
                XmppManager.getXmppAccount().unSubscribe(CommonUtil.extractUdns(unSubSet), null, null);
                subContactSet.removeAll(unSubSet);
            }
        }

    }

    /**
     * Afterwards init or login must run again before config events are received.
     */
    public void cleanUp() {
        LogUtil2.debug(TAG, "cleanUp() called");
        subContactSet.clear();
        gisMap.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
    * 设置订阅时间间隔
    * @param time GIS订阅时间间隔
    */
    public void setSubTimeSec(int time) {
        XmppManager.getXmppAccount().setSubTimeSec(time);
    }

    /**
     * One instance per request, bound to the Looper of the thread that called subscribe or
     * unSubscribe. It keeps the requested set so the result can be applied to the singleton's
     * subContactSet.
     */
    public static class SubHandler extends Handler {
        public Set<ZenlavioLocalContact> set;
        public boolean isSub;
        public GisSubscribeCallback callback;

        public SubHandler(Set<ZenlavioLocalContact> set, boolean isSub, GisSubscribeCallback callback) {
            this.set = set;
            this.isSub = isSub;
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // 0: 成功, 其他: 失败
            if(msg.what == 0){
                // 订阅成功, 将订阅组员 加到已订阅组员集合
                if(isSub) {
                    // 更新已订阅集合
                    PnasGisUtil.getInstance().getSubContactSet().addAll(set);
                    if(callback != null) {
                        callback.subscribeCallback(set, true);
                    }
                } else {
                    // 从已订阅集合移除
                    PnasGisUtil.getInstance().getSubContactSet().removeAll(set);
                    if(callback != null) {
                        callback.unSubscribeCallback(set, true);
                    }
                }
            } else {
                // On failure subContactSet is left unchanged and only the callback is told.
                if(isSub) {
                    if(callback != null) {
                        callback.subscribeCallback(set, false);
                    }
                } else {
                    if(callback != null) {
                        callback.unSubscribeCallback(set, false);
                    }
                }
            }
        }
    }

    /**
    * 为true时onShowMap不重新订阅
    */
    public boolean isJustClick = false;
}
