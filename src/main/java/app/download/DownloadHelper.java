/*
 * Downloads one HTTP resource into a ".tmp" file in a target directory, resuming from the bytes
 * already on disk, and reports progress and a final result code through a FileStore callback.
 * start() resets state and submits download() to a single shared background thread. download()
 * loops over attempts, retrying after exceptions every second and after 503 replies every thirty
 * seconds, while cancel() changes the shared state and wakes any wait. On success the file is
 * optionally checked against the expected MD5 and renamed to its final name. The fields tmpFile,
 * randomAccessFile, etag and state carry over between attempts and between start() calls.
 */
package app.download;

import app.util2.Md5Util;
import app.util2.LogUtil2;
import app.util2.RequestFactory;

import android.text.TextUtils;

import com.syvivel.api.ZenlavioManager;
import com.syvivel.pnaslibraryapi.https.SSLSocketClient;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http file download helper.
 */
public class DownloadHelper {
    /**
     * One thread serves every instance, so downloads from different helpers run one after another
     * in submission order, and a queued task begins only after the previous download() returns.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * download() waits on this between retries and cancel() notifies it, so a cancel cuts a retry
     * pause short.
     */
    public final Object lock = new Object();
    /**
     * May be null; getClient() then builds one on first use.
     */
    public OkHttpClient client;
    public final AudioNegoParam downloadInfo;
    public final FileStore listener;
    /**
     * Null means the next attempt starts a new file from byte zero; otherwise its length is the
     * resume offset.
     */
    public File tmpFile;
    public RandomAccessFile randomAccessFile;
    //0 none, 1 downloading, 2 finished, 3 error, 4 cancelled, 5 remote file changed
    public int state;
    /**
     * Counts exceptions within one run and is reset by each queued task; more than 30 ends the run
     * with -1.
     */
    public int errorCount;
    /**
     * Counts 503 replies within one run; more than 120 ends the run with -1.
     */
    public int waitCount;
    /**
     * Validator taken from the first successful response; it is sent as If-Range on resumed
     * requests and compared with later responses to detect a changed remote file.
     */
    public String etag;

    /**
     * constructor.
     * @param client okhttp client
     * @param negoParam download info
     * @param listener download listener
     */
    public DownloadHelper(OkHttpClient client, AudioNegoParam negoParam, FileStore listener) {
        this.client = client;
        this.downloadInfo = negoParam;
        this.listener = listener;
    }

    //lazily create a client with fixed timeouts.
    public final OkHttpClient getClient() {
        if (client == null) {
            // Built once and kept in the field, so later attempts and restarts reuse the same
            // client.
            client = SSLSocketClient.setSSLSocketFactory(new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)).build();
        }
        return client;
    }

    public AudioNegoParam getInfo() {
        return downloadInfo;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns at once while downloading. From states 0, 3 and 5 the old partial data is thrown
     * away. From 2 or 4, tmpFile and etag are kept, so a restarted cancelled download resumes with
     * a Range request.
     */
    public void start() {
        if (state == 1) {
            LogUtil2.debug("DownloadHelper", "now is downloading!");
            return;
        } else if (state == 0) {
            //new download param. delete all old tmp file in same dir.
            deleteTmpFiles();
            tmpFile = null;
        } else if (state == 3) {
            //download error. delete all old tmp file in same dir.
            deleteTmpFiles();
            tmpFile = null;
            // Clearing the etag along with the file keeps an old validator from being sent for a
            // fresh download.
            etag = null;
        } else if (state == 5) {
            deleteTmpFiles();
            tmpFile = null;
            etag = null;
        }

        // Marks the download as running right away, so a second start() before the task runs is
        // ignored, and a cancel() before the task runs is kept.
        if (state != 1) {
            state = 1;
        }

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A cancel() that arrives while the task waits in the queue is seen here and
                // reported as -2 without any request.
                if (state == 4) {
                    if (listener != null) {
                        listener.onResult(-2);
                    }
                    return;
                }
                state = 1;
                errorCount = 0;
                waitCount = 0;
                download();
            }
        });
    }

    public void cancel() {
        state = 4;
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Deletes every file ending in ".tmp" in downloadInfo.dir, including those of other downloads
     * sharing the directory. Returns quietly when the info is null, the path is not a directory or
     * listing fails.
     */
    public final void deleteTmpFiles() {
        if (downloadInfo == null) {
            return;
        }
        File dir = new File(downloadInfo.dir);
        if (!dir.isDirectory()) {
            return;
        }
        File[] fileArray = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename != null && filename.endsWith(".tmp");
            }
        });
        if (fileArray == null) {
            return;
        }
        for (File delFile : fileArray) {
            LogUtil2.debug("DownloadHelper", "startDownload! delete exist tmp file! " + delFile.getName());
            delFile.delete();
        }
    }
    /**
     * Each pass of the loop is one attempt. The finally block always ends in continue, break or
     * return, so the loop repeats only after a wait for an error or a busy server, and every other
     * outcome is reported once to the listener.
     */
    public final void download() {
        Response response = null;
        InputStream is = null;
        boolean waitForError = false;
        boolean waitForServerBusy = false;
        while (state != 4) {
            try {
                LogUtil2.debug("DownloadHelper", "download url:" + downloadInfo.url);

                if (tmpFile == null) {
                    tmpFile = new File(downloadInfo.dir, downloadInfo.name + ".tmp");
                    // Mode "rwd" makes each write of file content go synchronously to the storage
                    // device.
                    randomAccessFile = new RandomAccessFile(tmpFile, "rwd");
                    downloadInfo.downloaded = 0;
                } else {
                    // The resume offset is the bytes already on disk; for example, a 5000-byte tmp
                    // file gives downloaded 5000.
                    downloadInfo.downloaded = tmpFile.length();
                    LogUtil2.error("DownloadHelper", "continue download. download size:" + downloadInfo.downloaded);
                    if (randomAccessFile == null) {
                        randomAccessFile = new RandomAccessFile(tmpFile, "rwd");
                    }
                    randomAccessFile.seek(downloadInfo.downloaded);
                }

                // Skips the request when the file already holds totalSize bytes. A totalSize of 0
                // means the size is unknown, so the request is always made.
                if (downloadInfo.downloaded != downloadInfo.totalSize || downloadInfo.totalSize == 0) {
                    DecimalFormat formatter = new DecimalFormat("#0.00");
                    OkHttpClient okHttpClient = getClient();
                    Request.Builder builder = RequestFactory.getBuilder(downloadInfo.url);
                    builder.addHeader("Ptt-Extension", ZenlavioManager.PTT_EXTENSION_VERSION_DOWNLOAD);
                    if (downloadInfo.downloaded > 0) {
                        // For downloaded 5000 this asks for "bytes=5000-", everything from offset
                        // 5000 to the end.
                        builder.addHeader("Range", "bytes=" + downloadInfo.downloaded + "-");
                        if (etag != null || downloadInfo.md5 != null) {
                            String tag = etag;
                            if (tag == null) {
                                tag = downloadInfo.md5;
                            }
                            // With If-Range the server sends only the range if the tag still
                            // matches, and otherwise the whole body with a non-206 code, which is
                            // handled below. The etag wins over the md5 when both are present.
                            builder.addHeader("If-Range", tag);
                        }
                    }
                    Request request = builder.build();
                    LogUtil2.debug("DownloadHelper", "url:" + downloadInfo.url + "\n request header:" + request.headers().toString());
                    // Synchronous call on the executor thread; network failures throw and end up
                    // in the catch below.
                    response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        LogUtil2.debug("DownloadHelper", "response header:" + response.headers().toString());
                        if (etag == null) {
                            etag = response.header("Etag");
                        } else {
                            String responseEtag = response.header("Etag");
                            // A response without an Etag is not treated as a change.
                            if (responseEtag != null && !etag.equals(responseEtag)) {
                                LogUtil2.debug("DownloadHelper", "The current Etag is different from the previous Etag");
                                // The break leaves the try, but the finally block still runs and
                                // reports result 2; the next start() then discards the partial
                                // file.
                                state = 5;
                                break;
                            }
                        }
                        if (downloadInfo.downloaded > 0 && response.code() != 206) {
                            // Whole content instead of the requested range: start the file over.
                            randomAccessFile.setLength(0);
                            downloadInfo.downloaded = 0;
                        }
                        if (downloadInfo.totalSize == 0) {
                            // The total is the offset plus the remaining length; for example, 0 +
                            // 2048 gives 2048. An unknown length (-1) with nothing downloaded
                            // gives -1, which is clamped to 0 below.
                            downloadInfo.totalSize = downloadInfo.downloaded + response.body().contentLength();
                            if (downloadInfo.totalSize < 0) {
                                downloadInfo.totalSize = 0;
                            }
                        }
                        is = response.body().byteStream();
                        byte[] buffer = new byte[1024 * 8];
                        long time = System.currentTimeMillis();
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            // Checked once per 8 KB chunk, so cancel() stops the copy within one
                            // read; the chunk read when the cancel is seen is not written.
                            if (state != 1) {
                                break;
                            }
                            randomAccessFile.write(buffer, 0, len);
                            downloadInfo.downloaded = downloadInfo.downloaded + len;
                            //update download progress once a second
                            if ((System.currentTimeMillis() - time) > 1000) {
                                time = System.currentTimeMillis();
                                double progress = 0;
                                try {
                                    // For example, 512 of 2048 bytes formats to 25.00 and parses
                                    // to 25.0; if formatting or parsing throws, the catch leaves
                                    // progress at 0.
                                    progress = Double.valueOf(formatter.format((downloadInfo.downloaded / (downloadInfo.totalSize * 1.0)) * 100));
                                } catch (Exception e) { //NOSONAR
                                    LogUtil2.debug("DownloadHelper", "mDownloadState.totalSize = 0，dd = 0");
                                }
                                LogUtil2.info("DownloadHelper", "==================" + progress);
                                if (listener != null) {
                                    listener.onProgress(progress);
                                }
                            }
                        }
                        if (state == 1) {//means it is NOT cancelled.
                            state = 2;
                        }
                    } else if (response.code() == 503) {
                        // A 503 is not counted as an error: it adds to waitCount and triggers a
                        // 30-second wait in the finally block.
                        waitForServerBusy = true;
                        waitCount++;
                    } else {
                        // Any other unsuccessful code ends the run, and the run is reported as -1.
                        state = 3;
                    }
                } else {
                    //means the file have been downloaded yet.
                    if (state != 4) {
                        // Keeps a cancel that arrived meanwhile.
                        state = 2;
                    }
                }
            } catch (Exception e) { //NOSONAR
                // Any exception, such as a failure to open the tmp file or a network error, leads
                // to a one-second wait and another attempt from the current tmp file length.
                waitForError = true;
                errorCount++;
                LogUtil2.debug("DownloadHelper", "interrupt cnt: " + errorCount + " " + e.toString());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                        is = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                        // Nulling the field makes the next attempt reopen the file and seek to its
                        // length.
                        randomAccessFile = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (response != null) {
                    response.close();
                }

                //solve exception here.
                if (waitForError) {
                    waitForError = false;
                    //error too many times
                    if (errorCount > 30) {
                        LogUtil2.error("DownloadHelper", "too many errors!");
                        // listener must implement FileStore's callbacks, because every
                        // callback casts it.
                        if (listener != null) {
                            listener.onResult(-1);
                        }
                        break;
                    }
                    synchronized (lock) {
                        try {
                            // cancel() notifies this lock, so a cancelled download stops waiting
                            // early and state 4 is reported.
                            lock.wait(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Falling through when cancelled lets the report below send -2.
                    if (state != 4) {
                        continue;
                    }
                }

                //server is busy now. wait for retry.
                if (waitForServerBusy) {
                    waitForServerBusy = false;
                    if (waitCount > 120) {
                        LogUtil2.error("DownloadHelper", "wait too long!");
                        if (listener != null) {
                            listener.onResult(-1);
                        }
                        break;
                    }
                    synchronized (lock) {
                        try {
                            lock.wait(30000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (state != 4) {
                        continue;
                    }
                }
                //report the final state: 0 ok, 1 md5 mismatch, 2 remote file changed, -1 error, -2 cancelled.
                if (state == 2) {
                    LogUtil2.info("DownloadHelper", "==================100");
                    LogUtil2.error("DownloadHelper", errorCount + " errors during download.");
                    if (listener != null) {
                        listener.onProgress(100.0);
                        // The MD5 check reads the file while it still has its ".tmp" name, so the
                        // rename must come after it. A mismatch leaves the tmp file and sets state
                        // 3, so the next start() deletes it.
                        if (!TextUtils.isEmpty(downloadInfo.md5)) {
                            if (checkFileMd5()) {
                                renameTmpFile();
                                listener.onResult(0);
                            } else {
                                state = 3;
                                listener.onResult(1);
                            }
                        } else {
                            renameTmpFile();
                            listener.onResult(0);
                        }
                    } else if (TextUtils.isEmpty(downloadInfo.md5) || checkFileMd5()) {
                        renameTmpFile();
                    } else {
                        state = 3;
                    }
                } else if (state == 4) {
                    LogUtil2.info("DownloadHelper", "==================cancel");
                    if (listener != null) {
                        listener.onResult(-2);
                    }
                } else if (state == 5) {
                    if (listener != null) {
                        listener.onResult(2);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(-1);
                    }
                }
                return;
            }
        }
    }

    public final void renameTmpFile() {
        if (downloadInfo != null) {
            // Rebuilds the same path as tmpFile, so the file keeps its directory and only loses
            // the ".tmp" suffix.
            File file = new File(downloadInfo.dir + File.separator + downloadInfo.name + ".tmp");
            File newFile = new File(downloadInfo.dir + File.separator + downloadInfo.name);
            file.renameTo(newFile);
            LogUtil2.debug("DownloadHelper", "renameFile:" + downloadInfo.name);
        }
    }

    /**
     * Returns true only when an info exists and Md5Util.verifyMd5 accepts the tmp file; any
     * exception counts as a mismatch.
     */
    public final boolean checkFileMd5() {
        try {
            if (downloadInfo != null) {
                String filePath = downloadInfo.dir + File.separator + downloadInfo.name + ".tmp";
                if (Md5Util.verifyMd5(downloadInfo.md5, new File(filePath))) {
                    LogUtil2.debug("DownloadHelper", "checkFileMD5 OK!");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil2.debug("DownloadHelper", "checkFileMD5 failed!");
        return false;
    }

    /**
     * onResult receives the codes listed at the final report in download(), and onProgress
     * receives percentages rounded to two decimals, then 100.0 on completion.
     */
    public interface FileStore {
        void onProgress(double percent);

        void onResult(int result);
    }

    /**
     * Describes one download. download() updates downloaded and may fill totalSize, so the same
     * object holds progress across attempts.
     */
    public static class AudioNegoParam {
	   /**
        * 路径。
	    */
        public String url;
	    /**
        *MD5
	     */
        public String md5;
	    /***
        *存储目录
	     */
        public String dir;
	    /**
        *文件名，不包括路径
	     */
        public String name;
	    /**
        *文件已经下载大小
	     */
        public long downloaded;
	    /**
        *文件总大小
	     */
        public long totalSize;
    }
}
