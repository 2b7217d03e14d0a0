/*
 * Sends and receives one media message per instance. On the sending side, getResult checks the
 * file and makes a thumbnail for images and videos. It then stores conversation and message rows
 * and calls scheduleUpload, which copies the file into a per-contact upload folder on a background
 * thread, sends a MessageRequest and starts a 10-second timer. The server's MessageResponse
 * carries an authorization grant that handleAuthGrant records before the upload starts. On the
 * receiving side, a server MessageRequest is stored with status 203 and acknowledged. The fields
 * databaseId, notifyLabel and messageSum link these steps, and finish() ends the exchange.
 */
package app.im.media;

import app.contact.DbBusiness;
import app.contact.udn.ContactHttpApi;
import app.media.PnasService;
import app.net.TransportInstance;
import app.remotelog.RemoteLogResponder;
import app.settings.ManageUtil;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.timer.TimerUtil;
import app.util2.LogUtil2;
import app.util2.FileUtil2;
import app.util2.ToastUtils2;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnas.message.tlv.msg.MessageResponse;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;
import com.syvivel.pnaslibraryapi.im.PnasMediaMessageUploadUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*
 * Sends and receives media messages
 */
public class MediaMessageSender extends SmsBase implements TimerUtil.TimeoutListener {
	/**
	 * Timer label set in scheduleUpload from databaseId plus 0x20000. onTimeout matches incoming
	 * labels against it, and handleAuthGrant and finish cancel it.
	 */
	private int notifyLabel;
	/**
	 * Row id of this exchange's message, set by insertMessage, saveReceivedMessage or
	 * loadFromDatabase. It starts at 0. finish, finishSending and onTimeout treat only -1 as "no
	 * row", while handleAuthGrant skips any value <= 0.
	 */
	private long databaseId;
	/**
	 * Message count of the conversation after insertConversation has added one. Callers warn the
	 * service once it reaches 79.
	 */
	private int messageSum = 0;
	private final String localAccount;
	private String recipient;
	private String fileName;
	private boolean isGroup;
	private String filePath;
	/**
	 * When true, sending goes ahead even with UseMediaSms off. The conversation is also keyed by
	 * the file's name instead of the local account, the upload runs from handleAuthGrant, and
	 * finishSending hands over to RemoteLogResponder.
	 */
	private boolean remoteLog;
	private static String TAG = "PnasMediaMessage";

	/**
	 * Registers as a timer listener on construction; finish() is the only place that removes it
	 * again.
	 */
	public MediaMessageSender(Context context, PnasService service, boolean replyOrder){
		super(context, service, replyOrder);

		TimerUtil.getInstance().addListener2(this);
		localAccount = UserData.getUdn();
	}

	/**
	 * Must be called before getResult or loadFromDatabase, which read these fields instead of
	 * taking parameters.
	 */
	public void setSendInfo(String msgTo, String fileName, String filePath, boolean isGroup, boolean remoteLog){
		this.recipient = msgTo;
		this.fileName = fileName;
		this.filePath = filePath;
		this.isGroup = isGroup;
		this.remoteLog = remoteLog;
	}

	/**
	 * Returns the new message row id, or -1 when nothing was stored. Steps: check the setting and
	 * the file, derive the display name, build or reuse a thumbnail, insert the rows, then start
	 * the upload handshake.
	 */
	@Override
	public long getResult(){

		// Missing preference counts as enabled. Remote-log sends bypass this switch.
		boolean useMediaSms = PreferencesData.getInstance().getBooleanWithDefault("UseMediaSms", true);
		if(!useMediaSms && !remoteLog){
			LogUtil2.debug(TAG, "send() UseMediaSms = " + useMediaSms + ",remoteLog = " + remoteLog);
			return -1;
		}

		LogUtil2.debug(TAG, "messagefile" + filePath);
		File msgFile = new File(filePath);

		// A missing path or a directory ends the exchange before any row is written.
		if (!msgFile.exists() || !msgFile.isFile()) {
			LogUtil2.info(TAG, "send -> file is no exists");
			finish();
			return -1;
		}
		

		// Strips folder and extension, e.g. "/x/%abc.jpg" gives localFileName "%abc.jpg" and msg
		// "%abc".
		String msg = msgFile.getAbsolutePath();
		String localFileName = msg.substring(msg.lastIndexOf("/") + 1);
		msg = localFileName;
		int i = msg.lastIndexOf(".");
		if (i >= 0) {
			msg = msg.substring(0, i);
		}

		// a name starting with '%' is rejected
		if (msg.length() >= 1 && msg.charAt(0) == '%' && isValidFileName(msg)) {
			// Reached only when the '%' name also passes isValidFileName, e.g. "%abc"; "%abc."
			// ends with a dot, fails the regex and is sent. Nothing has been stored yet.
			ToastUtils2.showShortResToast(context, R.string.file_name_invalid);
			return -1;
		}
		
		// A caller-supplied fileName wins; otherwise the on-disk name is shown to the receiver.
		String oriFileName = "";
		if (TextUtils.isEmpty(fileName)) {
		    oriFileName = localFileName;
		} else {
		    oriFileName = fileName;
		}
		
		// thumbnail for videos and images
		String localThumbnailFile = null;
		// Body type 5 is video and 3 is image, both decided by extension. The thumbnail lives in
		// the contact's thumb folder under the media file's own name.
		if(getBodyType(msgFile.getAbsolutePath()) == 5){

			File thumb = new File(ManageUtil.getImThumbDirForContact(context, recipient).getAbsoluteFile() + File.separator + msgFile.getName());
			// The length > 0 test skips the empty file createVideoThumbnail writes when no frame
			// could be read, so such a thumbnail is rebuilt on the next send.
			if(thumb.exists() && thumb.isFile() && thumb.length() > 0){
				localThumbnailFile = thumb.getAbsolutePath();
			}
			else{
				localThumbnailFile = createVideoThumbnail(msgFile.getAbsolutePath(), thumb.getAbsolutePath());
			}

		}
		else if(getBodyType(msgFile.getAbsolutePath()) == 3){
			// A file whose first bytes are the GIF signature is its own thumbnail, so no scaled
			// copy is written.
			if(isGifFile(msgFile)){
				localThumbnailFile = msgFile.getAbsolutePath();
			}
			else{
				File thumb = new File(ManageUtil.getImThumbDirForContact(context, recipient).getAbsoluteFile() + File.separator + msgFile.getName());
				if(thumb.exists() && thumb.isFile() && thumb.length() > 0){
					localThumbnailFile = thumb.getAbsolutePath();
				}
				else{
					localThumbnailFile = createImageThumbnail(msgFile.getAbsolutePath(), thumb.getAbsolutePath());
				}
			}

		}
		
		LogUtil2.debug(TAG, "messagesize=" + msgFile.length());

		// Also creates or updates the conversation row, which sets messageSum as a side effect; no
		// small-file path is stored.
		databaseId = insertMessage(localAccount, recipient, null, msgFile.getAbsolutePath(), localThumbnailFile, msgFile.length(), oriFileName, isGroup);

		// Relies on messageSum having just been updated inside insertMessage.
		if (messageSum >= 79) {
			pnasService.notifyMessageOverflow(messageSum, recipient, isGroup);
		}

		// A failed insert is only logged; scheduleUpload still receives whatever getMessageById
		// returns and finishes on null.
		if (databaseId < 0) {
			LogUtil2.error(TAG, "多媒体消息保存数据库失败");
		}
		LogUtil2.debug(TAG, "send imMessage " + oriFileName + " to " + recipient);

		// Re-reads the stored row so the upload uses the paths and type as saved.
		ZenlavioMessage imMessage = DbBusiness.getInstance().getMessageById(databaseId);
		scheduleUpload(imMessage);

		return databaseId;
	}


	/**
	 * Cheap checks run first: both must be existing regular files of equal, non-zero length. Only
	 * then are MD5 digests compared byte by byte, and a null digest counts as different.
	 */
	private boolean isSameContent(File srcFile, File tmpFile){
		if(srcFile == null || tmpFile == null || !srcFile.exists() || !tmpFile.exists() || !srcFile.isFile()
		    || !tmpFile.isFile() || srcFile.length() != tmpFile.length() || srcFile.length() <= 0) {
		    return false;
		}
		
		byte[] md5_1 = FileUtil2.getFileMd5(srcFile);
		byte[] md5_2 = FileUtil2.getFileMd5(tmpFile);
		if (md5_1 == null || md5_2 == null) {
		    return false;
		}
		
		for (int i = 0; i < md5_1.length; i++) {
		    if (md5_1[i] != md5_2[i]) {
		        return false;
		    }
		}
		
		return true;
	}

	/**
	 * Copies the file into the contact's upload temp folder.
	 * @return tmp file path, or "" on failure
	 */
    private String copyFileToFolder(File sourceFile, String recipient) {
        // Target keeps the source's name in the contact's upload temp folder. An existing file
        // with identical content is reused without copying.
        File tmpFile = new File(ManageUtil.getImTempUpDirForContact(context, recipient).getAbsoluteFile() + File.separator + sourceFile.getName());
        if (tmpFile.exists() && tmpFile.isFile()) {
            try {
                if (isSameContent(sourceFile, tmpFile)) {
                    return tmpFile.getAbsolutePath();
                } else {
                    //same file name
                    String name;
                    String extension;
                    // Splits at the last dot unless it is the final character, e.g. "a.b.jpg"
                    // gives "a.b" and ".jpg", while "notes." and "notes" keep the whole name with
                    // no extension.
                    int index = sourceFile.getName().lastIndexOf(".");
                    if (index >= 0 && index + 1 != sourceFile.getName().length()) {
                        name = sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf("."));
                        extension = sourceFile.getName().substring(sourceFile.getName().lastIndexOf("."));
                    } else {
                        name = sourceFile.getName();
                        extension = "";
                    }

                    // Tries name_0 to name_999 in order, e.g. photo_0.jpg then photo_1.jpg, and
                    // stops at the first that does not exist.
                    for (int index2 = 0; index2 < 1000; index2++) {
                        tmpFile = new File(ManageUtil.getImTempUpDirForContact(context, recipient).getAbsoluteFile()
                                + File.separator + name + "_" + index2 + extension);
                        if (!tmpFile.exists()) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils2.showShortResToast(context, R.string.make_file_failure);
                return "";
            }
        }
        
        // The output stream in copyRecursively truncates, so an existing target is overwritten.
        // Any failure shows a toast and returns "".
        try {
            tmpFile.createNewFile();
            copyRecursively(sourceFile, tmpFile);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.showShortResToast(context, R.string.make_file_failure);
            return "";
        }
        
        return tmpFile.getAbsolutePath();
    }
	
	/**
	 * A null message ends the exchange at once. Otherwise the file copy and MessageRequest run on
	 * a new thread, while the timer starts on the caller's thread right after, so the 10-second
	 * window covers the copy as well.
	 */
	private void scheduleUpload(final ZenlavioMessage message){

		if (message == null) {
			finish();
			return;
		}

		Thread thread = new Thread("PnasMediaMessage") {
			@Override
			public void run() {
				super.run();

				String filePath = message.getFilePathDecrypt();
				// A file already in the temp upload folder, e.g. on a resend, is not copied again.
				if(!filePath.startsWith(ManageUtil.getImTempUpDirForContact(context, recipient).getAbsolutePath())){
					File localFile = new File(filePath);
					File tmpFile = new File(copyFileToFolder(localFile, recipient));
					LogUtil2.error(TAG, "local :" + localFile.getAbsolutePath() + ", temp :" + tmpFile.getAbsolutePath());
					ContentValues values = new ContentValues();
					values.put("body", tmpFile.getAbsolutePath());
					values.put("file_decrypt_file_path", tmpFile.getAbsolutePath());
					// Points the stored row at the copy so later upload steps read the temp file;
					// the message object passed on still holds the old path, but sendMediaRequest
					// does not use it.
					context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, databaseId), values, null, null);
				}
				sendMediaRequest(message);
			}
		};
		thread.start();

		// Offsets the row id so labels stay apart from other timers, e.g. databaseId 42 gives
		// 131072 + 42 = 131114.
		notifyLabel = (int) (databaseId + 0x20000);
		TimerUtil.getInstance().startTimer(notifyLabel, 10 * 1000);// 10 seconds
	}

	/**
	 * Maps body type to container type: 6 to -13, 3 to -16, 5 to -14 and 4 to -15, the reverse of
	 * handleMessageRequest. Any other type leaves it unset. Group messages address the group
	 * number, others the called uid. Errors are only printed, so the timer then ends the exchange.
	 */
	private void sendMediaRequest(ZenlavioMessage imMessage) {
		try {
			MessageRequest mq = new MessageRequest(transactionId);
			if (imMessage.getBodyType() == 6) {
				mq.setMessageContainerType((byte) -13);
			} else if (imMessage.getBodyType() == 3) {
				mq.setMessageContainerType((byte) -16);
			} else if (imMessage.getBodyType() == 5) {
				mq.setMessageContainerType((byte) -14);
			} else if (imMessage.getBodyType() == 4) {
				mq.setMessageContainerType((byte) -15);
			}

			mq.setCallingUid(localAccount); 
			boolean isGroup = imMessage.isGroupMessage();
			if (isGroup) {
				mq.setGroupNumber(imMessage.getTo());
			} else {
				mq.setCalledUid(imMessage.getTo()); 
			}
			mq.setMsgTimestamp(System.currentTimeMillis());
			byte[] mqData = TLVInstance.getInstance().getCodec().encode(mq);
			if(mqData != null){
				TransportInstance.getInstance().sendMsgToServer(mqData);
			}else{
				LogUtil2.error(TAG, "短消息编码失败，发送多媒体短消息request失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void replyToServer(Byte mMessageSQNumber, Byte mLmessageDivideNumber){
		sendMessageResponse(mMessageSQNumber, mLmessageDivideNumber);
	}

	/**
	 * Acknowledges an incoming request with cause 0, echoing its sequence and divide numbers.
	 * finish() runs even when encoding yields null, which also reports the stored incoming
	 * message.
	 */
	private void sendMessageResponse(Byte mMessageSQNumber, Byte mLmessageDivideNumber) {
		try {
			MessageResponse por = new MessageResponse(transactionId);
			por.setMessageSqNumber(mMessageSQNumber);
			por.setLmessageDivideNumber(mLmessageDivideNumber);
			por.setCause((byte)0);
			byte[] porData = TLVInstance.getInstance().getCodec().encode(por);
			if(porData != null){
				TransportInstance.getInstance().sendMsgToServer(porData);
			}else{
				LogUtil2.error(TAG, "短消息编码失败，发送多媒体短消息response失败");
			}
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds or creates the conversation for the other party: msgTo when msgFrom is "SELF" or the
	 * local account, msgFrom otherwise. Body types 3 to 6 give the preview label and type; other
	 * values leave "" and 0. Returns the conversation id used as the message's conversation_key.
	 */
	private long insertConversation(String msgFrom, String msgTo, String msgFromUdn, int bodyType, boolean isZipLog, boolean isGroupMessage){

		boolean isSend = (msgFrom.equals("SELF") || msgFrom.equals(localAccount)) ? true : false;
		String accountuserName = "";
		// For remote logs the account column holds the file's name, e.g. "/logs/dev.zip" gives
		// "dev.zip".
		if(remoteLog){
			accountuserName = filePath.substring(filePath.lastIndexOf("/")+1);
		}
		long conversationId = DbBusiness.getInstance().getConversationId(isSend ? msgTo : msgFrom, (remoteLog ? accountuserName : localAccount),isGroupMessage);
		String messageBody = "";
		int conversationType = 0;
		if(bodyType == 3){
			messageBody = "picture";
			conversationType = 3;
		}
		else if(bodyType == 4){
			messageBody = "voice";
			conversationType = 4;
		}
		else if(bodyType == 5){
			messageBody = "video";
			conversationType = 5;
		}
		else if(bodyType == 6){
			messageBody = "doc";
			conversationType = 6;
		}

		long date = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("conversation_from", isSend ? msgTo : msgFrom);
		values.put("full_from", isSend ? msgTo : msgFrom);
		values.put("date", date);
		values.put("message_body", messageBody);
		values.put("message_read", true);
		values.put("type", conversationType);
		values.put("mode", isGroupMessage ? 0 : 1);
		values.put("message_send_udn", isSend ? "SELF" : msgFromUdn);
		// Stores the existing count plus one, or 1 when there is no positive conversation id.
		messageSum = conversationId>0?DbBusiness.getInstance().getMessageSumOfConversation(conversationId):0;
		values.put("message_sum", ++messageSum);

		// An incoming message is marked unread only when the service has a remote address
		// different from the sender. Otherwise message_read stays true. e.g. 2 unread become 3.
		if(isSend){
			values.put("message_read", true);
		}else{
			int unReadCount = conversationId>0?DbBusiness.getInstance().getUnreadCountOfConversation((int)conversationId):0;
			if(pnasService.getRemoteFromAddress() != null && !msgFrom.equals(pnasService.getRemoteFromAddress())) {
				values.put("message_read", false);
				values.put("message_un_read_count", unReadCount + 1);
			}
		}
		// An existing conversation is updated, except for zip logs, which leave it untouched. A
		// new one is inserted with type 100 for zip logs and the owning account, and its id is
		// parsed from the returned URI.
		if(conversationId >= 0){
			if(!isZipLog)
				context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, conversationId), values, null, null);
		}
		else{
			if(isZipLog){
				values.put("type", 100);
			}
			if(remoteLog){
				values.put("account_user_name", accountuserName);
			}
			else{
				values.put("account_user_name", localAccount);
			}
			Uri result = context.getContentResolver().insert(ZenlavioConversation.CONVERSATION_URI, values);
			conversationId = ContentUris.parseId(result);
		}

		return conversationId;
	}

	private long insertMessage(String msgFrom, String msgTo, String smallFilePath, String largeFilePath, String thumbnailFilePath, long msgsize, String oriFileName, boolean isGroupMessage){

		// Type comes from the large file's extension.
		int bodyType = getBodyType(largeFilePath);
		// A path containing this literal marker is treated as a zip log: the conversation is not
		// updated and the row gets the e2ee_key value below.
		boolean isZipLog = largeFilePath.contains("Zip21558Util"); 
		long conversationId = insertConversation(msgFrom, msgTo, localAccount, bodyType, isZipLog, isGroupMessage);

		long date = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("conversation_key", conversationId);
		values.put("account", localAccount);
		values.put("sender", "SELF");
		values.put("receiver", msgTo);
		values.put("body", largeFilePath);
		// -1 marks a pending send; finish() turns a row still at -1 into 401.
		values.put("status", -1);
		values.put("date", date);
		values.put("message_send_udn", "SELF");
		values.put("mode", isGroupMessage ? 0 : 1);
		values.put("body_type", bodyType);
		if(smallFilePath != null){
			values.put("im_file_local_path", smallFilePath);
		}
		if(thumbnailFilePath != null){
			values.put("im_trumbnail_file_path", thumbnailFilePath);
		}
		values.put("file_decrypt_file_path", largeFilePath);
		values.put("message_size", msgsize);
		values.put("im_encrypt_code", 2);
		if (oriFileName != null) {
		    values.put("im_file_name_before_download", oriFileName);
		}
		if(isZipLog){
			values.put("e2ee_key", "ZipUtil_e2ee");
		}
		// 0 bytes sent yet; loadFromDatabase resumes an upload only when this is above 0.
		values.put("message_transmission_size", 0);
		values.put("read", false);
		Uri result = context.getContentResolver().insert(ZenlavioMessage.MESSAGE_URI, values);

		return ContentUris.parseId(result);
	}

	/**
	 * Handles the grant from the server's response. The timer is cancelled first so a timeout
	 * cannot end the exchange during upload. An empty grant sets status 401 and reports the
	 * result. Otherwise it stores the file server and grant with status 201, and remote logs
	 * upload from here.
	 */
	private void handleAuthGrant(final String authGrantMo){

		// No outgoing row, e.g. an instance that only received; returns before the timer is
		// cancelled.
		if (databaseId <= 0) {
			LogUtil2.info(TAG, "没有发送的数据库ID");
			return;
		}

		// clear the notify timeout
		TimerUtil.getInstance().cancelTimer(notifyLabel);

		if (TextUtils.isEmpty(authGrantMo)) {
			LogUtil2.info(TAG, "鉴权失败");
			ContentValues values = new ContentValues();
			values.put("status", 401);
			context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, databaseId), values, null, null);
			finishSending();
			return;
		}

		// file server address from the profile
		ZenlavioProfile meData = ZenlavioProfile.queryZenlavioProfileFromDB();
		// Builds host:port from the stored profile, e.g. host "files" and port 8080 give
		// "files:8080".
		final String server2 = meData.getFrsServer()+":"+meData.getFrsPort();

		// store server and grant, status 201
		final ContentValues values = new ContentValues();
		values.put("im_server", server2);
		values.put("im_auth_grant_mt", authGrantMo);
		values.put("status", 201);
		context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, databaseId), values, null, null);

		if(remoteLog) {
			// Runs the upload on the service handler's thread instead of the caller's.
			pnasService.zenlavioService.getServiceHandler().postTask(new Runnable() {
				@Override
				public void run() {
					uploadMediaFile(authGrantMo, server2);
				}});
		}
	}

	/**
	 * Re-reads the row for the decrypted file path. A missing path, server or grant sets status
	 * 404 and returns without reporting. Success, failure and auth timeout all call finishSending,
	 * which for remote logs hands over to RemoteLogResponder; pause does nothing.
	 */
	private void uploadMediaFile(final String authGrantMo, final String server){

			ZenlavioMessage imMessage = DbBusiness.getInstance().getMessageById(databaseId);
			if(imMessage == null){
				return;
			}
			String decryptPath = imMessage.getFilePathDecrypt();

			if (TextUtils.isEmpty(decryptPath) || TextUtils.isEmpty(server) || TextUtils.isEmpty(authGrantMo) ) {
				ContentValues values = new ContentValues();
				values.put("status", 404);
				context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE,
						databaseId), values, null, null);
				return;
			}

			try{
				final PnasMediaMessageUploadUtil pnasMediaMessageUploadUtil = new PnasMediaMessageUploadUtil(ContactHttpApi.getHttpClient(), databaseId, 1);
					pnasMediaMessageUploadUtil.postRenewalUpRequest(new PnasMediaMessageUploadUtil.HttpUploadListener() {

						@Override
						public void onUploadProgress(PnasMediaMessageUploadUtil carrier, int percent) {
							LogUtil2.debug(TAG, "remoteLog onUploadProgress: " + percent);
						}

						@Override
						public void onSuccess(PnasMediaMessageUploadUtil carrier) {
							LogUtil2.debug(TAG, "remoteLog onResponse! isSuccessful");
							finishSending();
						}

						@Override
						public void onPause(PnasMediaMessageUploadUtil carrier) {

						}

						@Override
						public void onFailure(PnasMediaMessageUploadUtil carrier) {
							LogUtil2.debug(TAG, "remoteLog onFailure!");
							finishSending();
						}

						@Override
						public void onAuthTimeout(PnasMediaMessageUploadUtil carrier) {
							LogUtil2.debug(TAG, "remoteLog onAuthTimeout!");
							finishSending();
						}

					});
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Stores an incoming media message with status 203. body holds the raw thumbnail URL, and the
	 * remote path columns hold copies whose last segment is encoded. databaseId is set so finish()
	 * can report it.
	 */
	private void saveReceivedMessage(String msgFrom, String msgTo, int bodyType, String server, String authGrantMt, String thumbnailURL, String originalURL, String msgFromUdn, boolean isGroup, String fileName) {

		long date = System.currentTimeMillis();

		long conversationId = insertConversation(msgFrom, msgTo, msgFromUdn, bodyType, false, isGroup);

		ContentValues values = new ContentValues();
		values.put("conversation_key", conversationId);
		values.put("account", localAccount);
		values.put("sender", msgFrom);
		values.put("receiver", "SELF");
		values.put("body", thumbnailURL);
		values.put("status", 203);
		values.put("date", date);
		values.put("message_send_udn", msgFromUdn);
		values.put("mode", isGroup ? 0 : 1);
		values.put("body_type", bodyType);
		values.put("im_server", server);
		values.put("im_auth_grant_mt", authGrantMt);
		// Encodes only the final path segment, e.g. "a/b/my pic.jpg" gives "a/b/my%20pic.jpg".
		// Empty or null URLs are stored as they are.
		thumbnailURL = TextUtils.isEmpty(thumbnailURL)?thumbnailURL:thumbnailURL.substring(0, thumbnailURL.lastIndexOf("/")+1) + encodeUrlSegment(thumbnailURL.substring(thumbnailURL.lastIndexOf("/")+1));
		values.put("im_remote_trumbnail_file_path", thumbnailURL);

		LogUtil2.info(TAG, "thumbnailurl:"+thumbnailURL);
		LogUtil2.info(TAG, "originalurl:"+originalURL);
		// The fallback display name is the original URL's raw last segment, taken before the URL
		// is encoded below.
		if (TextUtils.isEmpty(fileName)) {
    		String oriName = originalURL.substring(originalURL.lastIndexOf("/") +1);
    		values.put("im_file_name_before_download", oriName);
		} else {
		    values.put("im_file_name_before_download", fileName);
		}

		originalURL = TextUtils.isEmpty(originalURL)?originalURL:originalURL.substring(0, originalURL.lastIndexOf("/")+1) + encodeUrlSegment(originalURL.substring(originalURL.lastIndexOf("/")+1));
		values.put("im_remote_file_path", originalURL);
		values.put("read", false);

		Uri result = context.getContentResolver().insert(ZenlavioMessage.MESSAGE_URI, values);
		databaseId = ContentUris.parseId(result);
	}

	/**
	 * Resends a stored message: resets status to -1 and refreshes the date. A partly transferred
	 * file resumes through the service with no new request or timer; otherwise the full handshake
	 * restarts. scheduleUpload reads the recipient field, so it uses whatever setSendInfo last
	 * set.
	 */
	@Override
	public void loadFromDatabase(long dbId){

		databaseId = dbId;
		ZenlavioMessage imMessage = DbBusiness.getInstance().getMessageById(databaseId);
		if (imMessage == null) {
			finish();
			return;
		}

		long date = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("status", -1);
		values.put("date", date);
		context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, databaseId), values, null, null);

		if(imMessage.getMessageTransmissionSize() > 0){
			LogUtil2.debug(TAG, "Breakpoint continuation. DatabaseId:"+databaseId);
			PnasService.getInstance().notifyUploadMedia(databaseId, 1);
		}
		else{
			scheduleUpload(imMessage);
		}
	}
	
	/**
	 * Maps container types back to body types; unknown ones give 0. Group messages use the group
	 * number as sender and the calling uid as the sending member. With media messages disabled,
	 * only an error response with code 113 is sent and nothing is stored.
	 */
	private void handleMessageRequest(TLVMsg pMsg) {
		MessageRequest msgRequest = (MessageRequest) pMsg;
		
		if (PreferencesData.getInstance().getBooleanWithDefault("UseMediaSms", true)){//支持多媒体短信
			boolean isGroupMessage = !TextUtils.isEmpty(msgRequest.getGroupNumber());
			String msgFrom = isGroupMessage ? msgRequest.getGroupNumber() : msgRequest.getCallingUid();
			String msgTo = msgRequest.getCalledUid();
			int msgBodyType = 0;
			if(msgRequest.getMessageContainerType().byteValue() == -13){
				msgBodyType = 6;
			}else if(msgRequest.getMessageContainerType().byteValue() == -16){
				msgBodyType = 3;
			}else if(msgRequest.getMessageContainerType().byteValue() == -14){
				msgBodyType = 5;
			}else if(msgRequest.getMessageContainerType().byteValue() == -15){
				msgBodyType = 4;
			}
			String server = msgRequest.getFileServerString();
			String authGrantMt = msgRequest.getAuthorizationGrantInformation();
			String thumbnailURL = msgRequest.getThumbnailUrl();
			String originalURL = msgRequest.getOriginalUrl();
			String fileName = msgRequest.getFileName();

			saveReceivedMessage(msgFrom, msgTo, msgBodyType, server, authGrantMt, thumbnailURL, originalURL, msgRequest.getCallingUid(), isGroupMessage, fileName);

			if (messageSum >= 79) {
				pnasService.notifyMessageOverflow(messageSum, msgTo, isGroupMessage);
			}
			
			// Acknowledges only after the row is saved; the reply path calls finish(), which
			// reports the new message.
			replyToServer(msgRequest.getMessageSqNumber(), msgRequest.getLmessageDivideNumber());
		}else{//不支持多媒体短信
			sendErrorResponse(msgRequest.getMessageSqNumber(), msgRequest.getLmessageDivideNumber(), 113);
		}
	}

	/**
	 * Records the grant before looking at the cause, so the row gets 201 or 401 either way. Remote
	 * logs stop here because their upload was already posted. Others trigger the service upload
	 * only on cause 0 with a grant, then report operation 7 with the cause.
	 */
	private void handleMessageResponse(TLVMsg pMsg) {
		MessageResponse msgResponse = (MessageResponse) pMsg;
		msgResponse.getFileServerString();
		String authGrantMo = msgResponse.getAuthorizationGrantInformation();

		handleAuthGrant(authGrantMo);

		//remote autoLog
		if(remoteLog){ 
			return;
		}

		if(ValueExchangeUtil.byteToInt(msgResponse.getCause()) == 0 && !TextUtils.isEmpty(authGrantMo)){
			PnasService.getInstance().notifyUploadMedia(databaseId, 1);
		}

		PnasService.getInstance().notifyOprResponse(7, ValueExchangeUtil.byteToInt(msgResponse.getCause()), null);
		finish();
	}
	
	@Override
	public void onMessage(TLVMsg pMsg) {  
		if (pMsg instanceof MessageRequest && pMsg.isFromServer()) {
			handleMessageRequest(pMsg); 
		}
		
		if (pMsg instanceof MessageResponse && pMsg.isFromServer()) {
			handleMessageResponse(pMsg); 
		}
	}

	@Override
	public void finish(){

		super.finish();
		TimerUtil.getInstance().cancelTimer(notifyLabel);
		TimerUtil.getInstance().removeListener2(this);

		if (databaseId != -1) {
			ZenlavioMessage imMessage = DbBusiness.getInstance().getMessageById(databaseId);
			if(imMessage != null && imMessage.getStatus() == -1){
				ContentValues values = new ContentValues();
				values.put("status", 401);
				context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, databaseId), values, null, null);
				finishSending();
			}

			if(imMessage != null && !imMessage.isOutgoing()){
				pnasService.notifyIncomingMessage(imMessage);
			}
		}
	}

	/**
	 * Remote-log sends run RemoteLogResponder's cleanup instead of reporting a send result.
	 */
	private void finishSending(){
		if(databaseId != -1){
			final ZenlavioMessage imMessage = DbBusiness.getInstance().getMessageById(databaseId);
			if(imMessage != null && remoteLog){
				RemoteLogResponder.cleanupAfterSend(imMessage, filePath);
				return;
			}

			if(imMessage != null){
				pnasService.notifySendResult(imMessage);
			}
		}
	}

	@Override
	public void onTimeout(int timeoutLabel) {
		if(timeoutLabel == notifyLabel && databaseId != -1){
			finish();
		}
	}
	
    /**
     * Directories are copied entry by entry; a file is copied through a 4096-byte buffer. Streams
     * are closed after the loop, not in a finally block.
     */
    private void copyRecursively(File source, File target) throws IOException {
        if (source.isDirectory()) {
            if (!target.exists())
                target.mkdir();
            
            for (String name : source.list()) {
                File src = new File(source, name);
                File dest = new File(target, name);
                copyRecursively(src, dest);
            }
        } else {
            FileInputStream in = new FileInputStream(source);
            FileOutputStream out = new FileOutputStream(target);
            
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }

	/**
	 * Reads at most the first three bytes; a shorter file leaves zeros in the buffer and fails the
	 * match. An IOException returns false.
	 */
	private boolean isGifFile(File file){
		BufferedInputStream in = null;
		try{
			in = new BufferedInputStream(new FileInputStream(file));
			byte[] buffer = new byte[3];
			in.read(buffer, 0, buffer.length);

			return hasGifHeader(buffer);
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Matches the ASCII signature "GIF" that starts GIF87a and GIF89a headers.
     */
    private boolean hasGifHeader(byte[] header) {
        if (header == null || header.length < 3) {
            return false;
        }
      	return (header[0] == 'G' && header[1] == 'I' && header[2] == 'F');
    }
    
    /**
     * True for 2 to 255 characters with no whitespace but inner plain spaces, none of \ / : * ? "
     * < > |, and no final dot. e.g. "a" is too short and "x." fails.
     */
    public static boolean isValidFileName(String msg) {
	    if (null == msg || msg.length() > 255) {
	        return false;
	    }
	    
	    if (!msg.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$")) {
	        return false;
	    }
	    
	    return true;
	}
    
    /**
     * URLEncoder uses form encoding, so '+' for spaces is turned into %20, e.g. "a b+c" becomes
     * "a+b%2Bc" and then "a%20b%2Bc".
     */
    public static String encodeUrlSegment(String strData) { 
		try { 
		return URLEncoder.encode(strData,"UTF-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) { 
		e.printStackTrace(); 
		return "";
		} 
	} 

	/**
	 * Codes are 3 image, 5 video, 4 audio and 6 document. Unknown suffixes also give 6. With no
	 * dot, lastIndexOf is -1 and the whole path becomes the suffix, so "/x/readme" gives 6.
	 * Matching ignores case.
	 */
	private int getBodyType(String filePath){

		int type = 6;

		int i = filePath.lastIndexOf(".");
		String fileNameSuffix = filePath.substring(i+1);

		if(!TextUtils.isEmpty(fileNameSuffix)){
			//IMAGE
			if("bmp".equalsIgnoreCase(fileNameSuffix)
					|| "jpeg".equalsIgnoreCase(fileNameSuffix)
					|| "jpg".equalsIgnoreCase(fileNameSuffix)
					|| "png".equalsIgnoreCase(fileNameSuffix)
					|| "gif".equalsIgnoreCase(fileNameSuffix)
					|| "ico".equalsIgnoreCase(fileNameSuffix)
					|| "jpe".equalsIgnoreCase(fileNameSuffix)
					|| "tiff".equalsIgnoreCase(fileNameSuffix)
					|| "tif".equalsIgnoreCase(fileNameSuffix)){
				type = 3;
			}
			//VIDEO
			else if("mp4".equalsIgnoreCase(fileNameSuffix)
					|| "avi".equalsIgnoreCase(fileNameSuffix)
					|| "rmvb".equalsIgnoreCase(fileNameSuffix)
					|| "3gp".equalsIgnoreCase(fileNameSuffix)
					|| "wmv".equalsIgnoreCase(fileNameSuffix)
					|| "rm".equalsIgnoreCase(fileNameSuffix)
					|| "DVD".equalsIgnoreCase(fileNameSuffix)
					|| "mkv".equalsIgnoreCase(fileNameSuffix)
					|| "mpeg".equalsIgnoreCase(fileNameSuffix)
					|| "mpg".equalsIgnoreCase(fileNameSuffix)
					|| "vob".equalsIgnoreCase(fileNameSuffix)
					|| "mov".equalsIgnoreCase(fileNameSuffix)
					|| "swf".equalsIgnoreCase(fileNameSuffix)
					|| "flv".equalsIgnoreCase(fileNameSuffix)
					|| "f4v".equalsIgnoreCase(fileNameSuffix)
					|| "dat".equalsIgnoreCase(fileNameSuffix)
					|| "VCD".equalsIgnoreCase(fileNameSuffix)){
				type = 5;
			}
			//AUDIO
			else if("mp3".equalsIgnoreCase(fileNameSuffix)
					|| "wma".equalsIgnoreCase(fileNameSuffix)
					|| "flac".equalsIgnoreCase(fileNameSuffix)
					|| "aac".equalsIgnoreCase(fileNameSuffix)
					|| "ra".equalsIgnoreCase(fileNameSuffix)
					|| "mmf".equalsIgnoreCase(fileNameSuffix)
					|| "amr".equalsIgnoreCase(fileNameSuffix)
					|| "m4a".equalsIgnoreCase(fileNameSuffix)
					|| "m4r".equalsIgnoreCase(fileNameSuffix)
					|| "ogg".equalsIgnoreCase(fileNameSuffix)
					|| "wav".equalsIgnoreCase(fileNameSuffix)
					|| "wavepack".equalsIgnoreCase(fileNameSuffix)
					|| "au".equalsIgnoreCase(fileNameSuffix)
					|| "CD".equalsIgnoreCase(fileNameSuffix)){
				type = 4;
			}
			//DOC
			else if("txt".equalsIgnoreCase(fileNameSuffix)
					|| "doc".equalsIgnoreCase(fileNameSuffix)
					|| "docx".equalsIgnoreCase(fileNameSuffix)
					|| "pdf".equalsIgnoreCase(fileNameSuffix)
					|| "vsd".equalsIgnoreCase(fileNameSuffix)
					|| "xlsx".equalsIgnoreCase(fileNameSuffix)
					|| "xml".equalsIgnoreCase(fileNameSuffix)
					|| "rar".equalsIgnoreCase(fileNameSuffix)
					|| "apk".equalsIgnoreCase(fileNameSuffix)
					|| "zip".equalsIgnoreCase(fileNameSuffix)){
				type = 6;
			}
		}

		return type;
	}
	
	/**
	 * Looks only in the list for the given body type, so ("clip.mp4", 3) gives "". Extensions with
	 * no entry, such as mkv or flac, also give "".
	 */
	public static String getMimeType(String filePath, int bodyType){

		String mimeType = "";

		int i = filePath.lastIndexOf(".");
		String fileNameSuffix = filePath.substring(i+1);

		if(!TextUtils.isEmpty(fileNameSuffix)){
				//IMAGE
			if(bodyType == 3){
				if("bmp".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "application/x-bmp";
				}
				else if("jpeg".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "image/jpeg";
				}
				else if("jpg".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "image/jpeg";
				}
				else if("png".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "image/png";
				}
				else if("gif".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "image/gif";
				}
				else if("ico".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "image/x-icon";
				}
				else if("jpe".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "image/jpeg";
				}
				else if("tiff".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "image/tiff";
				}
				else if("tif".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "image/tiff";
				}
			}
			//VIDEO
			else if(bodyType == 5){
				if("mp4".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "video/mpeg4";
				}
				else if("avi".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "video/avi";
				}
				else if("rmvb".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "application/vnd.rn-realmedia-vbr";
				}
				else if("3gp".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "video/3gp";
				}
				else if("wmv".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "video/x-ms-wmv";
				}
				else if("rm".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "application/vnd.rn-realmedia";
				}
				else if("mpeg".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "video/mpg";
				}
				else if("mpg".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "video/mpg";
				}
				else if("swf".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "application/x-shockwave-flash";
				}
			}
			//AUDIO
			else if(bodyType == 4){
				if("mp3".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "audio/mp3";
				}
				else if("wma".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "audio/x-ms-wma";
				}
				else if("ra".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "audio/vnd.rn-realaudio";
				}
				else if("wav".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "audio/wav";
				}
				else if("au".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "audio/basic";
				}
			}
			//DOC
			else if(bodyType == 6){
				if("txt".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "text/plain";
				}
				else if("doc".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "application/msword";
				}
				else if("docx".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "application/msword";
				}
				else if("pdf".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "application/pdf";
				}
				else if("vsd".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "application/vnd.visio";
				}
				else if("xlsx".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "application/msword";
				}
				else if("xml".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "text/xml";
				}
				else if("rar".equalsIgnoreCase(fileNameSuffix)){
					mimeType = "";
				}
			}
		}

		return mimeType;
	}
	
	/**
	 * Decodes twice: bounds only, then sampled down toward 320x320, and writes a JPEG. Returns ""
	 * only when the source is missing; otherwise returns thumbnailPath whether or not a file was
	 * written.
	 */
	private String createImageThumbnail(String path, String thumbnailPath) {
		
    	File file = new File(path);
    	if (TextUtils.isEmpty(path) || !file.exists()) {
    		return "";
    	}

    	try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = calculateInSampleSize(options, 320, 320);
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap != null) {
                        FileOutputStream fos = new FileOutputStream(thumbnailPath);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                }
        } catch (Exception e) {
                e.printStackTrace();
              
        }
        return thumbnailPath;
	}
	
	/**
	 * Doubles a power of two while half the size divided by it exceeds the target. e.g. 4000x3000
	 * at 320: half 2000x1500 needs 2, 4, then 8, since 2000/8 = 250 fits. The decode is then
	 * 500x375.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int picWidth = options.outWidth;
        final int picHeight = options.outHeight;
        int inSampleSize = 1;

        if (picWidth > reqWidth || picHeight > reqHeight) {
                final int halfPicWidth = picWidth / 2;
                final int halfPicHeight = picHeight / 2;

                while ((halfPicWidth / inSampleSize) > reqWidth
                                || (halfPicHeight / inSampleSize) > reqHeight) {
                            inSampleSize *= 2;
                }
        }

      return inSampleSize;
    }
	
	@SuppressLint("NewApi")
	private String createVideoThumbnail(String path, String thumbnailPath) {
		File file = new File(path);
		if (TextUtils.isEmpty(path) || !file.exists()) {
			return "";
		}
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		FileInputStream inputStream = null;
		try {
			 inputStream = new FileInputStream(new File(path).getAbsolutePath());
			 retriever.setDataSource(inputStream.getFD());
			 bitmap = retriever.getFrameAtTime();
		}
		catch(Exception e){
			e.printStackTrace();
		}finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				retriever.release();
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
			}
		}

		float width = 360.0F;
		float height = 360.0F;
		if (bitmap != null) {
			try {
				// scale so that the shorter side reaches 360
				float h = height / bitmap.getHeight();
				float w = width / bitmap.getWidth();
				float scale = Math.max(h, w);
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The output file is created even with no frame, leaving it empty, which getResult's
		// length check later treats as absent.
		try {
			FileOutputStream fos = new FileOutputStream(thumbnailPath);
			if(bitmap != null){
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thumbnailPath;
	}
}
