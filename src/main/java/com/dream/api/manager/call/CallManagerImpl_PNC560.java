/*
 * Drives the busy-line call state through DreamInterfaceManager by calling its type and priority
 * methods directly, and forwards the media-release broadcast to every registered listener. It also
 * pushes POC status to a widget. Each public notify or set method hands its arguments to one
 * private sender. The sender builds an Intent with a fixed action, adds FLAG_ACTIVITY_NEW_TASK,
 * fills in extras and sends it through the inherited context. Five of the six senders target the
 * com.dream.pocwidget package; the detail-status sender sets no package.
 */
package com.dream.api.manager.call;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.dream.DreamInterfaceManager;
import android.provider.Settings;
import android.util.Log;

import com.dream.api.infc.CallManagerListener;

public class CallManagerImpl_PNC560 extends CallManagerImpl_PNC {

    private static final String TAG = "CallManagerImpl_PNC560";
    private DreamInterfaceManager mDreamManager = null;

    /**
     * Private constructor; the manager handle is taken once and shared by every busy-line method.
     */
    private CallManagerImpl_PNC560() {
        super();
        mDreamManager = DreamInterfaceManager.getInstance();
    }

    @Override
    public void addBroadcastActions(IntentFilter filter) {
        super.addBroadcastActions(filter);
        filter.addAction("com.media.release");
    }

    @Override
    public void onAnalysisBroadcast(Context context, Intent intent) {
        super.onAnalysisBroadcast(context, intent);
        final String action = intent.getAction();
        // The base class handles its own actions first; only the media-release action is acted on
        // here, with a no-argument callback to each listener.
        if ("com.media.release".equals(action)) {
            for (CallManagerListener l : listenerList) {
                l.recordOrVideoRelease();
            }
        }
    }

    /**
     * 获取当前占线的呼叫类型
     *
     * @return 当前占线的呼叫类型
     */
    @Override
    public int getActiveCallType() {
        return mDreamManager.handup_getActiveCallType();
    }

    /**
     * 获取当前占线的呼叫优先级
     *
     * @return 当前占线的呼叫优先级
     */
    @Override
    public int getActiveCallPriority() {
        // Called directly rather than by reflection as in CallManagerImpl_PNC550_1.
        return mDreamManager.handup_getActiveCallPriority();
    }

    /**
     * 设置当前占线的呼叫类型
     *
     * @param type 呼叫类型
     */
    @Override
    public int setActiveCallType(int type) {
        return mDreamManager.handup_setActiveCallType(type);
    }

    /**
     * 设置当前占线的呼叫类型和优先级
     *
     * @param type     呼叫类型
     * @param priority 呼叫优先级
     * @return 设置结果
     */
    @Override
    public int setActiveCallTypePriority(int type, int priority) {
        return mDreamManager.handup_setActiveCallTypePriority(type, priority);
    }

    /**
     * 清除占线状态
     *
     * @param type 呼叫类型
     */
    @Override
    public void clearActiveCallType(int type) {
        mDreamManager.handup_clearActiveCallType(type);
    }

    @Override
    public int getPreferredCallPriority() {
        // Reads the secure setting, returning 2 if it has never been set.
        return Settings.Secure.getInt(mContext.getContentResolver(),
                "preferred_voice_call_and_poc_priority_mode", 2);
    }

    @Override
    public String getActiveCallTypeChangedBroadcastAction() {
        return "com.dream.action.ACTIVE_CALL_TYPE_CHANGED";
    }

    /**
     * Broadcast actions for the POC widget; receivers must register these exact strings to get the
     * intents.
     */
    public static final String POC_CONNECTED_BROADCAST = "com.dream.poc.connected";
    public static final String POC_DISCONNECTED_BROADCAST = "com.dream.poc.disconneted";
    public static final String POC_DEFAULT_CONTACT_NAME_BROADCAST = "com.dream.poc.default_contact_name";
    public static final String POC_CALLING_CONTACT_NAME = "com.dream.poc_calling_contact_name";
    public static final String POC_NOTIFY_POC_ID = "com.dream.poc.notify_poc_id";
    public static final String POC_NOTIFY_DETAIL_CALL_STATUS = "com.dream.poc_notify_detail_call_status";


    /**
     * Each notify or set method only forwards to its private sender, so the widget learns of these
     * changes only through broadcasts.
     */
    @Override
    public void notifyPocConnected() {
        sendPocConnectedBroadcast();
    }

    @Override
    public void notifyPocDisconnected() {
        sendPocDisConnectedBroadcast();
    }

    @Override
    public void setDefaultContactName(String defaultContactName) {
        sendDefaultContactNameBroadcast(defaultContactName);
    }

    @Override
    public void setCallingContactName(String talkingName, String contactName, int type) {
        sendSetCallingContactName(talkingName, contactName, type);
    }

    @Override
    public void notifyPocId(String id, String name) {
        sendNotifyPocId(id, name);
    }

    @Override
    public void notifyPocDetailCallStatus(int status, int calling) {
        sendNotifyDetailCallStatus(status, calling);
    }

    /**
     * Sets no target package, so any app registered for this action receives it, unlike the other
     * five senders.
     */
    private void sendNotifyDetailCallStatus(int status, int calling) {
        Log.d(TAG, "sendNotifyDetailCallStatus: 111");
        Intent notifyDetailStatus = new Intent(POC_NOTIFY_DETAIL_CALL_STATUS);
        notifyDetailStatus.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Status and calling flag travel as int extras under poc_call_status and
        // poc_calling_status.
        notifyDetailStatus.putExtra("poc_call_status", status);
        notifyDetailStatus.putExtra("poc_calling_status", calling);
        mContext.sendBroadcast(notifyDetailStatus);
    }

    private void sendNotifyPocId(String id, String name) {
        Log.d(TAG, "sendNotifyPocId: 111");
        Intent pocId = new Intent(POC_NOTIFY_POC_ID);
        pocId.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Setting the package makes the broadcast explicit to that app, so receivers in other
        // packages do not get it.
        pocId.setPackage("com.dream.pocwidget");
        pocId.putExtra("poc_notify_id", id);
        pocId.putExtra("poc_notify_name", name);
        mContext.sendBroadcast(pocId);
    }

    private void sendSetCallingContactName(String talkingName, String contactName, int type) {
        Log.d(TAG, "sendSetCallingContactName: 111");
        Intent callingContactName = new Intent(POC_CALLING_CONTACT_NAME);
        callingContactName.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callingContactName.setPackage("com.dream.pocwidget");
        // Both names go in as String extras and may be null; the call type goes in as an int.
        callingContactName.putExtra("talking_name", talkingName);
        callingContactName.putExtra("call_contact_name", contactName);
        callingContactName.putExtra("call_type", type);
        mContext.sendBroadcast(callingContactName);

    }

    private void sendDefaultContactNameBroadcast(String defaultContactName) {
        Log.d(TAG, "sendDefaultContactNameBroadcast: 111");
        Intent defaultContactNmaeBroadcast = new Intent(POC_DEFAULT_CONTACT_NAME_BROADCAST);
        defaultContactNmaeBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        defaultContactNmaeBroadcast.setPackage("com.dream.pocwidget");
        // The name is the only extra; receivers read it under default_contact_name.
        defaultContactNmaeBroadcast.putExtra("default_contact_name", defaultContactName);
        mContext.sendBroadcast(defaultContactNmaeBroadcast);
    }

    private void sendPocDisConnectedBroadcast() {
        Log.d(TAG, "sendPocDisConnectedBroadcast: 111");
        Intent pocDisConnectedBroadcast = new Intent(POC_DISCONNECTED_BROADCAST);
        pocDisConnectedBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pocDisConnectedBroadcast.setPackage("com.dream.pocwidget");
        // The state is the String "0", not a boolean or int, so receivers must read it with a
        // string getter.
        pocDisConnectedBroadcast.putExtra("isConneted", "0");
        mContext.sendBroadcast(pocDisConnectedBroadcast);
    }

    private void sendPocConnectedBroadcast() {
        Log.d(TAG, "sendPocConnectedBroadcast: 111");
        Intent pocConnectedBroadcast = new Intent(POC_CONNECTED_BROADCAST);
        pocConnectedBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pocConnectedBroadcast.setPackage("com.dream.pocwidget");
        // Sends the String "1" under the same key, so connected and disconnected differ both in
        // action and in this value.
        pocConnectedBroadcast.putExtra("isConneted", "1");
        mContext.sendBroadcast(pocConnectedBroadcast);
    }

}
