/*
 * Downloads one media file over HTTP into a local file and can continue a partial download from
 * where it stopped. getRenewalDownRequest takes the bytes already saved (in memory or from the
 * file's length) and sends them as a Range start, then the OkHttp callback appends the body at
 * that offset and reports progress, success, pause or failure to a HttpDownListener. The volatile
 * status field and the saved offset and total tie the calls together. stop() cancels the call and
 * marks PAUSE, resume() restarts only from PAUSE with the saved arguments, and destroy() clears
 * everything back to NONE.
 */
package com.syvivel.pnaslibraryapi.im;

import app.util2.RequestFactory;
import app.util2.LogUtil2;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class PnasMediaMessageDownloadUtil {
    private static final String TAG = "SDK_PnasMessageDownloadUtil";

    /**
     * Used as the Range start of the next request; after every successful-response attempt it is
     * set to the file pointer, so it survives pauses and failures.
     */
    private long mAlreadyDownLength=0L;         // 已经下载好的大小
    /**
     * Set once from the Content-Range total and kept across resumes; it is the divisor of the
     * progress percentage.
     */
    private long mTotalLength=0L;              // 下载文件的总大小
    private String mDownUrl;             // 下载的地址
    private String mAuthGrantMt;
    private File mPath;              // 下载的保存路径
    private Call mCall;
    private final OkHttpClient okHttpClient;
    private HttpDownListener mHttpDownListener;
    private JSONObject mJson;
    private int downloadProgress;
    private final long messageId;  // 专属标识
    private final int adapterPosition;  // 消息图片列表位置
    private final int messageType;
    private final File encryptFile;
    /**
     * Written on the request thread and the OkHttp callback thread and read by stop(), resume()
     * and getStatus() from other threads, hence volatile.
     */
    private volatile int status;

    public PnasMediaMessageDownloadUtil(OkHttpClient okHttpClient,long messageId, int adapterPosition,int messageType,File encryptFile) {
        this.status = DownloadStatus.NONE;
        this.okHttpClient = okHttpClient;
        this.messageId = messageId;
        this.adapterPosition = adapterPosition;
        this.messageType = messageType;
        this.encryptFile = encryptFile;
    }

    /**
     *
     * @param downUrl 下载路径
     * @param saveFilePathAndName 保持的路径以及名字
     * @param authGrantMt Token
     * @param listener 回调参数
     */
    public void getRenewalDownRequest(final String downUrl, final File saveFilePathAndName, final String authGrantMt,final HttpDownListener listener) {
        // The thread only saves the arguments and enqueues the call; the transfer itself runs
        // later in the OkHttp callback.
        new Thread("SDK_PnasMessageDownloadUtil") {
            @Override
            public void run() {
                // The arguments are kept in fields so resume() can repeat the request without the
                // caller passing them again.
                status = DownloadStatus.DOWNLOADING;
                mDownUrl = downUrl;
                mPath = saveFilePathAndName;
                mHttpDownListener = listener;
                mAuthGrantMt = authGrantMt;

                // check下载任务是否存在
                if(mAlreadyDownLength == 0){
                    mAlreadyDownLength = fetchCompletedSize(saveFilePathAndName);
                    LogUtil2.debug(TAG,"AlreadyDownLength = "+mAlreadyDownLength);
                }

                // With 5000 bytes already saved the header is "bytes=5000-", asking for everything
                // from byte 5000 to the end.
                Request request = RequestFactory.getBuilder(mDownUrl)
                        .get()
                        .header("Range", "bytes=" + mAlreadyDownLength + "-")
                        .addHeader("x-Authgrant", authGrantMt)
                        .build();

                mCall = okHttpClient.newCall(request);
                mCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (mHttpDownListener!=null){
                            mHttpDownListener.onFailure(PnasMediaMessageDownloadUtil.this);
                        }
                        status = DownloadStatus.FAIL;
                        LogUtil2.error(TAG,"onFailure: 异常报错="+ e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            ResponseBody responseBody = response.body();
                            InputStream is = responseBody.byteStream();
                            // Mode "rwd" makes each write of file content go to storage
                            // synchronously, so the file pointer read in the finally block matches
                            // bytes actually written.
                            RandomAccessFile randomAccessFile = new RandomAccessFile(mPath, "rwd");
                            // 第一次获取文件长度
                            if(mTotalLength == 0){
                                // 格式:bytes=[文件起点]-[文件终点]/[文件总大小]。
                                String contentrange = response.header("Content-Range");
                                LogUtil2.debug(TAG,"the content range --->"+ contentrange);
                                if (!TextUtils.isEmpty(contentrange)){
                                    // For a header like "bytes 5000-9999/10000" the text after the
                                    // last slash, "10000", is the full file size, not the size of
                                    // this part.
                                    String totalRange = contentrange.substring(contentrange.lastIndexOf("/") + 1);
                                    LogUtil2.debug(TAG,"the total range --->"+ totalRange);
                                    long totalLong = Long.valueOf(totalRange);
                                    LogUtil2.debug(TAG,"the total long --->" + totalLong);
                                    mTotalLength = totalLong;
                                    LogUtil2.debug(TAG,"onResponse mTotalLength:"+mTotalLength);
                                }
                                // A response without Content-Range leaves the total at 0; it is
                                // reported as a failure here, which also keeps the progress
                                // division below from dividing by zero.
                                if (mTotalLength <= 0){
                                    LogUtil2.warn(TAG,"totalLength zero response:"+ response.code());
                                    mHttpDownListener.onFailure(PnasMediaMessageDownloadUtil.this);
                                    randomAccessFile.close();
                                    return;
                                }
                            }
                            // 断点续传
                            if(mAlreadyDownLength != 0) {         // 开始从已下载位置读取文件
                                // Seeking to the saved offset appends the new part after the bytes
                                // already on disk instead of overwriting the start of the file.
                                randomAccessFile.seek(mAlreadyDownLength);
                            }
                            byte[] bytes = new byte[2048];
                            int length = -1;
                            try {
                                while ((length = is.read(bytes)) != -1) {
                                    randomAccessFile.write(bytes, 0, length);             // 写入file文件
                                    mAlreadyDownLength += length;           // 累计下载的文件大小
                                    // Multiplying before dividing keeps precision in long
                                    // arithmetic: 2500 bytes of 10000 gives 2500*100/10000 = 25.
                                    int progress = (int) (mAlreadyDownLength * 100 / mTotalLength);   // 总共下载的进度
                                    // 做个防抖，防止刷新Ui过渡
                                    if (progress != downloadProgress){
                                        if (mHttpDownListener!=null){
                                            mHttpDownListener.onDownloadProgress(PnasMediaMessageDownloadUtil.this,progress);
                                        }
                                    }
                                    downloadProgress = progress;
                                }
                                if (mHttpDownListener!=null){
                                    mHttpDownListener.onSuccess(PnasMediaMessageDownloadUtil.this);
                                }
                                status = DownloadStatus.SUCCESS;
                            }catch (Exception e){
                                e.printStackTrace();

                                LogUtil2.error(TAG,"Get下载异常");
                                // stop() cancels the call, which makes the stream read throw; a
                                // PAUSE status tells that apart from a real error, and the
                                // listener gets onPause instead of onFailure.
                                if(status == DownloadStatus.PAUSE){

                                    if (mHttpDownListener!=null){
                                        mHttpDownListener.onPause(PnasMediaMessageDownloadUtil.this);
                                    }

                                }else {
                                    if (mHttpDownListener!=null){
                                        mHttpDownListener.onFailure(PnasMediaMessageDownloadUtil.this);
                                    }
                                    status = DownloadStatus.FAIL;
                                }
                            }finally {
                                // Whatever ended the loop, the write position becomes the new
                                // offset, so a later resume asks the server for exactly the bytes
                                // not yet written.
                                mAlreadyDownLength = randomAccessFile.getFilePointer();        // 记录down到文件的位置，断点续传使用
                                randomAccessFile.close();              // 关闭流
                                is.close();                            // 关闭流
                                LogUtil2.error(TAG,"流关闭 下载的位置="+mAlreadyDownLength);
                            }

                        } else if (response.code() == 401){
                            LogUtil2.debug(TAG,"response.code():401");
                            if (mHttpDownListener!=null){
                                mHttpDownListener.onFailure(PnasMediaMessageDownloadUtil.this);
                            }
                            status = DownloadStatus.FAIL;
                        }
                        else if (response.code() == 503){
                            LogUtil2.debug(TAG,"response.code():503");
                            if (mHttpDownListener!=null){
                                mHttpDownListener.onFailure(PnasMediaMessageDownloadUtil.this);
                            }
                            status = DownloadStatus.FAIL;
                        }
                        else {
                            LogUtil2.debug(TAG,"response.code():"+ response.code());
                            if (mHttpDownListener!=null){
                                mHttpDownListener.onFailure(PnasMediaMessageDownloadUtil.this);
                            }
                            status = DownloadStatus.FAIL;
                        }
                    }
                });
            }
        }.start();
    }

    // 继续下载
    public void resume() {
        // Only a paused download restarts; because the saved offset is non-zero, the file length
        // is not re-read and the Range continues from that offset.
        if (status == DownloadStatus.PAUSE) {
            getRenewalDownRequest(mDownUrl, mPath, mAuthGrantMt, mHttpDownListener);
        }
    }

    // 暂停下载
    public void stop() {
        // If the call is cancelled before a response arrives, OkHttp delivers onFailure instead,
        // which reports failure and sets FAIL.
        if (mCall != null) {
            mCall.cancel();
        }
        status = DownloadStatus.PAUSE;
    }

    // 删除文件
    public void deleteCurrentFile() {
        if(mPath == null){
            LogUtil2.error(TAG,"deleteCurrentFile error : 没有路径");
            return;
        }
        if (!mPath.exists()) {
            LogUtil2.error(TAG,"deleteCurrentFile error: 文件不存在");
            return;
        }
        // Resetting both counters makes the next start read the file length again, which is now 0,
        // and take the total from the new response.
        mPath.delete();
        mAlreadyDownLength = 0;
        mTotalLength = 0;
    }

    // 销毁
    public void destroy() {
        // Cancelling first stops the callback from writing into a file whose path is about to be
        // cleared.
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        mDownUrl = null;
        mPath = null;
        mHttpDownListener = null;
        this.mAlreadyDownLength = 0;
        this.mTotalLength = 0;
        this.downloadProgress = 0;
        this.status = DownloadStatus.NONE;
    }

    /**
     * Methods are called from the OkHttp callback thread, not the thread that started the
     * download, and are skipped when no listener is set.
     */
    public interface HttpDownListener {
        void onSuccess(PnasMediaMessageDownloadUtil pnasMediaMessageDownloadUtil);

        void onDownloadProgress(PnasMediaMessageDownloadUtil pnasMediaMessageDownloadUtil,int progress);

        void onFailure(PnasMediaMessageDownloadUtil pnasMediaMessageDownloadUtil);

        void onPause(PnasMediaMessageDownloadUtil pnasMediaMessageDownloadUtil);

    }

    /**
     * Last whole percentage reported, from 0 to 100; reset to 0 only by destroy().
     */
    public int getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * Plain int constants; status always holds one of these five values.
     */
    public class DownloadStatus {
        public static final int NONE = 0;
        public static final int DOWNLOADING = 1;
        public static final int PAUSE = 2;
        public static final int SUCCESS = 3;
        public static final int FAIL = 4;

    }

    /**
     * Wraps the JSON's text in a request body tagged as UTF-8 JSON.
     */
    private RequestBody changeJSON(JSONObject JsonParam) {
        // 1. 创建MediaType，用于描述HTTP请求和响应体的内容类型
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // 2. 获取RequestBody
        // 方式1：通过MediaType创建RequestBody
        RequestBody jsonBody = RequestBody.create(mediaType,String.valueOf(JsonParam));
        // 注：RequestBody即上传的json格式，将参数转成json格式的实体类然后放到RequestBody中，使得请求时候将参数传到服务器里
        return jsonBody;
    }

    /**
     * Returns the current length of an existing regular file as the bytes already downloaded; a
     * missing path or a directory gives 0, meaning start from the beginning.
     */
    private long fetchCompletedSize(File fileName) {
        long downloadLength = 0;
        if (fileName.exists() && fileName.isFile()) {
            downloadLength = fileName.length();
            LogUtil2.info(TAG,"当前已下载的进度为：["+downloadLength+"]");
        }
        return downloadLength;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public int getMessageType() {
        return messageType;
    }

    /**
     * Null before the first start and after destroy().
     */
    public File getDownloadFile() {
        return mPath;
    }

    /**
     * Set once in the constructor and only returned here; this class never reads or writes it.
     */
    public File getEncryptFile() {
        return encryptFile;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "PnasMediaMessageDownloadUtil{" +
                "downloadProgress=" + downloadProgress +
                ", messageId=" + messageId +
                ", adapterPosition=" + adapterPosition +
                ", messageType=" + messageType +
                ", status=" + status +
                '}';
    }
}
