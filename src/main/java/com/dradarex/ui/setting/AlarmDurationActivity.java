/*
 * Lets the user pick how long an alarm lasts: 5, 10, 15, 20, 25 or 30 seconds, or -1, which the
 * existing note marks as lasting until stopped. The choice is saved as an int preference with one
 * key per user. loadOptions reads the saved value and marks the matching row before the adapter is
 * built. A click writes that row's item type back and closes the screen, so the list is never
 * redrawn in place.
 */
package com.dradarex.ui.setting;

import app.ui.adapter.OptionAdapter;
import app.util.PrefsHelper;
import app.settings.UserData;
import app.util2.DeviceCompat;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.base.BaseActivity;
import com.dradarex.entity.OptionItem;
import com.dradarex.view.BottomLayout;

import java.util.ArrayList;
import java.util.List;

public class AlarmDurationActivity extends BaseActivity {
    public OptionAdapter adapter;
    public List<OptionItem> options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);
        initViews();
    }

    public final void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.programmable_key);

        BottomLayout bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);
        bottomLayout.setMiddleText(R.string.ok);
        // On devices where DeviceCompat.isMnc580() is true the bottom bar is hidden, and rows are
        // still chosen by click.
        if (DeviceCompat.isMnc580()) {
            bottomLayout.setVisibility(View.GONE);
        }

        ListView listView = (ListView) findViewById(R.id.listview);
        // The list must exist before loadOptions, which only appends to it.
        options = new ArrayList<>();
        loadOptions();

        adapter = new OptionAdapter(this);
        adapter.setOptions(options);
        listView.setAdapter(adapter);
        // Focus starts on the first row, not on the row marked as saved.
        listView.setSelection(0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key ends with the user's UDN, so each user keeps a separate duration. The
                // value saved is the row's item type; for example, the 15-second row stores 15.
                PrefsHelper.putIntPref(AlarmDurationActivity.this,
                        "KeyAlarmDuration_" + UserData.getUdn(),
                        options.get(position).getItemType());
                // Closing right away means one click both saves and leaves, with no separate
                // confirm step here.
                finish();
            }
        });
    }

    public final void loadOptions() {
        // The default is 5 when nothing is stored for this user, so the 5-second row is marked on
        // first use. A stored value outside the seven offered leaves no row marked.
        int alarmDuration = PrefsHelper.getIntPref(this,
                "KeyAlarmDuration_" + UserData.getUdn(), 5);

        OptionItem item;

        item = new OptionItem();
        item.setName(getString(R.string.second_5));
        item.setType(2);
        item.setItemType(5);
        if (alarmDuration == 5) {
            item.setSelect(true);
        }
        options.add(item);

        item = new OptionItem();
        item.setName(getString(R.string.second_10));
        item.setType(2);
        item.setItemType(10);
        if (alarmDuration == 10) {
            item.setSelect(true);
        }
        options.add(item);

        item = new OptionItem();
        item.setName(getString(R.string.second_15));
        item.setType(2);
        item.setItemType(15);
        if (alarmDuration == 15) {
            item.setSelect(true);
        }
        options.add(item);

        item = new OptionItem();
        item.setName(getString(R.string.second_20));
        item.setType(2);
        item.setItemType(20);
        if (alarmDuration == 20) {
            item.setSelect(true);
        }
        options.add(item);

        item = new OptionItem();
        item.setName(getString(R.string.second_25));
        item.setType(2);
        item.setItemType(25);
        if (alarmDuration == 25) {
            item.setSelect(true);
        }
        options.add(item);

        item = new OptionItem();
        item.setName(getString(R.string.second_30));
        item.setType(2);
        item.setItemType(30);
        if (alarmDuration == 30) {
            item.setSelect(true);
        }
        options.add(item);

        // -1 表示一直持续
        item = new OptionItem();
        item.setName(getString(R.string.second_forever));
        item.setType(2);
        item.setItemType(-1);
        if (alarmDuration == -1) {
            item.setSelect(true);
        }
        options.add(item);
    }
}
