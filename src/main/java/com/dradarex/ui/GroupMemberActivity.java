/*
 * Lists the members of one group, loads them in pages of 50 and opens a per-member action menu.
 * onCreate asks the contact library to update the group, shows a progress dialog and queues the
 * first page on a single background thread. Each page reaches the UI as a MemberListEvent, which
 * is posted on EventBus and handled on the main thread. A ContactChangedCallbackEvent for the
 * group ends the refresh and reloads the list; ProgressCallbackEvent updates the percent shown in
 * the dialog. The menu is built from feature flags and E2EE settings and leads to favorites,
 * calls, messaging or a group refresh. The static refreshing flag is shared by all instances and
 * blocks overlapping refreshes.
 */
package com.dradarex.ui;

import app.call.CallManager2;
import app.config.DeviceFeatureFlags;
import app.ui.adapter.GroupMemberAdapter;
import app.ui.dialog.OptionItemDialog;
import app.util.DialogUtil;
import app.util.ServerConfig;
import app.util2.DeviceCompat;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hytalkpro.my.R;
import com.dradarex.base.KeyActivity;
import com.dradarex.entity.OptionItem;
import com.dradarex.ui.message.MessageActivity;
import com.dradarex.view.BottomLayout;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.PnasConversationUtil;
import com.syvivel.pnaslibraryapi.callback.ContactChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.FavoriteContactChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.ProgressCallbackEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupMemberActivity extends KeyActivity {
	public ListView listView;
	public GroupMemberAdapter adapter;
	public BottomLayout bottomLayout;
	public String groupNumber;
	public TextView titleView;
	public String groupName;
	public int encrypt;
	/**
	 * loadMembers replaces this list and load-more appends to it, both on the executor thread; the
	 * same list object is then handed to the adapter through the event.
	 */
	public List<ZenlavioLocalContact> contacts = new ArrayList<ZenlavioLocalContact>();
	public int startIndex = 0;
	/**
	 * Holds the library's group member count minus one.
	 */
	public int memberNum = 0;
	public Dialog menuDialog;
	public static boolean refreshing = false;
	public ExecutorService executorService = null;
	/**
	 * Remembers the last contact sent to addFavorite, so that only its result shows a toast.
	 */
	public String favoritePendingUdn;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFavoriteContactChangedCallbackEvent(FavoriteContactChangedCallbackEvent event) {
		// If no favorite was requested, the pending UDN is null and equals returns false, so
		// nothing is shown.
		if (event.getUdn().equals(favoritePendingUdn)) {
			// 16: added, 32: adding failed
			if (event.getStatus() == 16) {
				ToastUtils2.showShortResToast(this, R.string.add_success);
			} else if (event.getStatus() == 32) {
				ToastUtils2.showShortResToast(this, R.string.add_fail);
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_notitle);

		Intent intent = getIntent();
		if (intent != null) {
			groupNumber = intent.getStringExtra("key_group_number");
			groupName = intent.getStringExtra("key_group_name");
			encrypt = intent.getIntExtra("key_group_encrypt", 0);
		}
		// Registering before the update request lets the completion and progress events for it
		// reach this activity.
		EventBus.getDefault().register(this);
		PnasContactUtil.getInstance().updateGroupContacts(groupNumber);
		DialogUtil.showProgressDialog(this);
		DialogUtil.updateProgressText(getString(R.string.refreshing));
		// Stays true until the matching ContactChangedCallbackEvent arrives.
		refreshing = true;
		initViews();
		loadMembers(false);
	}

	public final void initViews() {
		bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.group_detail);
		bottomLayout.setLeftText(R.string.menu_optional);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new GroupMemberAdapter(context);
		adapter.setStandbyGroupGdn(groupNumber);
		adapter.setGroupName(groupName);
		// memberNum is still 0 at this point; the real count arrives with the first
		// MemberListEvent.
		adapter.setMemberCount(memberNum);
		adapter.setEncryptType(encrypt);
		listView.setAdapter(adapter);
		if (DeviceCompat.isMnc580()) {
			bottomLayout.setVisibility(View.GONE);
		}

		bottomLayout.setLeftTextVisible(View.INVISIBLE);
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> itemClicked, View selected, int position, long id) {
				// Position 0 never opens a member menu (showMemberMenu rejects it as well), so the
				// menu label is hidden there.
				if (position <= 0) {
					bottomLayout.setLeftTextVisible(View.INVISIBLE);
				} else {
					bottomLayout.setLeftTextVisible(View.VISIBLE);
					listView.smoothScrollToPosition(position);

					// Selecting the last row loads one more page while fewer than memberNum - 1
					// contacts are loaded and fewer than 1000; for example, a library count of 121
					// gives memberNum 120, and with 50 loaded the next query starts at offset 50.
					if (position == adapter.getCount() - 1) {
						if (contacts.size() < memberNum - 1 && contacts.size() < 1000) {
							LogUtil2.debug("GroupMemberActivity", "memberList = " + contacts.size() + "start=" + startIndex);
							getOrCreateExecutor().execute(new Runnable() {
								@Override
								public void run() {
									// The offset is read on the single executor thread, so it
									// counts every page queued before this one.
									startIndex = contacts.size();
									List<ZenlavioLocalContact> tmp = PnasContactUtil.getInstance().queryContactList(groupNumber, null, startIndex, 50, true, false, true);
									contacts.addAll(tmp);
									// loadMore true tells the handler to keep the count and the
									// current selection.
									EventBus.getDefault().post(new MemberListEvent(false, true, contacts, memberNum));
								}
							});
						} else {
							LogUtil2.debug("GroupMemberActivity", "memberList = " + contacts.size() + ", memberNum = " + (memberNum - 1));
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> itemClicked) {
				bottomLayout.setLeftTextVisible(View.INVISIBLE);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Outside legacy mode, a click does nothing and the menu opens only from the
				// center key.
				if (DeviceFeatureFlags.legacyMode) {
					showMemberMenu(position);
				}
			}
		});
	}

	public final void loadMembers(final boolean refresh) {
		getOrCreateExecutor().execute(new Runnable() {
			@Override
			public void run() {
				startIndex = 0;
				// A reload always restarts at offset 0 with one page of 50, which drops any extra
				// pages loaded before.
				contacts = PnasContactUtil.getInstance().queryContactList(groupNumber, null, startIndex, 50, true, false, true);
				memberNum = (int) (PnasContactUtil.getInstance().getGroupMemberCount(groupNumber) - 1);
				// refresh is true only for reloads after an update, which toast and close the
				// progress dialog; the first load from onCreate leaves the dialog open.
				EventBus.getDefault().post(new MemberListEvent(refresh, false, contacts, memberNum));
			}
		});

	}

	@Override
	public void onCenterKey() {
		if (listView == null) {
			return;
		}
		// With nothing selected this is -1, which showMemberMenu rejects.
		int currentPosition = listView.getSelectedItemPosition();
		showMemberMenu(currentPosition);
	}

	/**
	 * Lazily creates one single-thread executor; synchronized so that concurrent callers share it,
	 * and tasks run one at a time in the order they were queued.
	 */
	public final synchronized ExecutorService getOrCreateExecutor() {
		if (executorService == null) {
			executorService = Executors.newSingleThreadExecutor();
		}
		return executorService;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateMemberListEvent(MemberListEvent event) {
		if (!event.loadMore) {
			adapter.setMemberCount(event.totalCount);
		}
		adapter.setContacts(event.members);
		adapter.notifyDataSetChanged();
		if (!event.loadMore) {
			// After a full load, row 1 is selected and placed 92 pixels from the top; load-more
			// keeps the user's position.
			listView.setSelectionFromTop(1, 92);
		}
		if (event.refresh) {
			ToastUtils2.showShortResToast(context, R.string.refresh_success);
			DialogUtil.dismissProgressDialog();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.menuDialog != null) {
			// Closes the menu so that no dialog is left over a paused activity.
			menuDialog.dismiss();
			menuDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (executorService != null) {
			// shutdown lets queued loads finish but accepts no new ones.
			executorService.shutdown();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGroupMemberListUpdate(ContactChangedCallbackEvent event) {
		// Status 8 ends the refresh with a failure toast; any other status reloads with refresh
		// true, and that reload later closes the dialog.
		if (groupNumber.equals(event.getGdnOrUdn())) {
			refreshing = false;
			// 8: updating the member list failed
			if (event.getStatus() == 8) {
				ToastUtils2.showShortResToast(context, R.string.refresh_fail);
				DialogUtil.dismissProgressDialog();
			} else {
				loadMembers(true);
			}
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onProgressEvent(ProgressCallbackEvent event) {
		// Progress events are matched to this group through their extra data.
		if (groupNumber.equals(event.getExtraData())) {
			DialogUtil.updateProgressText(getString(R.string.refreshing) + " " + event.getProgress() + "%");
		}
	}

	/**
	 * Type numbers are what the menu click switches on; some entries are left out, so list
	 * positions and types differ. The add entry appears only for non-favorites, and the
	 * full-duplex call entry is left out when local E2EE is on with code mode 1.
	 */
	public final ArrayList<OptionItem> buildMenuOptions(final String udn) {
		final ArrayList<OptionItem> menus = new ArrayList<OptionItem>();
		OptionItem item = new OptionItem();

		boolean isFavoriteContact = PnasContactUtil.getInstance().isFavoriteContact(udn);
		if (!isFavoriteContact) {
			item.setType(0);
			item.setName(getString(R.string.menu_contact_add));
			menus.add(item);
		}
		if (!(PnasConfigUtil.getInstance().getLocalE2EE() && PnasConfigUtil.getInstance().getE2EECodeMode() == 1)) {
			item = new OptionItem();
			item.setType(1);
			item.setName(getString(R.string.menu_call_full));
			menus.add(item);
		}

		item = new OptionItem();
		item.setType(2);
		item.setName(getString(R.string.menu_call_half));
		menus.add(item);


		if (DeviceFeatureFlags.supportsCore) {
			item = new OptionItem();
			item.setType(3);
			item.setName(getString(R.string.menu_call_video));
			menus.add(item);
		}

		if (DeviceFeatureFlags.supportsAudio) {
			item = new OptionItem();
			item.setType(4);
			item.setName(getString(R.string.menu_call_sms));
			menus.add(item);
		}

		item = new OptionItem();
		item.setType(5);
		item.setName(getString(R.string.contact_refresh));
		menus.add(item);
		return menus;
	}

	public final void addFavorite(final ZenlavioLocalContact contact) {
		// The result arrives later through onFavoriteContactChangedCallbackEvent.
		favoritePendingUdn = contact.getUdn();
		PnasContactUtil.getInstance().addFavoriteContact(contact.getUdn(), contact.getName());
	}

	public final void openMessage(final ZenlavioLocalContact contact) {
		Intent intent = new Intent(context, MessageActivity.class);
		final int conversationId = PnasConversationUtil.getInstance().queryConversationId(contact.getUdn(), false);
		intent.putExtra("key_conversion_id", conversationId);
		intent.putExtra("key_conversion_name", contact.getName());
		intent.putExtra("key_conversion_number", contact.getUdn());
		intent.putExtra("key_is_group", false);
		startActivity(intent);
	}

	public final void refreshGroup(String gdn) {
		// The static flag blocks a second refresh from any instance until the update event clears
		// it.
		if (!refreshing) {
			refreshing = true;
			PnasContactUtil.getInstance().updateGroupContacts(gdn);
			DialogUtil.showProgressDialog(context);
			DialogUtil.updateProgressText(getResources().getString(R.string.refreshing));
		} else {
			ToastUtils2.showShortResToast(this, R.string.refreshing);
		}
	}

	public final void showMemberMenu(int currentPosition) {
		// Prevents a second menu from opening over one already showing.
		if (menuDialog != null && menuDialog.isShowing())
			return;

		if (currentPosition <= 0 || currentPosition >= adapter.getCount()) {
			return;
		}
		final ZenlavioLocalContact contact = adapter.getItem(currentPosition);
		if (contact == null)
			return;
		String myUdn = ServerConfig.getInstance().getId();
		// The user's own entry gets no menu.
		if (myUdn.equals(contact.getUdn())) {
			return;
		}
		final ArrayList<OptionItem> menus = buildMenuOptions(contact.getUdn());
		OptionItemDialog.OptionItemDialogBuilder builder = new OptionItemDialog.OptionItemDialogBuilder(context);
		builder.setItems(menus);
		builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				menuDialog = null;
				String udn = contact.getUdn();
				// The clicked position indexes the same list given to the dialog, and the action
				// is chosen by the entry's type.
				OptionItem optionItem = menus.get(position);
				// call types: 0 full duplex, 1 half duplex, 2 video
				switch (optionItem.getType()) {
				case 0:
					addFavorite(contact);
					break;
				case 1:
					// Menu types 1 to 3 map to call modes 0 to 2, one lower.
					CallManager2.makeCall(0, udn);
					break;
				case 2:
					CallManager2.makeCall(1, udn);
					break;
				case 3:
					CallManager2.makeCall(2, udn);
					break;
				case 4:
					openMessage(contact);
					break;
				case 5:
					refreshGroup(groupNumber);
				}
			}
		});
		menuDialog = builder.show();
	}

	/**
	 * Carries a page of members from the executor thread to the main thread; refresh marks a
	 * reload after an update, and loadMore marks an appended page.
	 */
	public static class MemberListEvent {
		public List<ZenlavioLocalContact> members = new ArrayList<ZenlavioLocalContact>();
		public boolean refresh, loadMore;
		public int totalCount;

		public MemberListEvent(boolean refresh, boolean loadMore, List<ZenlavioLocalContact> memberList, int totalCount) {
			this.refresh = refresh;
			this.loadMore = loadMore;
			this.totalCount = totalCount;
			this.members = memberList;
		}
	}
}
