/*
 * Lists the predefined status messages and sends the tapped one's code to the conversation named
 * in the intent, then closes. The list is reloaded from the message library on every onResume, and
 * the bottom bar's send prompt is set only when that list is non-empty. The conversation number
 * and group flag are read once in onCreate and passed unchanged to the sender.
 */
package com.dradarex.ui.message;

import app.ui.adapter.StatusAdapter;
import app.message.MessageSender;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.base.BaseActivity;
import com.dradarex.view.BottomLayout;
import com.syvivel.api.ZenlavioStatusMessage;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;

import java.util.List;

public class StatusMessageActivity extends BaseActivity {
    private TextView titleView ;
    private BottomLayout bottomLayout ;
    private ListView listView;
    private StatusAdapter adapter;

    private String conversionNumber;
    private boolean isGroup = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_notitle);

        Intent intent = getIntent();
        if (intent != null) {
            conversionNumber = intent.getStringExtra("key_conversion_number");
            isGroup = getIntent().getBooleanExtra("key_is_group", false);
        }
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        bottomLayout = findViewById(R.id.bottom_layout) ;

        titleView.setText(R.string.status_message);

        listView = findViewById(R.id.listview);
        adapter = new StatusAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The count check ignores taps on an empty adapter; the item is cast to the
                // library's status message type to read its code.
                if (adapter.getCount() > 0) {
                    ZenlavioStatusMessage message = (ZenlavioStatusMessage) adapter.getItem(position);
                    String code = message.getStatusMessageCode();
                    sendStatusAndFinish(code);
                }
            }
        });
    }

    public void sendStatusAndFinish(String code){
        // 点击后发送消息 并且执行 finish()
        MessageSender.getInstance().sendMessage2(code, conversionNumber, 2 ,isGroup);
        finish();
    }

    private void refreshStatusMessages() {
        List<ZenlavioStatusMessage> data = PnasMessageUtil.getInstance().getDefinedStatusMessageList();
        adapter.setMessages(data);
        adapter.notifyDataSetChanged();
        // With an empty list the bottom text keeps whatever the layout set.
        if (data.size() > 0) {
            bottomLayout.setMiddleText(R.string.send_message);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshStatusMessages();
    }

}
