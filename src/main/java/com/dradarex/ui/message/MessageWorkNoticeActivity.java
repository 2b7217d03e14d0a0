/*
 * Shows a work notice carried in the "body" extra of the starting intent. The extra is read again
 * on each onResume. A body whose first 8 characters, after trimming, equal noticeMark gets the
 * work-notice title and shows only the text after those 8 characters; any other body leaves the
 * layout's defaults. The Enter key closes the screen.
 */
package com.dradarex.ui.message;

import app.util2.LogUtil2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.view.BottomLayout;

public class MessageWorkNoticeActivity extends Activity {
  public static String TAG = "MessageWorkNoticeActivity";

  private BottomLayout bottomLayout;

  private String noticeMark = "*#工作通告#*";
  private String body;

  private TextView title;
  private TextView content;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_worknotice);

    bottomLayout = (BottomLayout) this.findViewById(R.id.bottom_layout);
    bottomLayout.setMiddleText(R.string.ok);

    LogUtil2.error(TAG, "MessageWorkNoticeActivity create : 收到工作通告");
    title = (TextView) findViewById(R.id.work_notice_title);
    content = (TextView) findViewById(R.id.work_notice_content);
  }

  protected void onResume() {
    super.onResume();

    Intent intent = getIntent();
    if (intent != null) {
      Bundle extras = intent.getExtras();
      if (null != extras) {
        body = extras.getString("body");
      }
    }

    // The first 8 characters carry the work notice mark
    if (!TextUtils.isEmpty(body) && body.length() >= 8) {
      // The mark is exactly 8 characters, so a body starting with a space trims to a shorter
      // prefix and does not match. For example, noticeMark followed by "Meeting" shows "Meeting".
      if (body.substring(0, 8).trim().equals(noticeMark)) {
        title.setText(R.string.work_notice_title);
        content.setText(body.substring(8, body.length()));
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Enter closes the screen, and the key is still passed to the default handling, which supplies
    // the return value.
    if (keyCode == KeyEvent.KEYCODE_ENTER) {
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
