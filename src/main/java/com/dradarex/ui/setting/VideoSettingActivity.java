/*
 * Lets the user choose a video frame preference from a resource string array shown as selectable
 * rows, and writes the choice to PnasConfigUtil. The stored value is a comma-separated order of
 * resolutions. applyVideoFrame and videoFrameToIndex map three fixed orders to positions 0 to 2,
 * so the array entries must appear in that same order. Picking a row saves the order and closes
 * the screen.
 */
package com.dradarex.ui.setting;

import app.ui.adapter.OptionAdapter;
import app.util2.DeviceCompat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.base.BaseActivity;
import com.dradarex.entity.OptionItem;
import com.dradarex.view.BottomLayout;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoSettingActivity extends BaseActivity {

    private OptionAdapter adapter;
    private String[] videoFrameOptions;
    private List<OptionItem> options;


    /* Lifecyle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_setting);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.prefs_videos);
        BottomLayout bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);
        bottomLayout.setMiddleText(R.string.ok);

        if (DeviceCompat.isMnc580()) {
            bottomLayout.setVisibility(View.GONE);
        }

        ListView listView = (ListView) findViewById(R.id.listview);

        // An empty stored value is replaced with the first order, and row 0 stays selected.
        String frame = PnasConfigUtil.getInstance().getVideoFrame();
        int selectPos = 0;
        if (TextUtils.isEmpty(frame)) {
            String resolution = "CIF,VGA,720p";
            PnasConfigUtil.getInstance().setVideoFrame(resolution);
        } else {
            // A stored value matching none of the three orders also selects row 0.
            selectPos = videoFrameToIndex(frame);
        }

        videoFrameOptions = getResources().getStringArray(R.array.optional_video_set);
        if (videoFrameOptions != null) {
            options = new ArrayList<OptionItem>();
            // Each array entry becomes a type-2 row. selectPos can be up to 2, so the array needs
            // at least selectPos + 1 entries for the get below.
            for (String val : videoFrameOptions) {
                OptionItem videoFrameItem = new OptionItem();
                videoFrameItem.setName(val);
                videoFrameItem.setType(2);
                options.add(videoFrameItem);
            }
            options.get(selectPos).setSelect(true);
        }

        adapter = new OptionAdapter(this);
        adapter.setOptions(options);
        listView.setAdapter(adapter);
        listView.setSelection(0);
        // A click saves the order for that position and then closes the screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applyVideoFrame(position);
                finish();
            }
        });
    }

    /**
     * A position outside 0 to 2 leaves the stored value unchanged but still closes the screen.
     */
    public void applyVideoFrame(int position) {
        switch (position) {
            case 0:
                PnasConfigUtil.getInstance().setVideoFrame("CIF,VGA,720p");
                break;
            case 1:
                PnasConfigUtil.getInstance().setVideoFrame("VGA,CIF,720p");
                break;
            case 2:
                PnasConfigUtil.getInstance().setVideoFrame("720p,VGA,CIF");
                break;
        }
        finish();
    }

    /**
     * The match is exact and case-sensitive. For example, "VGA,CIF,720p" gives 1, while
     * "vga,cif,720p" falls through to 0.
     */
    private int videoFrameToIndex(String frameValue) {
        if (frameValue.equals("CIF,VGA,720p")) {
            return 0;
        } else if (frameValue.equals("VGA,CIF,720p")) {
            return 1;
        } else if (frameValue.equals("720p,VGA,CIF")) {
            return 2;
        }
        return 0;
    }
}
