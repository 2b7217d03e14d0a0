/*
 * Lets the user choose the dial call type: 0 for the voice message row or 1 for the video message
 * row. The choice is saved as an int preference keyed by the user's UDN. loadOptions marks the
 * saved row before the adapter is made, and a click stores that row's item type and closes the
 * screen.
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

public class DialSetActivity extends BaseActivity {
    public OptionAdapter adapter;
    public List<OptionItem> options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dial_set);
        initViews();
    }

    public final void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.dial_call_type_set);

        BottomLayout bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);
        bottomLayout.setMiddleText(R.string.ok);
        // On devices where DeviceCompat.isMnc580() is true the bottom bar is hidden, and rows are
        // still chosen by click.
        if (DeviceCompat.isMnc580()) {
            bottomLayout.setVisibility(View.GONE);
        }

        ListView listView = (ListView) findViewById(R.id.listview);
        options = new ArrayList<>();
        loadOptions();

        adapter = new OptionAdapter(this);
        adapter.setOptions(options);
        listView.setAdapter(adapter);
        listView.setSelection(0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key ends with the UDN, so each user keeps a separate value; the value stored
                // is 0 or 1.
                PrefsHelper.putIntPref(DialSetActivity.this,
                        "KeyDialCallType_" + UserData.getUdn(),
                        options.get(position).getItemType());
                // Closes at once, so the saved value takes effect without a confirm step.
                finish();
            }
        });
    }

    public final void loadOptions() {
        // The default is 0 when unset, so the voice message row is marked on first use. Any stored
        // value other than 0 or 1 leaves no row marked.
        int dialCallType = PrefsHelper.getIntPref(this,
                "KeyDialCallType_" + UserData.getUdn(),
                0);

        OptionItem item;

        item = new OptionItem();
        item.setName(getString(R.string.voice_message));
        item.setType(2);
        item.setItemType(0);
        if (dialCallType == 0) {
            item.setSelect(true);
        }
        options.add(item);

        item = new OptionItem();
        item.setName(getString(R.string.video_message));
        item.setType(2);
        item.setItemType(1);
        if (dialCallType == 1) {
            item.setSelect(true);
        }
        options.add(item);
    }
}
