/*
 * Takes a number typed into an EditText, lists call records in an embedded CallRecordFragment, and
 * places calls through CallManager2. dial resolves the number with PnasContactUtil's dialer rule
 * into a group or individual target. A side-key press calls at once, with a type taken from a
 * per-user preference and E2EE settings, while F3 opens a menu of call types built from the same
 * settings and feature flags. A focus listener keeps inputFocused and the left soft-key label in
 * step, and onKeyDown uses inputFocused to route keys.
 */
package com.dradarex.ui;

import app.call.CallManager2;
import app.config.DeviceFeatureFlags;
import app.settings.UserData;
import app.ui.dialog.PublicItemDialog;
import app.ui.dialog.StringOptionDialog;
import app.util.PrefsHelper;
import app.util2.ToastUtils2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hytalkpro.my.R;
import com.dradarex.entity.PublicItem;
import com.dradarex.fragment.CallRecordFragment;
import com.dradarex.view.BottomLayout;
import com.syvivel.api.ZenlavioDialerRuleResult;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.pnas.agent.PnasErrorCode;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.callback.SideKeyOperateCallbackEvent;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialpadActivity extends FragmentActivity {

    /**
     * Must match the extra name written by CommunicationActivity.openDialpad.
     */
    public static String inputNumberKey = "input_number";
    public EditText dialpadText;
    public CallRecordFragment callRecordFragment;
    public BottomLayout bottomLayout;
    /**
     * Mirrors the input's focus and is set by the focus listener and setNumberInputFocused. It
     * decides how SOFT_LEFT and F3 behave.
     */
    public boolean inputFocused;
    /** 需要拨打的群组是否端到端密语群 */
    public boolean isE2eeGroup;
    /**
     * Re-read on each dial. Value 1 together with local E2EE removes the full-duplex menu item and
     * changes the individual PTT call type.
     */
    public int e2eeCodeMode;
    /**
     * -1 when no digit was passed, in which case the input starts empty.
     */
    public int inputNumber = -1;
    public boolean isForeground = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_dialpad);
        inputNumber = getIntent().getIntExtra(inputNumberKey, -1);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isForeground = true;
        // UI handling of PTT events is switched on here and off again in onPause, in step with
        // isForeground.
        PnasCallUtil.getInstance().setUIProcessPTTEvent(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isForeground = false;
        PnasCallUtil.getInstance().setUIProcessPTTEvent(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSideKeyOperateEvent(@NonNull SideKeyOperateCallbackEvent event) {
        //当前所在的界面不可见不处理
        if (!this.isForeground) {
            return;
        }
        if (event.getKeycode() == 1001 && event.getOperate() == KeyEvent.ACTION_DOWN) {
            String callNumber = dialpadText.getText().toString().trim();
            // With empty input the side key sets the PTT key status instead of dialing. Results 0
            // and -1 show nothing; any other code is shown as its translated error message.
            if (TextUtils.isEmpty(callNumber)) {
                int result = PnasCallUtil.getInstance().setPttKeyStatus(0);
                if (result != 0 && result != -1) {
                    ToastUtils2.showShortResToast(this, PnasErrorCode.transferErrorCode(result));
                }
            } else {
                // true takes the direct-call path in dial, with no menu.
                dial(callNumber, true);
            }
        }
    }

    public final void initViews() {
        bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);
        dialpadText = (EditText) findViewById(R.id.dialpad_text);
        bottomLayout.setLeftText(R.string.tab_contact);
        callRecordFragment = new CallRecordFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.call_record, callRecordFragment);
        transaction.commit();
        if (inputNumber != -1) {
            dialpadText.setText(String.valueOf(inputNumber));
            // A value from openDialpad is below 10. For a single digit, index 1 places the cursor
            // after it.
            dialpadText.setSelection(1);
        }
        dialpadText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Records focus in inputFocused and switches the left soft-key label between
                // tab_contact and menu_optional.
                if (hasFocus) {
                    inputFocused = true;
                    bottomLayout.setLeftText(R.string.tab_contact);
                    dialpadText.setBackgroundColor(Color.parseColor("#006AF0"));
                    dialpadText.setHintTextColor(Color.parseColor("#ffffff"));
                } else {
                    inputFocused = false;
                    bottomLayout.setLeftText(R.string.menu_optional);
                    dialpadText.setBackgroundColor(Color.parseColor("#c0c4cf"));
                    dialpadText.setHintTextColor(Color.parseColor("#486173"));
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats of a held key skip this handling and go straight to super.
        if (event.getRepeatCount() == 0) {
            if (keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
                // When the input is unfocused, the record list handles the key and it is consumed.
                // When focused, the key opens the contacts screen and still reaches super.
                if (!inputFocused) {
                    if (callRecordFragment != null) {
                        callRecordFragment.handleKeyEvent(keyCode, event);
                        return true;
                    }
                } else {
                    CommunicationActivity.start(this);
                }
            } else if (keyCode == KeyEvent.KEYCODE_F3) {
                // Dials only while the input has focus, and then through the call-type menu
                // because isPttDown is false.
                if (inputFocused) {
                    String callNumber = dialpadText.getText().toString().trim();
                    if (TextUtils.isEmpty(callNumber)) {
                        ToastUtils2.showShortResToast(this, R.string.input_call_number);
                    } else {
                        dial(callNumber, false);
                    }
                }
            }

            if (keyCode == KeyEvent.KEYCODE_0
                    || keyCode == KeyEvent.KEYCODE_1
                    || keyCode == KeyEvent.KEYCODE_2
                    || keyCode == KeyEvent.KEYCODE_3
                    || keyCode == KeyEvent.KEYCODE_4
                    || keyCode == KeyEvent.KEYCODE_5
                    || keyCode == KeyEvent.KEYCODE_6
                    || keyCode == KeyEvent.KEYCODE_7
                    || keyCode == KeyEvent.KEYCODE_8
                    || keyCode == KeyEvent.KEYCODE_9
                    || keyCode == KeyEvent.KEYCODE_STAR
                    || keyCode == KeyEvent.KEYCODE_POUND) {
                // Moving focus into the input triggers the focus listener, which sets inputFocused
                // and the label.
                if (!dialpadText.hasFocus()) {
                    dialpadText.requestFocus();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void dial(String callNumber, boolean isPttDown) {
        // Returns silently on empty input or when no dialer rule is found. An empty resolved
        // callDn shows invalid_number instead.
        if (TextUtils.isEmpty(callNumber)) {
            return;
        }

        ZenlavioDialerRuleResult dialerRule = PnasContactUtil.getInstance().dialerRuleWithCallNumber(callNumber);
        if (dialerRule == null) {
            return;
        }

        //不合法号码
        if (TextUtils.isEmpty(dialerRule.getCallDn())) {
            ToastUtils2.showShortResToast(this, R.string.invalid_number);
            return;
        }

        // Read before any menu is built, since both menu builders depend on it.
        e2eeCodeMode = PnasConfigUtil.getInstance().getE2EECodeMode();
        if (dialerRule.isGroup()) {
            ZenlavioGroupContact group = PnasContactUtil.getInstance().getGroupContact(dialerRule.getCallDn());
            // A group counts as end-to-end only when the code mode is 1 and the group exists with
            // grpEncrypt 1. A group that is not found counts as not encrypted.
            isE2eeGroup = e2eeCodeMode == 1
                    && group != null && group.getGrpEncrypt() == 1;
            if (isPttDown) {
                //手台按下的PTT键
                int sideKeyCallType = PrefsHelper.getIntPref(DialpadActivity.this, "KeyDialCallType_" + UserData.getUdn(), 0);
                if (sideKeyCallType != 0 && !isE2eeGroup) {
                    sideKeyCallType = 4;
                } else {
                    sideKeyCallType = 3;
                }
                CallManager2.makeCallWithOptions2(sideKeyCallType, dialerRule.getCallDn(), false, true);
                // Clearing the input means the next side-key press takes the empty-input path to
                // setPttKeyStatus.
                dialpadText.setText("");
            } else {
                // The full group menu appears only when the rule reports isSame and the target is
                // not the user's own udn. Otherwise the short menu is shown.
                if (dialerRule.isSame() && !dialerRule.getCallDn().equals(UserData.getUdn())) {
                    showGroupCallMenu(dialerRule.getCallDn());
                } else {
                    showSimpleGroupCallMenu(dialerRule.getCallDn());
                }
            }
        } else {
            // Calls to the user's own udn are refused before any call type is chosen.
            if (dialerRule.getCallDn().equals(UserData.getUdn())) {
                ToastUtils2.showShortResToast(this, R.string.can_not_call_self);
                return;
            }

            if (isPttDown) {
                int sideKeyCallType = PrefsHelper.getIntPref(DialpadActivity.this, "KeyDialCallType_" + UserData.getUdn(), 0);
                // Pref 0 gives type 1 when local E2EE is on and the code mode is 1, and type 0
                // otherwise; any nonzero pref gives 2. For example, pref 0 with local E2EE on and
                // mode 2 gives type 0.
                if (sideKeyCallType == 0) {
                    if (PnasConfigUtil.getInstance().getLocalE2EE()
                            && e2eeCodeMode == 1) {
                        sideKeyCallType = 1;
                    } else {
                        sideKeyCallType = 0;
                    }
                } else {
                    sideKeyCallType = 2;
                }
                CallManager2.makeCall(sideKeyCallType, dialerRule.getCallDn());
                dialpadText.setText("");
            } else {
                showCallMenu(dialerRule.getCallDn());
            }
        }
    }

    public final void showSimpleGroupCallMenu(final String strCallNumber) {
        ArrayList<String> items = new ArrayList<>();
        // The string array depends on supportsCore and isE2eeGroup, but both are handled by
        // position. Position 0 calls with type 3, position 1 with type 4, and any other position
        // does nothing.
        if (DeviceFeatureFlags.supportsCore && !isE2eeGroup) {
            items.addAll(Arrays.asList(getResources().getStringArray(R.array.optional_group_call)));
        } else {
            items.addAll(Arrays.asList(getResources().getStringArray(R.array.optional_group_call_512)));
        }

        StringOptionDialog.StringOptionDialogBuilder builder = new StringOptionDialog.StringOptionDialogBuilder(this);
        builder.setItems(items);
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //每个item 的点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        CallManager2.makeCall(3, strCallNumber);
                        dialpadText.setText("");
                        break;
                    case 1:
                        CallManager2.makeCall(4, strCallNumber);
                        dialpadText.setText("");
                        break;
                }
            }
        });

        builder.show();
    }

    public final void showCallMenu(final String number) {
        ArrayList<PublicItem> items = buildCallMenuItems();
        PublicItemDialog.PublicItemDialogBuilder builder = new PublicItemDialog.PublicItemDialogBuilder(this);
        builder.setItems(items);
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //每个item 的点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches on item type, not position, because items are left out conditionally.
                // Without the full-duplex item, video sits at position 1 but keeps type 2 and
                // calls with type 2. Half duplex (type 0) calls with 1, and full duplex (type 1)
                // calls with 0.
                switch (items.get(position).getItemType()) {
                    case 0:
                        CallManager2.makeCall(1, number);
                        dialpadText.setText("");
                        break;

                    case 1:
                        CallManager2.makeCall(0, number);
                        dialpadText.setText("");
                        break;

                    case 2:
                        CallManager2.makeCall(2, number);
                        dialpadText.setText("");
                        break;
                }
            }
        });
        builder.show();
    }

    public final void showGroupCallMenu(final String number) {
        ArrayList<PublicItem> items = buildGroupCallMenuItems();
        PublicItemDialog.PublicItemDialogBuilder builder = new PublicItemDialog.PublicItemDialogBuilder(this);
        builder.setItems(items);
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //每个item 的点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item types map to call types 0→1, 1→0, 2→3, 3→2 and 4→4. Voice group call thus
                // uses type 3, the same as the short menu's first entry and the default group PTT.
                switch (items.get(position).getItemType()) {
                    case 0:
                        CallManager2.makeCall(1, number);
                        dialpadText.setText("");
                        break;

                    case 1:
                        CallManager2.makeCall(0, number);
                        dialpadText.setText("");
                        break;

                    case 2:
                        CallManager2.makeCall(3, number);
                        dialpadText.setText("");
                        break;

                    case 3:
                        CallManager2.makeCall(2, number);
                        dialpadText.setText("");
                        break;

                    case 4:
                        CallManager2.makeCall(4, number);
                        dialpadText.setText("");
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Half duplex (type 0) is always first. Full duplex (type 1) is left out when local E2EE is on
     * and the code mode is 1, and video (type 2) is added only with supportsCore, giving one to
     * three items.
     */
    public final ArrayList<PublicItem> buildCallMenuItems() {
        ArrayList<PublicItem> items = new ArrayList<>();
        PublicItem item = new PublicItem();
        item.setItemType(0);
        item.setResId(R.string.half_duplex_voice_call);
        items.add(item);

        if (!PnasConfigUtil.getInstance().getLocalE2EE() || e2eeCodeMode != 1) {
            item = new PublicItem();
            item.setItemType(1);
            item.setResId(R.string.full_duplex_voice_call);
            items.add(item);
        }

        if (DeviceFeatureFlags.supportsCore) {
            item = new PublicItem();
            item.setItemType(2);
            item.setResId(R.string.video_call);
            items.add(item);
        }

        return items;
    }

    /**
     * Starts like buildCallMenuItems, then always adds voice group call (type 2). With
     * supportsCore it adds video (type 3) and, for groups that are not end-to-end, video group
     * call (type 4), giving two to five items.
     */
    public final ArrayList<PublicItem> buildGroupCallMenuItems() {
        ArrayList<PublicItem> items = new ArrayList<>();
        PublicItem item = new PublicItem();
        item.setItemType(0);
        item.setResId(R.string.half_duplex_voice_call);
        items.add(item);

        if (!PnasConfigUtil.getInstance().getLocalE2EE() || e2eeCodeMode != 1) {
            item = new PublicItem();
            item.setItemType(1);
            item.setResId(R.string.full_duplex_voice_call);
            items.add(item);
        }

        item = new PublicItem();
        item.setItemType(2);
        item.setResId(R.string.voice_group_call);
        items.add(item);

        if (DeviceFeatureFlags.supportsCore) {
            item = new PublicItem();
            item.setItemType(3);
            item.setResId(R.string.video_call);
            items.add(item);

            //不是端到端群才能加视频群呼菜单项
            if (!isE2eeGroup) {
                item = new PublicItem();
                item.setItemType(4);
                item.setResId(R.string.video_group_call);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Returns the dialog argument unchanged.
     */
    public static Dialog checkedDialog(DialpadActivity dialpadActivity, Dialog dialog) {
        return dialog;
    }

    public static EditText getNumberInput(DialpadActivity dialpadActivity) {
        return dialpadActivity.dialpadText;
    }

    /**
     * Stores the flag and returns the value just stored.
     */
    public static boolean setNumberInputFocused(DialpadActivity dialpadActivity, boolean hasFocused) {
        dialpadActivity.inputFocused = hasFocused;
        return dialpadActivity.inputFocused;
    }

    public static BottomLayout getBottomLayout(DialpadActivity dialpadActivity) {
        return dialpadActivity.bottomLayout;
    }
}
