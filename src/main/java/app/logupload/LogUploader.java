/*
 * Uploads a list of files to one URL, each as consecutive POST requests of up to 2 MiB with a byte
 * Range header, and deletes them all once every file has gone through. Message ids handled on a
 * lazily created handler thread drive the work: start builds the response callback, and each file
 * step loads the next UploadState and sends its first chunk. The OkHttp callback runs on OkHttp's
 * threads and posts the next step back; uploadState, fileIndex and filePaths are shared by both
 * sides. A transport failure is retried after 2 s; any other error ends the run and keeps the
 * files.
 */
package app.logupload;

import app.settings.UserData;
import app.util2.LogUtil2;
import app.util2.Md5Util;
import app.util2.RequestFactory;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.syvivel.pnaslibraryapi.PnasUserUtil;
import com.syvivel.pnaslibraryapi.https.SSLSocketClient;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class LogUploader implements Handler.Callback {
    /**
     * Progress of the file being sent; startOffset and endOffset are inclusive byte positions of
     * the current chunk.
     */
    public class UploadState {
        public String fileName;
        public String filePath;
        public String md5;
        public long fileSize;
        public long startOffset;
        public long endOffset;
        public int failureCount;
        public int md5RetryCount;
    }

    /**
     * Has no fields, so any JSON body Gson parses counts as an acknowledgement; only a null result
     * is rejected.
     */
    public class LogResponse {
    }

    public String logUrl;
    public String token;
    public List<String> filePaths;
    /**
     * Index of the current file. It is -1 before the first file, so the pre-increment in nextFile
     * starts at 0.
     */
    public int fileIndex = -1;
    public UploadState uploadState;
    public int failedCount;

    public OkHttpClient httpClient;
    public Callback responseCallback;
    public HandlerThread handlerThread;
    public Handler handler;

    public LogUploader() {
        httpClient = SSLSocketClient.setSSLSocketFactory(new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true))
                .build();
    }

    /**
     * Synchronized so that creating the thread here and clearing it in stopHandlerThread cannot
     * interleave; after a stop, the next post builds a new thread. Removing queued messages with
     * the same id first keeps only the newest schedule of each id.
     */
    public final synchronized void postMessageAfter(int msgID, int after) {
        if (handler == null) {
            LogUtil2.debug("LogUploadUtil", "mHandler is null");
            handlerThread = new HandlerThread("LogUploadUtil");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), this);
        }

        handler.removeMessages(msgID);
        if (after > 0) {
            handler.sendEmptyMessageDelayed(msgID, after);
        } else {
            handler.sendEmptyMessage(msgID);
        }
    }

    public final void postMessage(int msgID) {
        postMessageAfter(msgID, 0);
    }

    /**
     * Replaces the URL, token and file list read by the handler thread and the callbacks, and
     * resets fileIndex so the run starts at the first file.
     */
    public void startUpload(String url, String aToken, List<String> files) {
        logUrl = url;
        token = aToken;
        filePaths = files;
        fileIndex = -1;

        postMessage(0);
    }

    /**
     * Returns null for an out-of-range index or a missing file. The MD5 covers the whole file and
     * is sent with every chunk.
     */
    public final UploadState loadFileState(int index) {
        UploadState state;

        if (index < 0 || index >= filePaths.size()) {
            return null;
        }

        state = new UploadState();
        state.startOffset = 0;
        state.endOffset = 0;
        state.failureCount = 0;
        state.md5RetryCount = 0;
        state.filePath = filePaths.get(index);

        File f = new File(state.filePath);
        if (!f.exists()) {
            return null;
        }

        state.fileSize = f.length();
        state.fileName = f.getName();
        state.md5 = Md5Util.computeFileMd5(f);

        return state;
    }

    /**
     * Example: with 3 files and fileIndex 2, 3 < 3 is false, so the run completes.
     */
    public final boolean hasNextFile() {
        return fileIndex + 1 < filePaths.size();
    }

    public final void nextFile() {
        // A null state is not skipped; uploadPart then posts MSG_ERROR and the whole run stops.
        uploadState = loadFileState(++fileIndex);
        if (uploadState != null) {
            LogUtil2.debug("LogUploadUtil", "nextFile-> " + uploadState.fileName);
        }
    }

    /**
     * Built on MSG_UPLOAD_START, before any chunk is enqueued. Its methods run on OkHttp threads;
     * apart from advancing startOffset they only post messages back to the handler.
     */
    public final void initResponseCallback() {
        responseCallback = new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                LogUtil2.error("LogUploadUtil", "onFailure! " + e.toString());
                // failureCount grows only on MSG_UPLOAD_RETRY and resets on MSG_UPLOAD_NEXT, so
                // one chunk gets 10 retries (11 attempts in total) before the run fails.
                if (uploadState.failureCount < 10) {
                    postMessageAfter(MSG_UPLOAD_RETRY, 2000);
                } else {
                    postMessage(MSG_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    try {
                        String resStr = response.body().string();
                        LogUtil2.debug("LogUploadUtil", "response body:" + resStr);

                        Gson gson = new Gson();
                        LogResponse logResponse = gson.fromJson(resStr, LogResponse.class);
                        if (logResponse != null) {
                            LogUtil2.debug("LogUploadUtil", uploadState.fileName
                                    + " progress: " + uploadState.startOffset + "-"
                                    + uploadState.endOffset + "/" + uploadState.fileSize);

                            // Moves past the inclusive end. Example: a 5,000,000-byte file sends
                            // 0-2097151, then 2097152-4194303, then 4194304-4999999; startOffset
                            // 5,000,000 is then no longer below fileSize, so the next file starts.
                            uploadState.startOffset = uploadState.endOffset + 1;
                            if (uploadState.startOffset < uploadState.fileSize) {
                                postMessage(MSG_UPLOAD_NEXT);
                            } else {
                                postMessage(MSG_UPLOAD_NEXT_FILE);
                            }
                        } else {
                            LogUtil2.debug("LogUploadUtil", "logResponse == null");
                            postMessage(MSG_ERROR);
                        }
                    } catch (Exception e) {
                        LogUtil2.debug("LogUploadUtil", uploadState.fileName + " exception: " + e.getMessage());
                        postMessage(MSG_ERROR);
                    }
                } else {
                    // A non-2xx status ends the whole run without retry, unlike a transport
                    // failure.
                    LogUtil2.debug("LogUploadUtil", "onResponse! " + response.code());
                    postMessage(MSG_ERROR);
                }
            }
        };
    }

    private static final int MSG_UPLOAD_START = 0;
    private static final int MSG_UPLOAD_NEXT = 1;
    private static final int MSG_UPLOAD_RETRY = 2;
    private static final int MSG_UPLOAD_COMPLETE = 3;
    private static final int MSG_ERROR = 4;
    private static final int MSG_UPLOAD_NEXT_FILE = 5;
    private static final int MSG_RETRY_MD5_UPLOAD = 6;

    /**
     * Always returns true, marking each message as handled.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case MSG_UPLOAD_START:
                LogUtil2.debug("LogUploadUtil", "start upload log Files to " + logUrl);
                initResponseCallback();
                postMessage(MSG_UPLOAD_NEXT_FILE);
                break;
            case MSG_UPLOAD_NEXT:
                // Each new chunk starts with its own retry budget.
                uploadState.failureCount = 0;
                uploadPart();
                break;
            case MSG_UPLOAD_RETRY:
                uploadState.failureCount++;
                uploadPart();
                break;
            case MSG_UPLOAD_COMPLETE:
                // Reached only after every file has gone through; deletes each listed path that
                // exists.
                deleteFiles(filePaths);
                LogUtil2.debug("LogUploadUtil", "log files upload success. success file num/total file num:"
                        + (filePaths.size() - failedCount) + "/" + filePaths.size());

                stopHandlerThread();
                break;
            case MSG_ERROR:
                LogUtil2.debug("LogUploadUtil", "log files upload failed. ");
                // Quitting the looper discards any messages still queued, so callbacks still in
                // flight have no effect on this run.
                stopHandlerThread();
                break;
            case MSG_UPLOAD_NEXT_FILE:
                if (hasNextFile()) {
                    nextFile();
                    if (uploadState != null) {
                        LogUtil2.debug("LogUploadUtil", "start upload file: " + uploadState.fileName);
                    }
                    uploadPart();
                } else {
                    postMessage(MSG_UPLOAD_COMPLETE);
                }
                break;
            case MSG_RETRY_MD5_UPLOAD:
                LogUtil2.debug("LogUploadUtil", "file:" + uploadState.fileName + " md5 no match, retry upload.");
                uploadState.md5RetryCount++;
                uploadState.startOffset = 0;
                uploadState.endOffset = 0;
                uploadState.failureCount = 0;
                uploadPart();
                break;
        }
        return true;
    }

    /**
     * 2 MiB (2,097,152 bytes), a multiple of the 2048-byte read buffer in writeTo.
     */
    private static final long UPLOAD_PART_BYTES = 512 * 1024 * 4;

    /**
     * Returns the inclusive last byte of the chunk that starts at offset, clipped to the file's
     * last byte. For an empty file it returns -1, which gives a 0-byte request; when that succeeds
     * the run moves straight to the next file.
     */
    public final long calcChunkEnd(long offset) {
        if (offset + UPLOAD_PART_BYTES > uploadState.fileSize) {
            return uploadState.fileSize - 1;
        }

        return offset + UPLOAD_PART_BYTES - 1;
    }

    public void uploadPart() {
        if (uploadState == null) {
            postMessage(MSG_ERROR);
            return;
        }

        // Computed before the request is built, so the Range header, Content-Length and body size
        // agree.
        uploadState.endOffset = calcChunkEnd(uploadState.startOffset);
        long contentLength = uploadState.endOffset - uploadState.startOffset + 1;

        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/zip");
            }

            @Override
            public long contentLength() throws IOException {
                return contentLength;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Opened for each write and closed in finally, so every attempt reads from a new
                // file position.
                RandomAccessFile f = new RandomAccessFile(uploadState.filePath, "rw");
                byte[] bytes = new byte[2048];

                // 当前请求要上传的字节数
                long uploadLen = contentLength;

                // 跳到指定的偏移
                if (uploadState.startOffset > 0) {
                    f.seek(uploadState.startOffset);
                }

                int len;
                try {
                    // Stops after the chunk's byte count or at end of file. A full chunk ends on a
                    // buffer boundary because the chunk size is a multiple of the buffer.
                    while (uploadLen > 0 && (len = f.read(bytes)) != -1) {
                        sink.write(bytes, 0, len);
                        uploadLen -= len;
                    }
                } catch (Exception e) {
                    LogUtil2.error("LogUploadUtil", "uploadFiles " + uploadState.fileName
                            + " 上传中断:" + e.toString());
                    // Rethrown so OkHttp fails the call and onFailure schedules a retry.
                    throw e;
                } finally {
                    f.close();
                }
            }
        };

        try {
            Request request = RequestFactory.getBuilder(logUrl)
                    .addHeader("Range", "bytes=" + uploadState.startOffset + "-" + uploadState.endOffset)
                    .addHeader("AppID", UserData.getUdn())
                    .addHeader("SN", PnasUserUtil.getInstance().getDeviceSnNumber())
                    .addHeader("MD5", uploadState.md5)
                    .addHeader("Content-Length", "" + contentLength)
                    .addHeader("Upload-Length", "" + uploadState.fileSize)
                    .addHeader("Origin-FileName", uploadState.fileName)
                    .addHeader("Authorization", token)
                    .post(requestBody)
                    .build();

            Call call = httpClient.newCall(request);
            // 日志中隐藏 Authorization
            LogUtil2.debug("LogUploadUtil", "headers:\n"
                    + request.headers().newBuilder().set("Authorization", "***").build().toString());

            // Asynchronous; the outcome arrives in responseCallback, which posts the next message.
            call.enqueue(responseCallback);
        } catch (Exception e) {
            // Errors while building the request or reading the device serial end the run instead
            // of being retried.
            LogUtil2.error("LogUploadUtil", "uploadFilePart exception:" + e.getMessage());
            postMessage(MSG_ERROR);
        }
    }

    /**
     * Deletion results are ignored; a file that cannot be deleted stays where it is and no error
     * is raised.
     */
    public final void deleteFiles(List<String> paths) {
        for (String path : paths) {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Clearing both fields lets postMessageAfter build a new thread the next time.
     */
    public final synchronized void stopHandlerThread() {
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
            handler = null;
        }
    }
}
