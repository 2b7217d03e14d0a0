/*
 * Uploads a chat message's media file to its IM server over HTTP in one of three modes chosen by
 * fileUploadInfo: Range-addressed POSTs of at most 2 MiB each, a single thumbnail POST, or the
 * parts followed by the thumbnail. Starting the chunked upload creates a HandlerThread whose
 * Handler sends every step back into handleMessage, so part dispatch, retries and final outcomes
 * run one at a time on one looper. OkHttp's callback and the streaming request body report results
 * by posting UploadMessageID codes through sendMessage. The shared MediaUploadState carries the
 * byte offset, the current part's end and the retry count between those threads. The volatile
 * status lets stop() on any thread turn a cancelled call into a pause, and resume() restarts from
 * START, which reloads the offset from the message record.
 */
package com.syvivel.pnaslibraryapi.im;

import app.im.media.MediaMessageSender;
import app.util2.LogUtil2;
import app.util2.RequestFactory;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

import org.json.JSONObject;

/**
 * Description: 媒体消息上传类，使用http协议上传消息文件
 */
public class PnasMediaMessageUploadUtil implements Handler.Callback {
    private static final String TAG = "SDK_PnasMediaMessageUploadUtil";

    /**
     * Shared client; the part calls and the thumbnail call are both created from it.
     */
    private final OkHttpClient okHttpClient;

    /**
     * Callbacks for the chunked upload; onUploadProgress is called on OkHttp's thread from inside
     * the body's writeTo, the others from handleMessage on the upload HandlerThread, and the
     * thumbnail upload calls none of them.
     */
    public interface HttpUploadListener {
        void onUploadProgress(PnasMediaMessageUploadUtil u, int progress);

        void onSuccess(PnasMediaMessageUploadUtil u);

        void onFailure(PnasMediaMessageUploadUtil u);

        void onPause(PnasMediaMessageUploadUtil u);

        void onAuthTimeout(PnasMediaMessageUploadUtil u);
    }

    /**
     * Last whole-file percentage passed to onUploadProgress, kept so the listener hears only
     * changes; destroy and deleteCurrentFile reset it to 0.
     */
    private int uploadProgress;
    private final long messageId; // 消息的ID
    private String mUpUrl; // 上传的URL

    private File mPath; // 上传源文件的路径
    private String mContentType; // 上传文件的类型

    /**
     * Retries after a part's first attempt: RETRY increments the count and the check is count < 3,
     * so counts 0, 1, 2 retry and a part is sent at most four times before FAIL.
     */
    private final int MAX_PART_RETRY_NUM = 3; // 每分片最多重传MAX_PART_RETRY_NUM次
    /**
     * Largest byte span of one POST; 2,097,152 bytes is exactly 1024 reads of the 2048-byte buffer
     * used in writeTo.
     */
    private final int PART_SIZE = 2 * 1024 * 1024; // 分片的大小
    private final int PART_FAILED_RETRY_INTERVAL = 500;//分片上传失败重试间隔时间,默认500ms
    /**
     * Offset, part end, file name, auth code and retry count, filled by initUpload and advanced by
     * the OkHttp callback.
     */
    private MediaUploadState uploadState;

    /**
     * Volatile because stop() and resume() run on the caller's thread, the thumbnail code writes
     * it from other threads, and handleMessage and writeTo read it on the looper and OkHttp
     * threads.
     */
    private volatile int status = 0; // 当前的上传状态

    private HttpUploadListener mHttpUpListener;
    private final int fileUploadInfo; // 1.分片上传文件，2.缩略图文件，3.分片上传文件后再上传缩略图

    /**
     * Created in uploadFile and nulled by clearHandler; while it is null, sendMessage drops every
     * outcome with a log line.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Call for the part in flight, kept so stop() and destroy() can cancel it.
     */
    private Call mCall;
    /**
     * Built by initUpload on each START and reused for every part call of that run.
     */
    private Callback mCallback;


    /**
     * Only prepares state; nothing is sent until postRenewalUpRequest, and a fileUploadInfo other
     * than 1, 2 or 3 makes that method do nothing.
     */
    public PnasMediaMessageUploadUtil(OkHttpClient okHttpClient, long messageId, int fileUploadInfo) {
        this.okHttpClient = okHttpClient;
        this.messageId = messageId;
        this.fileUploadInfo = fileUploadInfo;
        this.uploadState = new MediaUploadState();
    }

    /**
     * Entry point for the first start and for resume(): modes 1 and 3 go through the HandlerThread
     * state machine, while mode 2 only starts the standalone thumbnail thread and ignores the
     * listener.
     */
    public void postRenewalUpRequest(HttpUploadListener httpUploadListener) {
        /*
         判断文件类型上传不同文件; 缩率图文件不进行分片上传,直接在单独一个线程上传
         */
        if (fileUploadInfo == 1) {
            uploadFile(httpUploadListener);
        } else if (fileUploadInfo == 2) { // 缩率图文件上传
            uploadThumbnailFile();
        } else if (fileUploadInfo == 3) {
            uploadFile(httpUploadListener);
        }
    }

    /**
     * Inclusive last byte of the part that starts at startPos. For a 5,000,000-byte file: start 0
     * gives 2,097,151, start 2,097,152 gives 4,194,303, start 4,194,304 gives 4,999,999 (805,696
     * bytes). A zero-length file gives -1, so its single part has length 0 and then succeeds.
     */
    private long getEndPos(long startPos, long fileLength) {

        long endPos;

        // 如果起始位置+默认分片大小 > 文件大小
        if (startPos + PART_SIZE > fileLength) {
            // 结束位置直接等于文件大小-1，即结束位置为文件结尾处
            endPos = fileLength - 1;
        } else {
            // 如果起始位置+默认分片大小 <= 文件大小
            // 结束位置为起始位置+默认分片大小-1
            endPos = startPos + PART_SIZE - 1;
        }
        return endPos;
    }

    /**
     * Sends the slice from alreadyUpLength to the computed end as one asynchronous POST; mCallback
     * then advances the offset and schedules the next step. It needs initUpload to have run first,
     * so that mPath, mUpUrl, mContentType and mCallback are set.
     */
    private void httpPartUpload() {
        uploadState.curPartEndPos = getEndPos(uploadState.alreadyUpLength, uploadState.totalLength);
        // Bounds are inclusive, hence +1: 0 to 2,097,151 is 2,097,152 bytes. The request also
        // declares this value in Content-Length, so writeTo must emit that many bytes.
        final long contentLength = uploadState.curPartEndPos - uploadState.alreadyUpLength + 1;

        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(mContentType);
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Opened anew each time OkHttp writes the body, so a retried part rereads from the
                // same offset; finally closes it.
                RandomAccessFile mAccessFile = new RandomAccessFile(mPath, "rw");
                if (uploadState.alreadyUpLength > 0) {
                    mAccessFile.seek(uploadState.alreadyUpLength);
                }
                byte[] bytes = new byte[2048];
                int len;
                long partialLen = 0;
                try {
                    // Checks the count before each read and stops at the part length or at end of
                    // file.
                    while ((partialLen < contentLength()) && (len = mAccessFile.read(bytes)) != -1) {
                        sink.write(bytes, 0, len);
                        partialLen += len;

                        // Percent of the whole file, not of the part: with 5,000,000 total,
                        // 2,097,152 already sent and 2,048 written now, 2,099,200×100/5,000,000
                        // gives 41.
                        int downloadProgressCurrent = (int) (((uploadState.alreadyUpLength + partialLen) * 100) / uploadState.totalLength);
                        if (downloadProgressCurrent != uploadProgress) { // 此进度改变时，才通知刷新UI了
                            if (mHttpUpListener != null) {
                                mHttpUpListener.onUploadProgress(PnasMediaMessageUploadUtil.this, downloadProgressCurrent);
                            }
                        }
                        uploadProgress = downloadProgressCurrent;
                    }
                } catch (Exception e) { // 当前分片上传失败
                    LogUtil2.error(TAG, "上传中断:" + e.toString());
                    if (status == UploadStatus.PAUSE) {
                        LogUtil2.debug(TAG, "PAUSE");
                        sendMessage(UploadMessageID.UPLOAD_PAUSE);
                    } else {
                        if (uploadState.curPartRetryCount < MAX_PART_RETRY_NUM) {
                            sendMessage(UploadMessageID.UPLOAD_PART_RETRY, PART_FAILED_RETRY_INTERVAL);
                        } else { // 上传失败
                            sendMessage(UploadMessageID.UPLOAD_FAIL);
                        }
                    }
                } finally {
                    mAccessFile.close();
                }
            }
        };

        try {
            // Every part repeats the full file size in Upload-Length and the URL-encoded name in
            // Origin-FileName, next to its own Range slice.
            Request request = RequestFactory.getBuilder(mUpUrl)
                    .header("Range", "bytes" + "=" + uploadState.alreadyUpLength + "-" + uploadState.curPartEndPos)
                    .addHeader("x-Authgrant", uploadState.authGrant)
                    .addHeader("Content-Type", mContentType)
                    .addHeader("Content-Length", contentLength + "")
                    .addHeader("Upload-Length", uploadState.totalLength + "")
                    .addHeader("Origin-FileName", MediaMessageSender.encodeUrlSegment(uploadState.fileName))
                    .post(requestBody)
                    .build();
            LogUtil2.debug(TAG, "url:" + mUpUrl);
            // 认证授权码不写入日志
            LogUtil2.debug(TAG, "headers:" + request.headers().newBuilder().removeAll("x-Authgrant").build().toString());

            // enqueue returns at once; OkHttp writes the body and runs the callback on its own
            // threads.
            mCall = okHttpClient.newCall(request);
            mCall.enqueue(mCallback);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.debug(TAG, "upload request exception: " + e.toString());
            sendMessage(UploadMessageID.UPLOAD_FAIL);
        }
    }

    /**
     * Posts an outcome code to the upload looper. Pending messages with the same code are removed
     * first, so duplicate reports still in the queue collapse into one, and a repeated retry
     * restarts its 500 ms delay.
     */
    private void sendMessage(int messageId, int delay) {
        if (mHandler != null) {
            mHandler.removeMessages(messageId); // 如果有就删除
            if (delay > 0) {
                mHandler.sendEmptyMessageDelayed(messageId, delay);
            } else {
                mHandler.sendEmptyMessage(messageId);
            }
        } else {
            LogUtil2.debug(TAG, "mHandler is null");
        }
    }

    private void sendMessage(int messageId) {
        sendMessage(messageId, 0);
    }

    /**
     * Runs on the handler thread for every START, including after resume. The offset therefore
     * comes from the record's transmission size, not from memory, and totalLength is the file's
     * current size on disk.
     */
    private void initUpload() {
        ZenlavioMessage m = PnasMessageUtil.getInstance().getMessageDbRecode(messageId);

        mPath = new File(m.getFilePathDecrypt());
        uploadState.filePath = m.getFilePathDecrypt();
        uploadState.fileName = m.getImNameBeforeDownload();
        uploadState.alreadyUpLength = m.getMessageTransmissionSize(); // 断点续传时，已经上传的大小
        uploadState.authGrant = m.getImAuthGrantMt();
        uploadState.totalLength = mPath.length();

        /*
         拼装Url:
         格式为: eg:"https://<server>/<FileName>"
         */
        mUpUrl = (PnasConfigUtil.getInstance().getUseHttps() ? "https://" : "http://") + m.getImServer() + "/" + MediaMessageSender.encodeUrlSegment(uploadState.fileName);
        mContentType = MediaMessageSender.getMimeType(uploadState.fileName, m.getBodyType());

        // okhttp3 Callback任务处理
        mCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil2.error(TAG, "onFailure:" + e.toString());
                sendMessage(UploadMessageID.UPLOAD_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing first is harmless because only the status code is read after this.
                response.close();
                if (response.isSuccessful()) {
                    LogUtil2.debug(TAG, "response.code():" + response.code());//200成功
                    // The server accepted the slice through curPartEndPos, so the next part starts
                    // one byte later, for example 2,097,151 becomes 2,097,152.
                    uploadState.alreadyUpLength = uploadState.curPartEndPos + 1;
                    LogUtil2.debug(TAG, uploadState.fileName + " progress: " + uploadState.alreadyUpLength + "/" + uploadState.totalLength);
                    if (uploadState.alreadyUpLength < uploadState.totalLength) { // 文件上传还没有结束
                        sendMessage(UploadMessageID.UPLOAD_PART);
                    } else { // 文件上传结束
                        sendMessage(UploadMessageID.UPLOAD_SUCCESS);
                    }
                } else {
                    //  有网络: 401认证超时
                    if (response.code() == 401) {
                        LogUtil2.debug(TAG, "response.code():401");
                        sendMessage(UploadMessageID.UPLOAD_OUT_TIME);
                    } else if (response.code() == 503) { // 服务不可用，上传失败
                        LogUtil2.debug(TAG, "response.code():503");
                        sendMessage(UploadMessageID.UPLOAD_FAIL);
                    } else {
                        LogUtil2.debug(TAG, "response.code():" + response.code());
                        if (uploadState.curPartRetryCount < MAX_PART_RETRY_NUM) {
                            sendMessage(UploadMessageID.UPLOAD_PART_RETRY, PART_FAILED_RETRY_INTERVAL);
                        } else { // 上传失败
                            sendMessage(UploadMessageID.UPLOAD_FAIL);
                        }
                    }
                }
            }

        };
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case UploadMessageID.UPLOAD_START: {
                initUpload();
                httpPartUpload();
                break;
            }
            case UploadMessageID.UPLOAD_PART: {
                // A new part starts with a fresh retry budget.
                uploadState.curPartRetryCount = 0;
                httpPartUpload();
                break;
            }
            case UploadMessageID.UPLOAD_PART_RETRY: {
                uploadState.curPartRetryCount++;
                httpPartUpload();
                break;
            }
            case UploadMessageID.UPLOAD_SUCCESS: { // 上传成功
                // The thumbnail thread is started, and onSuccess fires without waiting for it; the
                // thumbnail's result never reaches the listener.
                if (fileUploadInfo == 3) { // 文件上传完成后再上传缩略图
                    uploadThumbnailFile();
                }
                if (mHttpUpListener != null) {
                    mHttpUpListener.onSuccess(PnasMediaMessageUploadUtil.this);
                }
                // destroy() quits this looper from inside its own callback; the current message
                // still finishes, but queued ones are dropped.
                destroy();
                break;
            }
            case UploadMessageID.UPLOAD_FAIL: { // 上传失败
                // After stop(), the cancelled call can still lead here. The failure is then not
                // reported, because a pause was requested, and it is handled as a pause.
                if (status == UploadStatus.PAUSE) {
                    sendMessage(UploadMessageID.UPLOAD_PAUSE);
                    break;
                }
                if (mHttpUpListener != null && status != UploadStatus.PAUSE) {
                    mHttpUpListener.onFailure(PnasMediaMessageUploadUtil.this);
                }
                destroy();
                break;
            }
            case UploadMessageID.UPLOAD_OUT_TIME: {
                if (mHttpUpListener != null) {
                    mHttpUpListener.onAuthTimeout(PnasMediaMessageUploadUtil.this);
                }
                destroy();
                break;
            }
            // Unlike the other final cases, only the looper is released: the listener stays for
            // resume(), and the next START reloads the offset.
            case UploadMessageID.UPLOAD_PAUSE: {
                if (mHttpUpListener != null) {
                    mHttpUpListener.onPause(PnasMediaMessageUploadUtil.this);
                }
                clearHandler();
                break;
            }
        }
        return true;
    }


    /**
     * Synchronized so that two starts cannot both create a HandlerThread; a running thread is
     * reused, and after a pause or destroy a new one is created.
     */
    private void uploadFile(HttpUploadListener httpUploadListener) {
        synchronized (this) {
            this.mHttpUpListener = httpUploadListener;
            if (mHandlerThread==null){
                mHandlerThread = new HandlerThread("uploadFile");
                mHandlerThread.start();
                mHandler = new Handler(mHandlerThread.getLooper(), this);
            }
            sendMessage(UploadMessageID.UPLOAD_START);
        }
    }

    /**
     * quit drops queued messages, and nulling mHandler turns later sendMessage calls into log
     * lines.
     */
    private void clearHandler() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
            mHandler = null;
        }
    }

    /**
     * Sends the whole thumbnail in one POST from a new plain thread, and the lock covers only
     * starting that thread; failures are just logged, success only sets status to SUCCESS, and no
     * listener method is called.
     */
    private void uploadThumbnailFile() {
        synchronized (this) {
            // 缩略图在单独的线程中整体上传
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        ZenlavioMessage m = PnasMessageUtil.getInstance().getMessageDbRecode(messageId);
                        // A record with no thumbnail path ends the thread without any request.
                        if (TextUtils.isEmpty(m.getImThumbnailFilePath())) {
                            LogUtil2.error(TAG, "message thumbnailFilePath is null");
                            return;
                        }

                        File thumbnailPath = new File(m.getImThumbnailFilePath());
                        // 拼装缩率图URL
                        String thumbnailUrl = (PnasConfigUtil.getInstance().getUseHttps() ? "https://" : "http://")
                                + m.getImServer() + "/" + MediaMessageSender.encodeUrlSegment(thumbnailPath.getName());
                        // 设置content_type
                        String contentType = MediaMessageSender.getMimeType(thumbnailPath.getName(), m.getBodyType());

                        RequestBody requestBody = new RequestBody() {
                            @Override
                            public MediaType contentType() {
                                return MediaType.parse(contentType);
                            }

                            @Override
                            public long contentLength() {
                                return thumbnailPath.length();
                            }

                            @Override
                            public void writeTo(BufferedSink sink) throws IOException {
                                RandomAccessFile mAccessFile = new RandomAccessFile(thumbnailPath, "rw");

                                byte[] bytes = new byte[2048];
                                int len;
                                try {
                                    // Streams the entire file from its start, with no Range or
                                    // offset.
                                    while ((len = mAccessFile.read(bytes)) != -1) {
                                        sink.write(bytes, 0, len);
                                    }
                                    // Set once all bytes are written, before the server has
                                    // answered.
                                    status = UploadStatus.SUCCESS;
                                } catch (Exception e) {
                                    LogUtil2.error(TAG, "uploadThumbnailFile 上传中断:" + e.toString());
                                } finally {
                                    mAccessFile.close();
                                    LogUtil2.error(TAG, "uploadThumbnailFile 流关闭 mAlreadyUpLength:" + uploadState.alreadyUpLength);
                                }
                            }
                        };

                        Request request = RequestFactory.getBuilder(thumbnailUrl)
                                .addHeader("x-Authgrant", m.getImAuthGrantMt())
                                .addHeader("Content-Type", contentType)
                                .addHeader("x-Thumbnail", "true")
                                .post(requestBody)
                                .build();
                        Call call2 = okHttpClient.newCall(request);

                        call2.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil2.error(TAG, "uploadThumbnailFile onFailure:" + e.toString());
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                LogUtil2.debug(TAG, "uploadThumbnailFile onResponse");
                                response.close();
                                if (response.isSuccessful()) {
                                    status = UploadStatus.SUCCESS;
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "SDK_PnasMediaMessageUploadUtil").start();
        }
    }

    /**
     * @Description: 上传的控制，恢复或暂停
     */
    public void resume() {
        // Only a stopped upload restarts; it goes back through postRenewalUpRequest with the
        // listener kept through the pause, so in mode 2 the thumbnail is sent again.
        if (status == UploadStatus.PAUSE) {
            status = UploadStatus.NONE;
            postRenewalUpRequest(mHttpUpListener);
        }
    }

    /**
     * Cancelling surfaces either as a stream exception in writeTo or as onFailure, and both paths
     * check status so that onPause is reported instead of onFailure.
     */
    public void stop() {
        if (mCall != null) {
            mCall.cancel();
        }
        status = UploadStatus.PAUSE;
    }

    /**
     * Deletes the source file and zeroes the counters but leaves the handler alone; it does
     * nothing before the first START or after destroy, when mPath is null.
     */
    public void deleteCurrentFile() {
        if (mPath == null) {
            LogUtil2.error(TAG, "deleteCurrentFile error : 没有路径");
            return;
        }

        if (!mPath.exists()) {
            LogUtil2.error(TAG, "deleteCurrentFile error: 文件不存在");
            return;
        }

        mPath.delete();
        uploadState.alreadyUpLength = 0;
        uploadState.totalLength = 0;
        uploadProgress = 0;
    }

    /**
     * @Description: 释放资源
     */
    public void destroy() {
        clearHandler();
        if (mCall!=null){
            mCall.cancel();
            mCall = null; // 释放okhttp请求
        }
        mHttpUpListener = null;
        mPath = null;
        mHttpUpListener = null;
        uploadState.alreadyUpLength = 0;
        uploadState.totalLength = 0;
        uploadProgress = 0;
    }

    /**
     * Wraps the JSON text as a UTF-8 JSON body; String.valueOf turns a null object into the text
     * null.
     */
    private RequestBody changeJSON(JSONObject json) {
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), String.valueOf(json)
        );
        return body;
    }

    /**
     * Codes used as Message.what on the upload looper.
     */
    public class UploadMessageID {
        public static final int UPLOAD_START = 0;
        public static final int UPLOAD_PART = 1;
        public static final int UPLOAD_PART_RETRY = 2;
        public static final int UPLOAD_SUCCESS = 3;
        public static final int UPLOAD_FAIL = 4;
        public static final int UPLOAD_OUT_TIME = 5;
        public static final int UPLOAD_PAUSE = 6;

        private UploadMessageID() {}
    }

    /**
     * Values of the status field; the shown code assigns NONE, PAUSE and SUCCESS.
     */
    public class UploadStatus {
        public static final int NONE = 0;
        public static final int UPLOADING = 1;
        public static final int PAUSE = 2;
        public static final int SUCCESS = 3;
        public static final int FAIL = 4;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Bytes the server has confirmed so far, or 0 after destroy.
     */
    public long getAlreadyUpLength() {
        return uploadState.alreadyUpLength;
    }

    public int getFileUploadInfo() {
        return fileUploadInfo;
    }

    /**
     * Per-upload state read and written without locking by the looper thread, the body's writeTo
     * and the OkHttp callback; curPartEndPos is an inclusive byte position, while alreadyUpLength
     * is a count of bytes.
     */
    public class MediaUploadState {
        public String fileName;
        public String filePath; // 文件路径
        public long alreadyUpLength; // 已上传长度
        public long totalLength; // 总文件长度
        public long curPartEndPos; // 当前分片的结束位置
        public String authGrant; // 认证授权码
        public int curPartRetryCount; // 当前分片重传次数

        private MediaUploadState() {}
    }

    @Override
    public String toString() {
        return "PnasMediaMessageUploadUtil{" +
                "uploadProgress=" + uploadProgress +
                ", messageId=" + messageId +
                ", status=" + status +
                '}';
    }
}
