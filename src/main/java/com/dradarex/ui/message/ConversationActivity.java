/*
 * Shows the device's conversation list and the actions on it. refreshList reloads the
 * conversations and the standby group GDN from PnasConversationUtil and PnasContactUtil into the
 * adapter, then updateEmptyState switches the bottom bar and the empty label. The list is reloaded
 * on resume, on an incoming message and on a send-result event. The center key or the left bottom
 * button opens a menu built from DeviceFeatureFlags, and that menu leads to details, a new message
 * or delete. menuDialog holds whichever dialog is open, so a second menu can't stack on it and
 * onPause can dismiss it.
 */
package com.dradarex.ui.message;

import app.config.DeviceFeatureFlags;
import app.legacy.LegacyCallMode;
import app.ui.adapter.ConversationAdapter;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.PublicItemDialog;
import app.util2.DeviceCompat;
import app.util2.ToastUtils2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hytalkpro.my.R;
import com.dradarex.base.BaseActivity;
import com.dradarex.entity.PublicItem;
import com.dradarex.view.BottomLayout;
import com.syvivel.api.ZenlavioConversation;
import com.syvivel.pnas.agent.PnasErrorCode;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.PnasConversationUtil;
import com.syvivel.pnaslibraryapi.callback.OprResponseEvent;
import com.syvivel.pnaslibraryapi.callback.SendMessageResultCallbackEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Created in initViews, so onResume and the event handlers rely on onCreate having run first.
   */
  public ConversationAdapter adapter;
  private ListView listView;
  private BottomLayout bottomLayout;
  private TextView noMessageView;
  private Dialog menuDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_list_notitle);
    initViews();
  }

  /** 初始化View */
  private void initViews() {
    bottomLayout = (BottomLayout) this.findViewById(R.id.bottom_layout);
    noMessageView = (TextView) findViewById(R.id.no_message);
    bottomLayout.setMiddleText(R.string.details);
    bottomLayout.setLeftText(R.string.menu_optional);
    bottomLayout.setOnclick(this);
    listView = (ListView) findViewById(R.id.listview);
    // On devices where this check is true the bottom bar is hidden, so its buttons are not
    // available there.
    if (DeviceCompat.isMnc580()) {
      bottomLayout.setVisibility(View.GONE);
    }
    adapter = new ConversationAdapter(ConversationActivity.this);

    listView.setAdapter(adapter);
    listView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            if (DeviceFeatureFlags.supportsPush) {
              openConversation(adapter.getItem(position));
            }
            if (DeviceFeatureFlags.legacyMode) {
              showItemMenu(position);
            }
          }
        });
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshList();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Closing the dialog on pause and dropping the reference keeps the guard in showItemMenu from
    // seeing a stale dialog when the screen comes back.
    if (menuDialog != null) {
      menuDialog.dismiss();
      menuDialog = null;
    }
  }

  /**
   * When EventBus delivers a send result it runs on the main thread, so it can reload the list and
   * touch views directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void SendMessageResultCallbackEvent(SendMessageResultCallbackEvent event) {
    refreshList();
  }

  /**
   * The GDN is set before the list so that both are in place when notifyDataSetChanged redraws the
   * rows.
   */
  private void refreshList() {
    List<ZenlavioConversation> mConversationList =
            PnasConversationUtil.getInstance().getConversationList();

    String standGroupGDN = PnasContactUtil.getInstance().getStandbyGroupGdn();

    adapter.setStandbyGroupGdn(standGroupGDN);
    adapter.setConversationList(mConversationList);
    adapter.notifyDataSetChanged();
    updateEmptyState();
  }

  private void updateEmptyState() {
    // With no rows, the left button offers "create message" only if audio is supported, and the
    // middle "details" button is hidden because there is nothing to show.
    if (adapter.getCount() <= 0) {
      if (DeviceFeatureFlags.supportsAudio) {
        bottomLayout.setLeftText(R.string.menu_create_msg);
      } else {
        bottomLayout.setLeftTextVisible(View.INVISIBLE);
      }
      noMessageView.setVisibility(View.VISIBLE);
      bottomLayout.setMiddleTextVisible(View.INVISIBLE);
    } else {
      bottomLayout.setMiddleTextVisible(View.VISIBLE);
      bottomLayout.setLeftText(R.string.menu_optional);
      noMessageView.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onIncomingMessage() {
    refreshList();
  }

  @Override
  public void onCenterKey() {
    // For an empty list the center key starts a new message instead of opening a menu, and does
    // nothing without audio support.
    if (adapter.getCount() <= 0) {
      if (DeviceFeatureFlags.supportsAudio) {
        startTransmitMessage();
      }
      return;
    }

    // With nothing selected, getSelectedItemPosition returns ListView.INVALID_POSITION (-1), and
    // the bounds check in showItemMenu then drops the call.
    final int currentPosition = listView.getSelectedItemPosition();
    showItemMenu(currentPosition);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bottom_left_img: // 选项菜单
        onCenterKey();
        break;
      case R.id.bottom_right_img:
        finish();
        break;
      default:
        break;
    }
  }

  /**
   * Item types 0, 1 and 2 are the keys the menu click switches on, so clicks work by type rather
   * than by position. Details appears only without push support, because with push a tap already
   * opens the conversation. For example, with push on and audio off, the menu holds only [delete].
   */
  private ArrayList<PublicItem> buildMenuItems() {
    ArrayList<PublicItem> menus = new ArrayList<PublicItem>();
    if (!DeviceFeatureFlags.supportsPush) {
      PublicItem pii = new PublicItem();
      pii.setItemType(0);
      pii.setResId(R.string.details);
      menus.add(pii);
    }
    if (DeviceFeatureFlags.supportsAudio) {
      PublicItem pii = new PublicItem();
      pii.setItemType(1);
      pii.setResId(R.string.menu_create_msg);
      menus.add(pii);
    }
    PublicItem pii = new PublicItem();
    pii.setItemType(2);
    pii.setResId(R.string.delete);
    menus.add(pii);
    return menus;
  }

  private void showItemMenu(final int currentPosition) {
    // Opening at most one menu at a time also ignores repeated center-key presses while a menu or
    // delete prompt is showing.
    if (menuDialog != null && menuDialog.isShowing()) {
      return;
    }
    if (currentPosition < 0 || currentPosition >= adapter.getCount()) {
      return;
    }

    // The id is captured now, so details and delete act on the item shown when the menu opened. A
    // reload refills the cached row objects in place, so the object itself may show another
    // conversation by then.
    final int conversationId = adapter.getItem(currentPosition).getId();
    final ArrayList<PublicItem> menus = buildMenuItems();
    PublicItemDialog.PublicItemDialogBuilder builder = new PublicItemDialog.PublicItemDialogBuilder(context);
    builder.setItems(menus);
    builder.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            // The menu closes on selection, so its reference is cleared before the chosen action
            // can open a new dialog.
            menuDialog = null;
            switch (menus.get(position).getItemType()) {
              case 0:
                // The conversation is looked up again by id. If it has been removed meanwhile,
                // openConversation gets null and does nothing.
                openConversation(PnasConversationUtil.getInstance().getConversation(conversationId));
                break;
              case 1:
                startTransmitMessage();
                break;
              case 2:
                showDeleteDialog(conversationId);
                break;
              default:
                break;
            }
          }
        });
    menuDialog = builder.show();
  }

  /**
   * A null conversation is ignored. The extras describe the conversation to MessageActivity, and
   * key_is_group is true only when getMode() is 0; for example, mode 1 gives false.
   */
  private void openConversation(final ZenlavioConversation conversation) {
    if (conversation != null) {
      Intent startConversation = new Intent(ConversationActivity.this, MessageActivity.class);
      startConversation.putExtra("key_conversion_id", conversation.getId());
      startConversation.putExtra("key_conversion_read", conversation.getMessageUnReadCount());
      startConversation.putExtra("key_conversion_name", conversation.getName());
      startConversation.putExtra("key_conversion_number", conversation.getRecipientFrom());
      startConversation.putExtra("key_is_group", conversation.getMode() == 0 ? true : false);
      startActivity(startConversation);
    }
  }

  private void startTransmitMessage() {
    Intent intent = new Intent(context, TransmitMessageActivity.class);
    intent.putExtra("key_type", 1);
    startActivity(intent);
  }

  private void showDeleteDialog(final int conversationId) {
    CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
    builder.setMessage(R.string.want_delete);
    builder.setPositiveButton(
        R.string.delete,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Deletion removes the row whose id matches the id captured when the menu opened. The
            // row is removed locally instead of re-querying. The empty state is updated even when
            // the adapter list is null.
            PnasConversationUtil.getInstance().deleteConversation(conversationId);
            // A LegacyCallMode event is posted on the default bus after each delete.
            EventBus.getDefault().post(new LegacyCallMode());
            if (adapter.getConversationList() != null) {
              // The search stops at the first matching id, so at most one row is removed.
              for (int i = 0; i < adapter.getConversationList().size(); i++) {
                if (adapter.getConversationList().get(i).getId() == conversationId) {
                  adapter.getConversationList().remove(i);
                  break;
                }
              }
              adapter.notifyDataSetChanged();
            }
            updateEmptyState();
          }
        });
    // Stored in menuDialog so the menu guard and onPause treat the delete prompt like the menu.
    menuDialog = builder.show();
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOprResponseEvent(@NonNull OprResponseEvent event) {
      // Only operation 7 is handled, and only a nonzero result shows a toast. The result is masked
      // to its low byte before mapping; for example, 0x0105 is looked up as 0x05.
      if (event.getOpr() == 7) {
          if (event.getResult() != 0) {
              ToastUtils2.showShortResToast(this, PnasErrorCode.transferErrorCode(event.getResult() & 0xFF));
          }
      }
  }
}
