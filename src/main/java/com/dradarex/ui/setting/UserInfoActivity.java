/*
 * Shows the user's display name, number and device IMSI in a read-only list. It opens a hidden
 * function screen when the centre key is pressed five times quickly. The press counter and the
 * time of the first press are fields, so the count carries over between key events for as long as
 * the activity lives.
 */
package com.dradarex.ui.setting;

import app.ui.adapter.OptionAdapter;
import app.settings.UserData;
import app.util2.DeviceCompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hytalkpro.my.R;
import com.dradarex.base.KeyActivity;
import com.dradarex.entity.OptionItem;
import com.dradarex.view.BottomLayout;
import com.syvivel.hidefunction.HideFunctionActivity;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.PnasUserUtil;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends KeyActivity {

    public ListView listView;

    // 隐藏页面的按键计数
    public int clickCount = 0;
    /**
     * Time of the first press in the current burst, in milliseconds.
     */
    public long lastClickTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        loadUserInfo();
    }

    public final void loadUserInfo() {

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.user_info);
        BottomLayout bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);

        if (DeviceCompat.isMnc580()){
            bottomLayout.setVisibility(View.GONE);
        }

        listView = (ListView) findViewById(R.id.listview);
        List<OptionItem> itemList = new ArrayList<>();

        OptionItem item = new OptionItem();
        item.setName(getString(R.string.user_name));
        item.setInfo(PnasUserUtil.getInstance().getZenlavioProfile().getDisplay_name());
        itemList.add(item);

        item = new OptionItem();
        item.setName(getString(R.string.user_number));
        // The number is shown with its domain part removed.
        item.setInfo(PnasContactUtil.removeUserDomain(UserData.getUdn()));
        itemList.add(item);

        item = new OptionItem();
        item.setName(getString(R.string.device_imsi));
        String imsi = DeviceCompat.getDeviceImsi2();
        item.setInfo(imsi);
        itemList.add(item);

        OptionAdapter mAdapter = new OptionAdapter(this);
        mAdapter.setOptions(itemList);
        listView.setAdapter(mAdapter);
        listView.setSelection(0);
    }


    /**
     * 3秒内连按5次主按键，自动跳转隐藏页面
     */
    @Override
    public void onCenterKey() {

        // The time is stored only on the first press, so the 3000 ms window runs from the first
        // press, not the latest.
        if (clickCount == 0) {
            clickCount++;
            lastClickTime = System.currentTimeMillis();
        } else {
            // Example: presses at 0, 800, 1500, 2200 and 2900 ms open the screen on the fifth. A
            // press 3100 ms after the first resets the count to 0 without starting a new window,
            // so the following press starts one.
            if (System.currentTimeMillis() - lastClickTime < 3000) {  //3秒内
                clickCount++;
                if (clickCount >= 5) {
                    // Resets before opening, so a further burst needs five new presses.
                    clickCount = 0;
                    Intent intent = new Intent(this, HideFunctionActivity.class);
                    startActivity(intent);
                }
            } else {
                clickCount = 0;
            }
        }
    }

}
