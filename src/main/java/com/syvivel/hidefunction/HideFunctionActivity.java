/*
 * Builds a hidden debug menu as a list of SelectableOption entries covering local logging, remote
 * log screens and other tuning actions. onCreate binds ZenlavioService, builds the entries with
 * refreshItems and wires the list through setupListView; it also sets up two fields that edit the
 * KCP RTO values. Tapping a switch, a fixed action or a header calls its apply directly, while
 * single and multi-select entries open HideFunctionSelectActivity with the list position as
 * request code. onActivityResult maps that code back to the entry and applies the returned index
 * or mask. When launched with isBeforeLogin only the log-level entry is offered.
 */
package com.syvivel.hidefunction;

import app.remotelog.DebugLogSwitch;
import app.remotelog.SelectableOption;
import app.location2.LocationReporter;
import app.settings.DeviceModelUtil;
import app.settings.ManageUtil;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.util2.LogUtil2;
import app.util2.FileUtil2;
import app.util2.ToastUtils2;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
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
import com.syvivel.api.IZenlavioService;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasLogcatUtil;
import com.syvivel.pnaslibraryapi.PnasSDK;
import com.syvivel.service.ZenlavioService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HideFunctionActivity extends Activity {

    /**
     * Set only by serviceConnection once the bind completes; stays null before that.
     */
    public IZenlavioService zenlavioService;

    /**
     * The static getter and setter let the anonymous option classes reach the instance field; the
     * setter returns the value it stored.
     */
    public static IZenlavioService getZenlavioService(HideFunctionActivity hideFunctionActivity) {
        return hideFunctionActivity.zenlavioService;
    }

    public static IZenlavioService setZenlavioService(HideFunctionActivity hideFunctionActivity, IZenlavioService zenlavioService) {
        hideFunctionActivity.zenlavioService = zenlavioService;
        return zenlavioService;
    }

    /**
     * Static, so the chosen ratio outlives this activity within the process and a reopened menu
     * shows the last choice; it starts at 1.0.
     */
    public static float bitrateRatio = 1.0f;

    public static float getBitrateRatio() {
        return bitrateRatio;
    }

    public static float setBitrateRatio(float ratio) {
        HideFunctionActivity.bitrateRatio = ratio;
        return ratio;
    }

    public ListView funcListView;
    public BaseAdapter listAdapter;
    public Button closeButton;
    /**
     * Positions in this list double as adapter positions and as request codes for the picker, so
     * it must not be reordered while a picker is open.
     */
    public ArrayList<SelectableOption> items = new ArrayList<SelectableOption>();
    /**
     * zenlavioService stays null until the bind completes. The log-level entry refuses to apply
     * until then.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            HideFunctionActivity.setZenlavioService(HideFunctionActivity.this, IZenlavioService.Stub.asInterface(iBinder));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_function_activity);
        // Read before refreshItems runs below, because it decides which entries are built.
        if (getIntent().getBooleanExtra("isBeforeLogin", false)) {
            beforeLogin = true;
        }
        Intent intent = new Intent(this, ZenlavioService.class);
        // BIND_AUTO_CREATE starts the service if needed; the connection is released in onDestroy.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        closeButton = (Button) findViewById(R.id.hide_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On these device models there is no close button, leaving the back key handled in
        // onKeyDown as the way out.
        if (DeviceModelUtil.isPnc370() || DeviceModelUtil.isPnc380Family()) {
            closeButton.setVisibility(View.GONE);
        }

        funcListView = (ListView) findViewById(R.id.hide_func_list);
        refreshItems();
        setupListView();
        final EditText weakEt = (EditText)findViewById(R.id.editText1);
        final EditText strongEt = (EditText)findViewById(R.id.editText2);
        Button button = (Button)findViewById(R.id.button1);

        // Shows the stored RTO values, falling back to 600 for weak and 400 for strong when
        // nothing was saved.
        weakEt.setText(""+PreferencesData.getInstance().getIntWithDefault("KCP_RTO_WEAK", 600));
        strongEt.setText(""+PreferencesData.getInstance().getIntWithDefault("KCP_RTO_STRONG", 400));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int weak;
                int strong;
                // Non-numeric text in either field, for example "abc", aborts here so neither the
                // service nor the preferences are changed.
                try {
                    weak = Integer.parseInt(weakEt.getText().toString());
                    strong = Integer.parseInt(strongEt.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // A failing service call is only logged; the values are still saved below, so the
                // fields show them next time.
                try {
                    PnasSDK.getInstance().getService().setKcpRto(weak, strong);
                } catch (Exception e){
                    e.printStackTrace();
                }
                PreferencesData.getInstance().setInt("KCP_RTO_WEAK", weak);
                PreferencesData.getInstance().setInt("KCP_RTO_STRONG", strong);
            }
        });
    }

    /**
     * Its initializer runs at construction, before onCreate can set it to true.
     */
    public boolean beforeLogin = false;

    /**
     * Clears first so a repeated call rebuilds the list instead of appending a second copy.
     */
    public void refreshItems() {
        items.clear();
        if (beforeLogin) {
            items.add(buildLogLevelItem());
        } else {
            {
                items.add(buildLocalLogHeader());
                items.add(buildLogLevelItem());
                items.add(buildLogSwitchItem());
                items.add(buildAudioPacketItem());
                items.add(buildVideoPacketItem());
                items.add(buildPcmPacketItem());
            }
            {
                items.add(buildRemoteLogHeader());
                items.add(buildRemoteLogItem());
                items.add(buildRemoteLogBatchItem());
                items.add(buildRemoteLogPnc360Item());
            }
            {
                items.add(buildOtherHeader());
                items.add(buildBitrateAutoFitItem());
                items.add(buildBitrateRatioItem());
                items.add(buildZipLogItem());
                items.add(buildGpsColdStartItem());
                items.add(buildGisStatusItem());
            }
        }
    }

    /**
     * Combines two on/off flags and a single log level in one multi-select; values after the title
     * give positions 0 and 1 for the flags and 2 onward for the levels.
     */
    public final SelectableOption.MultiSelectOption buildLogLevelItem() {
        return new SelectableOption.MultiSelectOption("日志等级", "network state", "media bitrate", "fatal", "error",
                "warn", "info", "debug", "trace", "strace") {

            // Snapshots the current settings when the entry is built; later apply calls update
            // these fields so the mask reflects the latest choice.
            public int logLevel = ManageUtil.getInstance().getLogLevel();
            public boolean networkState = PreferencesData.getInstance().getBooleanWithDefault("log_network_state", false);
            public boolean mediaBitrate = PreferencesData.getInstance().getBooleanWithDefault("log_media_transport_state", false);

            @Override
            public void apply(int... indexs) {
                // Without the bound service the change is refused with a toast and no setting is
                // touched.
                if (HideFunctionActivity.getZenlavioService(HideFunctionActivity.this) == null) {
                    ToastUtils2.showShortToast(getApplicationContext(), "service is not start.");
                    return;
                }

                // Flags are reset so only positions present in this call turn them on; an unchosen
                // flag ends up off.
                networkState = false;
                mediaBitrate = false;

                // Index 0 and 1 are the flags, the rest select the log level
                for (int index : indexs) {
                    if (index == 0) {
                        networkState = true;
                    } else if (index == 1) {
                        mediaBitrate = true;
                    } else {
                        // Position 5 gives level 3; if several level positions arrive, the last
                        // one wins, and if none arrive the previous level is kept.
                        logLevel = index - 2;
                    }
                }
                // The same level goes to both the config and the logcat utilities, keeping them in
                // step.
                PnasConfigUtil.getInstance().setLogLevel(logLevel);
                PnasLogcatUtil.getInstance().setLogLevel(logLevel);
                PreferencesData.getInstance().setBoolean("log_network_state", networkState);
                PnasLogcatUtil.getInstance().setNetworkInfoLog(networkState);
                PnasLogcatUtil.getInstance().setMediaRateLog(mediaBitrate);
            }

            @Override
            public int getSelectMask() {
                // For example network state on, media bitrate off and level 3 give 1 + 0 + (1 <<
                // 5) = 33.
                final int flag1 = networkState ? 0x01 : 0x00;
                final int flag2 = mediaBitrate ? (0x01 << 1) : 0x00;
                final int flag3 = 1 << (logLevel + 2);
                return flag1 + flag2 + flag3;
            }

            @Override
            public int getDefaultMask() {
                // 3 sets bits 0 and 1, the two flag positions, and is passed to the picker as
                // selectTag.
                return 3;
            }
        };
    }

    public final SelectableOption.BooleanOption buildLogSwitchItem() {
        return new SelectableOption.BooleanOption("日志开关") {

            // Starts from the stored debug_logcat preference; apply toggles it rather than reading
            // the index arguments.
            public boolean logEnabled = PreferencesData.getInstance().getBoolean("debug_logcat");

            @Override
            public boolean isEnabled() {
                return logEnabled;
            }

            @Override
            public void apply(int... indexs) {
                if (!logEnabled) {
                    logEnabled = true;
                    DebugLogSwitch.setLogcatEnabled(true);

                    ToastUtils2.showShortToast(getApplicationContext(), "Start to catch log!");
                    long rest = FileUtil2.getAvailableSpaceMb();
                    // Capturing starts anyway; the toast only warns when less than 100 MB is free.
                    if (rest < 100) {
                        ToastUtils2.showShortToast(getApplicationContext(),
                                "剩余空间(" + rest + "M)<" + 100 + "M，请及时清理空间");
                    }
                } else {
                    logEnabled = false;
                    DebugLogSwitch.setLogcatEnabled(false);
                    ToastUtils2.showShortToast(getApplicationContext(), "Stop to catch log!");
                }
            }
        };
    }

    public final SelectableOption.SingleSelectOption buildAudioPacketItem() {
        return new SelectableOption.SingleSelectOption("音频包", "关闭", "上行", "下行", "上行&下行") {

            public boolean audioUp = PreferencesData.getInstance().getBoolean("debug_log_audio_up");
            public boolean audioDown = PreferencesData.getInstance().getBoolean("debug_log_audio_down");

            // Packs the two flags into the picker position: up alone gives 1, down alone 2, both
            // 3, neither 0.
            @Override
            public int getSelectedIndex() {
                int index = 0;
                index |= audioUp ? 1 : 0;
                index |= audioDown ? (1 << 1) : 0;
                return index;
            }

            @Override
            public void apply(int... indexs) {
                // Only a single index is acted on; any other argument count leaves the settings
                // unchanged.
                if (indexs.length == 1) {
                    int value = indexs[0];
                    // Bit 0 selects uplink and bit 1 downlink, so position 3 enables both and
                    // position 2 only downlink.
                    audioUp = ((value & 0x01) > 0);
                    audioDown = ((value & 0x02) > 0);
                    DebugLogSwitch.setAudioLog(audioUp, audioDown);

                    long rest = FileUtil2.getAvailableSpaceMb();
                    if (rest < 200) {
                        ToastUtils2.showShortToast(getApplicationContext(),
                                "剩余空间(" + rest + "M)<" + 200 + "M，请及时清理空间");
                    }
                }
            }
        };
    }

    public final SelectableOption.SingleSelectOption buildVideoPacketItem() {
        return new SelectableOption.SingleSelectOption("视频包", "关闭", "上行", "下行", "上行&下行") {

            public boolean videoUp = PreferencesData.getInstance().getBoolean("debug_log_video_up");
            public boolean videoDown = PreferencesData.getInstance().getBoolean("debug_log_video_down");

            @Override
            public int getSelectedIndex() {
                int index = 0;
                index |= videoUp ? 1 : 0;
                index |= videoDown ? (1 << 1) : 0;
                return index;
            }

            @Override
            public void apply(int... indexs) {
                if (indexs.length == 1) {
                    int value = indexs[0];
                    videoUp = ((value & 0x01) > 0);
                    videoDown = ((value & 0x02) > 0);
                    DebugLogSwitch.setVideoLog(videoUp, videoDown);

                    long rest = FileUtil2.getAvailableSpaceMb();
                    // Video capture warns below 500 MB free, more than the 200 MB used for audio
                    // and PCM.
                    if (rest < 500) {
                        ToastUtils2.showShortToast(getApplicationContext(),
                                "剩余空间(" + rest + "M)<" + 500 + "M，请及时清理空间");
                    }
                }
            }
        };
    }

    public final SelectableOption.SingleSelectOption buildPcmPacketItem() {
        return new SelectableOption.SingleSelectOption("PCM包", "关闭", "上行", "下行", "上行&下行") {

            public boolean pcmUp = PreferencesData.getInstance().getBoolean("debug_log_pcm_up");
            public boolean pcmDown = PreferencesData.getInstance().getBoolean("debug_log_pcm_down");

            @Override
            public int getSelectedIndex() {
                int index = 0;
                index |= pcmUp ? 1 : 0;
                index |= pcmDown ? (1 << 1) : 0;
                return index;
            }

            @Override
            public void apply(int... indexs) {
                if (indexs.length == 1) {
                    int value = indexs[0];
                    pcmUp = ((value & 0x01) > 0);
                    pcmDown = ((value & 0x02) > 0);
                    // Same two-bit encoding as the audio and video entries above.
                    DebugLogSwitch.setPcmLog(pcmUp, pcmDown);

                    long rest = FileUtil2.getAvailableSpaceMb();
                    if (rest < 200) {
                        ToastUtils2.showShortToast(getApplicationContext(),
                                "剩余空间(" + rest + "M)<" + 200 + "M，请及时清理空间");
                    }
                }
            }
        };
    }

    public final SelectableOption.BooleanOption buildBitrateAutoFitItem() {
        return new SelectableOption.BooleanOption("码率自适应") {

            // Starts from the config flag; each tap flips it and writes it back.
            public boolean bitrateAutoFit = PnasConfigUtil.getInstance().getBitrateFlag();

            @Override
            public boolean isEnabled() {
                return bitrateAutoFit;
            }

            @Override
            public void apply(int... indexs) {
                if (!bitrateAutoFit) {
                    bitrateAutoFit = true;
                    PnasConfigUtil.getInstance().setBitrateFlag(true);
                    ToastUtils2.showShortToast(getApplicationContext(), "BitRateAutoFit show!");
                } else {
                    bitrateAutoFit = false;
                    PnasConfigUtil.getInstance().setBitrateFlag(false);
                    ToastUtils2.showShortToast(getApplicationContext(), "BitRateAutoFit hide!");
                }
            }
        };
    }

    public final SelectableOption.SingleSelectOption buildBitrateRatioItem() {
        return new SelectableOption.SingleSelectOption("码率比例", "0.5", "0.8", "1.0", "1.5", "2.0", "2.5", "3.0") {

            // Starts from the static ratio so the picker opens at the last applied value.
            public float ratio = HideFunctionActivity.getBitrateRatio();

            @Override
            public void apply(int... indexs) {
                if (indexs.length == 1) {
                    int index = indexs[0];
                    // Position 4 gives 2.0; a position outside 0 to 6 keeps the current ratio but
                    // still stores and sends it.
                    if (index == 0) {
                        ratio = 0.5f;
                    } else if (index == 1) {
                        ratio = 0.8f;
                    } else if (index == 2) {
                        ratio = 1.0f;
                    } else if (index == 3) {
                        ratio = 1.5f;
                    } else if (index == 4) {
                        ratio = 2.0f;
                    } else if (index == 5) {
                        ratio = 2.5f;
                    } else if (index == 6) {
                        ratio = 3.0f;
                    }
                    // The ratio is stored statically and also pushed to the service under the
                    // debug_bitrate_ratio key; a RemoteException there is only logged.
                    HideFunctionActivity.setBitrateRatio(ratio);

                    Bundle bundle = new Bundle();
                    bundle.putFloat("debug_bitrate_ratio", ratio);
                    try {
                        PnasSDK.getInstance().getService().notifyServiceConfigChanged("debug_bitrate_ratio", bundle);
                    }
                    catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public int getSelectedIndex() {
                // Exact float comparison works because ratio is only ever assigned from these same
                // literals; any other value maps to position 2, the 1.0 entry.
                if (ratio == 0.5f) {
                    return 0;
                } else if (ratio == 0.8f) {
                    return 1;
                } else if (ratio == 1.0f) {
                    return 2;
                } else if (ratio == 1.5f) {
                    return 3;
                } else if (ratio == 2.0f) {
                    return 4;
                } else if (ratio == 2.5f) {
                    return 5;
                } else if (ratio == 3.0f) {
                    return 6;
                } else {
                    return 2;
                }
            }
        };
    }

    public final SelectableOption.FixedOption buildRemoteLogItem() {
        return new SelectableOption.FixedOption("远程日志") {

            @Override
            public void apply(int... indexs) {
                // Opens the remote log screen without extras, unlike the PNC360 entry below.
                Intent intent = new Intent(getApplicationContext(), HideFunctionRemoteActivity.class);
                startActivity(intent);
            }
        };
    }

    public final SelectableOption.FixedOption buildRemoteLogBatchItem() {
        return new SelectableOption.FixedOption("远程日志(批量)") {

            @Override
            public void apply(int... indexs) {
                Intent intent = new Intent(getApplicationContext(), HideFunctionRemoteBatchActivity.class);
                startActivity(intent);
            }
        };
    }

    public final SelectableOption.FixedOption buildZipLogItem() {
        return new SelectableOption.FixedOption("压缩日志") {

            @Override
            public void apply(int... indexs) {
                // Zipping runs on its own thread named zipLog so the UI thread is not blocked;
                // nothing reports completion to the user.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File zipFile1 = ManageUtil.getDocumentsRootDir();
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            // The archive is named from the device UDN and the current time, as
                            // UDN_yyyyMMdd_HHmmss.zip, in the documents root directory.
                            String string = UserData.getUdn() + "_" + format.format(new Date());
                            ZipFile zipFile2 = new ZipFile(zipFile1.getAbsoluteFile() + File.separator + string + ".zip");
                            ZipParameters parameters2 = new ZipParameters();
                            // Method 8 is deflate in the ZIP format; a ZipException is only
                            // printed.
                            parameters2.setCompressionMethod(8);
                            parameters2.setCompressionLevel(5);
                            // Split archive into 20 MB parts
                            zipFile2.createZipFileFromFolder(ManageUtil.getLogsDir(PnasApplicationUtil.getInstance().getApplication()),
                                    parameters2, true, 20 * 1024 * 1024);
                        } catch (ZipException e) {
                            e.printStackTrace();
                        }
                    }
                }, "zipLog").start();
            }
        };
    }

    public final SelectableOption.FixedOption buildRemoteLogPnc360Item() {
        return new SelectableOption.FixedOption("远程日志(PNC360)") {

            @Override
            public void apply(int... indexs) {
                Intent intent = new Intent(getApplicationContext(), HideFunctionRemoteActivity.class);
                // Same screen as the plain remote log entry, with the REMOTE_LOG_360 extra set to
                // true.
                intent.putExtra("REMOTE_LOG_360", true);
                startActivity(intent);
            }
        };
    }

    public final SelectableOption.FixedOption buildGpsColdStartItem() {
        return new SelectableOption.FixedOption("触发GPS冷启动(仅测试使用)") {
            @Override
            public void apply(int... indexs) {
                // Passes this activity as context to the provider's aiding-data reset.
                LocationReporter.getInstance().getProvider().deleteAidingData(HideFunctionActivity.this);
            }

            @Override
            public String getValueText() {
                // An empty value text leaves the row with no value shown next to the title.
                return "";
            }
        };
    }

    public final SelectableOption.FixedOption buildGisStatusItem() {
        return new SelectableOption.FixedOption("Gis位置上报状态") {
            @Override
            public void apply(int... indexs) {
                Intent intent = new Intent(getApplicationContext(), GisStatusActivity.class);
                startActivity(intent);
            }
        };
    }

    /**
     * Headers have no behavior of their own; they only supply a title for a divider row.
     */
    public final SelectableOption.VoidOption buildLocalLogHeader() {
        return new SelectableOption.VoidOption("【本地日志】") {
        };
    }

    public final SelectableOption.VoidOption buildRemoteLogHeader() {
        return new SelectableOption.VoidOption("【远程日志】") {
        };
    }

    public final SelectableOption.VoidOption buildOtherHeader() {
        return new SelectableOption.VoidOption("【其他功能】") {
        };
    }

    public void setupListView() {
        // Rows are inflated fresh on every call and recycled views are not reused; each row shows
        // the entry's current value.
        listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                SelectableOption item = items.get(position);

                ViewGroup itemView;
                // Mode 0 rows are cast to BooleanOption for the switch state and mode 4 rows use
                // the divider layout; every other mode shows getValueText.
                if (item.getMode() == 0) {
                    itemView = (ViewGroup) getLayoutInflater().inflate(R.layout.hide_function_list_item_2, null);
                    Switch switchView = (Switch) itemView.findViewById(R.id.hide_list_item_switch);
                    switchView.setChecked(((SelectableOption.BooleanOption) item).isEnabled());
                } else if (item.getMode() == 4) {
                    itemView = (ViewGroup) getLayoutInflater().inflate(R.layout.hide_function_list_item_divider, null);
                } else {
                    itemView = (ViewGroup) getLayoutInflater().inflate(R.layout.hide_function_list_item, null);
                    TextView textView = (TextView) itemView.findViewById(R.id.hide_list_item_selector);
                    textView.setText(item.getValueText());
                }

                TextView titleView = (TextView) itemView.findViewById(R.id.hide_list_item_tag);
                titleView.setText(item.title);
                return itemView;
            }
        };
        funcListView.setAdapter(listAdapter);
        funcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectableOption item = items.get(position);
                // Switches, plain actions and headers act directly; selections open the picker
                if (item.mode == 0 || item.mode == 3 || item.mode == 4) {
                    // Called with no arguments, which is why boolean entries toggle instead of
                    // reading an index.
                    item.apply();
                    listAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(getApplicationContext(), HideFunctionSelectActivity.class);
                    intent.putExtra("funcName", item.title);
                    intent.putExtra("funcValues", item.values);
                    intent.putExtra("funcType", item.getMode());
                    // Multi-select entries pass both the default mask and the current mask;
                    // single-select entries pass their current position.
                    if (item.getMode() == 2) {
                        int default_mask = ((SelectableOption.MultiSelectOption) item).getDefaultMask();
                        intent.putExtra("selectTag", default_mask);
                        int mask = ((SelectableOption.MultiSelectOption) item).getSelectMask();
                        intent.putExtra("selectValue", mask);
                    } else if (item.getMode() == 1) {
                        intent.putExtra("selectValue", ((SelectableOption.SingleSelectOption) item).getSelectedIndex());
                    }
                    // The list position is the request code, which onActivityResult uses to find
                    // the entry again.
                    startActivityForResult(intent, position);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Rejects request codes that do not match an entry position.
        if (requestCode < 0 || requestCode >= items.size()) {
            return;
        }

        SelectableOption item = items.get(requestCode);
        // A non-negative result is the picker's answer: a mask for mode 2, expanded into positions
        // by getSelectedIndexes, or a single position for mode 1.
        if (resultCode >= 0) {
            if (item.getMode() == 2) {
                item.apply(((SelectableOption.MultiSelectOption) item).getSelectedIndexes(resultCode));
            } else if (item.getMode() == 1) {
                item.apply(resultCode);
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return so values changed elsewhere are shown; the adapter is null only
        // if setupListView has not run.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the binding made in onCreate before the activity is torn down.
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil2.debug("HideFunctionActivity", "keycode == " + keyCode);
        // Only the first press is handled, so a held back key does not act again; KEYCODE_BACK is
        // 4.
        if (event.getRepeatCount() == 0) {
            if (keyCode == 1) {
            } else if (keyCode == 4) {//back key
                finish();
                return true;
            }
        }
        LogUtil2.debug("HideFunctionActivity", "end keycode == " + keyCode);
        return super.onKeyDown(keyCode, event);
    }
}
