/*
 * Sends and receives text, status, location and meeting messages as TLV-encoded requests over the
 * server transport, one transaction per instance. An outgoing send starts with a setMessage
 * variant and then getResult or sendWithoutPostfix: the message and its conversation are written
 * through the content resolver, encoded on the state-machine handler thread, and guarded by a
 * 5-second TimerUtil timer. Incoming traffic enters through onMessage, which routes multipart
 * parts to collectMultiPart and assembleMultiPart, encrypted parts to handleEncrypted and
 * decryptContainer (which may wait for a KmsHelper key version as an Observer under a 10-second
 * timer), and everything else to handleRequest, which decodes, drops repeats, stores the message
 * and acknowledges it. databaseId, timeoutLabel, pendingRequest and keyVersion/keyIndex carry
 * state between these steps. Every path must end in finish, which unregisters the timer listener
 * and observer and reports the stored row to the service.
 */
package app.im.media;

import app.contact.ContactLookup;
import app.contact.DbBusiness;
import app.kms.EncryptedMessage;
import app.kms.KmsHelper;
import app.media.PnasService;
import app.net.PnasUtil;
import app.net.TransportInstance;
import app.provider.qmkey.QMKeyHelper;
import app.remotelog.RemoteLogResponder;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.timer.TimerUtil;
import app.zenlavio.meeting.MeetingActionUtil;
import app.zenlavio.meeting.MeetingMsg;
import app.zenlavio.meeting.MeetingMsgFactory;
import app.util2.FallWaterAlarmUtil;
import app.util2.LogArchive;
import app.util2.LogUtil2;
import app.util2.StringUtil2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hytalkpro.my.R;
import com.dradarex.media.api.utils.StringUtil;
import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.db.DBProvider;
import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnas.message.tlv.msg.MessageResponse;
import com.syvivel.pnas.message.tlv.msg.help.EKeyVersionHelp;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;
import com.syvivel.pnas.statemachine.PnasStateMachineHandlerThread;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

/**
 * One instance per transaction; it listens to TimerUtil timeouts from construction until finish,
 * and to KmsHelper only while waiting for a key version.
 */
public class TextMessageHandler extends SmsBase implements TimerUtil.TimeoutListener, Observer {
    /**
     * Shared by all instances; nextSequence keeps it in 0..65535 and it only feeds key-wait timer
     * labels.
     */
    private static int sequence = 0;
    private String sendTo;
    private String content;
    private String location;
    private int msgType;
    private boolean group;
    private int statusMessageType;
    /**
     * Captured once at construction, so every save and every "from me" check in this instance
     * compares against the same user id.
     */
    private final String localUdn;
    /**
     * Row id in the message table. saveMessage rewrites this row instead of inserting another when
     * it is positive, the send timer label is derived from it, and finish reports whatever row it
     * names.
     */
    private long databaseId;
    /**
     * Key version parsed from an incoming e2e key; -1 means none, and update ignores KmsHelper
     * events while it stays -1.
     */
    private int keyVersion = -1;
    private int keyIndex = -1;
    /**
     * Label of the TimerUtil timer this instance started; 0 means none. Send labels are databaseId
     * + 131072 (databaseId 42 gives 131114), and key-wait labels are sequence + 65536, which falls
     * in 65536..131071, so the two kinds never coincide for positive row ids.
     */
    private int timeoutLabel;
    /**
     * Single-part encrypted request waiting for its key; onTimeout and update use it to tell a
     * receive wait from a send wait.
     */
    private MessageRequest pendingRequest;
    /**
     * Multipart parts keyed by part index, so a resent index replaces the earlier part and the map
     * size counts distinct parts only.
     */
    private HashMap<Integer, MessageRequest> pendingRequests = new HashMap<>();
    /**
     * java.util.Timer for the 90-second gap between multipart parts; it is recreated on every
     * part.
     */
    private Timer timer;
    /**
     * Elapsed-realtime millis of the last accepted callback request, shared by all instances so
     * the 3-second throttle spans handlers.
     */
    private static long lastCallbackTime = 0;
    /**
     * Message count that saveMessage last wrote to the conversation row (previous sum plus one).
     */
    private int messageSum;

    /**
     * Once messageSum reaches this value, the service gets notifyMessageOverflow after each save.
     */
    private static final int MAX_BODY_LEN = 79;

    private TimerTask timeoutTask;


    /**
     * Registering here means the instance keeps receiving every TimerUtil timeout until finish
     * calls removeListener2.
     */
    public TextMessageHandler(Context context, PnasService pnasService, boolean transit) {
        super(context, pnasService, transit);
        TimerUtil.getInstance().addListener2(this);
        localUdn = UserData.getUdn();

    }

    /**
     * Sets only the basic fields; statusMessageType and location keep earlier values (0 and null
     * on a new instance).
     */
    public void setMessage(String sendTo, String message, int type, boolean isGroup) {
        TextMessageHandler.this.sendTo = sendTo;
        TextMessageHandler.this.content = message;
        TextMessageHandler.this.msgType = type;
        TextMessageHandler.this.group = isGroup;

    }

    /**
     * Same as setMessage plus the status type, which saveMessage writes to the message row for
     * body type 2 and encodeAndSend sends once.
     */
    public void setMessageWithStatus(String sendTo, String message, int type, boolean isGroup, int statusMessageType) {
        TextMessageHandler.this.sendTo = sendTo;
        TextMessageHandler.this.content = message;
        TextMessageHandler.this.msgType = type;
        TextMessageHandler.this.group = isGroup;
        TextMessageHandler.this.statusMessageType = statusMessageType;

    }

    /**
     * Location is stored in the message row's "contact" column, and encodeAndSend encodes it into
     * the request when the status type is 7.
     */
    public void setMessageWithLocation(String sendTo, String message, int type, boolean isGroup, int statusMessageType, String location) {
        TextMessageHandler.this.sendTo = sendTo;
        TextMessageHandler.this.content = message;
        TextMessageHandler.this.msgType = type;
        TextMessageHandler.this.group = isGroup;
        TextMessageHandler.this.statusMessageType = statusMessageType;
        TextMessageHandler.this.location = location;
    }

    /**
     * Starts an outgoing send and returns the new message row id, or -1 when the message is sent
     * without being stored. The reply or the 5-second timer later settles its status.
     */
    @Override
    public long getResult() {
        // The stored preference picks the charset both here (through getByteLength) and in
        // encodeAndSend, so the size test below measures the same bytes that will be sent.
        int encode = PreferencesData.getInstance().getInteger("message_encode_type");
        boolean e2eeNeeded = PnasConfigUtil.getInstance().getLocalE2EE()
                && PnasConfigUtil.getInstance().getMessageE2EE();
        String e2ee_key = "";
        int repeatCheckPostfix = 0;

        // The +2 counts the two postfix bytes encodeAndSend appends, and 46 is the same limit
        // encodeAndSend uses to pick the text container type. For example, 45 UTF-8 bytes give 47
        // > 46 and take a long postfix, while 44 bytes give exactly 46 and take a short one.
        if (getByteLength(content, encode) + 2 > 46) {
            repeatCheckPostfix = RepeatCheckPostfix.nextLongPostfix();
        } else {
            repeatCheckPostfix = RepeatCheckPostfix.nextShortPostfix();
        }

        // Remote-log commands and body types 8 and 9 are built only in memory and never stored.
        // The -1 return tells the caller there is no row, and databaseId keeps its previous value.
        if (RemoteLogResponder.isRemoteLogMessage(content) || msgType == 8
                || msgType == 9) {
            ZenlavioMessage zenlavioMessage = createMessage(localUdn, sendTo, content, msgType, encode, false, e2ee_key, repeatCheckPostfix);
            dispatchEncoded(zenlavioMessage);
            return -1;
        }

        // Passing localUdn as the sender makes saveMessage treat the message as outgoing: sender
        // "SELF", status -1 and a read conversation.
        databaseId = saveMessage(localUdn, sendTo, content, msgType, encode, e2eeNeeded, e2ee_key, true, localUdn, repeatCheckPostfix, group, statusMessageType, location);
        // messageSum was just set by saveMessage, so this checks the conversation size including
        // the new message.
        if (messageSum >= MAX_BODY_LEN) {
            pnasService.notifyMessageOverflow(messageSum, sendTo, group);
        }

        // Re-reading the stored row matters because saveMessage may have appended a status
        // description to the body, and encodeAndSend cuts it back off at the first newline.
        ZenlavioMessage zenlavioMessage = DbBusiness.getInstance().getMessageById(databaseId);
        dispatchEncoded(zenlavioMessage);

        return databaseId;
    }

    /**
     * Same save-and-send path as getResult, but with postfix 0 and no bypass for remote-log or
     * type 8/9 messages. For a text body the encoder still appends two bytes, both zero.
     */
    public long sendWithoutPostfix() {
        int encode = PreferencesData.getInstance().getInteger("message_encode_type");
        boolean e2eeNeeded = PnasConfigUtil.getInstance().getLocalE2EE()
                && PnasConfigUtil.getInstance().getMessageE2EE();
        String e2ee_key = "";
        databaseId = saveMessage(localUdn, sendTo, content, msgType, encode, e2eeNeeded, e2ee_key, true, localUdn, 0, group, statusMessageType, location);
        if (messageSum >= MAX_BODY_LEN) {
            pnasService.notifyMessageOverflow(messageSum, sendTo, group);
        }

        ZenlavioMessage zenlavioMessage = DbBusiness.getInstance().getMessageById(databaseId);
        dispatchEncoded(zenlavioMessage);

        return databaseId;
    }

    /**
     * Builds an unsaved outgoing message with conversation key -1 and status -1. The fields come
     * from the ContentValues through createFromContentValue rather than from the constructor
     * arguments.
     */
    private ZenlavioMessage createMessage(String account, String to, String content, int msgType, int encodeType, boolean e2eeNeeded, String e2eeKey, int repeatCheckPostfix) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("conversation_key", -1);
        contentValues.put("account", account);
        contentValues.put("sender", "SELF");
        contentValues.put("receiver", to);
        contentValues.put("body", content);
        contentValues.put("mode", 1);
        contentValues.put("status", -1);
        contentValues.put("date", System.currentTimeMillis());
        contentValues.put("message_send_udn", "SELF");
        contentValues.put("body_type", msgType);
        contentValues.put("encode_type", encodeType);
        contentValues.put("message_e2ee_needed", e2eeNeeded ? 1 : 0);
        contentValues.put("e2ee_key", e2eeKey);
        contentValues.put("message_repeat_check_postfix", repeatCheckPostfix);

        ZenlavioMessage zenlavioMessage = new ZenlavioMessage(-1, account, to, null, content, null, 0L, 0, account, new Bundle());
        zenlavioMessage.createFromContentValue(contentValues);

        return zenlavioMessage;
    }

    /**
     * Stores one message for either direction, chosen by whether sendUdn is the local user. It
     * first updates or inserts the conversation row, then updates or inserts the message row, and
     * returns the message row id. As side effects it sets statusMessageType for status messages
     * and the messageSum field.
     */
    private long saveMessage(String account, String to, String content, int msgType, int encodeType, boolean e2eeNeeded, String e2eeKey, boolean createConversation, String sendUdn, int repeatCheckPostfix, boolean group, int statusMessageType, String location) {
        boolean myMsg = sendUdn.equals(localUdn);
        // For status messages the raw code stays on the first line and a readable description goes
        // on a second line of the stored text only. For example, "32" is stored as "32" + '\n' +
        // the duty_report string, while "1" and "30" get nothing appended.
        if (msgType == 2) {
            //status message
            this.statusMessageType = statusMessageType;

            String statusDesc = "";
            if (content.equalsIgnoreCase("32")) {
                statusDesc = context.getString(R.string.duty_report);
            } else if (content.equalsIgnoreCase("34")) {
                statusDesc = context.getString(R.string.cancel_duty_report);
            } else if (content.equalsIgnoreCase("1")
                    || content.equalsIgnoreCase("30")) {
                statusDesc = "";
            } else {
                statusDesc = DbBusiness.getInstance().getStatusDescription(localUdn, content);
            }
            if (!TextUtils.isEmpty(statusDesc)) {
                content = content + '\n' + statusDesc;
            }
        }
        long date = System.currentTimeMillis();
        // The conversation is keyed by the peer: the recipient for an outgoing message, the
        // account argument (a group number for incoming group messages) otherwise. A result of 0
        // or less means none exists yet.
        long conversationId = DbBusiness.getInstance().getConversationId(myMsg ? to : account, localUdn, group);
        if (createConversation) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("conversation_from", myMsg ? to : account);
            contentValues.put("full_from", myMsg ? to : account);
            contentValues.put("date", date);
            contentValues.put("message_body", content);
            contentValues
                    .put("mode",
                            !group ? 1 : 0);
            contentValues.put("message_send_udn", myMsg ? "SELF"
                    : sendUdn);
            // Outgoing messages mark the conversation read. Incoming ones change the read flag and
            // unread count only when the service reports a remote-from address that differs from
            // the sender; when it is null or equal, neither column is written.
            if (myMsg) {
                contentValues.put("message_read", true);
            } else {
                int uncountOfConversation = 0;
                if (conversationId > 0) {
                    uncountOfConversation = DbBusiness.getInstance().getUnreadCountOfConversation((int)conversationId);
                }
                if(pnasService.getRemoteFromAddress()!=null){
                    if(!account.equals(pnasService.getRemoteFromAddress())){
                        contentValues.put("message_read", false);
                        contentValues.put("message_un_read_count", uncountOfConversation + 1);
                    }
                }
            }

            // The local copy shadows the field, and the field ends holding existing + 1. For
            // example, a conversation with 78 messages is written as 79, which reaches
            // MAX_BODY_LEN and triggers the overflow notice in the caller.
            int messageSum = 0;
            if (conversationId > 0) {
                messageSum = DbBusiness.getInstance().getMessageSumOfConversation(conversationId);
            }
            this.messageSum = messageSum;
            contentValues.put("message_sum", this.messageSum = messageSum + 1);


            // The conversation type follows the body type. A status message of type 7 gets 47 or
            // 48 depending on the FallWaterAlarmUtil checks, or no type when neither matches, and
            // body types other than 1, 2 and 7 leave the column untouched.
            if (msgType == 2) {
                if (statusMessageType == 7) {
                    if (FallWaterAlarmUtil.isOpenMessage(content)) {
                        contentValues.put("type", 47);
                    } else if (FallWaterAlarmUtil.isThirtyMessage(content)) {
                        contentValues.put("type", 48);
                    }
                } else {
                    contentValues.put("type", 2);
                }
            } else if (msgType == 1) {
                contentValues.put("type", 1);
            } else if (msgType == 7) {
                contentValues.put("type", 7);
            }

            // An existing conversation is updated by id. A new one also records the owning user
            // and is inserted, and its id is parsed from the returned Uri so the message row can
            // reference it.
            if (conversationId > 0) {
                context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, conversationId),
                        contentValues, null, null);

            } else {
                // Only the insert path writes the owning user name, since an existing conversation
                // already has it.
                contentValues.put("account_user_name", localUdn);
                Uri result = context.getContentResolver().insert(ZenlavioConversation.CONVERSATION_URI, contentValues);
                conversationId = ContentUris.parseId(result);

                LogUtil2.error("PnasTextMessage", "" + conversationId);

            }

        }

        // Message row: sender and receiver use "SELF" for the local side, and the location string
        // is kept in the "contact" column.
        ContentValues contentValues = new ContentValues();
        contentValues.put("conversation_key", conversationId);
        contentValues.put("account", localUdn);
        contentValues.put("sender", myMsg ? "SELF" : account);
        contentValues.put("receiver", myMsg ? to : "SELF");
        contentValues.put("body", content);
        contentValues.put("contact", location);
        contentValues
                .put("mode",
                        !group ? 1 : 0);
        // Outgoing rows start at -1, the only status that handleResponse and finish overwrite;
        // incoming rows are stored as 202 at once.
        if (myMsg) {
            contentValues.put("status", -1);
        } else {
            contentValues.put("status", 202);
        }

        // Saving any status message of type 7, in either direction, hangs up non-emergency calls
        // before the row is written.
        if (msgType == 2) {
            if (statusMessageType == 7) {
                pnasService.hangupNonEmergencyCalls();
            }
            contentValues.put("type", statusMessageType);
        }
        contentValues.put("date", date);
        contentValues.put("message_send_udn", myMsg ? "SELF" : sendUdn);
        contentValues.put("body_type", msgType);
        contentValues.put("encode_type", encodeType);
        contentValues.put("message_e2ee_needed", e2eeNeeded);
        contentValues.put("e2ee_key", e2eeKey);
        contentValues.put("message_repeat_check_postfix", repeatCheckPostfix);
        contentValues.put("account", localUdn);
        contentValues.put("read", false);

        // A handler that already owns a row rewrites it instead of inserting a second one, and
        // returns the same id.
        if (databaseId > 0) {
            context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, databaseId), contentValues, null, null);
            return databaseId;
        }
        Uri result = context.getContentResolver().insert(ZenlavioMessage.MESSAGE_URI, contentValues);
        return ContentUris.parseId(result);
    }

    /**
     * Resends a stored message: the row is reset to status -1 with a fresh date, and the current
     * E2EE setting is applied to both the row and the in-memory copy before dispatch. A missing
     * row returns without sending.
     */
    @Override
    public void loadFromDatabase(long messageId) {
        databaseId = messageId;
        ZenlavioMessage zenlavioMessage = DbBusiness.getInstance().getMessageById(messageId);
        if (zenlavioMessage == null) {
            return;
        }
        boolean e2eeNeeded = PnasConfigUtil.getInstance().getLocalE2EE()
                && PnasConfigUtil.getInstance().getMessageE2EE();
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", -1);
        contentValues.put("date", System.currentTimeMillis());
        contentValues.put("message_e2ee_needed", e2eeNeeded);
        context.getContentResolver().update(
                ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, messageId), contentValues, null, null);
        zenlavioMessage.setE2eeNeeded(e2eeNeeded);
        dispatchEncoded(zenlavioMessage);
    }

    /**
     * Encoding and sending run on the state-machine handler thread. A null message, for example
     * when the row could not be read back, ends the handler at once instead.
     */
    private void dispatchEncoded(final ZenlavioMessage message) {
        if (message == null) {
            finish();
            return;
        }
        PnasStateMachineHandlerThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                encodeAndSend(message);
                // The 5-second timer starts only after encodeAndSend returns. For databaseId 7 the
                // label is 131079, and onTimeout then calls finish, which marks a still-pending
                // row 405.
                timeoutLabel = (int) (databaseId + (1 << 17));
                TimerUtil.getInstance().startTimer(timeoutLabel, 5000);
            }
        });
    }

    /**
     * Counts the bytes the body will take on the wire: encode type 3 means UTF-16BE, and any other
     * value means UTF-8. For example, "hi" is 2 bytes in UTF-8 and 4 in UTF-16BE. An unsupported
     * charset yields 0.
     */
    int getByteLength(String msg, int encodeType){
        int len = 0;
        String charsetName = ZenlavioMessage.MESSAGE_BODY_CHARSET_UTF8;
        if (encodeType == 1) {
            charsetName = ZenlavioMessage.MESSAGE_BODY_CHARSET_UTF8;
        } else if (encodeType == 3) {
            charsetName = ZenlavioMessage.MESSAGE_BODY_CHARSET_UTF16_BE;
        }
        try {
            len = msg.getBytes(charsetName).length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  len;
    }

    /**
     * Turns a stored message into a MessageRequest and hands the encoded bytes to the transport.
     * Body type decides the charset, whether a postfix and encryption apply, and the container
     * type. Any exception is swallowed, leaving the send timer to end the handler.
     */
    private void encodeAndSend(ZenlavioMessage message) {
        try {
            int encode = message.getEncodeType();
            String charsetName = ZenlavioMessage.MESSAGE_BODY_CHARSET_UTF8;
            if (encode == 1) {
                charsetName = ZenlavioMessage.MESSAGE_BODY_CHARSET_UTF8;
            } else if (encode == 3) {
                charsetName = ZenlavioMessage.MESSAGE_BODY_CHARSET_UTF16_BE;
            }
            String body = message.getBody();
            byte[] data;
            if (message.getBodyType() == 2) {
                // A row whose type column is 7 restores statusMessageType, so a resend through
                // loadFromDatabase still carries the status type and the location.
                if (message.getType() == 7) {
                    //fall water charset must be ASCII
                    statusMessageType = 7;
                }

                // Only the raw code before the first newline is sent, which drops the description
                // saveMessage appended. For example, "32\n<description>" becomes "32".
                int enterIndex = body.indexOf("\n");
                if (enterIndex >= 0) {
                    body = body.substring(0, enterIndex);
                }
                // Status bodies always go out as US-ASCII, and encode becomes 8, which matches no
                // charset branch below, so no charset byte is set for them.
                data = body.getBytes(StandardCharsets.US_ASCII);
                encode = 8;

            } else if (message.getBodyType() == 7) {
                data = body.getBytes(charsetName);
            } else {
                data = body.getBytes(charsetName);
            }

            //add repeat check postfix
            byte[] msgBody = new byte[data.length + 2];
            // The postfix is appended big-endian in two bytes, so only its low 16 bits survive.
            // For example, 300 becomes 0x01, 0x2C, and handleRequest rebuilds 300 from them.
            System.arraycopy(data, 0, msgBody, 0, data.length);
            msgBody[data.length] = (byte) ((message.getRepeatCheckPostfix() >> 8) & 0xFF);
            msgBody[data.length + 1] = (byte) (message.getRepeatCheckPostfix() & 0xFF);

            MessageRequest messageRequest = new MessageRequest(transactionId);
            // Only plain text (body type 1) is ever encrypted; every other type goes out as
            // plaintext data.
            if (message.isE2eeNeeded() && (message.getBodyType() == 1)) {

                // Code mode 5 encrypts with a QMKey session key for the recipient or group and
                // sends the session id with the request. A null result stops the send and finishes
                // the handler.
                if (PnasConfigUtil.getInstance().getE2EECodeMode() == 5) {
                    messageRequest.setQuantumSessionId(QMKeyHelper.getInstance().getSdsSessionKey(message.isGroupMessage(), message.getTo()));
                    messageRequest.setEncryptAlgorithm(EKeyVersionHelp.getEncryptAlgorithm());
                    data = QMKeyHelper.getInstance().encryptText(messageRequest.getQuantumSessionId(), data, encode, true);
                    if (data == null) {

                        LogUtil2.debug("PnasTextMessage", "QMKey Encrypt failed, interrupt message send.");
                        finish();
                        return;
                    }
                    msgBody = new byte[data.length + 2];
                    System.arraycopy(data, 0, msgBody, 0, data.length);
                    msgBody[data.length] = (byte) ((message.getRepeatCheckPostfix() >> 8) & 0xFF);
                    msgBody[data.length + 1] = (byte) (message.getRepeatCheckPostfix() & 0xFF);

                } else {
                    // Otherwise KmsHelper must have a current key version of 0 or more, or the
                    // send stops and the handler finishes.
                    if (KmsHelper.getInstance().getCurrentVersion() <= -1) {
                        LogUtil2.debug("PnasTextMessage", "e2ee key is invalid, interrupt message send.");
                        finish();
                        return;
                    }
                    // The version and key id used for encryption travel in the e2e key field,
                    // which the receiver splits into keyVersion and keyIndex in handleEncrypted.
                    EncryptedMessage msg = KmsHelper.getInstance().encryptMsg(data);

                    data = msg.getMsg();
                    messageRequest.setE2eKey(EKeyVersionHelp.getE2EEKey(msg.getVersion(), msg.getKeyId()));
                    messageRequest.setEncryptAlgorithm(EKeyVersionHelp.getEncryptAlgorithm());
                    // The postfix stays outside the ciphertext, which is why decryptContainer
                    // strips the last two bytes before decrypting and puts them back afterwards.
                    msgBody = new byte[data.length + 2];
                    System.arraycopy(data, 0, msgBody, 0, data.length);
                    msgBody[data.length] = (byte) ((message.getRepeatCheckPostfix() >> 8) & 0xFF);
                    msgBody[data.length + 1] = (byte) (message.getRepeatCheckPostfix() & 0xFF);
                }
            }


            // Container types: 1 for status, 3 for location, 6 for body type 8 and 12 for body
            // type 9. Text uses 0xF4 or 0xF5, which arrive as the signed bytes -12 and -11 that
            // handleRequest tests for.
            if (message.getBodyType() == 2) {
                messageRequest.setMessageContainerType((byte) 1);
                // The location comes from the "contact" column that saveMessage filled from the
                // location argument.
                if (statusMessageType == 7){
                    if (!TextUtils.isEmpty(message.getContact())){
                        byte[] sosLocationStr = FallWaterAlarmUtil.encodeLocation(message.getContact());
                        messageRequest.setLocation(sosLocationStr);
                    }
                }
            } else if (message.getBodyType() == 1) {
                // The size test runs on the final body, after any encryption and the postfix. For
                // example, 44 plaintext bytes plus 2 is 46, giving 0xF4, while 45 plus 2 gives
                // 0xF5.
                messageRequest.setMessageContainerType((byte) ((msgBody.length > 46) ? 0xF5 : 0xF4));
            } else if (message.getBodyType() == 7) {
                messageRequest.setMessageContainerType((byte) 3);
            } else if (message.getBodyType() == 8) {
                messageRequest.setMessageContainerType((byte) 6);
            }else if (message.getBodyType() == 9) {
                messageRequest.setMessageContainerType((byte) 12);
            }
            messageRequest.setCallingUid(localUdn);
            boolean isGroupMsg = message.isGroupMessage();
            // A group message is addressed by group number alone, a private one by the called uid.
            if (isGroupMsg) {
                messageRequest.setGroupNumber(message.getTo());
            } else {
                messageRequest.setCalledUid(message.getTo());
            }

            // Only text carries the postfix; the other types send data as it is, which is why
            // handleRequest reads their whole container.
            if (message.getBodyType() == 1) {
                messageRequest.setMessageContainer(msgBody);

            } else if (message.getBodyType() == 7) {
                messageRequest.setMessageContainer(data);
            } else {
                messageRequest.setMessageContainer(data);
            }

            // Type 0 means the container is not compressed; handleRequest gunzips only when the
            // type is 1.
            messageRequest.setType((byte)0);

            // Maps encode types 1 and 3..7 to charset bytes 0x00..0x05. This mirrors the decode
            // table in handleRequest, and other values leave the charset unset.
            if (encode == 1) {
                messageRequest.setCharset((byte) 0x00);
            } else if (encode == 3) {
                messageRequest.setCharset((byte) 0x01);
            } else if (encode == 4) {
                messageRequest.setCharset((byte) 0x02);
            } else if (encode == 5) {
                messageRequest.setCharset((byte) 0x03);
            } else if (encode == 6) {
                messageRequest.setCharset((byte) 0x04);
            } else if (encode == 7) {
                messageRequest.setCharset((byte) 0x05);
            }
            messageRequest.setMsgTimestamp(System.currentTimeMillis());
            // The status type is sent once and then cleared, so a later send on this handler does
            // not repeat it. When it is absent, handleRequest treats it as 0.
            if (statusMessageType != 0) {
                messageRequest.setStatusMessageType((byte) statusMessageType);

                statusMessageType = 0;
            }
            // A null encoding only logs; nothing is sent, and the already scheduled timer ends the
            // handler.
            byte[] buffer = TLVInstance.getInstance().getCodec().encode(messageRequest);
            if (buffer != null) {
                TransportInstance.getInstance().sendMsgToServer(buffer);
            } else {
                LogUtil2.error("PnasTextMessage", "短消息编码失败，发送短消息request失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendResponse(Byte messageSQNumber, Byte lmessageDivideNumber, boolean success) {
        sendResponseInternal(messageSQNumber, lmessageDivideNumber, success);

    }

    private void sendResponseInternal(Byte messageSQNumber, Byte lmessageDivideNumber, boolean success) {
        try {
            // Acknowledges an incoming request by echoing its sequence and divide numbers. Cause
            // 0x00 reports success and 0x01 failure.
            MessageResponse messageResponse = new MessageResponse(transactionId);
            messageResponse.setMessageSqNumber(messageSQNumber);
            messageResponse.setLmessageDivideNumber(lmessageDivideNumber);
            byte cause = 0x00;
            if (!success) {
                cause = 0x01;
            }
            messageResponse.setCause(cause);
            byte[] buffer = TLVInstance.getInstance().getCodec().encode(messageResponse);
            if (buffer != null) {
                TransportInstance.getInstance().sendMsgToServer(buffer);
            } else {
                LogUtil2.error("PnasTextMessage", "短消息编码失败，发送短消息response失败");
            }

            // finish runs after the send attempt, so acknowledging a request also ends this
            // handler and reports the stored message.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes one incoming request by container type, filters repeats and special commands, stores
     * the rest with saveMessage and acknowledges it. Every early exit sends its own response
     * first, and each response ends the handler.
     */
    private void handleRequest(TLVMsg pMsg) {
        final MessageRequest serverMessageRequest = (MessageRequest) pMsg;
        if (serverMessageRequest.getStatusMessageType() == null) {
            // a plain message carries no status type (the sender sets it only when not 0)
            serverMessageRequest.setStatusMessageType((byte) 0);
        }
        // A non-empty group number makes this a group message, and that number, not the caller,
        // becomes the conversation peer.
        final boolean group = !TextUtils.isEmpty(serverMessageRequest.getGroupNumber());
        final String from = group ? serverMessageRequest.getGroupNumber() : serverMessageRequest.getCallingUid();
        final String sendTo = serverMessageRequest.getCalledUid();
        int repeatCheckPostfix = 0;
        String content = "";

        try {
            // -12 and -11 are 0xF4 and 0xF5 read as signed bytes, the text container types
            // encodeAndSend uses.
            if (serverMessageRequest.getMessageContainerType() == -12 || serverMessageRequest.getMessageContainerType() == -11) {
                byte bytes[] = serverMessageRequest.getMessageContainer();
                int type = serverMessageRequest.getType();
                // Request type 1 means the container is gzip-compressed; a failed gunzip is
                // acknowledged as a failure without saving.
                if (type == 1) {
                    //gzip
                    bytes = gunzip(bytes);
                    if (bytes == null) {
                        LogUtil2.error("PnasTextMessage", "gzDecompress fail");
                        sendResponse(serverMessageRequest.getMessageSqNumber(), serverMessageRequest.getLmessageDivideNumber(), false);
                        return;
                    }
                }

                boolean containPostfix = false;
                // Only a container longer than two bytes is treated as body plus postfix. A
                // shorter one is read whole as a string, and the postfix stays 0.
                if (bytes.length > 2) {
                    containPostfix = true;
                }
                if (!containPostfix) {
                    content = serverMessageRequest.getMessageContainerString();
                } else {
                    byte[] body = new byte[2];
                    body[0] = 0x00;
                    body[1] = 0x00;
                    byte[] msgBody = Arrays.copyOf(bytes, bytes.length - 2);
                    byte[] postfix = Arrays.copyOfRange(bytes, bytes.length - 2, bytes.length);
                    //charset type : 0x00 utf8; 0x01 ucs2-be; 0x02 ios7; 0x03 ios8; 0x04 ucs2-be; 0x05 gb2312
                    if (serverMessageRequest.getCharset() == 0x00) {
                        // Charsets 0x02 and 0x03 are not decoded, and unknown values also yield
                        // fixed placeholder text, which is then stored as the body.
                        content = new String(msgBody, StandardCharsets.UTF_8);
                    } else if (serverMessageRequest.getCharset() == 0x01) {
                        content = new String(msgBody, StandardCharsets.UTF_16BE);
                    } else if (serverMessageRequest.getCharset() == 0x02) {
                        LogUtil2.error("PnasTextMessage", "unsupported charset type: ios7");
                        content = "unsupported charset type: ios7";
                    } else if (serverMessageRequest.getCharset() == 0x03) {
                        LogUtil2.error("PnasTextMessage", "unsupport charset type: ios8");
                        content = "unsupported charset type: ios8";
                    } else if (serverMessageRequest.getCharset() == 0x04) {
                        content = new String(msgBody, StandardCharsets.UTF_16BE);
                    } else if (serverMessageRequest.getCharset() == 0x05) {
                        content = new String(msgBody, "GB2312");
                    } else {
                        content = "unknown charset type";
                    }

                    // The last two bytes rebuild the postfix big-endian. For example, 0x01, 0x2C
                    // gives 300.
                    repeatCheckPostfix = ((postfix[0] & 0xFF) << 8) | (postfix[1] & 0xFF);

                    // Repeat filter: a stored message in the same conversation with the same
                    // sender, receiver, body, postfix and mode counts as a repeat. The receiver is
                    // the called uid for an echo of this user's own send, otherwise "SELF".
                    int threadId = DbBusiness.getInstance().getConversationId(from, localUdn, group);
                    ZenlavioMessage zenlavioMessage = null;
                    if(threadId >= 0){
                        LogUtil2.info("PnasTextMessage","check threadId = "+threadId +", from = "+from+", sendTo = "+sendTo+", repeatCheckPostfix = "+repeatCheckPostfix);
                        boolean myMsg = localUdn.equals(serverMessageRequest.getCallingUid());
                        // Only the first matching row is read, because the loop stops once count
                        // reaches 1.
                        Cursor cursor = context.getContentResolver().query(ZenlavioMessage.MESSAGE_URI, DBProvider.MESSAGE_COLUMNS,
                                "conversation_key=? AND sender=? AND receiver=? AND body=? AND message_repeat_check_postfix=? AND mode=?",
                                new String[] { String.valueOf(threadId), from, myMsg ? sendTo : "SELF",
                                        content, repeatCheckPostfix + "", String.valueOf(group ? 0 : 1) }, null);
                        if (cursor != null) {
                            try {
                                int count = 0;
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    do {
                                        zenlavioMessage = new ZenlavioMessage(cursor);
                                        count++;
                                    } while (cursor.moveToNext() && count < 1);
                                }
                            } catch (Exception e) {
                                LogUtil2.error("PnasTextMessage", "Error on looping over zenlavio messages", e);
                            } finally {
                                cursor.close();
                            }
                        }

                        if (zenlavioMessage != null) {
                            // A text repeat stored within the last 2 hours (7,200,000 ms) is
                            // acknowledged as a success but neither saved nor shown. For example,
                            // the same postfix and body 30 minutes later is dropped, while 3 hours
                            // later it is stored again.
                            if (zenlavioMessage.getBodyType() == 1 && (System.currentTimeMillis() - zenlavioMessage.getDate()) < 2*60*60*1000) {
                                LogUtil2.error("PnasTextMessage", "This message is repeat, don't save and display! ZenlavioMessage = " + zenlavioMessage.toString());
                                sendResponse(serverMessageRequest.getMessageSqNumber(), serverMessageRequest.getLmessageDivideNumber(), true);
                                return;
                            }
                        }
                    }


                }
            } else if (serverMessageRequest.getMessageContainerType() == 1) {//special message--status message
                // A null or empty status container leaves content as the empty string.
                byte[] bytes = serverMessageRequest.getMessageContainer();
                if (bytes != null && bytes.length != 0) {
                    content = new String(bytes, StandardCharsets.US_ASCII);
                }
            } else if (serverMessageRequest.getMessageContainerType() == 3) {//special message--location message

                // With location messages turned off by preference, the request gets an error
                // response with cause 114 and is not stored.
                if (!PreferencesData.getInstance().getBooleanWithDefault("UseLocationMessage", true)) {
                    LogUtil2.info("PnasTextMessage", "not received location msg");
                    sendErrorResponse(serverMessageRequest.getMessageSqNumber(), serverMessageRequest.getLmessageDivideNumber(), 114);
                    return;
                }

                byte[] bytes = serverMessageRequest.getMessageContainer();
                LogUtil2.debug("PnasTextMessage","This location msg body is " + Arrays.toString(bytes));
                // An empty location container skips validation and is stored with an empty body; a
                // non-empty one must pass LocationParser or is refused.
                if (bytes.length != 0) {
                    content = new String(bytes, StandardCharsets.UTF_8);
                    LocationParser bean = new LocationParser();
                    if (!bean.isValidLocation(content)) {
                        LogUtil2.error("PnasTextMessage", "This location msg is invalid!");
                        sendResponse(serverMessageRequest.getMessageSqNumber(), serverMessageRequest.getLmessageDivideNumber(), false);
                        return;
                    }
                }
            } else if (serverMessageRequest.getMessageContainerType() == 9){
                byte[] bytes = serverMessageRequest.getMessageContainer();
                if (bytes == null || bytes.length == 0) {
                    content = "";
                } else {
                    content = new String(bytes, StandardCharsets.US_ASCII);
                }
                String groupNumber = extractGroupNumber(content);
                ZenlavioGroupContact groupContact = ContactLookup.findGroupContact(groupNumber);

                if (groupContact == null || groupContact.getGroupAttribute() == 1){
                    sendResponse(serverMessageRequest.getMessageSqNumber(), serverMessageRequest.getLmessageDivideNumber(), false);
                } else{
                    pnasService.onGroupChanged(groupContact.getGroupName(), groupContact.getGroupGdn(), groupContact.getGroupType());
                    sendResponse(serverMessageRequest.getMessageSqNumber(), serverMessageRequest.getLmessageDivideNumber(), true);
                }

                return;
            } else if (serverMessageRequest.getMessageContainerType() == 6 || serverMessageRequest.getMessageContainerType() == 11) {
                content = serverMessageRequest.getMessageContainerString();
                LogUtil2.info("PnasTextMessage", "server message request GENERAL content: " + content);

                MeetingMsg meetingMsg = MeetingMsgFactory.create(content);
                if ((null == meetingMsg) || !PnasConfigUtil.getInstance().isMeetingCallEnable()) {
                    LogUtil2.debug("PnasTextMessage", "This GENERAL message is not known.");
                    sendResponse(serverMessageRequest.getMessageSqNumber(), serverMessageRequest.getLmessageDivideNumber(), false);
                    return;
                }

                pnasService.getMeetingManager().notifyMeetingMsg(meetingMsg);
                if (!MeetingActionUtil.isActionOne(meetingMsg.getAction())) {
                    LogUtil2.debug("PnasTextMessage", "This meeting action: " + meetingMsg.getAction());
                    sendResponse(serverMessageRequest.getMessageSqNumber(), serverMessageRequest.getLmessageDivideNumber(), true);
                    return;
                }

            }
        } catch (Exception e) {
            // Any decoding exception is answered with a failure response and nothing is saved.
            sendResponse(serverMessageRequest.getMessageSqNumber(), serverMessageRequest.getLmessageDivideNumber(), false);
            e.printStackTrace();
            return;
        }

        // Text messages are first offered to LogArchive and then to RemoteLogResponder; a message
        // either one consumes is acknowledged and not stored.
        if ((serverMessageRequest.getMessageContainerType() == -12 || serverMessageRequest.getMessageContainerType() == -11) &&
                (LogArchive.handleLogCommand(pnasService.zenlavioService, from, content) ||
                        RemoteLogResponder.handleRequest(pnasService.zenlavioService, from, content))) {
            sendResponse(serverMessageRequest.getMessageSqNumber(), serverMessageRequest.getLmessageDivideNumber(), true);
            return;
        }
        // Incoming status codes "32" and "34" are acknowledged without being stored.
        if (serverMessageRequest.getMessageContainerType() == 1) {//special message--duty report message
            if (content.equals("32") || content.equals("34")) {
                sendResponse(serverMessageRequest.getMessageSqNumber(), serverMessageRequest.getLmessageDivideNumber(), true);
                return;
            }
        }
        // A text message that handleCallbackRequest recognises, even when it ignores it as too
        // frequent, is acknowledged and not stored.
        if ((serverMessageRequest.getMessageContainerType() == -12 || serverMessageRequest.getMessageContainerType() == -11) &&(handleCallbackRequest(content))) {//special message--callback message
            sendResponse(serverMessageRequest.getMessageSqNumber(), serverMessageRequest.getLmessageDivideNumber(), true);
            return;
        }
        // Container 12 passes its raw string to the service and is not stored. Its content was
        // never decoded above, because no branch in the try handles this type.
        if(serverMessageRequest.getMessageContainerType() == 12){
            LogUtil2.debug("PnasTextMessage", "," + " received transfer message,"  + " from: " + from);
            String freeJson = serverMessageRequest.getMessageContainerString();
            pnasService.notifyMessage(freeJson);
            sendResponse(serverMessageRequest.getMessageSqNumber(), serverMessageRequest.getLmessageDivideNumber(), true);
            return;
        }

        // Maps the container type to the stored body type. Container types not listed here are
        // still saved, with body type 0.
        int msgType = 0;
        if (serverMessageRequest.getMessageContainerType() == -12 || serverMessageRequest.getMessageContainerType() == -11) {//normal message
            msgType = 1;

        } else if (serverMessageRequest.getMessageContainerType() == 1) {//special message--status message
            msgType = 2;

        } else if (serverMessageRequest.getMessageContainerType() == 3) {//special message--location message
            msgType = 7;
        } else if (serverMessageRequest.getMessageContainerType() == 6 || serverMessageRequest.getMessageContainerType() == 11) {
            MeetingMsg meetingMsg = MeetingMsgFactory.create(content);
            if ((null != meetingMsg) && PnasConfigUtil.getInstance().isMeetingCallEnable()) {
                msgType = 8;
            }

        }

        // Every incoming row is stored with encode type 1, because content has already been
        // decoded into a String whatever charset arrived.
        int encode = 1;

        // The E2EE flag records only that an e2e key field came with the request. decryptContainer
        // replaces the container but leaves this field in place, while QMKey messages carry none.
        boolean e2eeNeeded = serverMessageRequest.getE2eKey() != null;
        String e2ee_key = "";

        // Fall water message: an alarm sent by this user is not saved
        if (msgType == 2) {
            // For a type-7 status alarm whose caller is this user, nothing is stored and no
            // response is sent from here.
            if(serverMessageRequest.getStatusMessageType() == 7){
                if(localUdn.equals(serverMessageRequest.getCallingUid())){//from me
                    LogUtil2.debug("PnasTextMessage","FallWater, this is my alarm");
                    return;
                }
                serverMessageRequest.setStatusMessageType((byte) 7);
            }
        }

        // The caller's uid is the sender, so saveMessage takes the incoming path, and the location
        // is decoded from the request's location field.
        databaseId = saveMessage(from, sendTo, content, msgType, encode, e2eeNeeded, e2ee_key, true, serverMessageRequest.getCallingUid(), repeatCheckPostfix, group, serverMessageRequest.getStatusMessageType(), FallWaterAlarmUtil.decodeLocation(serverMessageRequest.getLocation()));

        if(messageSum >= MAX_BODY_LEN) {
            pnasService.notifyMessageOverflow(messageSum, from, group);
        }

        Bundle bundle = new Bundle();
        bundle.putString("sender", from);
        bundle.putString("body", sendTo);
        bundle.putInt("body_type", msgType);
        bundle.putString("body", content);

        // The success response ends the handler, and finish then passes the stored row to
        // notifyIncomingMessage.
        sendResponse(serverMessageRequest.getMessageSqNumber(), serverMessageRequest.getLmessageDivideNumber(), true);
    }

    /**
     * Settles an outgoing send from the server's reply. Only a row still at -1 is changed, so a
     * row that finish already marked 405 after a timeout stays failed.
     */
    private void handleResponse(TLVMsg pMsg) {
        MessageResponse serverMessageResponse = (MessageResponse) pMsg;
        if (databaseId != -1) {
            ZenlavioMessage zenlavioMessage = DbBusiness.getInstance().getMessageById(databaseId);
            if (zenlavioMessage != null && zenlavioMessage.getStatus() == -1) {
                ContentValues contentValues = new ContentValues();
                // Cause 0x00 becomes 200 and any other cause 405, and the raw cause is also
                // reported to the service as operation 7.
                contentValues.put(
                        "status",
                        serverMessageResponse.getCause() == 0x00 ? 200
                                : 405);
                context.getContentResolver().update(
                        ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, databaseId), contentValues, null,
                        null);

                PnasService.getInstance().notifyOprResponse(7,
                        ValueExchangeUtil.byteToInt(serverMessageResponse.getCause()), null);
            }
        }
        finish();
    }


    private boolean handleCallbackRequest(String content) {
        // Handles text of the form "<prefix>calbackrequest*#*#<number>". For example, splitting on
        // the literal "*#*#" yields the prefix and the number. Without a number the method returns
        // false, and the text is stored as a normal message.
        if (!TextUtils.isEmpty(content)
                && content.startsWith(StringUtil.SnaeName + "calbackrequest")) {
            String[] strArray = content.split("\\*#\\*#");
            String callingNumber = "";
            if (strArray.length >= 2) {
                callingNumber = strArray[1];
            }
            if (!TextUtils.isEmpty(callingNumber)) {
                LogUtil2.error("PnasTextMessage", "processPucCallbackRequest bodyStr:" + content);
                long nowTime = SystemClock.elapsedRealtime();
                LogUtil2.error("PnasTextMessage", "time: " + (nowTime - lastCallbackTime));
                // A request within 3000 ms of the last accepted one is ignored but still returns
                // true, so it is acknowledged and not stored. For example, requests at 10,000 and
                // 12,500 ms accept only the first, and one at 13,100 is accepted again.
                if (lastCallbackTime + 3000 > nowTime) {
                    LogUtil2.error("PnasTextMessage", "Callback request too frequently, ignore!");
                    return true;
                }
                PnasService service = pnasService;
                if (service != null) {
                    // The timestamp is updated only when a service is present, so a request
                    // dropped for lack of a service does not start the throttle window.
                    lastCallbackTime = nowTime;

                    // All current calls are hung up before the callback call starts. The video
                    // options follow the UseVideoCall preference: description 2 with video when it
                    // is on, 0 without video when it is off.
                    service.hangupAllCalls();
                    Bundle extras = new Bundle();

                    boolean useVideoCall = PreferencesData.getInstance().getBooleanWithDefault(
                            "UseVideoCall", true);
                    extras.putInt("opt_call_type_desc",
                            useVideoCall ? 2 : 0);

                    extras.putBoolean("opt_call_get_floor", false);
                    if (useVideoCall) {
                        extras.putBoolean("opt_call_video", true);
                    }
                    extras.putInt("opt_foaoroacsu_indicate", 1);
                    extras.putBoolean("opt_e2ee_enable", UserData.getBoolean("e2ee_needed"));
                    service.makeCallWithOptions(StringUtil2.normalizeNumber(callingNumber), true, extras);
                }

                return true;
            }
        }

        return false;
    }


    /**
     * Decrypts a received container in place and returns whether it worked. The container must
     * hold at least the two postfix bytes: the rest is decrypted, and the postfix is put back so
     * handleRequest still finds the body-plus-postfix layout.
     */
    private boolean decryptContainer(MessageRequest serverMessageRequest) {

        byte[] bytes = serverMessageRequest.getMessageContainer();
        byte[] msgBody = Arrays.copyOf(bytes, bytes.length - 2);
        byte[] postfix = Arrays.copyOfRange(bytes, bytes.length - 2, bytes.length);
        byte[] data;
        // Mode 5 decrypts with the request's QMKey session id. Otherwise KmsHelper decrypts with
        // the keyVersion and keyIndex that handleEncrypted parsed, and returns hex text that is
        // turned back into bytes.
        if (PnasConfigUtil.getInstance().getE2EECodeMode() == 5) {
            LogUtil2.debug("PnasTextMessage", "QMKey decryptmsg start");
            data = QMKeyHelper.getInstance().decryptText(serverMessageRequest.getQuantumSessionId(), msgBody, true);
            LogUtil2.debug("PnasTextMessage", "QMKey decryptmsg end");
            if (data == null || data.length == 0) {
                return false;
            }

        } else {
            String decryptedContent = KmsHelper.getInstance().decryptMsg(msgBody, keyVersion, keyIndex);
            LogUtil2.debug("PnasTextMessage", "decryptmsg length:" + (decryptedContent == null ? 0 : decryptedContent.length()));
            if (decryptedContent == null || decryptedContent.length() == 0) {
                return false;
            }
            data = PnasUtil.hexToBytes(decryptedContent);
        }
        // The layout after decryption is the plaintext followed by the original two postfix bytes.
        byte[] decryptedContent = new byte[data.length + 2];
        System.arraycopy(data, 0, decryptedContent, 0, data.length);
        System.arraycopy(postfix, 0, decryptedContent, data.length, 2);
        serverMessageRequest.setMessageContainer(decryptedContent);
        return true;
    }

    /**
     * KmsHelper callback for a loaded key version. It acts only when this instance is waiting
     * (keyVersion above -1) and the loaded version is the one it asked for.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof KmsHelper && keyVersion > -1) {
            KmsHelper.KmsVersionLoaded event = (KmsHelper.KmsVersionLoaded) arg;
            if (event.getVersion() == keyVersion) {
                LogUtil2.debug("PnasTextMessage", "kms version loaded:" + keyVersion);
                if (pendingRequest != null) {
                    // The 10-second key-wait timer is cancelled first, so a late timeout cannot
                    // refuse a request that is about to be handled.
                    if (timeoutLabel != 0) {
                        TimerUtil.getInstance().cancelTimer(timeoutLabel);
                    }

                    // A single encrypted request is decrypted and handled; with no single request
                    // pending, the wait belonged to a multipart message, which is assembled now.
                    if (decryptContainer(pendingRequest)) {
                        handleRequest(pendingRequest);
                    } else {
                        decryptFailed();
                    }
                } else {
                    assembleMultiPart();
                }
            }
        }
    }

    /**
     * Refuses the pending encrypted request, which also ends the handler. The request is then
     * cleared, so a later timeout does not answer it twice.
     */
    private void decryptFailed() {
        LogUtil2.debug("PnasTextMessage", "decryptMessageFailed");
        if (pendingRequest != null) {
            sendResponse(pendingRequest.getMessageSqNumber(), pendingRequest.getLmessageDivideNumber(), false);
            pendingRequest = null;
        }
    }

    private int nextSequence() {
        // Wraps at 2^16: after 65535 the counter resets to 0, so values stay in 0..65535 and a
        // first call returns 1.
        if (++sequence >= (1 << 16)) {
            sequence = 0;
        }
        return sequence;
    }

    /**
     * Holds a single encrypted request until it can be decrypted. QMKey messages are decrypted at
     * once; KMS messages wait for their key version when it is not yet loaded.
     */
    private void handleEncrypted(MessageRequest serverMessageRequest) {
        // Stored before anything else, so that both update and onTimeout can find this request.
        pendingRequest = serverMessageRequest;
        if (PnasConfigUtil.getInstance().getE2EECodeMode() == 5) {
            if (decryptContainer(serverMessageRequest)) {
                handleRequest(serverMessageRequest);
            } else {
                decryptFailed();
            }
        } else {
            // In the e2e key field, the first two bytes give keyVersion and the third byte, read
            // unsigned, gives keyIndex. For example, 0xFE gives 254, not -2.
            byte[] e2eeBytes = serverMessageRequest.getE2eKey();
            keyVersion = ValueExchangeUtil.byte2ToShort(e2eeBytes, 0);
            keyIndex = e2eeBytes[2] & 0x00FF;
            LogUtil2.debug("PnasTextMessage", "handleEncryptMessage encryptKeyVersion&Index: " + keyVersion + "|" +
                    keyIndex + "  containerType: " + serverMessageRequest.getMessageContainerType());
            // When the version is not yet loaded, this instance observes KmsHelper and starts a
            // 10-second timer. If update never fires, onTimeout sees pendingRequest and refuses
            // the request.
            if (KmsHelper.getInstance().loadVersionForMsg(keyVersion)) {
                if (decryptContainer(serverMessageRequest)) {
                    handleRequest(serverMessageRequest);
                } else {
                    decryptFailed();
                }
            } else {
                LogUtil2.debug("PnasTextMessage", "KmsHelper addObserver");
                KmsHelper.getInstance().addObserver(this);
                timeoutLabel = nextSequence() + (1 << 16);
                TimerUtil.getInstance().startTimer(timeoutLabel, 10000);
            }
        }
    }

    /**
     * Collects the parts of a multipart message, acknowledging each one as it arrives. It
     * assembles once the number of distinct part indexes equals the declared total; otherwise it
     * waits up to 90 s for the next part.
     */
    private void collectMultiPart(MessageRequest serverMessageRequest) {
        pendingRequests.put(serverMessageRequest.getMessageSqNumberCount(), serverMessageRequest);

        // Each part is acknowledged as received under its own transaction id, before the handler
        // knows whether assembly will succeed.
        MessageResponse messageResponse1 = new MessageResponse(serverMessageRequest.getTransactionIdentity());
        messageResponse1.setMessageSqNumber(serverMessageRequest.getMessageSqNumber());
        messageResponse1.setLmessageDivideNumber(serverMessageRequest.getLmessageDivideNumber());
        messageResponse1.setCause((byte) 0x00);//succeed
        byte[] b = TLVInstance.getInstance().getCodec().encode(messageResponse1);
        if (b != null) {
            TransportInstance.getInstance().sendMsgToServer(b);
        }

        // Any gap timer from an earlier part is cancelled, so the 90 seconds are counted from the
        // newest part.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // For example, with a total of 3, parts 1 and 2 leave the map at size 2 and start a wait.
        // A resent part 2 keeps the size at 2, and part 3 makes it 3, which triggers assembly.
        if (serverMessageRequest.getMessageSqNumberSum() == pendingRequests.values().size()) {
            //收到所有消息
            ArrayList<MessageRequest> messageRequests = new ArrayList<>(pendingRequests.values());
            // Only one part's key version is checked (the first the map yields) before assembly.
            // assembleMultiPart then decrypts each part with its own version and key id.
            if (messageRequests.get(0).getE2eKey() != null) {
                byte[] e2eeBytes = messageRequests.get(0).getE2eKey();
                keyVersion = ValueExchangeUtil.byte2ToShort(e2eeBytes, 0);
                // When that version is missing, the same 10-second KmsHelper wait as for single
                // messages applies. Because pendingRequest stays null, update calls
                // assembleMultiPart when the key arrives.
                if (!KmsHelper.getInstance().loadVersionForMsg(keyVersion)) {
                    //拿不到密钥，存个观察者，等着吧
                    KmsHelper.getInstance().addObserver(this);
                    timeoutLabel = nextSequence() + (1 << 16);
                    TimerUtil.getInstance().startTimer(timeoutLabel, 10000);
                    return;
                }
            }
            assembleMultiPart();
        } else {
            //没收完，定个timer等等
            timer = new Timer();
            // a TimerTask can only be scheduled once
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    finish();
                }
            };
            // If no further part arrives within 90,000 ms, finish runs on the Timer's own thread
            // and the collected parts are dropped unanswered.
            timer.schedule(timeoutTask, 90 * 1000);
        }

    }

    private void assembleMultiPart() {
        // Parts are sorted by part index in ascending order, so the body is rebuilt in send order
        // whatever order the parts arrived in.
        ArrayList<MessageRequest> messageRequests = new ArrayList<>(pendingRequests.values());
        //根据sq排序
        Collections.sort(messageRequests, new Comparator<MessageRequest>() {
            @Override
            public int compare(MessageRequest o1, MessageRequest o2) {
                if (o1.getMessageSqNumberCount() > o2.getMessageSqNumberCount()) {
                    return 1;
                } else if (o1.getMessageSqNumberCount() == o2.getMessageSqNumberCount()) {
                    return 0;
                } else {
                    return -1;
                }

            }
        });
        // Pooled Netty buffer; it is released at the end on every path through this method.
        ByteBuf contentBuf = PooledByteBufAllocator.DEFAULT.buffer();
        boolean error = false;
        for (MessageRequest itr : messageRequests) {

            // An encrypted part is decrypted with its own key version and third-byte key id, and
            // the hex result is turned back into bytes before it is appended.
            if (itr.getE2eKey() != null) {
                byte[] e2eeBytes = itr.getE2eKey();
                int version = ValueExchangeUtil.byte2ToShort(e2eeBytes, 0);
                int keyId = e2eeBytes[2] & 0x00FF;
                String decryptContent = KmsHelper.getInstance().decryptMsg(itr.getMessageContainer(), version, keyId);
                byte[] stringOriData = PnasUtil.hexToBytes(decryptContent);
                contentBuf.writeBytes(stringOriData, 0, stringOriData.length);
            } else {
                int length = itr.getMessageContainer().length;
                contentBuf.writeBytes(itr.getMessageContainer(), 0, length);
            }
        }


        if (!error) {
            // A fresh long postfix is appended as a 2-byte big-endian short, so the joined
            // container is longer than two bytes and goes through handleRequest's
            // body-plus-postfix path.
            contentBuf.writeShort(RepeatCheckPostfix.nextLongPostfix());
            byte[] b = new byte[contentBuf.readableBytes()];
            contentBuf.readBytes(b);
            // The last part in index order carries the joined body. Its other fields (sequence
            // numbers, container type, charset, group) decide how the whole message is decoded and
            // answered.
            MessageRequest msg = messageRequests.get(messageRequests.size() - 1);
            msg.setMessageContainer(b);
            handleRequest(msg);
        }

        contentBuf.release();

    }


    /**
     * Incoming server messages go first to multipart collection, even when encrypted, then to
     * handleEncrypted when there is an e2e key or a QMKey session id on a text container, and
     * otherwise straight to handleRequest. Server responses settle this handler's own send.
     */
    @Override
    public void onMessage(TLVMsg pMsg) {
        if (pMsg instanceof MessageRequest && pMsg.isFromServer()) {
            MessageRequest serverMessageRequest = (MessageRequest) pMsg;
            if (serverMessageRequest.getMessageSqNumberSum() > 1) {
                collectMultiPart(serverMessageRequest);
            } else if (serverMessageRequest.getE2eKey() != null || (!TextUtils.isEmpty(serverMessageRequest.getQuantumSessionId())
                    && (serverMessageRequest.getMessageContainerType() == -12 || serverMessageRequest.getMessageContainerType() == -11))) {
                handleEncrypted(serverMessageRequest);
            } else {
                handleRequest(pMsg);
            }

        }

        if (pMsg instanceof MessageResponse && pMsg.isFromServer()) {
            handleResponse(pMsg);
        }
    }

    @Override
    public void finish() {
        // Cleanup order: observer removed, own timer cancelled, timeout listener removed, then the
        // stored row is settled and reported.
        super.finish();
        KmsHelper.getInstance().deleteObserver(this);
        if (timeoutLabel != 0) {
            TimerUtil.getInstance().cancelTimer(timeoutLabel);
        }
        TimerUtil.getInstance().removeListener2(this);
        if (databaseId != -1) {
            ZenlavioMessage zenlavioMessage = DbBusiness.getInstance().getMessageById(databaseId);
            // A row still at -1 when the handler ends is marked 405 in both the database and the
            // in-memory copy, so a send that never got a reply is reported as failed.
            if (zenlavioMessage != null && zenlavioMessage.getStatus() == -1) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("status", 405);
                zenlavioMessage.setStatus(405);
                context.getContentResolver().update(
                        ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, databaseId), contentValues, null,
                        null);
            }
            // Outgoing rows are reported as send results and incoming rows as new messages; this
            // is where stored messages reach the service.
            if (zenlavioMessage != null) {
                if (zenlavioMessage.isOutgoing()) {
                    pnasService.notifySendResult(zenlavioMessage);
                } else {
                    pnasService.notifyIncomingMessage(zenlavioMessage);
                }
            }
        }
    }

    @Override
    public void onTimeout(int pLabel) {
        // TimerUtil delivers every label to every listener, so only this instance's current label
        // counts. A pending encrypted request is refused; otherwise a send wait ends the handler.
        if (pLabel == timeoutLabel) {
            if (pendingRequest != null) {
                decryptFailed();
            } else if (databaseId != -1) {
                finish();
            }
        }
    }

    /**
     * 解压缩
     *
     * @param bytes 待解压的byte[]字节数组
     * @return 解压后的byte[]，失败时为null
     */
    public static byte[] gunzip(byte[] bytes) {
        // Reads the stream in 1024-byte chunks until read returns 0 or less. Any IOException
        // yields null, which handleRequest answers with a failure.
        byte[] res = null;
        int length = bytes.length;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 将压缩的byte[]数组转换成InputStream
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        try {
            GZIPInputStream ungzip = new GZIPInputStream(bais);
            byte[] buffer = new byte[1024];
            int n;
            while ((n = ungzip.read(buffer, 0, buffer.length)) > 0) {
                baos.write(buffer, 0, n);
            }
            ungzip.close();
            res = baos.toByteArray();
            baos.close();
            bais.close();
        } catch (IOException e) {
            LogUtil2.error("PnasTextMessage","decompress err");
        }
        return res;
    }

    private String extractGroupNumber(String sosSendTo) {
        // Content of type-9 requests is a list separated by semicolons. For example, "a;grp123;b"
        // returns normalizeNumber("123").
        if (TextUtils.isEmpty(sosSendTo)) {
            return "";
        }

        String sa[] = sosSendTo.split(";");
        for (String s : sa) {
            // The first segment containing "grp" wins, and every "grp" inside it is removed before
            // normalising. Without such a segment the result is the empty string.
            if (s.contains("grp")) {
                return StringUtil2.normalizeNumber(s.replace("grp", ""));
            }
        }
        return "";
    }
}
