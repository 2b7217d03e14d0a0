/*
 * Shows a list of cue tones, headed by a "set all" row, and flips each tone's on/off flag in
 * PnasConfigUtil on click. The adapter converts an item type into the tone key with getCueToneKey,
 * and gives a combined state for the set-all row with getCueToneState; the click handler and
 * updateBottomText both depend on these. After every change the bottom bar text is worked out
 * again from the stored values and the list is redrawn. Moving focus works out the same text
 * without changing anything.
 */
package com.dradarex.ui.setting;

import app.ui.adapter.CueToneAdapter;
import app.util2.DeviceCompat;
import app.util2.LogUtil2;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hytalkpro.my.R;
import com.dradarex.base.BaseActivity;
import com.dradarex.entity.PublicItem;
import com.dradarex.view.BottomLayout;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import java.util.ArrayList;

public class CueToneActivity extends BaseActivity {
    public CueToneAdapter adapter;
    /**
     * Filled once by loadItems. Index 0 is the set-all row (type 0), and the tones follow in order
     * with types 1 to 5.
     */
    public final ArrayList<PublicItem> items = new ArrayList<>();

    public ListView listView;
    public BottomLayout bottomLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        mBroadcastManager = LocalBroadcastManager.getInstance(this);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listview);

        bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);
        // On devices where DeviceCompat.isMnc580() is true the bottom bar is hidden, and clicks
        // still toggle the tones.
        if (DeviceCompat.isMnc580()) {
            bottomLayout.setVisibility(View.GONE);
        }

        loadItems();

        adapter = new CueToneAdapter(this);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        // FOCUS_AFTER_DESCENDANTS lets the views inside a row take focus before the list itself
        // does.
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil2.debug("CueToneActivity", "Build.PRODUCT:" + Build.PRODUCT + "; ItemClick position:" + position);

                int type = items.get(position).getItemType();
                if (type == 0) {
                    // 第 0 项为“全部设置”，统一切换其余各项
                    if (adapter.getCueToneState() == -1) {
                        for (int i = 1; i < items.size(); i++) {
                            PnasConfigUtil.getInstance().setCutTone(adapter.getCueToneKey(items.get(i).getItemType()), true);
                        }
                    } else {
                        for (int i = 1; i < items.size(); i++) {
                            PnasConfigUtil.getInstance().setCutTone(adapter.getCueToneKey(items.get(i).getItemType()), false);
                        }
                    }
                } else {
                    // For a single tone, reads its current flag and writes the inverse.
                    boolean state = PnasConfigUtil.getInstance().isCueToneOpen(adapter.getCueToneKey(type));
                    PnasConfigUtil.getInstance().setCutTone(adapter.getCueToneKey(type), !state);
                }

                // Runs after the write, so the text shows the state just stored.
                updateBottomText(type);

                adapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int type = items.get(position).getItemType();
                updateBottomText(type);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public final void updateBottomText(int type) {
        if (type == 0) {
            // Set-all row: a state of -1 shows hide_open and any other value shows hide_close,
            // matching the click branch that turns everything on for -1.
            if (adapter.getCueToneState() == -1) {
                bottomLayout.setMiddleText(R.string.hide_open);
            } else {
                bottomLayout.setMiddleText(R.string.hide_close);
            }
        } else {
            // For one tone, a closed tone shows hide_open and an open tone shows hide_close.
            boolean state = PnasConfigUtil.getInstance().isCueToneOpen(adapter.getCueToneKey(type));
            if (!state) {
                bottomLayout.setMiddleText(R.string.hide_open);
            } else {
                bottomLayout.setMiddleText(R.string.hide_close);
            }
        }
    }

    public final void loadItems() {
        PublicItem item;

        item = new PublicItem();
        item.setItemType(0);
        item.setResId(R.string.set_all);
        items.add(item);

        item = new PublicItem();
        item.setItemType(1);
        item.setResId(R.string.cue_floor_award);
        items.add(item);

        item = new PublicItem();
        item.setItemType(2);
        item.setResId(R.string.cue_floor_reject);
        items.add(item);

        item = new PublicItem();
        item.setItemType(3);
        item.setResId(R.string.cue_call_ring);
        items.add(item);

        item = new PublicItem();
        item.setItemType(4);
        item.setResId(R.string.cue_call_end);
        items.add(item);

        item = new PublicItem();
        item.setItemType(5);
        item.setResId(R.string.cue_msg);
        items.add(item);
    }
}
