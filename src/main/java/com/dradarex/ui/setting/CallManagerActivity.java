/*
 * Builds a list of call-related settings and either toggles a value or opens another screen when a
 * row is clicked. Both handlers switch on the row's item type, not its position, so the optional
 * LED row at the front can shift positions without breaking them. Toggles write to three stores:
 * the "led_control" preference through prefs, the "Key_Indoor" flag in UserData, and
 * PnasConfigUtil. After each toggle the bottom bar text is rewritten and the adapter redrawn.
 * onItemSelected sets the same bar text when focus moves, and onResume and the config-changed
 * event redraw rows whose values may have changed elsewhere.
 */
package com.dradarex.ui.setting;

import app.ui.adapter.OptionAdapter2;
import app.util.PrefsHelper;
import app.config.DeviceFeatureFlags;
import app.settings.UserData;
import app.util2.DeviceCompat;
import app.util2.LogUtil2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hytalkpro.my.R;
import com.dradarex.base.BaseActivity;
import com.dradarex.entity.OptionItem;
import com.dradarex.view.BottomLayout;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.callback.UserConfigChangedCallbackEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallManagerActivity extends BaseActivity {
    public OptionAdapter2 adapter;
    public List<OptionItem> options;

    public ListView listView;
    public BottomLayout bottomLayout;
    /**
     * Created in onCreate before initViews, because both list listeners read the LED value through
     * it.
     */
    public PrefsHelper prefs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        prefs = new PrefsHelper(this);
        initViews();
    }

    public final void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.call_manager);

        bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);
        // On devices where DeviceCompat.isMnc580() is true the bottom bar is hidden, and the text
        // updates below still run on it.
        if (DeviceCompat.isMnc580()) {
            bottomLayout.setVisibility(View.GONE);
        }

        listView = (ListView) findViewById(R.id.listview);
        // Must run after listView is assigned, because loadOptions attaches the adapter to it.
        loadOptions();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(position);
            }
        });

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the focused row on screen while moving through the list with keys.
                listView.smoothScrollToPosition(position);

                // For toggle rows the text follows the current value: true shows hide_close and
                // false shows hide_open. handleItemClick picks the same text for the value it has
                // just stored.
                int type = options.get(position).getItemType();
                if (type == 5) {
                    boolean isIndoor = UserData.getBoolean("Key_Indoor");
                    if (isIndoor)
                        bottomLayout.setMiddleText(R.string.hide_close);
                    else
                        bottomLayout.setMiddleText(R.string.hide_open);
                } else if (type == 1) {
                    // Type 1 opens another screen instead of flipping a value, so the bar shows a
                    // set label rather than an on/off one.
                    bottomLayout.setMiddleText(R.string.bottom_btn_set);
                } else if (type == 6) {
                    boolean isCallingScreenOff = PnasConfigUtil.getInstance().getCallingScreenOff();
                    if (isCallingScreenOff)
                        bottomLayout.setMiddleText(R.string.hide_close);
                    else
                        bottomLayout.setMiddleText(R.string.hide_open);
                } else if (type == 7) {
                    boolean isRecord = PnasConfigUtil.getInstance().getGroupVoiceRecord();
                    if (isRecord)
                        bottomLayout.setMiddleText(R.string.hide_close);
                    else
                        bottomLayout.setMiddleText(R.string.hide_open);
                } else if (type == 0) {
                    // The default true matches the one in handleItemClick, so an unset LED value
                    // reads as on in both places.
                    boolean isLedControl = prefs.getBoolean("led_control", true);
                    if (isLedControl)
                        bottomLayout.setMiddleText(R.string.hide_close);
                    else
                        bottomLayout.setMiddleText(R.string.hide_open);
                } else {
                    // Types 2, 3 and 4 have no case in handleItemClick, so both bar texts are
                    // hidden for them.
                    bottomLayout.setMiddleTextVisible(View.GONE);
                    bottomLayout.setLeftTextVisible(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public final void loadOptions() {
        options = new ArrayList<>();

        OptionItem item;

        // The LED row is added only when supportsSync is set. Without it, every later row moves up
        // one position, which is why the handlers look at item types.
        if(DeviceFeatureFlags.supportsSync) {
            item = new OptionItem();
            item.setType(1);
            item.setItemType(0);
            item.setName(getString(R.string.collect_led));
            options.add(item);
        }

        item = new OptionItem();
        item.setType(3);
        item.setItemType(1);
        item.setName(getString(R.string.emger_call_priority));
        options.add(item);

        item = new OptionItem();
        item.setType(0);
        item.setItemType(2);
        item.setName(getString(R.string.emergency_call_person));
        options.add(item);

        item = new OptionItem();
        item.setType(0);
        item.setItemType(3);
        item.setName(getString(R.string.emergency_call_group));
        options.add(item);

        item = new OptionItem();
        item.setType(3);
        item.setItemType(4);
        item.setName(getString(R.string.dispatch_num));
        options.add(item);

        item = new OptionItem();
        item.setType(1);
        item.setItemType(5);
        item.setName(getString(R.string.indoor_set));
        options.add(item);

        item = new OptionItem();
        item.setType(1);
        item.setItemType(6);
        item.setName(getString(R.string.call_screen_off_set));
        options.add(item);

        if ("SampleApp".contains("Horizon")) {
            item = new OptionItem();
            item.setType(1);
            item.setItemType(7);
            item.setName(getString(R.string.call_group_record_set));
            options.add(item);
        }

        // The adapter is made only after the list is complete, and it gets the same list object
        // the handlers index into.
        adapter = new OptionAdapter2(this);
        adapter.setItems(options);
        listView.setAdapter(adapter);
        listView.setSelection(0);
    }

    // 收到用户配置变更回调后刷新显示状态。
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserConfigChangedCallbackEvent(UserConfigChangedCallbackEvent event) {
        LogUtil2.debug(tag, "onUserConfigChangedCallbackEvent");

        // ThreadMode.MAIN makes EventBus deliver this on the main thread, which
        // notifyDataSetChanged needs because it touches views.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws on return, for example after EmergencyPriorityActivity opened from the type 1
        // row has changed the priority.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void handleItemClick(int position) {
        OptionItem item = options.get(position);
        // Types 2, 3 and 4 match no case, so clicking those rows does nothing.
        switch (item.getItemType()) {
            case 0:
                // The text is chosen from the old value with the mapping inverted, before the
                // write. For example, true shows hide_open and then false is stored, which is the
                // same text onItemSelected gives for false.
                boolean isLedControl = prefs.getBoolean("led_control", true);
                if (isLedControl) {
                    bottomLayout.setMiddleText(R.string.hide_open);
                } else {
                    bottomLayout.setMiddleText(R.string.hide_close);
                }
                prefs.setBoolean("led_control", !isLedControl);
                adapter.notifyDataSetChanged();
                break;
            case 1:
                Intent intent = new Intent(CallManagerActivity.this, EmergencyPriorityActivity.class);
                startActivity(intent);
                break;
            case 5:
                // Flips the flag, then reads it back to choose the text, so the text always
                // matches the stored value.
                UserData.putBoolean("Key_Indoor", !UserData.getBoolean("Key_Indoor"));
                if (UserData.getBoolean("Key_Indoor")) {
                    bottomLayout.setMiddleText(R.string.hide_close);
                } else {
                    bottomLayout.setMiddleText(R.string.hide_open);
                }
                adapter.notifyDataSetChanged();
                break;
            case 6:
                // Same pattern as the LED case: the old value picks the inverted text, then the
                // opposite value is written.
                boolean open = PnasConfigUtil.getInstance().getCallingScreenOff();
                if (open)
                    bottomLayout.setMiddleText(R.string.hide_open);
                else
                    bottomLayout.setMiddleText(R.string.hide_close);

                PnasConfigUtil.getInstance().setCallingScreenOff(!open);
                adapter.notifyDataSetChanged();
                break;
            case 7:
                // Writes the inverse first and then reads it back, so the text is picked from the
                // new value.
                PnasConfigUtil.getInstance().setGroupVoiceRecord(!PnasConfigUtil.getInstance().getGroupVoiceRecord());
                if (PnasConfigUtil.getInstance().getGroupVoiceRecord())
                    bottomLayout.setMiddleText(R.string.hide_close);
                else
                    bottomLayout.setMiddleText(R.string.hide_open);
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
