/*
 * Lets the user pick the emergency call priority, an int held by PnasCallUtil, from a list whose
 * rows depend on whether video calls are enabled in PnasConfigUtil. loadOptions marks the row
 * whose item type equals the current priority. A click passes that item type to
 * setEmergencyCallPriority and closes the screen.
 */
package com.dradarex.ui.setting;

import app.ui.adapter.OptionAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hytalkpro.my.R;
import com.dradarex.base.KeyActivity;
import com.dradarex.entity.OptionItem;
import com.dradarex.view.BottomLayout;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class EmergencyPriorityActivity extends KeyActivity {
    public OptionAdapter adapter;
    public List<OptionItem> options;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);
        initViews();
    }

    public final void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.emger_call);

        BottomLayout bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);
        bottomLayout.setMiddleText(R.string.ok);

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
                // Uses the item type rather than the position, because the video rows are optional
                // and the row order is not numeric.
                PnasCallUtil.getInstance().setEmergencyCallPriority(options.get(position).getItemType());
                finish();
            }
        });
    }

    /**
     * With video on, rows appear with types 0, 1, 3, 2, 4, 5, 6; with video off, 0, 1, 2, 6. So
     * position and priority differ: with video on, position 2 is priority 3.
     */
    public final void loadOptions() {

        OptionItem item;

        item = new OptionItem();
        item.setName(getString(R.string.half_duplex_voice_call));
        item.setType(2);
        item.setItemType(0);
        // The priority is read again for each row. If it belongs to a video row that is hidden, no
        // row is marked.
        if (PnasCallUtil.getInstance().getEmergencyCallPriority() == 0) {
            item.setSelect(true);
        }
        options.add(item);

        item = new OptionItem();
        item.setName(getString(R.string.full_duplex_voice_call));
        item.setType(2);
        item.setItemType(1);
        if (PnasCallUtil.getInstance().getEmergencyCallPriority() == 1) {
            item.setSelect(true);
        }
        options.add(item);

        // The video call row is listed only when getUseVideoCall is true.
        if (PnasConfigUtil.getInstance().getUseVideoCall()) {
            item = new OptionItem();
            item.setName(getString(R.string.video_call));
            item.setType(2);
            item.setItemType(3);
            if (PnasCallUtil.getInstance().getEmergencyCallPriority() == 3) {
                item.setSelect(true);
            }
            options.add(item);
        }

        item = new OptionItem();
        item.setName(getString(R.string.voice_group_call));
        item.setType(2);
        item.setItemType(2);
        if (PnasCallUtil.getInstance().getEmergencyCallPriority() == 2) {
            item.setSelect(true);
        }
        options.add(item);

        // The video group row and the video return row share this one check, so they appear or
        // vanish together.
        if (PnasConfigUtil.getInstance().getUseVideoCall()) {
            item = new OptionItem();
            item.setName(getString(R.string.video_group_call));
            item.setType(2);
            item.setItemType(4);
            if (PnasCallUtil.getInstance().getEmergencyCallPriority() == 4) {
                item.setSelect(true);
            }
            options.add(item);

            item = new OptionItem();
            item.setName(getString(R.string.menu_emergency_video_return_call));
            item.setType(2);
            item.setItemType(5);
            if (PnasCallUtil.getInstance().getEmergencyCallPriority() == 5) {
                item.setSelect(true);
            }
            options.add(item);
        }

        item = new OptionItem();
        item.setName(getString(R.string.menu_emergency_status_msg));
        item.setType(2);
        item.setItemType(6);
        if (PnasCallUtil.getInstance().getEmergencyCallPriority() == 6) {
            item.setSelect(true);
        }
        options.add(item);
    }
}
