/*
 * Main settings list. loadItems builds entries tagged with an item type, and the type, not the
 * list position, decides what a click or a focus change does, because some entries appear only
 * under device feature flags. Clicking opens sub-screens, toggles log upload or local end-to-end
 * encryption, sends a duty report or its cancellation, or exits the app. When an entry gains
 * focus, the bottom bar's middle label shows whether acting on it would open or close that
 * feature. The stored duty state changes only after a send-result event whose message id matches
 * one saved when the report was sent.
 */
package com.dradarex.ui.setting;

import app.ui.adapter.SettingsAdapter;
import app.message.MessageSender;
import app.config.DeviceFeatureFlags;
import app.util.PrefsHelper;
import app.util2.DeviceCompat;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.syvivel.pnaslibraryapi.PnasUserUtil;
import com.syvivel.pnaslibraryapi.callback.LogUploadSettingCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.SendMessageResultCallbackEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetActivity extends BaseActivity {

    public ListView listView;
    public BottomLayout bottomLayout;
    /**
     * Built once by loadItems; clicks and selections look entries up here by position and act on
     * their item type.
     */
    public ArrayList<PublicItem> items = new ArrayList<>();
    public SettingsAdapter adapter;
    /**
     * Id returned when a duty report is sent. onSendMessageResultCallbackEvent compares incoming
     * results with this and with cancelDutyReportMsgId to tell a report from a cancellation. Both
     * stay 0 until a send returns an id.
     */
    public long dutyReportMsgId;

    public long cancelDutyReportMsgId;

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

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);
        bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);
        listView = (ListView) findViewById(R.id.listview);

        if (DeviceCompat.isMnc580()){
            bottomLayout.setVisibility(View.GONE);
        }

        // Items must be loaded before the adapter is created over the same list.
        loadItems();
        adapter = new SettingsAdapter(context,items);
        listView.setAdapter(adapter);
        // Row child views get focus first; the list itself takes focus only when none of its
        // descendants want it.
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil2.debug(tag, "Build.PRODUCT:" + Build.PRODUCT + "; ItemClick position:" + position);
                // Dispatches by item type. For example, with the core flag off, types 2 and 3 are
                // absent and the third row (position 2) is cue tone, type 4.
                clickItem(items.get(position).getItemType());
            }
        });

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // While no duty report is active, the label offers to open; once one is active, it
                // offers to close.
                if (items.get(position).getItemType() == 5) {   //   值班上报
                    boolean dutyStatus =  PrefsHelper.getBooleanPref(SetActivity.this,"Key_UserDutyReprotStatus", false);
                    if (!dutyStatus) {
                        bottomLayout.setMiddleText(R.string.hide_open);
                    } else {
                        bottomLayout.setMiddleText(R.string.hide_close);
                    }
                    adapter.notifyDataSetChanged();
                } else if ((items.get(position).getItemType() == 6)) {   //   日志上传
                   boolean logStatus = PnasConfigUtil.getInstance().getLogUploadSwitch();
                    if (logStatus) {  //   开启状态
                        bottomLayout.setMiddleText(R.string.hide_close);
                    } else {
                        bottomLayout.setMiddleText(R.string.hide_open);
                    }
                    adapter.notifyDataSetChanged();

                } else if ((items.get(position).getItemType() == 7)) {   //   加密开关
                    boolean isopenE2EE = PnasConfigUtil.getInstance().getLocalE2EE();
                    if (isopenE2EE) {  //   开启状态
                        bottomLayout.setMiddleText(R.string.hide_close);
                    } else {
                        bottomLayout.setMiddleText(R.string.hide_open);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Entries that open a sub-screen or exit the app use the default label.
                    bottomLayout.setMiddleText(R.string.bottom_btn_left);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogUploadSettingCallbackEvent(LogUploadSettingCallbackEvent event) {
       // Events flagged as server requests are ignored. Otherwise the label reads close only if
       // the focused row is still log upload and upload is now on; any other focused row gets the
       // open label.
       if (!event.getServerRequest()) {
           adapter.notifyDataSetChanged();
           // getSelectedItemPosition returns -1 when nothing is selected, which the range check
           // below rejects.
           int selectedPosition = listView.getSelectedItemPosition();
           if (selectedPosition >= 0 && selectedPosition < items.size()
            && items.get(selectedPosition).getItemType() == 6
            && PnasConfigUtil.getInstance().getLogUploadSwitch()) {
               bottomLayout.setMiddleText(R.string.hide_close);
           } else {
               bottomLayout.setMiddleText(R.string.hide_open);
           }
       }
    }

    /**
     * Decides whether local encryption may be turned on, and shows a toast with the reason
     * whenever it refuses. Server encryption must be on. Code mode 4 always refuses, and mode 1
     * needs isValidEptpd to return 1. Mode 5 refuses only when quantum support is reported and
     * quantum is not valid. Every other mode needs isKmcValid. For example, mode 5 on a device
     * without quantum support returns true with no further check.
     */
    public final boolean canEnableE2ee() {
        if (!PnasConfigUtil.getInstance().isServerE2EE()) {   //    服务端未开启加密
            ToastUtils2.showShortResToast(SetActivity.this,R.string.server_encrypt_switch_off);
            return false;
        } else {

            int codeMode = PnasConfigUtil.getInstance().getE2EECodeMode();
            if (codeMode == 4) {   //   不加密
                ToastUtils2.showShortResToast(SetActivity.this,R.string.encrypt_type_noencrypt);
                return false;
            } else if (codeMode == 1) {   //   物理加密
                if (PnasUserUtil.getInstance().isValidEptpd() != 1) {   //   没有加密卡
                    ToastUtils2.showShortResToast(SetActivity.this,R.string.tf_card_not_exits);
                    return false;
                }
            } else if (codeMode == 5) {   //   量子加密
                if (PnasConfigUtil.getInstance().isSupportQuantum()) {
                    if (!PnasConfigUtil.getInstance().isQuantumValid()) {  //  量子加密是否可用
                        ToastUtils2.showShortResToast(SetActivity.this,R.string.kmc_is_true);
                        return false;
                    }
                }
            } else {
                if (!PnasConfigUtil.getInstance().isKmcValid()) {  //  kmc不存在
                    ToastUtils2.showShortResToast(SetActivity.this,R.string.kmc_is_true);
                    return false;
                }
            }
            return  true;
        }
    }

    /**
     * Item types with no branch do nothing.
     */
    public final void clickItem(int itemtype) {
        if (itemtype == 0) {
            startActivity(new Intent(this, UserInfoActivity.class));
        } else if (itemtype == 1) {
            startActivity(new Intent(this, CallManagerActivity.class));
        } else if (itemtype == 2) {
            startActivity(new Intent(this, VideoSettingActivity.class));
        } else if (itemtype == 4) {
            startActivity(new Intent(this, CueToneActivity.class));
        } else if (itemtype == 5) {
            // Requests the opposite of the stored duty state. The stored flag itself flips only
            // when the matching send result arrives.
            boolean dutyStatus =  PrefsHelper.getBooleanPref(SetActivity.this,"Key_UserDutyReprotStatus", false);
            sendDutyReport(!dutyStatus);
        } else if (itemtype == 6) {
            // Flips the stored switch, then reads it back, so the label reflects the value
            // actually stored.
            PnasConfigUtil.getInstance().setLogUploadSwitch(!PnasConfigUtil.getInstance().getLogUploadSwitch());
            adapter.notifyDataSetChanged();
            if (PnasConfigUtil.getInstance().getLogUploadSwitch()) {
                bottomLayout.setMiddleText(R.string.hide_close);
            } else {
                bottomLayout.setMiddleText(R.string.hide_open);
            }
        } else if (itemtype == 7) {
            // Turning encryption off needs no checks; turning it on happens only if canEnableE2ee
            // allows it. The label is set from the value read back, so a refused request leaves it
            // at open.
            if (PnasConfigUtil.getInstance().getLocalE2EE()) {
                PnasConfigUtil.getInstance().setLocalE2EE(false);
            } else {
                if (canEnableE2ee()) {
                    PnasConfigUtil.getInstance().setLocalE2EE(true);
                }
            }
            adapter.notifyDataSetChanged();
            if (PnasConfigUtil.getInstance().getLocalE2EE()) {
                bottomLayout.setMiddleText(R.string.hide_close);
            } else {
                bottomLayout.setMiddleText(R.string.hide_open);
            }
        } else if (itemtype == 9) {
            startActivity(new Intent(this, VersionActivityEx.class));
        } else if (itemtype == 8) {
            startActivity(new Intent(this, TFCardStateActivity.class));
        } else if (itemtype == 10) {
            startActivity(new Intent(this, ProgrammableKeyActivity.class));
        } else if (itemtype == 11) {
            startActivity(new Intent(this, AlarmDurationActivity.class));
        } else if (itemtype == 3) {
            startActivity(new Intent(this, DialSetActivity.class));
        } else if (itemtype == 13) {
            // Shuts down the library session before finishing. System.exit then ends the whole
            // process, so nothing after it runs.
            PnasUserUtil.getInstance().quitAndDestroy();
            finish();
            System.exit(0);
        } else if (itemtype == 12){
            startActivity(new Intent(SetActivity.this,RunningStateActivity.class));
        }
    }

    /**
     * 发送值班上报消息
     */
    public final void sendDutyReport(boolean dutyType) {
        // Without a configured duty-report server, only a toast is shown. If sending throws, the
        // previous message id is kept and the stored duty state does not change.
        String dutyReportNumber = PnasUserUtil.getInstance().getZenlavioProfile().getDutyReportServer();
        boolean dutyStatus =  PrefsHelper.getBooleanPref(SetActivity.this,"Key_UserDutyReprotStatus", false);
        if (!TextUtils.isEmpty(dutyReportNumber)) {
            if (dutyType) {
                if (!dutyStatus) { //  如果当前值班上报类型和此次上报类型相反，才发送值班上报命令  32为上报
                    try {
                        dutyReportMsgId = MessageSender.getInstance().sendDutyReport("32", dutyReportNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {

                if (dutyStatus) { //  如果当前值班上报类型和此次上报类型相反，才发送值班上报命令  34为取消上报
                    try {
                        cancelDutyReportMsgId = MessageSender.getInstance().sendDutyReport("34", dutyReportNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            ToastUtils2.showShortResToast(this,R.string.null_duty_report_number);
        }
    }

    /**
     * Adds entries in display order. Type 2 depends on the core flag, type 3 also needs camera
     * support, and type 8 appears only in blocked mode.
     */
    public final void loadItems() {
        PublicItem item = new PublicItem();
        item.setItemType(0);
        item.setResId(R.string.user_info);
        items.add(item);

        item = new PublicItem();
        item.setItemType(1);
        item.setResId(R.string.call_manager);
        items.add(item);

        if (DeviceFeatureFlags.supportsCore) {
            item = new PublicItem();
            item.setItemType(2);
            item.setResId(R.string.prefs_videos);
            items.add(item);
        }
        if (DeviceFeatureFlags.supportsCamera && DeviceFeatureFlags.supportsCore) {
            item = new PublicItem();
            item.setItemType(3);
            item.setResId(R.string.dial_call_type_set);
            items.add(item);
        }

        item = new PublicItem();
        item.setItemType(4);
        item.setResId(R.string.prefs_cue_tone);
        items.add(item);

        item = new PublicItem();
        item.setItemType(12);
        item.setResId(R.string.running_state);
        items.add(item);

        // The duty entry's text is chosen from the stored state at load time.
        boolean dutyStatus =  PrefsHelper.getBooleanPref(SetActivity.this,"Key_UserDutyReprotStatus", false);
        item = new PublicItem();
        item.setItemType(5);
        if (!dutyStatus) {
            item.setResId(R.string.duty_report);
        } else {
            item.setResId(R.string.cancel_duty_report);
        }
        items.add(item);

        item = new PublicItem();
        item.setItemType(6);
        item.setResId(R.string.log_upload_switch);
        items.add(item);

        item = new PublicItem();
        item.setItemType(7);
        item.setResId(R.string.encryption_switch);
        items.add(item);

        if (DeviceFeatureFlags.blockedMode) {
            item = new PublicItem();
            item.setItemType(8);
            item.setResId(R.string.tf_card_state);
            items.add(item);
        }

        item = new PublicItem();
        item.setItemType(9);
        item.setResId(R.string.version);
        items.add(item);

        item = new PublicItem();
        item.setItemType(13);
        item.setResId(R.string.exit_app);
        items.add(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageResultCallbackEvent(SendMessageResultCallbackEvent event) {
        // Results for messages other than the pending report or cancellation are ignored. Success
        // stores the new duty state and flips the label; failure shows a toast and keeps the old
        // state.
        if (event.getZenlavioMessage().getId() == dutyReportMsgId) {
            if (event.getZenlavioMessage().isImStatusSuccess()) {
                PrefsHelper.putBooleanPref(SetActivity.this,"Key_UserDutyReprotStatus", true);
                ToastUtils2.showShortResToast(SetActivity.this,R.string.puc_duty_report_success);
                bottomLayout.setMiddleText(R.string.hide_close);
            } else {
                 ToastUtils2.showShortResToast(SetActivity.this,R.string.puc_duty_report_fail);
            }
            adapter.notifyDataSetChanged();
        } else if (event.getZenlavioMessage().getId() == cancelDutyReportMsgId) {
            if (event.getZenlavioMessage().isImStatusSuccess()) {
                PrefsHelper.putBooleanPref(SetActivity.this,"Key_UserDutyReprotStatus", false);
                ToastUtils2.showShortResToast(SetActivity.this,R.string.cancel_puc_duty_report);
                bottomLayout.setMiddleText(R.string.hide_open);
            } else {
                ToastUtils2.showShortResToast(SetActivity.this,R.string.cancel_puc_duty_report_fail);
            }
            adapter.notifyDataSetChanged();
        }
    }

}
