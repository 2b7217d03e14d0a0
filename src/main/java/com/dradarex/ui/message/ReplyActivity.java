/*
 * Shows a text reply screen for one conversation whose name, number and group flag come from the
 * intent extras. Enter sends the trimmed text through MessageSender and closes the screen, and a
 * sending flag blocks a second send. The soft-left key opens a menu to either discard the draft or
 * switch to StatusMessageActivity. A TextWatcher limits the draft to a weighted length computed by
 * measureLength, where ASCII counts 1 and every other char counts 3.
 */
package com.dradarex.ui.message;

import app.util2.LogUtil2;
import app.util2.ToastUtils2;
import app.message.MessageSender;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.StringOptionDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.base.BaseActivity;
import com.dradarex.view.BottomLayout;
import com.syvivel.pnaslibraryapi.PnasContactUtil;

import java.util.ArrayList;

public class ReplyActivity extends BaseActivity {

    public BottomLayout bottomLayout;
    public EditText inputEdit;
    public String conversationName;
    public String conversationNumber;
    public boolean isGroup = false;
    public Dialog menuDialog;
    /**
     * Time of the last handled key. Keys that arrive less than 500 ms later are ignored by the key
     * listener.
     */
    public long lastKeyTime;
    /**
     * Set on the first send attempt so repeated Enter presses cannot send the same text twice.
     */
    public boolean sending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);

        Intent i = getIntent();
        if (i != null) {
            conversationName = i.getStringExtra("key_conversion_name");
            conversationNumber = i.getStringExtra("key_conversion_number");
            isGroup = i.getBooleanExtra("key_is_group",false);

        }
        sending = false;
        // Starting lastKeyTime at creation also ignores keys during the first 500 ms, for example
        // an Enter that is still being delivered from the screen that opened this one.
        lastKeyTime = System.currentTimeMillis();
        initViews();

    }

    public final void initViews() {
        bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);
        TextView tvTile = (TextView) findViewById(R.id.tv_title);
        // When no separate display name was supplied, the title shows the number with its user
        // domain removed.
        if (conversationName.equals(conversationNumber)) {
            conversationName = PnasContactUtil.removeUserDomain(conversationNumber);
        }
        tvTile.setText(conversationName);
        bottomLayout.setLeftText(R.string.menu_optional);
        bottomLayout.setMiddleText(R.string.send_message);
        inputEdit = (EditText) findViewById(R.id.edt_message);
        inputEdit.addTextChangedListener(textWatcher);
        /* 处理多次事件*/
        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Debounce: with lastKeyTime at 1000, a key at 1400 is ignored, while a key at
                // 1600 is handled and moves lastKeyTime to 1600.
                if(System.currentTimeMillis() - lastKeyTime < 500)
                    return false;
                lastKeyTime = System.currentTimeMillis();
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    onSelectKey();
                }else if(keyCode == KeyEvent.KEYCODE_SOFT_LEFT){
                    onCenterKey();
                }
                // Always returns false, so the EditText still processes every key itself,
                // including Enter and soft-left.
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The menu or confirm dialog is dismissed when the activity pauses, and clearing the field
        // lets onCenterKey open a new one later.
        if(menuDialog != null){
            menuDialog.dismiss();
            menuDialog = null;
        }
    }

    @Override
    public void onCenterKey() {
        // Prevents a second menu from stacking on top of one that is already showing.
        if(menuDialog != null && menuDialog.isShowing())
            return;
        ArrayList<String> menus = new ArrayList<String>();
        menus.add(getResources().getString(R.string.abandon));
        menus.add(getResources().getString(R.string.status_message));
        StringOptionDialog.StringOptionDialogBuilder builder = new StringOptionDialog.StringOptionDialogBuilder(context);
        builder.setItems(menus);
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared first, because option 0 may replace it with the confirm dialog below.
                menuDialog = null;
                switch (position) {
                    case 0:
                        String message = inputEdit.getText().toString().trim();
                        // An empty draft is discarded without confirmation, while non-empty text
                        // needs the abandon button in a confirm dialog.
                        if(TextUtils.isEmpty(message)){
                            finish();
                            return;
                        }
                        CustomDialog.CustomDialogBuilder dialogBuilder = new CustomDialog.CustomDialogBuilder(context);
                        dialogBuilder.setMessage(R.string.abandon_edit_hint);
                        dialogBuilder.setPositiveButton(R.string.abandon, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        menuDialog = dialogBuilder.show();
                        break;

                    case 1:
                        // The extras reuse the same keys this screen was started with, and the
                        // reply screen finishes once it has launched the other activity.
                        Intent intent = new Intent(context, StatusMessageActivity.class);
                        intent.putExtra("key_conversion_number", conversationNumber);
                        intent.putExtra("key_is_group", isGroup);
                        startActivity(intent);
                        finish();
                        break;

                    default:
                        break;
                }
            }
        });

        menuDialog = builder.show();
    }

    @Override
    public void onSelectKey() {
        String message = inputEdit.getText().toString().trim();
        if(TextUtils.isEmpty(message)){
            ToastUtils2.showShortResToast(this, R.string.input_text);
            return;
        }
        // sending is only reset when nothing was sent. After a successful send the activity
        // finishes, so the flag never needs to be reset again.
        if(!sending){
            sending = true;
            Bundle bundle = new Bundle();
            bundle.putInt("body_type", 1);
            if(!TextUtils.isEmpty(message.replace("\r", "").replace("\n", ""))) {
                MessageSender.getInstance().sendMessage2(message, conversationNumber, 1,isGroup);
                finish();
            }else{
                sending = false;
            }
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {

        // Limit on measureLength's weighted count: 253 ASCII chars fit, but only 84 non-ASCII
        // chars fit (84 × 3 = 252).
        private int maxLength = 253;
        private int selectionStart;
        private int selectionEnd;
        private long lastToastTime = 0;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            LogUtil2.debug("ReplyActivity", "---->beforeTextChanged : start = " + start + " count = " + count + " after = " + after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = inputEdit.getSelectionStart();
            selectionEnd = inputEdit.getSelectionEnd();
            // The listener is detached while trimming, because s.delete and setText would
            // otherwise call afterTextChanged again from inside itself.
            inputEdit.removeTextChangedListener(textWatcher);
            if (!TextUtils.isEmpty(inputEdit.getText())) {
                // Removes the char just before the cursor until the text fits. With 252 counted
                // and one non-ASCII char typed, the count is 255, and one deletion brings it back
                // to 252.
                while (measureLength(s.toString()) > maxLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                    inputEdit.setText(s);
                    // The "too long" toast is shown at most once per second, even when one edit
                    // needs several deletions.
                    if(System.currentTimeMillis() - lastToastTime > 1000) {
                        lastToastTime = System.currentTimeMillis();
                        ToastUtils2.showShortResToast(ReplyActivity.this, R.string.messaeg_too_long);
                    }
                    LogUtil2.debug("ReplyActivity", "editStart = " + selectionStart + " editEnd = "+selectionEnd);
                }
            }
            // The cursor is restored to its position after any deletions, and then the listener is
            // attached again for the next edit.
            inputEdit.setSelection(selectionStart);
            inputEdit.addTextChangedListener(textWatcher);
        }
    };

    /**
     * @return 给定字符串占用的字节长度 0-127为1个字节,其他为3个字节
     */
    public final int measureLength(String s) {
        char[] cs = s.toCharArray();
        // 当前字符占用的字节，以ISO-8859-1为基准。
        int temp = 0;
        for (char c : cs) {
            // Any char at 0x0080 or above counts 3 and any char below counts 1, so "ab中" measures
            // 1 + 1 + 3 = 5.
            if ((c >= 0x2e80 && c <= 0xfe4f) || (c >= 0xA13F && c <= 0xAA40) || c >= 0x0080)
                temp += 3;
            else
                temp++;
        }
        LogUtil2.debug("ReplyActivity", "varlength = "+temp);
        return temp;
    }

}
