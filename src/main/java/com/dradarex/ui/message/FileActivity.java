/*
 * Lists files found on the device and sends the one the user taps to the number passed in the
 * intent. A single worker thread queries the files and asks the media scanner to scan their paths.
 * Each scan callback queries again and posts MSG_LOAD_FILES to a main-thread handler, which loads
 * fileList into the adapter. A tap sends the chosen path through MessageSender with the group flag
 * from the intent, then closes the screen.
 */
package com.dradarex.ui.message;

import app.threadutil.ThreadFactoryBuilder;

import app.message.MessageSender;
import app.ui.adapter.FileAdapter;
import app.util.CommonUtils;
import app.util2.LogUtil2;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hytalkpro.my.R;
import com.dradarex.entity.FileInfo;
import com.dradarex.view.BottomLayout;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileActivity extends Activity implements AdapterView.OnItemClickListener {
  public static String TAG = "FileActivity";

  private static int MSG_LOAD_FILES = 1;

  private FileAdapter adapter;
  private BottomLayout bottomLayout;
  private ListView listView;

  private ExecutorService executor;
  /**
   * Written by the worker and scan-callback threads and read on the main thread by the handler and
   * by clicks.
   */
  private List<FileInfo> fileList;
  private String remoteNumber;

  // 是否群聊
  private boolean isGroup = false;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_file);
    Intent intent = getIntent();
    if (intent != null) {
      remoteNumber = intent.getStringExtra("key_conversion_number");
      // Without the extra the screen defaults to one-to-one sending.
      isGroup = getIntent().getBooleanExtra("key_is_group", false);
    }

    LogUtil2.debug(TAG, "remoteFrom " + remoteNumber);

    initViews();
  }

  private void initViews() {
    bottomLayout = (BottomLayout) this.findViewById(R.id.bottom_layout);
    bottomLayout.setMiddleText(R.string.send_message);

    listView = (ListView) findViewById(R.id.listview);
    listView.setOnItemClickListener(this);
    adapter = new FileAdapter(this);
    listView.setAdapter(adapter);

    loadOtherFiles();
  }

  /** 加载手机中的文件 */
  private void loadOtherFiles() {
    ThreadFactoryBuilder threadFactoryBuilder = new ThreadFactoryBuilder();
    threadFactoryBuilder.setNameFormat("get_otherfils_task_pool-%d");
    ThreadFactory namedThreadFactory = threadFactoryBuilder.build();

    // One thread with a queue bounded at 1024. Under AbortPolicy, execute throws
    // RejectedExecutionException once the queue is full, rather than blocking.
    executor =
        new ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(1024),
            namedThreadFactory,
            new ThreadPoolExecutor.AbortPolicy());

    executor.execute(
        new Runnable() {
          @Override
          public void run() {
            fileList = CommonUtils.queryOtherFiles(FileActivity.this);
            // With no files, no message reaches the handler and the list stays empty.
            if (fileList.size() <= 0) {
              // 无其它文件
              return;
            }

            String[] paths = new String[fileList.size()];
            for (int i = 0; i < fileList.size(); i++) {
              paths[i] = fileList.get(i).getFilePath();
            }
            MediaScannerConnection.scanFile(
                FileActivity.this,
                paths,
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                  @Override
                  public void onScanCompleted(String Path, Uri uri) {
                    fileList = CommonUtils.queryOtherFiles(FileActivity.this);

                    LogUtil2.debug(TAG, "otherFiles size = " + fileList.size());
                    handler.sendEmptyMessage(MSG_LOAD_FILES);
                  }
                });
          }
        });
  }

  /**
   * Built during field initialization without a Looper argument, so it is bound to the thread that
   * constructs the activity and runs handleMessage there.
   */
  private Handler handler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what) {
            // The value 1 is MSG_LOAD_FILES.
            case 1:
              if (fileList != null) {
                adapter.setFiles(fileList);
                adapter.notifyDataSetChanged();
              }
              break;
          }
        }
      };

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // A file is sent only when a remote number came in the intent, but the screen closes either
    // way.
    if (!TextUtils.isEmpty(this.remoteNumber)) {
      LogUtil2.debug(TAG, "otherFiles path = " + fileList.get(position).getFilePath());
      MessageSender.getInstance()
          .sendFile(remoteNumber, fileList.get(position).getFilePath(), isGroup);
    }
    finish();
  }
}
