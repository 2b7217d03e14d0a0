/*
 * Tracks resumable media downloads and uploads for chat messages, one transfer object per message
 * id, and mirrors each transfer's state into the message row through the content resolver.
 * Download and upload calls either resume a cached transfer or read the message record, build a
 * new transfer on a shared OkHttp client, and cache it. The two listener objects receive progress,
 * pause, success and failure callbacks: they write a new status to the message row, post EventBus
 * events for the UI, and drop the cache entry. A finished, failed or paused transfer is therefore
 * no longer cached, so the status and progress getters fall back to 0 for it.
 */
package com.syvivel.pnaslibraryapi.im;

import app.settings.ManageUtil;
import app.util2.CryptoUtil;
import app.util2.FileUtil2;
import app.util2.LogUtil2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.syvivel.api.ZenlavioManager;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;
import com.syvivel.pnaslibraryapi.PnasUserUtil;
import com.syvivel.pnaslibraryapi.callback.MediaMessageDownloadFailCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.MediaMessageDownloadProgressCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.MediaMessageUploadProgressCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.SendMessageResultCallbackEvent;
import com.syvivel.pnaslibraryapi.https.SSLSocketClient;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class PnasMediaMessageAgent {

    private static final String TAG = "SDK_" + PnasMediaMessageAgent.class.getSimpleName();

    /**
     * Application context taken once at construction, used for the content resolver and for
     * looking up the per-contact directories.
     */
    private final Context context;
    /**
     * Active downloads keyed by message id; an entry is added when a download starts and removed
     * on success, failure, pause or a setup exception.
     */
    private final Hashtable<Long, PnasMediaMessageDownloadUtil> mediaMessageDownloadCache = new Hashtable<>();
    /**
     * Active uploads keyed by message id; removed on success, failure, pause or auth timeout, so
     * its size is the upload count reported below.
     */
    private final Hashtable<Long, PnasMediaMessageUploadUtil> mediaMessageUploadCache = new Hashtable<>();
    private final OkHttpClient okHttpClient;

    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private PnasMediaMessageAgent() {
        context = PnasApplicationUtil.getInstance().getApplication();
        // One client is shared by every transfer: a 5-second connect timeout, 300-second read and
        // write timeouts for large media, and no automatic retry on connection failure.
        okHttpClient = SSLSocketClient.setSSLSocketFactory(new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)//失败不重连
        ).build();
        // Caps the dispatcher at 5 requests running at once across all downloads and uploads;
        // further asynchronous calls queue until one finishes.
        okHttpClient.dispatcher().setMaxRequests(5);
    }

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed agent to
     * other threads.
     */
    private static volatile PnasMediaMessageAgent instance = null;

    public static PnasMediaMessageAgent getInstance() {
        if (instance == null) {
            synchronized (PnasMediaMessageAgent.class) {
                if (instance == null) {
                    instance = new PnasMediaMessageAgent();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a per-message file name by inserting "_" and the message id before the last
     * extension, falling back to the remote path's file name when no pre-download name is stored.
     * Example with id 42: "photo.jpg" gives "photo_42.jpg", "a.tar.gz" gives "a.tar_42.gz",
     * "README" gives "README_42", and ".hidden" (dot at index 0, not greater than 0) gives
     * ".hidden_42".
     */
    private String getMessageDownloadName(ZenlavioMessage imMessage) {
        String mediaName = imMessage.getImNameBeforeDownload();
        if (TextUtils.isEmpty(mediaName)) {
            mediaName = FileUtil2.getFileName(imMessage.getImRemoteFilePath());
        }
        StringBuilder sbName = new StringBuilder();
        String id = imMessage.getId() + "";
        if (mediaName.indexOf(".") > 0) {
            sbName.append(mediaName.substring(0, mediaName.lastIndexOf(".")));
            sbName.append("_");
            sbName.append(id);
            sbName.append(mediaName.substring(mediaName.lastIndexOf(".")));
        } else {
            sbName.append(mediaName);
            sbName.append("_");
            sbName.append(id);
        }
        return sbName.toString();
    }

    /**
     * Returns true when a download was resumed or started, false when the message is missing,
     * already at status 202, lacks user or sender, or fails a path check. Rejections after the
     * record is read also write status 505 and clear the cache entry.
     */
    public boolean downloadMediaMessage(int adapterPosition, long messageId) {
        LogUtil2.debug(TAG, "downloadMediaMessage() called with: adapterPosition = [" + adapterPosition + "], messageId = [" + messageId + "]");
        try {
            // A cached downloader is resumed in place. Because onPause removes the entry, a call
            // made after the pause callback builds a new downloader instead.
            PnasMediaMessageDownloadUtil pnasMediaMessageDownloadUtil = mediaMessageDownloadCache.get(messageId);
            if (null != pnasMediaMessageDownloadUtil) {
                pnasMediaMessageDownloadUtil.resume();
                return true;
            }
            ZenlavioMessage imMessage = PnasMessageUtil.getInstance().getMessageDbRecode(messageId);
            if (null == imMessage) {
                return false;
            }
            int bodyType = imMessage.getBodyType();
            String udn = PnasUserUtil.getInstance().getUdn();
            // The user id and sender are both needed below to locate the contact's temp and
            // message directories.
            if (TextUtils.isEmpty(udn) || TextUtils.isEmpty(imMessage.getFrom())) {
                return false;
            }
            // Status 202 is what onSuccess writes, so a completed download is not fetched again.
            if (imMessage.getStatus() == 202) {
                LogUtil2.error(TAG, "message already download");
                return false;
            }
            String remotefilepath = imMessage.getImRemoteFilePath();
            String fileName = getMessageDownloadName(imMessage);
            File tempDir = ManageUtil.getImTempDirForContact(context, imMessage.getFrom()).getAbsoluteFile();
            File tempFile = new File(tempDir + File.separator + fileName);
            // A name starting with '%' that FileUtil2.isEncodedName accepts is rejected and marked
            // failed before any file is written.
            if (fileName.charAt(0) == '%' && FileUtil2.isEncodedName(fileName)) {
                setMessageDownloadFail(messageId);
                return false;
            }
            File messageDir = ManageUtil.getMessageDirForContact(context, udn, imMessage.getFrom());
            // The target in the message directory keeps the remote file's own name, without the id
            // suffix added to the temp name.
            File encryptFile = new File(messageDir.getAbsolutePath() + File.separator + FileUtil2.getFileName(remotefilepath));
            // Both target files must resolve inside their directories; a name with ".." segments
            // that climbs out of tempDir or messageDir fails here.
            if (!isInsideDir(tempDir, tempFile) || !isInsideDir(messageDir, encryptFile)) {
                LogUtil2.error(TAG, "Failed to download file for invalid file name.");
                setMessageDownloadFail(messageId);
                return false;
            }
            LogUtil2.debug(TAG, "remotefilepath.." + remotefilepath);
            LogUtil2.debug(TAG, "tempFilePath.." + tempFile.getAbsolutePath());
            LogUtil2.debug(TAG, "encryptFilePath.." + encryptFile.getAbsolutePath());
            String authGrantMt = imMessage.getImAuthGrantMt();
            if (TextUtils.isEmpty(tempFile.getAbsolutePath()) || TextUtils.isEmpty(remotefilepath) || TextUtils.isEmpty(authGrantMt)) {
                LogUtil2.error(TAG, "Failed to download file for no path to save file.");
                setMessageDownloadFail(messageId);
                return false;
            }
            ContentValues contentValues = new ContentValues();
            // Status 204 is written before the request starts, so the row shows a download in
            // progress while the transfer runs.
            contentValues.put("status", 204);
            context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, messageId), contentValues, null, null);
            PnasMediaMessageDownloadUtil newDownloadUtil = new PnasMediaMessageDownloadUtil(okHttpClient, messageId, adapterPosition, bodyType, encryptFile);
            newDownloadUtil.getRenewalDownRequest(remotefilepath, tempFile, authGrantMt, httpDownListener);
            // The downloader is cached only after the request call returns; if that call throws,
            // the catch below marks the message 505 instead.
            mediaMessageDownloadCache.put(messageId, newDownloadUtil);
            return true;
        } catch (Exception e) {
            // Any exception, including the IOException from the canonical-path checks, clears the
            // cache entry, marks status 505 and returns false.
            mediaMessageDownloadCache.remove(messageId);
            setMessageDownloadFail(messageId);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * prevents a prefix match on a sibling: with dir "/data/im", base becomes "/data/im/", so
     * "/data/im2/x" does not match while "/data/im/x" does.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Returns 0 both for a download that has not started and for one already removed from the
     * cache after success, failure or pause.
     */
    public int getDownloadMessageProgress(long messageId) {
        PnasMediaMessageDownloadUtil pnasMediaMessageDownloadUtil = mediaMessageDownloadCache.get(messageId);
        if (pnasMediaMessageDownloadUtil != null) {
            return pnasMediaMessageDownloadUtil.getDownloadProgress();
        }
        return 0;
    }

    /**
     * Only asks the cached downloader to stop; the row's status and the cache entry change later,
     * when its onPause callback arrives.
     */
    public boolean pauseDownloadMessage(long messageId) {
        LogUtil2.debug(TAG, "pauseDownloadMessage() called with: messageId = [" + messageId + "]");
        PnasMediaMessageDownloadUtil pnasMediaMessageDownloadUtil = mediaMessageDownloadCache.get(messageId);
        if (null != pnasMediaMessageDownloadUtil) {
            pnasMediaMessageDownloadUtil.stop();
            return true;
        }
        return false;
    }

    /**
     * 0 means no cached downloader for this id; otherwise the downloader's own status is returned.
     */
    public int getDownloadMessageStatus(long messageId) {
        PnasMediaMessageDownloadUtil pnasMediaMessageDownloadUtil = mediaMessageDownloadCache.get(messageId);
        if (null != pnasMediaMessageDownloadUtil) {
            return pnasMediaMessageDownloadUtil.getStatus();
        }
        return 0;
    }

    /**
     * Writes status 505 and drops the entry; called for both validation failures and transfer
     * failures.
     */
    private void setMessageDownloadFail(long messageId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 505);
        context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, messageId), contentValues, null, null);
        mediaMessageDownloadCache.remove(messageId);
    }

    /**
     * Writes status 203 and drops the entry, so the next downloadMediaMessage call rereads the
     * record and starts a fresh downloader.
     */
    private void setMessageDownloadPause(long messageId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 203);
        context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, messageId), contentValues, null, null);
        mediaMessageDownloadCache.remove(messageId);
    }

    /**
     * One listener is shared by every downloader; each callback identifies its message through the
     * downloader passed in.
     */
    public PnasMediaMessageDownloadUtil.HttpDownListener httpDownListener = new PnasMediaMessageDownloadUtil.HttpDownListener() {

        @Override
        public void onDownloadProgress(PnasMediaMessageDownloadUtil pnasMediaMessageDownloadUtil, int progress) {
            LogUtil2.debug(TAG, "onDownloadProgress() called with: pnasMediaMessageDownloadUtil = [" + pnasMediaMessageDownloadUtil + "], progress = [" + progress + "]");
            // The 100% event is skipped here and posted by onSuccess, after status 202 has been
            // written, so listeners never see completion before the row does.
            if (progress == 100) {
                return;
            }
            EventBus.getDefault().post(new MediaMessageDownloadProgressCallbackEvent(pnasMediaMessageDownloadUtil.getAdapterPosition(), pnasMediaMessageDownloadUtil.getMessageId(), progress, pnasMediaMessageDownloadUtil.getMessageType()));
        }

        @Override
        public void onPause(PnasMediaMessageDownloadUtil pnasMediaMessageDownloadUtil) {
            LogUtil2.debug(TAG, "onPause() called with: pnasMediaMessageDownloadUtil = [" + pnasMediaMessageDownloadUtil + "]");
            setMessageDownloadPause(pnasMediaMessageDownloadUtil.getMessageId());
        }

        @Override
        public void onSuccess(PnasMediaMessageDownloadUtil pnasMediaMessageDownloadUtil) {
            LogUtil2.debug(TAG, "onSuccess() called with: pnasMediaMessageDownloadUtil = [" + pnasMediaMessageDownloadUtil + "]");
            ContentValues contentValues = new ContentValues();
            // Stores the downloader's output file path, and its length when it exists as a regular
            // file, along with status 202 in a single update.
            contentValues.put("im_file_temp_local_path", pnasMediaMessageDownloadUtil.getDownloadFile().getAbsolutePath());
            File file = pnasMediaMessageDownloadUtil.getDownloadFile();
            if (file.exists() && file.isFile()) {
                LogUtil2.info(TAG, "onResponseMain file.length: " + file.length());
                contentValues.put("message_size", file.length());
            }
            contentValues.put("status", 202);
            context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, pnasMediaMessageDownloadUtil.getMessageId()), contentValues, null, null);
            EventBus.getDefault().post(new MediaMessageDownloadProgressCallbackEvent(pnasMediaMessageDownloadUtil.getAdapterPosition(), pnasMediaMessageDownloadUtil.getMessageId(), 100, pnasMediaMessageDownloadUtil.getMessageType()));
            mediaMessageDownloadCache.remove(pnasMediaMessageDownloadUtil.getMessageId());
        }

        @Override
        public void onFailure(PnasMediaMessageDownloadUtil pnasMediaMessageDownloadUtil) {
            LogUtil2.debug(TAG, "onFailure() called with: pnasMediaMessageDownloadUtil = [" + pnasMediaMessageDownloadUtil + "]");
            // The entry is removed before the failure status is written and the fail event posted,
            // so a handler reacting to the event and retrying starts a new downloader rather than
            // resuming this one.
            mediaMessageDownloadCache.remove(pnasMediaMessageDownloadUtil.getMessageId());
            setMessageDownloadFail(pnasMediaMessageDownloadUtil.getMessageId());
            EventBus.getDefault().post(new MediaMessageDownloadFailCallbackEvent(pnasMediaMessageDownloadUtil.getMessageId()));
        }
    };

    /**
     * Resumes a cached uploader, or creates one for an existing message record and caches it;
     * returns false only when the record is missing. The fileUploadInfo value is handed to the
     * uploader unchanged.
     */
    public boolean uploadMediaMessage(long messageId, int fileUploadInfo) {
        LogUtil2.debug(TAG, "uploadMediaMessage() called with: messageId = [" + messageId + "], fileUploadInfo = [" + fileUploadInfo + "]");
        PnasMediaMessageUploadUtil pnasMediaMessageUploadUtil = mediaMessageUploadCache.get(messageId);
        if (null != pnasMediaMessageUploadUtil) {
            pnasMediaMessageUploadUtil.resume();
            return true;
        }
        ZenlavioMessage imMessage = PnasMessageUtil.getInstance().getMessageDbRecode(messageId);
        if (null == imMessage) {
            return false;
        }
        pnasMediaMessageUploadUtil = new PnasMediaMessageUploadUtil(okHttpClient, messageId, fileUploadInfo);
        pnasMediaMessageUploadUtil.postRenewalUpRequest(httpUploadListener);
        // Cached after the request is posted, just as downloads are, so the entry exists from that
        // point until a terminal callback removes it.
        mediaMessageUploadCache.put(messageId, pnasMediaMessageUploadUtil);
        return true;
    }

    public int getUploadMessageProgress(long messageId) {
        PnasMediaMessageUploadUtil pnasMediaMessageUploadUtil = mediaMessageUploadCache.get(messageId);
        if (pnasMediaMessageUploadUtil != null) {
            return pnasMediaMessageUploadUtil.getUploadProgress();
        }
        return 0;
    }

    /**
     * Only requests a stop; status 201 and cache removal happen when onPause fires.
     */
    public boolean pauseUploadMessage(long messageId) {
        LogUtil2.debug(TAG, "pauseUploadMessage() called with: messageId = [" + messageId + "]");
        PnasMediaMessageUploadUtil pnasMediaMessageUploadUtil = mediaMessageUploadCache.get(messageId);
        if (null != pnasMediaMessageUploadUtil) {
            pnasMediaMessageUploadUtil.stop();
            return true;
        }
        return false;
    }

    public int getUploadMessageStatus(long messageId) {
        PnasMediaMessageUploadUtil pnasMediaMessageUploadUtil = mediaMessageUploadCache.get(messageId);
        if (null != pnasMediaMessageUploadUtil) {
            return pnasMediaMessageUploadUtil.getStatus();
        }
        return 0;
    }

    /**
     * Resets the transmitted size to 0 and restarts the upload through PnasMessageUtil with the
     * same fileUploadInfo. The entry is removed first: had it stayed, a call back into
     * uploadMediaMessage for this id would resume the stale uploader instead of creating one.
     */
    private void setMessageUploadTimeout(long messageId, PnasMediaMessageUploadUtil pnasMediaMessageUploadUtil) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 405);
        contentValues.put("message_transmission_size", 0);
        context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, messageId), contentValues, null, null);
        mediaMessageUploadCache.remove(messageId);
        PnasMessageUtil.getInstance().uploadMediaMessage(messageId, pnasMediaMessageUploadUtil.getFileUploadInfo());
    }

    /**
     * Unlike the timeout path, keeps the bytes already sent in message_transmission_size rather
     * than zeroing them.
     */
    private void setMessageUploadFail(long messageId, PnasMediaMessageUploadUtil pnasMediaMessageUploadUtil) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 405);
        contentValues.put("message_transmission_size", pnasMediaMessageUploadUtil.getAlreadyUpLength());
        context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, messageId), contentValues, null, null);
        mediaMessageUploadCache.remove(messageId);
    }

    /**
     * Shared listener for every uploader; status updates go to the message row before events are
     * posted.
     */
    private final PnasMediaMessageUploadUtil.HttpUploadListener httpUploadListener = new PnasMediaMessageUploadUtil.HttpUploadListener() {

        @Override
        public void onUploadProgress(PnasMediaMessageUploadUtil pnasMediaMessageUploadUtil, int progress) {
            LogUtil2.debug(TAG, "onUploadProgress() called with: pnasMediaMessageUploadUtil = [" + pnasMediaMessageUploadUtil + "], progress = [" + progress + "]");
            // As with downloads, 100% is posted only from onSuccess, after status 200 is written.
            if (progress == 100) {
                return;
            }
            EventBus.getDefault().post(new MediaMessageUploadProgressCallbackEvent(pnasMediaMessageUploadUtil.getMessageId(), progress));
        }

        @Override
        public void onSuccess(PnasMediaMessageUploadUtil pnasMediaMessageUploadUtil) {
            LogUtil2.debug(TAG, "onSuccess() called with: pnasMediaMessageUploadUtil = [" + pnasMediaMessageUploadUtil + "]");
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", 200);
            context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, pnasMediaMessageUploadUtil.getMessageId()), contentValues, null, null);
            EventBus.getDefault().post(new MediaMessageUploadProgressCallbackEvent(pnasMediaMessageUploadUtil.getMessageId(), 100));
            // The message is reread after the update, so the posted result carries status 200.
            EventBus.getDefault().post(new SendMessageResultCallbackEvent(PnasMessageUtil.getInstance().getMessageDbRecode(pnasMediaMessageUploadUtil.getMessageId())));
            PnasMediaMessageAgent.this.mediaMessageUploadCache.remove(pnasMediaMessageUploadUtil.getMessageId());
        }

        @Override
        public void onFailure(PnasMediaMessageUploadUtil pnasMediaMessageUploadUtil) {
            LogUtil2.debug(TAG, "onFailure() called with: pnasMediaMessageUploadUtil = [" + pnasMediaMessageUploadUtil + "]");
            // The entry is removed and status 405 written before the record is reread, so the
            // result event carries the failed status.
            mediaMessageUploadCache.remove(pnasMediaMessageUploadUtil.getMessageId());
            setMessageUploadFail(pnasMediaMessageUploadUtil.getMessageId(), pnasMediaMessageUploadUtil);
            EventBus.getDefault().post(new SendMessageResultCallbackEvent(PnasMessageUtil.getInstance().getMessageDbRecode(pnasMediaMessageUploadUtil.getMessageId())));
        }

        @Override
        public void onPause(PnasMediaMessageUploadUtil pnasMediaMessageUploadUtil) {
            LogUtil2.debug(TAG, "onPause() called with: pnasMediaMessageUploadUtil = [" + pnasMediaMessageUploadUtil + "]");
            setMessageUploadPause(pnasMediaMessageUploadUtil.getMessageId());
        }

        @Override
        public void onAuthTimeout(PnasMediaMessageUploadUtil pnasMediaMessageUploadUtil) {
            LogUtil2.debug(TAG, "onAuthTimeout() called with: pnasMediaMessageUploadUtil = [" + pnasMediaMessageUploadUtil + "]");
            // An auth timeout does not end the send: setMessageUploadTimeout marks 405 and
            // immediately starts a new upload.
            setMessageUploadTimeout(pnasMediaMessageUploadUtil.getMessageId(), pnasMediaMessageUploadUtil);
        }
    };

    /**
     * Writes status 201 and drops the entry, so the next uploadMediaMessage call builds a new
     * uploader.
     */
    private void setMessageUploadPause(long messageId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 201);
        context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, messageId), contentValues, null, null);
        mediaMessageUploadCache.remove(messageId);
    }

    /**
     * Counts uploads started but not yet ended by success, failure, pause or timeout.
     */
    public int getUploadingMessageCount() {
        return mediaMessageUploadCache.size();
    }

    /**
     * Encrypts the source into the target with ZenlavioManager.FILE_SECRET_KEY and returns
     * whatever CryptoUtil.encryptFile returns. As an inner class it holds a reference to this
     * agent.
     */
    public class EncryptTask implements Callable {
        /**
         * Path read by CryptoUtil.encryptFile when call runs; public and not final, so it may be
         * changed before then.
         */
        public String sourceFilePath;
        public String targetFilePath;

        public EncryptTask(String sourceFilePath, String targetFilePath) {
            this.sourceFilePath = sourceFilePath;
            this.targetFilePath = targetFilePath;
        }

        /**
         * A raw Callable, so the result comes back typed as Object and a caller must cast it to
         * the type CryptoUtil.encryptFile returns.
         */
        @Override
        public Object call() {
            return CryptoUtil.encryptFile(sourceFilePath, targetFilePath, ZenlavioManager.FILE_SECRET_KEY);
        }
    }

}
