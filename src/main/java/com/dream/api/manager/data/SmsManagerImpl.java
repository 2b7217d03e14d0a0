/*
 * Base class that the SMS managers build on. Its constructor registers two broadcast receivers on
 * actions that subclasses supply. Incoming-message broadcasts are parsed by the subclass and
 * rebroadcast under "com.dream.action.receive_message" with the parsed message as the "message"
 * extra. Reply and report broadcasts are passed on to every registered MessageSendListener.
 * initEnsImpl or initTftsbImpl picks the extra key that carries the request ID in replies, and
 * checkoutData validates outgoing messages, telling listeners when one is rejected.
 */
package com.dream.api.manager.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dream.api.bean.SmsMessage;
import com.dream.api.bean.SmsSendReport;
import com.dream.api.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SmsManagerImpl extends BaseDataManager implements SmsManager {

    /**
     * Only one of these two keys is in use; initTftsbImpl or initEnsImpl sets it into
     * requestIdKey.
     */
    private static final String REQUEST_ID_KEY_TFTSB = "resultid";
    private static final String REQUEST_ID_KEY_ENS = "requestID";
    public static final String SEND_REPORT = "report";

    /**
     * A copy-on-write list lets listeners be added or removed while a broadcast is iterating. Each
     * loop runs over a snapshot.
     */
    private List<MessageSendListener> messageSendListenerList = new CopyOnWriteArrayList<>();
    /**
     * Null until one of the init methods runs. Replies are read with this key and fall back to -1.
     */
    private String requestIdKey;

    public SmsManagerImpl() {
        // Calls the subclass overrides getReplyAction, getReportAction and getReceiveMsgAction
        // during construction, before subclass fields are set. The subclasses shown return static
        // constants or literals, so the actions are already available at that point.
        initReplyReceiver();
        initMsgReceiver();
    }

    @Override
    public void initEnsImpl() {
        requestIdKey = REQUEST_ID_KEY_ENS;
    }

    @Override
    public void initTftsbImpl() {
        requestIdKey = REQUEST_ID_KEY_TFTSB;
    }

    private void initMsgReceiver() {
        MessageReceiver receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(getReceiveMsgAction());
        mContext.registerReceiver(receiver, filter);
    }

    private void initReplyReceiver() {
        SendMessageReceiver receiver = new SendMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(getReplyAction());
        filter.addAction(getReportAction());
        mContext.registerReceiver(receiver, filter);
    }

    @Override
    public void addMessageSendListener(MessageSendListener listener) {
        messageSendListenerList.add(listener);
    }

    @Override
    public void removeMessageSendListener(MessageSendListener listener) {
        messageSendListenerList.remove(listener);
    }

    @Override
    public int getTftsbSDSType() {
        return mTftsbSDSManager.getTftsbSDSType();
    }

    @Override
    public int getTftsbTShortDataPID() {
        // Always 0 in this class.
        return 0;
    }

    public class MessageReceiver extends BroadcastReceiver {

        private MessageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals(getReceiveMsgAction())) {
                // Subclass parsing turns the platform parcel into an SmsMessage, which is then
                // rebroadcast under a fixed action.
                SmsMessage message = analysisToMessage(intent);
                Intent messageReceiveIntent = new Intent();
                messageReceiveIntent.putExtra("message", message);
                messageReceiveIntent.setAction("com.dream.action.receive_message");
                mContext.sendBroadcast(messageReceiveIntent);
            }
        }
    }

    public class SendMessageReceiver extends BroadcastReceiver {

        private SendMessageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals(getReplyAction())) {
                // A missing result or request ID extra reaches listeners as -1.
                int result = intent.getIntExtra("result", -1);
                int requestId = intent.getIntExtra(requestIdKey, -1);
                for (MessageSendListener listener : messageSendListenerList) {
                    listener.onMessageSendReply(requestId, result);
                }
            }
            // Checked independently of the reply branch, not as an else.
            if (action.equals(getReportAction())) {
                SmsSendReport report = analysisToReport(intent);
                LogUtil.d(report.toString());
                for (MessageSendListener listener : messageSendListenerList) {
                    int result = report.result;
                    // Each listener gets the raw result plus the subclass's description, which is
                    // an empty string for unknown codes.
                    listener.onMessageSendReport(result, getDescByResult(result));
                }
            }
        }
    }


    /**
     * Returns the argument unchanged, or throws NullPointerException when it is null.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    public abstract SmsMessage analysisToMessage(Intent intent);

    /**
     * 根据短报文的发送结果返回其描述，未知结果返回空字符串
     *
     * @param result 结果
     */
    public abstract String getDescByResult(int result);

    public abstract SmsSendReport analysisToReport(Intent intent);

    public abstract String getReportAction();

    public abstract String getReceiveMsgAction();

    public abstract String getReplyAction();

    /**
     * 检查发短信参数是否合法
     *
     * @param message 要发送的SmsMessage
     */
    public boolean checkoutData(SmsMessage message) {
        boolean valid = true;
        // A message is valid only if it is non-null, its msg is non-empty and its callType is 0 or
        // 1. Example: callType 2 fails.
        if (message == null || TextUtils.isEmpty(message.msg)) {
            LogUtil.e("your inputted data is null");
            valid = false;
        } else {
            if (message.callType != 0
                    && message.callType != 1) {
                LogUtil.e("callType must inputted 0 or 1 ");
                valid = false;
            }
        }
        if (!valid) {
            // Every listener is told of the rejection with result 32768. The request ID is 0 when
            // the message itself is null.
            for (MessageSendListener listener : messageSendListenerList) {
                listener.onMessageSendReply(message == null ? 0 : message.requestID,
                        32768);
            }
        }
        return valid;
    }
}
