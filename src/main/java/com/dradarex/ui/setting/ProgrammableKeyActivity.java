/*
 * Shows a single-choice list of actions the programmable key can be bound to, and stores the
 * chosen action for the current user. initViews builds the list through loadOptions. loadOptions
 * reads the stored value under a key made of a fixed prefix plus the user's number, and marks the
 * matching entry as selected. Tapping an entry writes that entry's item type under the same key
 * and closes the screen, so the stored integer is the item type, not the list position.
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
import com.dradarex.base.KeyActivity;
import com.dradarex.entity.OptionItem;
import com.dradarex.ui.CommunicationActivity;
import com.dradarex.view.BottomLayout;
import com.syvivel.pnaslibraryapi.PnasContactUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可编程按键
 */
public class ProgrammableKeyActivity extends KeyActivity {

    /**
     * Filled by loadOptions and read by the click listener by position, so it must be built before
     * the adapter receives it.
     */
    public List<OptionItem> optionList;
    public OptionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initViews();
    }

    public final void initViews() {

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.programmable_key);
        BottomLayout bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);
        bottomLayout.setMiddleText(R.string.ok);

        if (DeviceCompat.isMnc580()){
            bottomLayout.setVisibility(View.GONE);
        }

        ListView listView = (ListView) findViewById(R.id.listview);

        // Must exist before loadOptions appends to it.
        optionList = new ArrayList<>();
        loadOptions();

        adapter = new OptionAdapter(this);
        adapter.setOptions(optionList);

        listView.setAdapter(adapter);
        listView.setSelection(0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stores the item type rather than the position. For example, when the
                // private-contact entry is absent, position 1 is local mode with item type 2.
                PrefsHelper.putIntPref(ProgrammableKeyActivity.this,"KeyProgrammable_" + UserData.getUdn(),optionList.get(position).getItemType());
                finish();
            }

        });

    }

    public final void loadOptions() {

        // Defaults to 0 when nothing has been stored, so group mode is preselected on first use.
        int keyProgrammtype =  PrefsHelper.getIntPref(this,"KeyProgrammable_" + UserData.getUdn(),0);
        OptionItem item = new OptionItem();
        item.setName(getString(R.string.group_fragment_switch));
        item.setType(2);
        item.setItemType(0);
        if (keyProgrammtype == 0) {   //   group mode
            item.setSelect(true);
        }
        optionList.add(item);

        // The private-contact entry is added only under the all-contacts policy. Otherwise type 1
        // is skipped and list positions stop matching item types.
        if (CommunicationActivity.isAllContactsPolicy(PnasContactUtil.getInstance().getContactStrategy())) {
            item = new OptionItem();
            item.setName(getString(R.string.private_contact));
            item.setType(2);
            item.setItemType(1);
            if (keyProgrammtype == 1) {   //   private mode
                item.setSelect(true);
            }
            optionList.add(item);
        }

        item = new OptionItem();
        item.setName(getString(R.string.local_fragment_switch));
        item.setType(2);
        item.setItemType(2);
        if (keyProgrammtype == 2) {   //   local mode
            item.setSelect(true);
        }
        optionList.add(item);

        // hidden for one product variant
        if (!"Ardentel".equals("CorvaneX")){
            // The enclosing condition compares two different fixed strings, so it is always true
            // and these three entries are always added after local mode.
            item = new OptionItem();
            item.setName(getString(R.string.tab_callrecord));
            item.setType(2);
            item.setItemType(3);
            if (keyProgrammtype == 3) {
                item.setSelect(true);
            }
            optionList.add(item);

            item = new OptionItem();
            item.setName(getString(R.string.message));
            item.setType(2);
            item.setItemType(4);
            if (keyProgrammtype == 4) {
                item.setSelect(true);
            }
            optionList.add(item);

            item = new OptionItem();
            item.setName(getString(R.string.quick_call));
            item.setType(2);
            item.setItemType(5);
            if (keyProgrammtype == 5) {
                item.setSelect(true);
            }
            optionList.add(item);
        }
    }
}
