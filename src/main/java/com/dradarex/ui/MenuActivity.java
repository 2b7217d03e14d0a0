/*
 * Builds the four fixed rows once in onCreate and hands them to MenuAdapter. onResume reloads the
 * missed-call and unread counts from DbBusiness each time the screen comes back, so the badges
 * follow changes made in other screens. A tap passes the row's itemType to open, which picks the
 * screen to start.
 */
package com.dradarex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.contact.DbBusiness;
import app.ui.adapter.MenuAdapter;

import com.dradarex.base.BaseActivity;
import com.dradarex.entity.PublicItem;
import com.dradarex.ui.maincall.CallRecordActivity;
import com.dradarex.ui.message.ConversationActivity;
import com.dradarex.ui.setting.SetActivity;
import com.hytalkpro.my.R;

import java.util.ArrayList;

/**
 * The main menu: call records and messages, each with its count of missed calls or unread messages,
 * then the dialpad and the settings. Row 0 and row 1 carry the badges, as MenuAdapter draws them.
 */
public class MenuActivity extends BaseActivity {

    public ListView listView;
    public MenuAdapter adapter;
    public ArrayList<PublicItem> items = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.menu_title);
        listView = findViewById(R.id.listview);
        // The click handler reads itemType from the row rather than using the position, so
        // reordering these rows still has each one open its own screen.
        items.add(item(0, R.string.menu_call_record, R.drawable.ic_call_person));
        items.add(item(1, R.string.message, R.drawable.file_icon));
        items.add(item(2, R.string.menu_dialpad, R.drawable.call_group));
        items.add(item(3, R.string.menu_setting, R.drawable.main_setting));
        adapter = new MenuAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(items.get(position).getItemType());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counts are set before notifyDataSetChanged so the redraw shows fresh badges, and
        // adapter is already set because onCreate always runs before onResume.
        adapter.setCallNum(DbBusiness.getInstance().getMissedCallCount());
        adapter.setMsgNum(DbBusiness.getInstance().getTotalUnreadCount());
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one row from its type, title string and icon, and sets no other fields.
     */
    private static PublicItem item(int type, int resId, int imgResId) {
        PublicItem item = new PublicItem();
        item.setItemType(type);
        item.setResId(resId);
        item.setImgResId(imgResId);
        return item;
    }

    public void open(int itemType) {
        Class<?> screen;
        switch (itemType) {
            case 0:
                screen = CallRecordActivity.class;
                break;
            case 1:
                screen = ConversationActivity.class;
                break;
            case 2:
                screen = DialpadActivity.class;
                break;
            // Type 3 and any unexpected type open the settings.
            default:
                screen = SetActivity.class;
                break;
        }
        // Starts the chosen screen with an Intent that carries no extras.
        startActivity(new Intent(this, screen));
    }
}
