/*
 * Shows group, contact and, depending on the contact strategy from PnasContactUtil, common-contact
 * fragments in a ViewPager, either as tabs or as a single titled page. onCreate reads the mode
 * extras and the strategy, initView picks the layout, and initAllContactsView builds the fragment
 * list and adapter. Every page change goes through selectPage, which keeps tab highlights, each
 * fragment's current flag, the title and the bottom bar in step. Keys go to the current
 * KeyFragment and dial keys also open DialpadActivity, while EventBus events forward the side key
 * and close the screen when the strategy changes.
 */
package com.dradarex.ui;

import app.config.DeviceFeatureFlags;
import app.util2.ActivityTracker;
import app.util2.DeviceCompat;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.hytalkpro.my.R;
import com.dradarex.adapter.MyPagerAdapter;
import com.dradarex.base.KeyActivity;
import com.dradarex.base.KeyFragment;
import com.dradarex.fragment.ContactsCommonFragment;
import com.dradarex.fragment.ContactsFragment;
import com.dradarex.fragment.GroupFragment;
import com.dradarex.view.BottomLayout;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.callback.SideKeyOperateCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.UserConfigChangedCallbackEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunicationActivity extends FragmentActivity {
    private static final String TAG = "CommunicationActivity";

    /**
     * Intent extra holding the display mode: -1 gives the tabbed layout, and nonnegative values
     * give a single page (see initAllContactsView).
     */
    public static final String KEY_MODE = "MODE";
    public FragmentManager fragmentManager = null;
    public LinearLayout tabLayout;
    public View dividerLine;
    public FrameLayout contactsContainer;
    public ViewPager viewPager;
    public BottomLayout bottomLayout;
    public TextView commonContactTab;
    public TextView titleView;
    public GroupFragment groupFragment;
    public ContactsFragment contactsFragment;
    public ContactsCommonFragment contactsCommonFragment;
    /**
     * Indexed in on-screen tab order: group, contacts, common. Slot 2 stays null when the common
     * tab is hidden, and the array stays null in single-page mode.
     */
    public TextView[] tabViews;
    /**
     * Pages in adapter order, filled by initAllContactsView. Reversed for right-to-left layouts,
     * so page indexes and tab indexes differ there.
     */
    public List<Fragment> fragments = new ArrayList<>();

    public boolean onlyPrivateContacts;

    /**
     * Contact strategy read in onCreate. Value 1 hides the common tab and any other value shows
     * it.
     */
    public int contactPolicy = 1;

    /**
     * -1 selects the tabbed layout. initView forces it to 1 or 2 when only private contacts are
     * requested.
     */
    public int showMode = -1;
    public boolean refreshOnResume = true;
    /**
     * True only between onResume and onPause, so side-key events are ignored while the screen is
     * hidden.
     */
    public boolean isForeground = false;

    public static void start(Context context) {
        startWithMode(context, -1);
    }

    /**
     * The mode travels in a Bundle that onCreate reads back with getIntExtra. Launch flags depend
     * on supportsLogin: single-top reuse in one case, a new task with clear-top in the other.
     */
    public static void startWithMode(Context context, int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MODE, mode);
        Intent intent = new Intent(context, CommunicationActivity.class);
        if (DeviceFeatureFlags.supportsLogin) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_communication);
        // Both extras must be read before initView, which may overwrite showMode.
        showMode = getIntent().getIntExtra(KEY_MODE, -1);
        onlyPrivateContacts = getIntent().getBooleanExtra("isOnlyPrivateContacts", false);
        fragmentManager = getSupportFragmentManager();
        // Snapshot that onUserConfigChange compares against to detect a strategy change.
        contactPolicy = PnasContactUtil.getInstance().getContactStrategy();
        initView();
        if (DeviceFeatureFlags.supportsAutoRefresh) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil2.debug(TAG, "onResume");
        isForeground = true;
        if (refreshOnResume) {
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
        refresh();
    }

    /**
     * True for every strategy except 1. For example, strategy 0 or 2 gives three tabs and strategy
     * 1 gives two.
     */
    public final boolean isShowAllContacts() {
        int curContactPolicy = contactPolicy;
        return isAllContactsPolicy(curContactPolicy);
    }

    public static boolean isAllContactsPolicy(int curContactPolicy) {
        return curContactPolicy != 1;
    }

    public final void initView() {
        LogUtil2.debug(TAG, "initView ....");
        long beginTime = System.currentTimeMillis();
        bottomLayout = findViewById(R.id.bottom_layout);
        commonContactTab = findViewById(R.id.ib_tab_contact_common);
        viewPager = findViewById(R.id.fragment_container);
        tabLayout = findViewById(R.id.tab_layout);
        titleView = findViewById(R.id.contact_title);
        dividerLine = findViewById(R.id.div_line);
        contactsContainer = findViewById(R.id.contacts_fragment);
        bottomLayout.setLeftText(R.string.menu_optional);
        boolean isShowAllContactUI = isShowAllContacts();
        // Private-only requests skip the tabs. showMode 2 shows the common page when the strategy
        // allows all contacts; otherwise 1 shows the plain contacts page.
        if (onlyPrivateContacts) {
            if (isShowAllContactUI) {
                showMode = 2;
            } else {
                showMode = 1;
            }
        }
        initAllContactsView(isShowAllContactUI);
        LogUtil2.debug(TAG, "initView cost " + (System.currentTimeMillis() - beginTime));
    }

    /**
     * Creates the three fragments lazily, then builds either the tabs (showMode below 0) or one
     * page, installs the adapter and selects the starting page. It appends to fragments, so it
     * relies on being called once per activity.
     */
    public final void initAllContactsView(boolean isShowAllContactUI) {
        long beginTime = System.currentTimeMillis();
        if (null == groupFragment) {
            groupFragment = new GroupFragment();
        }
        if (null == contactsFragment) {
            contactsFragment = new ContactsFragment();
        }
        if (null == contactsCommonFragment) {
            contactsCommonFragment = new ContactsCommonFragment();
        }
        if (showMode < 0) {
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            contactsContainer.setVisibility(View.GONE);
            // Always three slots, so tab indexes keep their positions even when the third tab is
            // hidden.
            tabViews = new TextView[3];
            tabViews[0] = findViewById(R.id.ib_tab_group);
            tabViews[1] = findViewById(R.id.ib_tab_contact);
            fragments.add(groupFragment);
            fragments.add(contactsFragment);
            if (isShowAllContactUI) {
                tabViews[2] = findViewById(R.id.ib_tab_contact_common);
                commonContactTab.setVisibility(View.VISIBLE);
                fragments.add(contactsCommonFragment);
                // The limit covers every page, so no page is torn down while swiping.
                viewPager.setOffscreenPageLimit(3);
            } else {
                tabViews[2] = null;
                commonContactTab.setVisibility(View.GONE);
                viewPager.setOffscreenPageLimit(2);
            }
        } else {
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            contactsContainer.setVisibility(View.GONE);
            // Any nonnegative mode other than 1 or 2 falls back to the group page.
            KeyFragment currentFragment = groupFragment;
            int i = showMode;
            if (i == 1) {
                currentFragment = contactsFragment;
            } else if (i == 2) {
                currentFragment = contactsCommonFragment;
            }
            currentFragment.setCurrentFragment(true);
            fragments.add(currentFragment);
            viewPager.setOffscreenPageLimit(1);
        }
        // Only the tabbed layout is reversed; a single page needs nothing. With three pages the
        // list becomes common, contacts, group.
        if (ActivityTracker.isRtlLayout(this)) {
            if (tabViews != null) {
                Collections.reverse(fragments);
            }
        }
        viewPager.setAdapter(new MyPagerAdapter(fragmentManager, fragments, null));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Routes every swipe through selectPage.
                dispatchPageSelected(CommunicationActivity.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // In right-to-left layouts the group page is now last, so the last index is selected to
        // open on it.
        if (ActivityTracker.isRtlLayout(this)) {
            selectPage(fragments.size() - 1);
        } else {
            selectPage(0);
        }
        LogUtil2.debug(TAG, "initAllContactsView cost " + (System.currentTimeMillis() - beginTime));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        groupFragment = null;
        contactsFragment = null;
        contactsCommonFragment = null;
        EventBus.getDefault().unregister(this);
        if (DeviceFeatureFlags.supportsAutoRefresh) {
            refresh();
        }
    }

    public final boolean refresh() {
        return false;
    }

    public final void selectPage(int position) {
        LogUtil2.debug(TAG, "position ==" + position);
        // Tabs keep their order while fragments were reversed, so the tab index is mirrored. With
        // three pages, page 2 maps to tab 0.
        if (ActivityTracker.isRtlLayout(this)) {
            updateTabSelection(fragments.size() - 1 - position);
        } else {
            updateTabSelection(position);
        }
        // Only the fragment at position is flagged current; all the others are cleared.
        for (int i = 0; i < fragments.size(); i++) {
            KeyFragment baseHomeFragment = (KeyFragment) fragments.get(i);
            if (baseHomeFragment != null) {
                if (i == position) {
                    baseHomeFragment.setCurrentFragment(true);
                } else {
                    baseHomeFragment.setCurrentFragment(false);
                }
            }
        }
        Fragment fragment = fragments.get(position);
        BottomLayout bottomLayout = this.bottomLayout;
        // The middle bottom item shows only for a non-empty group list with push support. The left
        // item hides whenever the current list is empty.
        if (fragment instanceof GroupFragment) {
            titleView.setText(R.string.group_fragment_switch);
            bottomLayout.setMiddleTextVisible(!groupFragment.isListEmpty() && DeviceFeatureFlags.supportsPush
                    ? View.VISIBLE : View.INVISIBLE);
            bottomLayout.setLeftTextVisible(groupFragment.isListEmpty() ? View.INVISIBLE : View.VISIBLE);
        } else if (fragment instanceof ContactsFragment) {
            titleView.setText(R.string.local_fragment_switch);
            bottomLayout.setMiddleTextVisible(View.INVISIBLE);
            bottomLayout.setLeftTextVisible(contactsFragment.isListEmpty() ? View.INVISIBLE : View.VISIBLE);
            PnasContactUtil.getInstance().updateFavoriteContactPresenceStatus();
        } else if (fragment instanceof ContactsCommonFragment) {
            titleView.setText(R.string.private_contact);
            bottomLayout.setMiddleTextVisible(View.INVISIBLE);
            bottomLayout.setLeftTextVisible(contactsCommonFragment.isAdapterEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
        // On devices matched by this check the bottom bar is hidden whatever the page.
        if (DeviceCompat.isMnc580()) {
            bottomLayout.setVisibility(View.GONE);
        }
        // Also reached from onPageSelected. ViewPager returns early when the item is already
        // current, so this does not fire the listener again.
        viewPager.setCurrentItem(position);
    }

    public final void updateTabSelection(int position) {
        // The bound is the page count, not tabViews.length; null tab slots are skipped.
        if (position < 0 || position >= fragments.size()) {
            return;
        }
        if (tabViews != null) {
            for (int i = 0; i < tabViews.length; i++) {
                TextView textView = tabViews[i];
                if (textView != null) {
                    if (i == position) {
                        textView.setSelected(true);
                    } else {
                        textView.setSelected(false);
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current page sees the key first. The event then still goes to super and is never
        // consumed here.
        int currentItem = viewPager.getCurrentItem();
        LogUtil2.debug(TAG, "onKeyDown, position = " + currentItem);
        if (currentItem >= 0 && currentItem < fragments.size()) {
            Fragment fragment = fragments.get(currentItem);
            if (fragment instanceof KeyFragment) {
                ((KeyFragment) fragment).handleKeyEvent(keyCode, event);
            }
        }

        if (keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1
                || keyCode == KeyEvent.KEYCODE_2 || keyCode == KeyEvent.KEYCODE_3
                || keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_5
                || keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_7
                || keyCode == KeyEvent.KEYCODE_8 || keyCode == KeyEvent.KEYCODE_9
                || keyCode == KeyEvent.KEYCODE_STAR || keyCode == KeyEvent.KEYCODE_POUND) {
            openDialpad(KeyActivity.keyCodeToDigit(keyCode));
        }

        return super.onKeyDown(keyCode, event);
    }

    public void openDialpad(int digit) {
        Intent intent = new Intent(this, DialpadActivity.class);
        // Only values below 10 are sent as input_number, which DialpadActivity shows as one
        // character. Other values open an empty dialpad.
        if (digit < 10) {
            intent.putExtra("input_number", digit);
        }
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSideKeyOperateEvent(@NonNull SideKeyOperateCallbackEvent event) {
        //当前所在的界面不可见不处理
        if (!isForeground) {
            return;
        }

        // Acts only on key-down of side key code 1001, and only by calling the current page's
        // onAuxKey.
        if (event.getKeycode() == 1001 && event.getOperate() == KeyEvent.ACTION_DOWN) {
            int currentItem = viewPager.getCurrentItem();
            LogUtil2.debug(TAG, "onSideKeyOperateEvent, position = " + currentItem);
            if (currentItem >= 0 && currentItem < fragments.size()) {
                Fragment fragment = fragments.get(currentItem);
                if (fragment instanceof KeyFragment) {
                    ((KeyFragment) fragment).onAuxKey();
                }
            }
        }
    }

    public void setStandbyGroup3(String groupName, String groupGdn, int groupType) {
        PnasContactUtil.getInstance().setStandbyGroup(groupName, groupGdn, groupType);
    }

    /**
     * INVISIBLE rather than GONE keeps the bottom bar's spacing when an item is hidden.
     */
    public void setMiddleTextVisible(boolean visible) {
        bottomLayout.setMiddleTextVisible(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLeftTextVisible(boolean visible) {
        bottomLayout.setLeftTextVisible(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserConfigChange(UserConfigChangedCallbackEvent callbackEvent) {
        //判断通讯录策略是否变化
        if (PnasContactUtil.getInstance().getContactStrategy() != contactPolicy) {
            //通讯录策略变化，就退出此界面
            LogUtil2.error(TAG, "ContactPolicy change!");
            contactPolicy = PnasContactUtil.getInstance().getContactStrategy();
            ToastUtils2.showShortResToast(CommunicationActivity.this, R.string.contact_policy_changed);
            finish();
        }
    }

    /**
     * Static bridge the anonymous page listener uses to reach selectPage.
     */
    public static void dispatchPageSelected(CommunicationActivity communicationActivity, int i) {
        communicationActivity.selectPage(i);
    }
}
