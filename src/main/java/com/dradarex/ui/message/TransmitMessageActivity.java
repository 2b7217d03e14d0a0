/*
 * Lets the user pick a group or a contact as the target for a message described by the launching
 * intent, then either sends it at once or offers a menu of reply kinds. onCreate reads the intent
 * extras before initViews builds a two-page pager, whose page order flips under right-to-left
 * layout, so selectTab maps page indices to tab indices before updateTabState marks tabs and
 * fragments. transmitMessage stores the chosen conversation in fields, then either sends and
 * finishes or shows a dialog whose choice opens another activity. A camera choice made during a
 * video listen call is deferred through the handler, which reads those stored fields later.
 */
package com.dradarex.ui.message;

import app.config.DeviceFeatureFlags;
import app.message.MessageSender;
import app.ui.dialog.PublicItemDialog;
import app.util2.ActivityTracker;
import app.util2.ToastUtils2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.hytalkpro.my.R;
import com.dradarex.adapter.MyPagerAdapter;
import com.dradarex.base.KeyFragment;
import com.dradarex.entity.PublicItem;
import com.dradarex.fragment.ContactSelectFragment;
import com.dradarex.fragment.GroupSelectFragment;
import com.dradarex.view.BottomLayout;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransmitMessageActivity extends FragmentActivity {

    /**
     * The what code of the deferred camera launch; onDestroy removes any queued copy so it cannot
     * open the camera after the activity is gone.
     */
    private static final int LAUNCHCAMERA = 1;

    public static String TAG = "TransmitMessageActivity";

    public BottomLayout bottomLayout;
    public ViewPager viewPager;
    /**
     * Indexed in layout order, 0 the group tab and 1 the contact tab, whatever the page order is.
     */
    public TextView[] tabViews;
    public GroupSelectFragment groupFragment;
    public ContactSelectFragment contactFragment;

    /**
     * Page order of the pager; under right-to-left it holds contact then group, so a page index
     * and a tab index differ there.
     */
    public List<Fragment> fragments = new ArrayList<>();

    public int actionType;//0:转发消息  1:回复消息
    /**
     * 1 or 2 means a text payload read into messageContent; any other value means a file whose
     * path goes to imMessagePath, leaving the other field null.
     */
    public int messageType;
    public String messageContent;
    public String imMessagePath;
    /**
     * 0 shows the tab bar with both tabs; 1 fixes the group page and 2 the contact page under a
     * plain title; any other value hides the tab bar and never calls selectTab.
     */
    public int contactType = 0;
    /**
     * Kept in fields so the deferred camera launch can still reach the chosen target after the
     * dialog callback has returned.
     */
    public String conversationName;
    public String conversationNumber;
    public boolean conversationIsGroup;

    /**
     * Entries for the reply dialog, refilled by buildItems on each reply.
     */
    public ArrayList<PublicItem> items = new ArrayList<>();
    public Dialog pendingDialog;
    public Dialog destroyDialog;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * activity.
     */
    public Handler handler = new TransmitHandler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tramsmit_message);
        Intent intent = getIntent();
        if (intent != null) {
            actionType = intent.getIntExtra("key_type", 0);
            messageType = intent.getIntExtra("key_message_type", 0);
            if (messageType==1||messageType==2){
                messageContent = intent.getStringExtra("key_message_content");
            }else {
                imMessagePath = intent.getStringExtra("key_im_message_path");
            }
            contactType = intent.getIntExtra("key_contact_type",0);
        }
        initViews();
    }

    public final void initViews() {
        bottomLayout = findViewById(R.id.bottom_layout);
        if(actionType == 0){
            bottomLayout.setMiddleText(R.string.send_message);
        }else{
            bottomLayout.setMiddleText(R.string.bottom_btn_left);
        }

        tabViews = new TextView[2];
        tabViews[0] = (TextView) findViewById(R.id.tv_tab_group);
        tabViews[1] = (TextView) findViewById(R.id.tv_tab_contact);

        groupFragment = new GroupSelectFragment();
        contactFragment = new ContactSelectFragment();

        fragments.add(groupFragment);
        fragments.add(contactFragment);

        // Right-to-left layouts show the tabs in reverse order
        if (ActivityTracker.isRtl(this)) {
            Collections.reverse(fragments);
        }

        viewPager = (ViewPager) findViewById(R.id.fragment_container);

        // Keeps every page alive, so setUserVisibleHint always reaches a created fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments, null));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected() called with: position = [" + position + "]");
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        LinearLayout lyTitle = findViewById(com.dradarex.media.R.id.ly_title);
        TextView tvTitle = findViewById(R.id.tv_title);

        if (contactType == 0) {
            lyTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            // Page 0 is the group page normally and the contact page under right-to-left, so the
            // start page follows the layout direction.
            selectTab(0);
        } else {
            lyTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            if (contactType == 1) {
                tvTitle.setText(R.string.group_fragment_switch);
                // The group page sits at index 0 normally and at 1 after reversal; in
                // right-to-left, selectTab(1) calls updateTabState(0) and marks the group tab.
                selectTab(ActivityTracker.isRtl(this) ? 1 : 0);
            } else if (contactType == 2) {
                tvTitle.setText(R.string.local_fragment_switch);
                // The contact page sits at index 1 normally and at 0 after reversal, giving tab
                // index 1 either way.
                selectTab(ActivityTracker.isRtl(this) ? 0 : 1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (destroyDialog != null) {
            destroyDialog.dismiss();
            destroyDialog = null;
        }
        // Drops a camera launch still waiting in the queue, since its handling would start an
        // activity and call finish on a destroyed one.
        handler.removeMessages(LAUNCHCAMERA);
    }

    /**
     * Takes a page index and converts it to a tab index; in right-to-left, page 0 holds the
     * contact fragment, so 1 - 0 gives tab 1. It also runs from onPageSelected, which keeps tabs
     * in step with swipes.
     */
    public final void selectTab(int position) {
        Log.d(TAG, "setTabCurrent() called with: position = [" + position + "]");
        if (ActivityTracker.isRtl(this)) {
            updateTabState(1 - position);
        } else {
            updateTabState(position);
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * Takes a tab index, 0 for group and 1 for contact, and selects just that tab; other values
     * deselect both tabs and change no visibility hints.
     */
    public final void updateTabState(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            if (i == position) {
                tabViews[i].setSelected(true);
            } else {
                tabViews[i].setSelected(false);
            }
        }

        // The pages take taps only while current.
        groupFragment.setCurrentFragment(position == 0);
        contactFragment.setCurrentFragment(position == 1);
        if (position == 0) {
            groupFragment.setUserVisibleHint(true);
            contactFragment.setUserVisibleHint(false);
        } else if (position == 1) {
            groupFragment.setUserVisibleHint(false);
            contactFragment.setUserVisibleHint(true);
        }
        if (position == 1) {
            // Refreshes favorite contacts' presence each time the contact tab becomes current.
            PnasContactUtil.getInstance().updateFavoriteContactPresenceStatus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Forwards the key to the current page when it implements KeyFragment, but the event still
        // goes on to super, so the fragment cannot consume it.
        int index = this.viewPager.getCurrentItem();
        Log.d(TAG, "onKeyDown() called with: position = [" + index + "]");
        // Guards against a current index outside the fragment list.
        if ((index >= 0) && (index < this.fragments.size())) {
            Fragment fragment = (Fragment) this.fragments.get(index);
            Log.d(TAG, "onKeyDown() fragment = " + fragment.toString());
            if ((fragment instanceof KeyFragment)) {
                ((KeyFragment) fragment).handleKeyEvent(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For a forward it sends right away and always finishes; for a reply it shows a choice dialog
     * and leaves finishing to the chosen entry.
     */
    public void transmitMessage(final String name, final String toId, final boolean isGroup) {
        conversationName = name;
        conversationNumber = toId;
        conversationIsGroup = isGroup;
        if (actionType == 1) {
            // The list is cleared first, so repeated replies do not pile up duplicate entries.
            buildItems();
            PublicItemDialog.PublicItemDialogBuilder builder = new PublicItemDialog.PublicItemDialogBuilder(this);
            builder.setItems(items);
            builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pendingDialog = null;
                    // Switches on the item type rather than the dialog position, so entries hidden
                    // by feature flags do not shift meanings; with only types 4 and 5 present,
                    // position 1 maps to type 5 and opens FileActivity.
                    switch (items.get(position).getItemType()) {
                        case 0:
                            Intent intent = new Intent(TransmitMessageActivity.this,ReplyActivity.class);
                            intent.putExtra("key_conversion_name",name);
                            intent.putExtra("key_conversion_number",toId);
                            intent.putExtra("key_is_group",isGroup);
                            startActivity(intent);
                            break;

                        case 1:
                            Intent intent1 = new Intent(TransmitMessageActivity.this,SoundRecordActivity.class);
                            intent1.putExtra("key_conversion_name",name);
                            intent1.putExtra("key_conversion_number",toId);
                            intent1.putExtra("key_is_group",isGroup);
                            startActivity(intent1);
                            break;

                        case 2:
                            Intent intent2 = new Intent(TransmitMessageActivity.this,PhotoOrVideoActivity.class);
                            intent2.putExtra("key_conversion_name",name);
                            intent2.putExtra("key_conversion_number",toId);
                            intent2.putExtra("key_is_group",isGroup);
                            startActivity(intent2);
                            break;

                        case 4:
                            Intent intent3 = new Intent(TransmitMessageActivity.this,StatusMessageActivity.class);
                            intent3.putExtra("key_conversion_number",toId);
                            intent3.putExtra("key_is_group",isGroup);
                            startActivity(intent3);
                            break;

                        case 5:
                            Intent intent4 = new Intent(TransmitMessageActivity.this,FileActivity.class);
                            intent4.putExtra("key_conversion_number",toId);
                            intent4.putExtra("key_is_group",isGroup);
                            startActivity(intent4);
                            break;

                        case 3:
                            // While a video listen call is active, it is hung up and the launch
                            // waits 300 ms; the hasMessages check keeps repeated taps from
                            // queueing two launches, and the return skips the finish below.
                            if (PnasCallUtil.getInstance().hasVideoListenCall()) {
                                Log.d(TAG, "there has listenCall contain video,hangup!");
                                PnasCallUtil.getInstance().hangupListeningCallForDevice(3);
                                if (!handler.hasMessages(LAUNCHCAMERA)) {
                                    handler.sendEmptyMessageDelayed(LAUNCHCAMERA, 300);
                                }
                                return;
                            }
                            openCameraOrVideoActivity();
                            break;
                        default:
                            break;
                    }
                    // Runs for every choice except the delayed camera case, which finishes once the
                    // queued launch is handled.
                    finish();
                }
            });
            // Kept in destroyDialog so onDestroy can dismiss a dialog still showing.
            destroyDialog = builder.show();
        } else {
            try {
                long imId = 0;
                if(messageType == 1||messageType == 2){
                    // Text payloads pass their type through; every other type is sent as the file
                    // at imMessagePath.
                    imId = MessageSender.getInstance().sendMessage2(messageContent,toId,messageType, isGroup);
                }else {
                    imId = MessageSender.getInstance().sendFile(toId, imMessagePath,isGroup);
                }
                // A negative id shows no toast, and a thrown exception is only printed; in both
                // cases the activity still finishes.
                if(imId>=0){
                    ToastUtils2.showShortResToast(this,R.string.message_alread_transmit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Order and presence follow the feature flags; for example, with video off, screen and core on
     * and the override off, the list holds types 1, 2, 3, 4, 5, and type 4 is always present.
     */
    public final void buildItems() {
        items.clear();
        if (DeviceFeatureFlags.supportsVideo) {
            PublicItem item1 = new PublicItem();
            item1.setItemType(0);
            item1.setResId(R.string.send_text);
            items.add(item1);
        }
        if (DeviceFeatureFlags.supportsScreen) {
            PublicItem item2 = new PublicItem();
            item2.setItemType(1);
            item2.setResId(R.string.send_voice);
            items.add(item2);

            PublicItem item3 = new PublicItem();
            item3.setItemType(2);
            item3.setResId(R.string.send_pic_video);
            items.add(item3);

            // The camera entry needs screen and core support with the override off.
            if (DeviceFeatureFlags.supportsCore && !DeviceFeatureFlags.extraOverride) {
                PublicItem item7 = new PublicItem();
                item7.setItemType(3);
                item7.setResId(R.string.send_carema_video);
                items.add(item7);
            }
        }

        PublicItem item4 = new PublicItem();
        item4.setItemType(4);
        item4.setResId(R.string.send_status);
        items.add(item4);

        if (DeviceFeatureFlags.supportsScreen) {
            PublicItem item5 = new PublicItem();
            item5.setItemType(5);
            item5.setResId(R.string.send_file);
            items.add(item5);
        }
    }

    /**
     * Reads the stored conversation fields instead of taking parameters, because it also runs
     * later from the handler, after transmitMessage has returned.
     */
    public final void openCameraOrVideoActivity() {
        Intent cameraOrVideoIntent = new Intent(this,CemaraOrVideoActivity.class);
        cameraOrVideoIntent.putExtra("key_conversion_name",conversationName);
        cameraOrVideoIntent.putExtra("key_conversion_number",conversationNumber);
        cameraOrVideoIntent.putExtra("key_is_group",conversationIsGroup);
        startActivity(cameraOrVideoIntent);
    }
    public class TransmitHandler extends Handler{

        public TransmitHandler(){
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case LAUNCHCAMERA:
                    openCameraOrVideoActivity();
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
