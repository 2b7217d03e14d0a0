/*
 * An Android screen for remote debugging of a batch of remote UDNs. It creates one
 * RemoteLogController per UDN, and each controller queries its remote state when created. It shows
 * per-UDN sync status and lets the user edit one shared set of log settings, then batch-send those
 * settings or batch-request log transfers. Rows are SelectableOption items rendered by a
 * BaseAdapter. Simple rows apply on click; list-type rows open HideFunctionSelectActivity, whose
 * result is applied in onActivityResult using the row position as request code. Controller
 * listeners write into the states map and rewrite the display row's title, while queryMode picks
 * which action row shows the sync summary.
 */
package com.syvivel.hidefunction;

import app.remotelog.RemoteLogController;
import app.remotelog.SelectableOption;
import app.remotelog.SelectableOption.BooleanOption;
import app.remotelog.SelectableOption.FixedOption;
import app.remotelog.SelectableOption.MultiSelectOption;
import app.remotelog.SelectableOption.SingleSelectOption;
import app.remotelog.SelectableOption.VoidOption;
import app.settings.DeviceModelUtil;
import app.util2.LogUtil2;
import app.util2.StringUtil2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.hytalkpro.my.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HideFunctionRemoteBatchActivity extends Activity {
    
    public Button closeButton;
    public ListView listView;
    public ArrayList<SelectableOption> items = new ArrayList<>();
    public BaseAdapter adapter;
    /**
     * Holds 0 after a query, 1 after a batch set and 2 after a log fetch. Only the action row
     * matching the current value shows buildSyncSummary(); the other rows show their click prompt.
     */
    public int queryMode = 0;
    
    /**
     * Static, so the entered UDNs outlive this activity instance, and createUtils() rebuilds
     * controllers for them on the next onCreate. Entries are the expanded form returned by
     * StringUtil2.toFullUdn.
     */
    public static List<String> udns = new ArrayList<>();
    
    /**
     * One controller per entry in udns, in the same order. It is released or detached and rebuilt
     * whenever the UDN list changes.
     */
    public List<RemoteLogController> utils = new ArrayList<>();
    
    /**
     * Keyed by full UDN. Each entry is put before its controller's listener is attached and its
     * query sent, because onStateChanged reads the entry by UDN without creating one.
     */
    public Map<String, UdnState> states = new HashMap<>();
    
    /**
     * A single shared row in the display section. Its value text is empty and its apply does
     * nothing, but UtilStateListener overwrites its title with buildDetailedStatus() on every
     * state callback.
     */
    public FixedOption unsetOption = new FixedOption("未设置UDN") {
        @Override
        public String getValueText() {
            return "";
        }
        
        @Override
        public void apply(int... indexs) {
        }
    };
    
    /**
     * Level value sent with batch settings. It equals the log-level option index minus 2, so the
     * default 3 maps to index 5, "info".
     */
    public int logLevel = 3;
    
    /**
     * These nine flags are the pending settings edited in the modify section. They are sent in
     * declaration order, networkState through pcmDown, as the boolean array in createSetOption.
     */
    public boolean networkState;
    
    public boolean mediaBitrate;
    
    public boolean logEnabled;
    
    public boolean audioUp;
    
    public boolean audioDown;
    
    public boolean videoUp;
    
    public boolean videoDown;
    
    public boolean pcmUp;
    
    public boolean pcmDown;
    
    /**
     * Recreates controllers for UDNs kept in the static list from an earlier visit, mirroring what
     * the UDN dialog does for fresh input.
     */
    public final void createUtils() {
        // The encrypt mode is set before the empty check, so it applies even when no controller is
        // created.
        RemoteLogController.setEncryptMode(1);
        if (udns.size() == 0) {
            return;
        }
        for (String udn : udns) {
            UdnState state = new UdnState();
            states.put(udn, state);
            RemoteLogController util = new RemoteLogController();
            util.setListener(new UtilStateListener(util, udn));
            util.setUdn(udn);
            util.sendQuery(udn);
            utils.add(util);
            // Reset so the query row shows the progress of the queries just sent.
            queryMode = 0;
        }
    }
    
    /**
     * Positions in this list double as request codes for the selection screen. Rebuilding or
     * reordering it while a selection is open would apply the result to a different row.
     */
    public void buildItems() {
        items.clear();
        items.add(createUsageHelp());
        items.add(createUdnOption());
        items.add(createDisplayHeader());
        items.add(getUnsetOption());
        items.add(createModifyHeader());
        items.add(createLogLevelOption());
        items.add(createLogSwitchOption());
        items.add(createAudioOption());
        items.add(createVideoOption());
        items.add(createPcmOption());
        items.add(createSettingsHeader());
        items.add(createQueryOption());
        items.add(createSetOption());
        items.add(createLogFetchOption());
    }
    
    /**
     * Shows the UDNs one per line, or a prompt when the list is empty. Clicking opens a text
     * dialog prefilled with the comma-joined list.
     */
    public final FixedOption createUdnOption() {
        return new FixedOption("设置远端UDN(多个\n账号,分割，可忽略域名)") {
            @Override
            public String getValueText() {
                if (udns.size() == 0) {
                    return "点击设置";
                }
                return joinUdns("\n");
            }
            
            @Override
            public void apply(int... indexs) {
                final EditText editText = new EditText(HideFunctionRemoteBatchActivity.this);
                editText.setText(joinUdns(","));
                AlertDialog.Builder inputDlg = new AlertDialog.Builder(HideFunctionRemoteBatchActivity.this);
                inputDlg.setTitle("设置远端UDN(多个账号,分割，可忽略域名)").setView(editText);
                inputDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // drop the previous controllers before applying the new UDN list
                        udns.clear();
                        // Old controllers are released and detached before states is cleared, so
                        // none of their callbacks can look up a missing state entry.
                        for (RemoteLogController util : utils) {
                            util.release();
                            util.setListener(null);
                        }
                        utils.clear();
                        states.clear();
                        String input = editText.getText().toString();
                        // Empty input leaves udns empty, so the action rows show the unset text
                        // and no controllers exist.
                        if (!TextUtils.isEmpty(input)) {
                            // For example, "a, b" splits into "a" and " b", and both are trimmed
                            // before expansion. A UDN typed twice gets two controllers that share
                            // one states entry.
                            String[] parts = input.split(",");
                            for (String part : parts) {
                                String udn = StringUtil2.toFullUdn(part.trim());
                                udns.add(udn);
                                UdnState state = new UdnState();
                                states.put(udn, state);
                                RemoteLogController util = new RemoteLogController();
                                util.setListener(new UtilStateListener(util, udn));
                                util.setUdn(udn);
                                util.sendQuery(udn);
                                utils.add(util);
                            }
                        }
                        // Set even for empty input, so the query row returns to showing the
                        // summary.
                        queryMode = 0;
                    }
                });
                inputDlg.show();
            }
        };
    }
    
    /**
     * A multi-select where entries 0 and 1 are independent flags and entries 2 onward pick
     * logLevel. getDefaultMask() is passed as the selectTag extra and getSelectMask() as the
     * current selection.
     */
    public final MultiSelectOption createLogLevelOption() {
        MultiSelectOption option = new MultiSelectOption("日志等级", "network state", "media bitrate", "fatal", "error", "warn", "info", "debug", "trace", "strace") {
            @Override
            public String getValueText() {
                return super.getValueText();
            }
            
            @Override
            public void apply(int... indexs) {
                
                // Both flags are cleared first, so a deselected flag turns off. logLevel is not
                // reset: with no level entry chosen the old level stays, and with several chosen
                // the last index wins. For example, indexes {0, 5} give networkState true,
                // mediaBitrate false and logLevel 3.
                networkState = false;
                mediaBitrate = false;
                
                for (int index : indexs) {
                    if (index == 0) {
                        networkState = true;
                    } else if (index == 1) {
                        mediaBitrate = true;
                    } else {
                        logLevel = index - 2;
                    }
                }
            }
            
            @Override
            public int getDefaultMask() {
                return 3;
            }
            
            @Override
            public int getSelectMask() {
                
                // bit 0: network state, bit 1: media bitrate, then one bit for the log level
                int value = 0;
                
                if (networkState) {
                    value |= 1;
                }
                if (mediaBitrate) {
                    value |= 2;
                }
                // Exactly one level bit is always set. For example, networkState true with
                // logLevel 3 gives 1 | 1<<5 = 33.
                value |= 1 << (logLevel + 2);
                
                return value;
            }
        };
        return option;
    }
    
    /**
     * A switch row that flips logEnabled on each click; the adapter reads isEnabled() for the
     * switch state.
     */
    public final BooleanOption createLogSwitchOption() {
        
        return new BooleanOption("日志开关") {
            @Override
            public boolean isEnabled() {
                return logEnabled;
            }
            
            @Override
            public void apply(int... indexs) {
                if (!logEnabled) {
                    logEnabled = true;
                } else {
                    logEnabled = false;
                }
            }
        };
    }
    
    /**
     * The option index encodes two bits: 0 is off, 1 is up, 2 is down and 3 is both, matching the
     * order of the four labels.
     */
    public final SingleSelectOption createAudioOption() {
        return new SingleSelectOption("音频包", "关闭", "上行", "下行", "上行&下行") {
            @Override
            public String getValueText() {
                return super.getValueText();
            }
            
            @Override
            public int getSelectedIndex() {
                // Rebuilds the index from the two flags, so the selection screen opens on the
                // current choice.
                int value = 0;
                if (audioUp) {
                    value |= 1;
                }
                if (audioDown) {
                    value |= 2;
                }
                return value;
            }
            
            @Override
            public void apply(int... indexs) {
                // Any result that is not exactly one index is ignored and leaves both flags as
                // they were.
                if (indexs.length == 1) {
                    int index = indexs[0];
                    audioUp = (index & 1) > 0;
                    audioDown = (index & 2) > 0;
                }
            }
        };
    }
    
    /**
     * Same two-bit index encoding as the audio option, stored in videoUp and videoDown.
     */
    public final SingleSelectOption createVideoOption() {
        return new SingleSelectOption("视频包", "关闭", "上行", "下行", "上行&下行") {
            @Override
            public String getValueText() {
                return super.getValueText();
            }
            
            @Override
            public int getSelectedIndex() {
                int value = 0;
                if (videoUp) {
                    value |= 1;
                }
                if (videoDown) {
                    value |= 2;
                }
                return value;
            }
            
            @Override
            public void apply(int... indexs) {
                if (indexs.length == 1) {
                    int index = indexs[0];
                    videoUp = (index & 1) > 0;
                    videoDown = (index & 2) > 0;
                }
            }
        };
    }
    
    /**
     * Same two-bit index encoding as the audio option, stored in pcmUp and pcmDown.
     */
    public final SingleSelectOption createPcmOption() {
        return new SingleSelectOption("PCM包", "关闭", "上行", "下行", "上行&下行") {
            @Override
            public String getValueText() {
                return super.getValueText();
            }
            
            @Override
            public int getSelectedIndex() {
                int value = 0;
                if (pcmUp) {
                    value |= 1;
                }
                if (pcmDown) {
                    value |= 2;
                }
                return value;
            }
            
            @Override
            public void apply(int... indexs) {
                if (indexs.length == 1) {
                    int index = indexs[0];
                    pcmUp = (index & 1) > 0;
                    pcmDown = (index & 2) > 0;
                }
            }
        };
    }
    
    /**
     * A display-only row whose title lists the intended order of use: set UDNs, wait for sync,
     * edit, batch set, then fetch logs.
     */
    public final VoidOption createUsageHelp() {
        VoidOption option = new VoidOption("操作步骤说明：\n" + "1.设置UDN(设置后自动查询对端状态)\n" + "2.同步状态完成后在【远端状态批量显示区】显示状态\n" + "2.在【远端状态批量修改区】修改状态, 批量设置\n" + "3.【远端状态批量设置区】设置远端状态等待同步\n" + "4.远端触发问题后在【远端状态批量设置区】获取远端日志，日志显示在会话列表") {
        };
        return option;
    }
    
    /**
     * Section headers carry only a title; buildItems places them between the groups of rows.
     */
    public final VoidOption createDisplayHeader() {
        VoidOption option = new VoidOption("【远端状态批量显示区】\n") {
        };
        return option;
    }
    
    public final VoidOption createModifyHeader() {
        VoidOption option = new VoidOption("【远端状态批量修改区】") {
        };
        return option;
    }
    
    public final VoidOption createSettingsHeader() {
        VoidOption option = new VoidOption("【远端状态批量设置区】") {
        };
        return option;
    }
    
    /**
     * Shows the sync summary while queryMode is 0. apply re-queries each controller with its own
     * UDN only when another action is current, and leaves queryMode unchanged.
     */
    public final FixedOption createQueryOption() {
        
        return new FixedOption("批量查询远端状态") {
            @Override
            public String getValueText() {
                if (udns.size() == 0) {
                    return "未设置UDN";
                }
                if (queryMode == 0) {
                    return buildSyncSummary();
                }
                return "点击查询";
            }
            
            @Override
            public void apply(int... indexs) {
                if (queryMode != 0) {
                    for (RemoteLogController util : utils) {
                        util.sendQuery(util.getUdn());
                    }
                }
            }
        };
    }
    
    public final FixedOption createSetOption() {
        return new FixedOption("批量设置远端状态") {
            
            @Override
            public String getValueText() {
                if (udns.size() == 0) {
                    return "未设置UDN";
                }
                if (queryMode == 1) {
                    return buildSyncSummary();
                }
                return "点击设置";
            }
            
            @Override
            public void apply(int... indexs) {
                // Switched before sending, so the set row shows the sync summary from the next
                // redraw.
                queryMode = 1;
                for (RemoteLogController util : utils) {
                    // Sends through the shared getInstance() controller with each UDN, not through
                    // the per-UDN instance. The boolean order must match what UtilStateListener
                    // reads back from getLogFlags().
                    RemoteLogController.getInstance().sendSettings(util.getUdn(), logLevel, new boolean[]{networkState, mediaBitrate, logEnabled, audioUp, audioDown, videoUp, videoDown, pcmUp, pcmDown});
                }
            }
        };
    }
    
    /**
     * Switches to mode 2 and asks each UDN for a log transfer through the shared controller. The
     * help text says fetched logs appear in the conversation list.
     */
    public final FixedOption createLogFetchOption() {
        
        return new FixedOption("批量获取远端日志") {
            
            @Override
            public String getValueText() {
                if (udns.size() == 0) {
                    return "未设置UDN";
                }
                if (queryMode == 2) {
                    return buildSyncSummary();
                }
                return "点击获取";
            }
            
            @Override
            public void apply(int... indexs) {
                queryMode = 2;
                for (RemoteLogController util : utils) {
                    RemoteLogController.getInstance().sendTransferRequest(util.getUdn());
                }
            }
        };
    }
    
    /**
     * One line per UDN in entry order, using the display form of the UDN. syncState 1 shows as
     * synced and anything else as syncing, while UDNs without a state entry are skipped. With two
     * UDNs where only the first is synced, the result is "x:已同步\ny:同步中\n".
     */
    public final String buildSyncSummary() {
        StringBuilder sb = new StringBuilder();
        for (String udn : udns) {
            UdnState state = states.get(udn);
            if (state == null) {
                continue;
            }
            sb.append(StringUtil2.toDisplayUdn(udn) + ":");
            if (state.syncState == 1) {
                sb.append("已同步");
            } else {
                sb.append("同步中");
            }
            sb.append("\n");
        }
        return sb.toString();
    }
    
    /**
     * Like buildSyncSummary(), but a synced UDN shows its reported log level and log-open flag. It
     * returns the unset text when there are no UDNs.
     */
    public final String buildDetailedStatus() {
        if (udns.size() == 0) {
            return "未设置UDN";
        }
        StringBuilder sb = new StringBuilder();
        for (String udn : udns) {
            UdnState state = states.get(udn);
            if (state == null) {
                continue;
            }
            sb.append(StringUtil2.toDisplayUdn(udn) + ":");
            if (state.syncState == 1) {
                sb.append(" log level:" + state.logLevel);
                sb.append(", log open:" + state.logOpen);
            } else {
                sb.append("同步中");
            }
            sb.append("\n");
        }
        return sb.toString();
    }
    
    /**
     * The separator goes only between entries, so ["a","b"] with "," gives "a,b" and an empty list
     * gives "".
     */
    public final String joinUdns(String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < udns.size(); i++) {
            sb.append(udns.get(i));
            if (i == udns.size() - 1) {
                break;
            }
            sb.append(sep);
        }
        return sb.toString();
    }
    
    /**
     * getView inflates a new row on every call instead of reusing convertView. Mode 0 gets a
     * switch layout, mode 4 a divider, and every other mode a layout showing getValueText(); all
     * rows show item.title as the tag.
     */
    public void setupList() {
        listView.setAdapter(adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }
            
            @Override
            public Object getItem(int position) {
                
                // Nothing reads items through the adapter; both click and result handling index
                // the items list directly.
                return null;
            }
            
            @SuppressLint({"SetTextI18n", "InflateParams"})
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewGroup view;
                SelectableOption item = items.get(position);
                if (item.getMode() == 0) {
                    view = (ViewGroup) getLayoutInflater().inflate(R.layout.hide_function_list_item_2, null);
                    Switch toggler = view.findViewById(R.id.hide_list_item_switch);
                    toggler.setChecked(((BooleanOption) item).isEnabled());
                } else if (item.getMode() == 4) {
                    view = (ViewGroup) getLayoutInflater().inflate(R.layout.hide_function_list_item_divider, null);
                } else {
                    view = (ViewGroup) getLayoutInflater().inflate(R.layout.hide_function_list_item, null);
                    TextView selector = view.findViewById(R.id.hide_list_item_selector);
                    selector.setText(item.getValueText());
                }
                TextView tag = view.findViewById(R.id.hide_list_item_tag);
                tag.setText(item.title);
                return view;
            }
            
            @Override
            public long getItemId(int position) {
                return position;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                SelectableOption item = items.get(position);
                // Modes 0, 3 and 4 apply at once with no indexes. Other modes, cast below as
                // single-select for 1 and multi-select for 2, open the selection screen.
                if (item.mode == 3 || item.mode == 0 || item.mode == 4) {
                    item.apply();
                    adapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(getApplicationContext(), HideFunctionSelectActivity.class);
                    intent.putExtra("funcName", item.title);
                    intent.putExtra("funcValues", item.values);
                    intent.putExtra("funcType", item.getMode());
                    
                    if (item.getMode() == 2) {
                        intent.putExtra("selectTag", ((MultiSelectOption) item).getDefaultMask());
                        intent.putExtra("selectValue", ((MultiSelectOption) item).getSelectMask());
                    } else if (item.getMode() == 1) {
                        intent.putExtra("selectValue", ((SingleSelectOption) item).getSelectedIndex());
                    }
                    // The row position is the request code that onActivityResult uses to find the
                    // row again.
                    startActivityForResult(intent, position);
                }
            }
        });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode carries the selection itself, a single index or a multi-select mask, so only
        // negative codes are ignored. For mode 2, getSelectedIndexes turns the mask back into
        // indexes.
        if (requestCode >= 0 && requestCode < items.size()) {
            SelectableOption item = items.get(requestCode);
            if (resultCode >= 0) {
                if (item.getMode() == 2) {
                    item.apply(((MultiSelectOption) item).getSelectedIndexes(resultCode));
                } else if (item.getMode() == 1) {
                    item.apply(resultCode);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * The order matters here: items must exist before setupList gives them to the adapter.
     * Listeners created in createUtils check adapter for null, so a callback before setupList only
     * updates state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_function_activity);
        // The layout is shared with another screen; this optional section is hidden when present.
        View kcp_layout = findViewById(R.id.kcp_set_layout);
        if (kcp_layout != null) {
            kcp_layout.setVisibility(View.GONE);
        }
        TextView title = findViewById(R.id.hide_func_title);
        title.setText("远程调试模式");
        closeButton = (Button) findViewById(R.id.hide_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HideFunctionRemoteBatchActivity.this.finish();
            }
        });
        
        // On these device models the close button is hidden, and the back key still finishes the
        // screen.
        if (DeviceModelUtil.isDeviceFlagK() || DeviceModelUtil.isPnc380Family()) {
            closeButton.setVisibility(View.GONE);
        }
        
        listView = (ListView) findViewById(R.id.hide_func_list);
        
        createUtils();
        buildItems();
        
        setupList();
        
    }
    
    /**
     * Redraws on return so rows pick up state changed while the selection screen was on top.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    
    public final FixedOption getUnsetOption() {
        return unsetOption;
    }
    
    /**
     * Listeners are detached so later callbacks do not touch this instance. udns is static and is
     * not cleared, so the next visit rebuilds controllers for the same UDNs.
     */
    @Override
    public void onDestroy() {
        for (RemoteLogController util : utils) {
            util.setListener(null);
        }
        utils.clear();
        states.clear();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        LogUtil2.debug("HideFunctionRemoteBatchActivity", "keycode == " + keyCode);
        
        // Only the first back press finishes the screen. Key repeats and all other keys fall
        // through to the default handling.
        if (e.getRepeatCount() == 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    finish();
                    return true;
                }
            }
        }
        
        LogUtil2.debug("HideFunctionRemoteBatchActivity", "end keycode == " + keyCode);
        return super.onKeyDown(keyCode, e);
    }
    
    /**
     * Per-UDN state reported back by a controller. syncState stays -1 until the first callback,
     * and only 1 counts as synced.
     */
    public class UdnState {
        
        public int logLevel = 3;
        public boolean logOpen;
        public int syncState = -1;
    }
    
    /**
     * Binds one controller to its UDN so callbacks can update the right states entry and read that
     * controller's reported values.
     */
    public class UtilStateListener implements RemoteLogController.StateListener {
        
        public RemoteLogController util;
        public String udn;
        
        public UtilStateListener(RemoteLogController util, String udn) {
            this.util = util;
            this.udn = udn;
        }
        
        @Override
        public void onStateChanged(int type, int value) {
            // Every callback stores value as syncState whatever its type. Only type 0 with value 1
            // reads the level and flags from the controller.
            UdnState state = states.get(udn);
            state.syncState = value;
            if (type == 0 && value == 1) {
                state.logLevel = util.getLogLevel();
                boolean[] values = util.getLogFlags();
                // The array is read positionally in the same order as the settings sent, so it
                // needs at least nine entries. Only the third flag, log open, is kept in state.
                if (values != null) {
                    int pos = 0;
                    boolean log1 = values[pos++];
                    boolean log2 = values[pos++];
                    state.logOpen = values[pos++];
                    boolean audioUp = values[pos++];
                    boolean audioDw = values[pos++];
                    boolean vidoUp = values[pos++];
                    boolean videoDw = values[pos++];
                    boolean pcmUp = values[pos++];
                    boolean pcmDw = values[pos++];
                }
            }
            
            // Refreshed after every callback, so the display row always shows the latest status of
            // all UDNs.
            unsetOption.title = buildDetailedStatus();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        
    }
}
