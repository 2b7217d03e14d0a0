/*
 * Shows one conversation's latest messages and runs all actions on them through key presses and
 * pop-up menus. Messages come from PnasMessageUtil into MessageAdapter, and refreshMessages
 * reloads them after every change. The center key opens a per-message menu, built by buildSentMenu
 * or buildReceivedMenu from the message's direction. The select key and list clicks open a
 * send-type menu that starts compose screens. View, save and forward on media not yet downloaded
 * are stored per message id in optionMap and finished when onMediaDownloadProgress reports 100.
 * Voice playback state is kept in isVoicePlaying, selectedPosition and the adapter's playing
 * marker.
 */
package com.dradarex.ui.message;

import app.chat.adapter.MessageAdapter;
import app.config.DeviceFeatureFlags;
import app.legacy.LegacyCallMode;
import app.ui.dialog.PublicItemDialog;
import app.util.AudioPlayer;
import app.util2.DeviceCompat;
import app.util2.FileUtil2;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.base.BaseActivity;
import com.dradarex.entity.PublicItem;
import com.dradarex.view.BottomLayout;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.pnaslibraryapi.PnasConversationUtil;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;
import com.syvivel.pnaslibraryapi.callback.MediaMessageDownloadProgressCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.SendMessageResultCallbackEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：消息通信主界面
 */
public class MessageActivity extends BaseActivity {

	/**
	 * Handler code posted by downCompleteUpdate; MessageHandler only redraws the adapter for it.
	 */
	public static final int MSG_INSERT_AUDIO_SUCCESS = 0X01;
	/**
	 * Handler code sent with a 300 ms delay after a video listen call is hung up; finishActivity
	 * removes it so the camera screen cannot open after leaving.
	 */
	public static final int MSG_LAUNCH_CAMERA_OR_VIDEO = 0X02;

	private MessageAdapter messageAdapter;
	private ListView listView;
	private BottomLayout bottomLayout;
	/**
	 * List index of the message whose menu the center key last opened, -1 before that; playVoice
	 * and stopPlaying pass it to the adapter to mark the playing row, and onItemSelected compares
	 * against it.
	 */
	private int selectedPosition = -1;
	/**
	 * 已选择的消息操作菜单
	 */
	private int selectedOption = -1;
	/**
	 * 消息菜单数据源
	 */
	private ArrayList<PublicItem> menuItems = new ArrayList<>();
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread constructing
	 * the activity, and its callbacks run there.
	 */
	private Handler handler = new MessageHandler();

	/**
	 * 播放器
	 */
	private AudioPlayer voicePlayer;
	/**
	 * Set only by playVoice and stopPlaying; both message menus read it to offer pause or play.
	 */
	private boolean isVoicePlaying = false;
	/**
	 * 会话id
	 */
	private int conversationId;
	/**
	 * 会话名称
	 */
	private String conversationName;
	/**
	 * 会话号码
	 */
	private String conversationNumber;
	/**
	 * 是否群组
	 */
	private boolean isGroupChat;

	/**
	 * 会话菜单缓存
	 */
	private Dialog menuDialog;

	/**
	 * 存储 messageId 与 selectedOption对应关系
	 */
	private Map<Integer, Integer> optionMap;

	/**
	 * Time of the last empty-conversation prompt from onSelectKey; it starts at 0, so the first
	 * press always passes the 500 ms throttle.
	 */
	private long lastEmptyPromptTime;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		// optionMap has no initializer, so this always creates it on a fresh instance; onDestroy
		// sets it back to null.
		if (optionMap == null) {
			optionMap = new HashMap<>();
		}
		Intent intent = getIntent();
		if (intent != null) {
			/*
			 * 初始化会话id 送入 intent
			 */
			conversationId = intent.getIntExtra("key_conversion_id", -1);
			conversationName = intent.getStringExtra("key_conversion_name");
			conversationNumber = intent.getStringExtra("key_conversion_number");
			// Null-guarded read of the extras bundle; a missing bundle or key gives false.
			isGroupChat = getIntent().getExtras() !=null&&getIntent().getExtras().getBoolean("key_is_group");
		}

		voicePlayer = new AudioPlayer();
		// The callback ends in stopPlaying, which uses messageAdapter, so it must not fire before
		// initViews has created the adapter.
		voicePlayer.setCallback(playerListener);
		initViews();
	}


	/**
	 * What AudioPlayer reports about the voice message it plays.
	 */
	public interface VoicePlayCallback extends AudioPlayer.PlayCallback {
		void onPlayComplete();

		void onPlayError();
	}

	/**
	 * Completion and error both go to stopPlaying, so the adapter marker and isVoicePlaying are
	 * reset however playback ends.
	 */
	private final AudioPlayer.PlayCallback playerListener = new VoicePlayCallback() {
		@Override
		public void onPlayComplete() {
			stopPlaying();
		}

		@Override
		public void onPlayError() {
			stopPlaying();
		}
	};
	/**
	 * Clears the adapter's playing mark on selectedPosition, redraws, then stops the player;
	 * onPause calls it even when nothing is playing.
	 */
	private void stopPlaying() {
		messageAdapter.setVoicePlaying(false, selectedPosition);
		messageAdapter.notifyDataSetChanged();
		voicePlayer.stop();
		isVoicePlaying = false;
	}

	/**
	 * Marks the row at selectedPosition as playing before starting the file, so the list shows the
	 * state while audio starts; callers pass message.getFilePathDecrypt().
	 */
	private void playVoice(String path) {
		messageAdapter.setVoicePlaying(true, selectedPosition);
		messageAdapter.notifyDataSetChanged();
		voicePlayer.play(path);
		isVoicePlaying = true;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);

		//设置消息title
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(conversationName);

		/*
		 * 发消息
		 */
		bottomLayout.setMiddleText(R.string.reply_message);
		bottomLayout.setLeftText(R.string.menu_optional);


		listView = (ListView) findViewById(R.id.listview);
		// The receiver column is shown only when conversationNumber resolves to a group contact,
		// independent of the isGroupChat extra.
		ZenlavioGroupContact tg = PnasContactUtil.getInstance().getGroupContact(conversationNumber);
		messageAdapter = new MessageAdapter(this);
		messageAdapter.setShowReceiver(tg != null);
		listView.setAdapter(messageAdapter);

		// On devices where DeviceCompat.isMnc580() is true the bottom bar is hidden completely.
		if(DeviceCompat.isMnc580()) {
			bottomLayout.setVisibility(View.GONE);
		}

		// A click opens the send menu only on a non-empty list with both audio and push flags set;
		// with audio but no push, onCenterKey opens it instead when no row is selected.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (messageAdapter.getCount() > 0) {
					if(DeviceFeatureFlags.supportsAudio && DeviceFeatureFlags.supportsPush) {
						showSendMenu();
					}
				}
			}
		});
		// Keeps the selected row in view and stops playback once selection moves off the row being
		// played.
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				listView.smoothScrollToPosition(position);
				if(isVoicePlaying && selectedPosition != position) {
					stopPlaying();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}


	@Override
	public void onResume() {
		super.onResume();
		//从图片/视频查看界面返回时不定位到最后一条消息
		refreshMessages(selectedOption != 3);
		selectedOption = -1;
	}

	@Override
	public void onPause() {
		super.onPause();
		stopPlaying();
		if (conversationId != -1) {
			PnasConversationUtil.getInstance().setConversationRead(conversationId,0);
		}
		EventBus.getDefault().post(new LegacyCallMode());

		if (menuDialog != null) {
			menuDialog.dismiss();
			menuDialog = null;
		}
	}

	/**
	 * 加载消息
	 *
	 * @param isGotoLastMsg 是否定位到最后一条消息
	 */
	private void refreshMessages(boolean isGotoLastMsg) {
		List<ZenlavioMessage> messages;
		// A -1 id means the conversation is unknown or was emptied, so it is looked up again by
		// number and group flag on every refresh until messages exist.
		if (conversationId == -1) {
			conversationId = PnasConversationUtil.getInstance().queryConversationId(conversationNumber, isGroupChat);
		}
		messages = PnasMessageUtil.getInstance().getMessages(conversationId, 80);
		Collections.reverse(messages);
		messageAdapter.setMessages(messages);
		messageAdapter.notifyDataSetChanged();
		if (isGotoLastMsg) {
			listView.setSelection(messageAdapter.getCount() - 1);
		}
		// With no messages the left label is hidden and, if audio is supported, the middle label
		// (with push) or the left label (without push) invites sending; the id reset makes the
		// next refresh query again.
		if (messageAdapter.getCount() <= 0) {
			bottomLayout.setLeftTextVisible(View.INVISIBLE);
			if(DeviceFeatureFlags.supportsAudio) {
				if(DeviceFeatureFlags.supportsPush) {
					bottomLayout.setMiddleText(R.string.send_option_message);
				} else {
					bottomLayout.setLeftText(R.string.send_option_message);
				}
			}
			//如果没有消息, 表示此会话删除  置 会话id 为-1
			conversationId = -1;
		} else {
			bottomLayout.setMiddleText(R.string.reply_message);
			bottomLayout.setLeftText(R.string.menu_optional);
		}
	}

	@Override
	public void onIncomingMessage() {
		LogUtil2.debug("MessageActivity", "incommingMessage");
		refreshMessages(false);
	}


	/**
	 * 消息发送结果
	 *
	 * @param sendMessageResultCallbackEvent sendMessageResultCallbackEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void SendMessageResultCallbackEvent(SendMessageResultCallbackEvent sendMessageResultCallbackEvent) {
		LogUtil2.debug("MessageActivity", "SendMessageResultCallbackEvent");
		refreshMessages(true);
	}


	/**
	 * center 打开消息菜单
	 */
	@Override
	public void onCenterKey() {
		final int position = listView.getSelectedItemPosition();
		if (position < 0 || position >= messageAdapter.getCount()) {
			if(DeviceFeatureFlags.supportsAudio && !DeviceFeatureFlags.supportsPush) {
				showSendMenu();
			}
			return;
		}
		// Records the row so the voice and download actions below refer to this message.
		selectedPosition = position;
		final ZenlavioMessage message = messageAdapter.getItem(position);

		if (!message.isOutgoing()) {
			//show received message menu
			final ArrayList<PublicItem> menus = buildReceivedMenu(message);

			PublicItemDialog.PublicItemDialogBuilder builder = new PublicItemDialog.PublicItemDialogBuilder(context);
			builder.setItems(menus);
			builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					menuDialog = null;
					// Item type numbers are local to each menu: in this received menu 0 is pause
					// and 1 is view, while in the sent menu 0 is resend and 2 is view.
					switch (menus.get(position).getItemType()) {
						case 0://暂停
							if(isVoicePlaying) {
								stopPlaying();
							}
							break;
						case 6://播放
							if(!isVoicePlaying) {
								playVoice(message.getFilePathDecrypt());
							}
							break;
						case 1://查看
							// View, save and forward go through optionMap keyed by message id so
							// the action can finish after a download; stored values are 3 view, 4
							// save, 2 private forward, 1 or 0 group forward depending on
							// supportsLogin.
							optionMap.put(message.getId(), 3);
							handleMessageOption(message, selectedPosition,message.getId());
							break;
						case 2://保存
							optionMap.put(message.getId(), 4);
							handleMessageOption(message, selectedPosition,message.getId());
							break;
						case 4://删除
							if(isVoicePlaying) {
								stopPlaying();
							}
							// Playback is stopped before deletion so the adapter marker is not
							// left on a row that disappears.
							deleteMessage(message);
							refreshMessages(true);
							break;
						case 5://状态信息
							Intent statusIntent = new Intent(MessageActivity.this.context, StatusMessageActivity.class);
							statusIntent.putExtra("key_conversion_number", conversationNumber);
							statusIntent.putExtra("key_is_group", isGroupChat);
							MessageActivity.this.startActivity(statusIntent);
							break;
						case 8://转发 个呼
							optionMap.put(message.getId(), 2);
							handleMessageOption(message, selectedPosition,message.getId());
							break;
						case 3://转发 组呼
							if(!DeviceFeatureFlags.supportsLogin) {
								optionMap.put(message.getId(), 1);
							} else {
								optionMap.put(message.getId(), 0);
							}
							handleMessageOption(message, selectedPosition,message.getId());
							break;
						case 7://回复
							showSendMenu();
							break;
					}
				}
			});
			menuDialog = builder.show();
		} else {
			//show send message menu
			final ArrayList<PublicItem> menus = buildSentMenu(message);

			PublicItemDialog.PublicItemDialogBuilder builder = new PublicItemDialog.PublicItemDialogBuilder(context);
			builder.setItems(menus);
			builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					menuDialog = null;
					switch (menus.get(position).getItemType()) {
						case 0://重发  发消息处于失败状态  ,  手动点击重发
							// Only offered when isImStatusFail is true; the reload afterwards
							// shows the new status.
							PnasMessageUtil.getInstance().reSendImMessage(message.getId());
							refreshMessages(true);
							break;
						case 1://暂停
							if(isVoicePlaying) {
								stopPlaying();
							}
							break;
						case 6://播放
							if(!isVoicePlaying) {
								playVoice(message.getFilePathDecrypt());
							}
							break;
						case 2://查看
							// Sent messages are opened directly without the download step used for
							// received ones.
							openMediaMessage(message);
							break;
						case 4://删除
							if(isVoicePlaying) {
								stopPlaying();
							}
							deleteMessage(message);
							refreshMessages(true);
							break;
						case 5://状态信息
							Intent statusIntent = new Intent(MessageActivity.this.context, StatusMessageActivity.class);
							statusIntent.putExtra("key_conversion_number", conversationNumber);
							statusIntent.putExtra("key_is_group", isGroupChat);
							MessageActivity.this.startActivity(statusIntent);
							break;
						case 8://转发
							// Same forward targets as the received menu, passed straight to
							// forwardMessage because no download is needed.
							forwardMessage(message,2);
							break;
						case 3://转发
							if(!DeviceFeatureFlags.supportsLogin) {
								forwardMessage(message,1);
							} else {
								forwardMessage(message,0);
							}
							break;
						case 7://回复
							showSendMenu();
							break;
					}
				}
			});
			menuDialog = builder.show();
		}
	}

	/**
	 * IM messages pass their decrypted file path, others their body text; option becomes
	 * key_contact_type, using the same 0, 1, 2 values as optionMap.
	 */
	private void forwardMessage(ZenlavioMessage message,int option) {
		Intent intent = new Intent(context, TransmitMessageActivity.class);
		intent.putExtra("key_message_type", message.getBodyType());
		if (message.isImMessage()) {
			intent.putExtra("key_im_message_path", message.getFilePathDecrypt());
		} else {
			intent.putExtra("key_message_content", message.getBody());
		}
		intent.putExtra("key_contact_type",option);
		startActivity(intent);
	}

	/**
	 * 构建选项列表    发出消息菜单项
	 */
	private ArrayList<PublicItem> buildSentMenu(ZenlavioMessage message) {
		ArrayList<PublicItem> menus = new ArrayList<>();
		int msgType = message.getBodyType();

		if(DeviceFeatureFlags.supportsAudio && !DeviceFeatureFlags.supportsPush) {
			PublicItem option = new PublicItem();
			option.setItemType(7);
			option.setResId(R.string.reply_message);
			menus.add(option);
		}

		if (message.isImStatusFail()) {
			PublicItem reSend = new PublicItem();
			reSend.setItemType(0);
			reSend.setResId(R.string.menu_resend);
			menus.add(reSend);
		}


		if (msgType == 4) {
			//语音消息
			PublicItem innerOption;
			// Built fresh on each center-key press, so the label follows the player state at that
			// moment.
			if ( isVoicePlaying) {
				innerOption = new PublicItem();
				innerOption.setItemType(1);
				innerOption.setResId(R.string.voice_pause);
			} else {
				innerOption = new PublicItem();
				innerOption.setItemType(6);
				innerOption.setResId(R.string.voice_play);
			}
			menus.add(innerOption);
		}

		if (msgType == 5 || msgType == 3) {
			//查看: 图片、视频
			PublicItem check = new PublicItem();
			check.setItemType(2);
			check.setResId(R.string.media_msg_check);
			menus.add(check);
		}
		// Type 4 messages are never offered for forwarding; without login support forwarding
		// splits into group (3) and private (8).
		if(msgType!=4){
			if(!DeviceFeatureFlags.supportsLogin) {
				PublicItem check = new PublicItem();
				check.setItemType(3);
				check.setResId(R.string.forward_message_group);
				menus.add(check);
				
				check = new PublicItem();
				check.setItemType(8);
				check.setResId(R.string.forward_message_private);
				menus.add(check);
			} else {
				PublicItem check = new PublicItem();
				check.setItemType(3);
				check.setResId(R.string.forward_message);
				menus.add(check);
			}
		}

		PublicItem deleteMsg = new PublicItem();
		deleteMsg.setItemType(4);
		deleteMsg.setResId(R.string.delete);
		menus.add(deleteMsg);

		// The status entry appears only when the device supports neither screen nor video.
		if(!DeviceFeatureFlags.supportsScreen && !DeviceFeatureFlags.supportsVideo) {
			PublicItem sendStatus = new PublicItem();
			sendStatus.setItemType(5);
			sendStatus.setResId(R.string.send_status);
			menus.add(sendStatus);
		}

		return menus;
	}

	/**
	 * Same layout as the sent menu without resend, plus a save entry. Example: a body type 3
	 * message that is not isImStatusSuccess, with supportsLogin true and other flags false, gives
	 * view (1), save (2), forward (3), delete (4), status (5).
	 */
	private ArrayList<PublicItem> buildReceivedMenu(ZenlavioMessage message) {
		ArrayList<PublicItem> menus = new ArrayList<>();
		int msgType = message.getBodyType();
		if(DeviceFeatureFlags.supportsAudio && !DeviceFeatureFlags.supportsPush) {
			PublicItem option = new PublicItem();
			option.setItemType(7);
			option.setResId(R.string.reply_message);
			menus.add(option);
		}
		if (msgType == 4) {
			//语音消息
			PublicItem tendOption;
			if (isVoicePlaying) {
				tendOption = new PublicItem();
				tendOption.setItemType(0);
				tendOption.setResId(R.string.voice_pause);
			} else {
				tendOption = new PublicItem();
				tendOption.setItemType(6);
				tendOption.setResId(R.string.voice_play);
			}
			menus.add(tendOption);
		}

		if (msgType == 5 || msgType == 3) {
			//查看: 图片、视频
			PublicItem photoOrVideoShow = new PublicItem();
			photoOrVideoShow.setItemType(1);
			photoOrVideoShow.setResId(R.string.media_msg_check);
			menus.add(photoOrVideoShow);
		}

		// Save is offered only while isImStatusSuccess is false, which is also the state in which
		// handleMessageOption starts a download, so saving completes through
		// onMediaDownloadProgress.
		if ((msgType == 5 || msgType == 3 || msgType == 6) && !message.isImStatusSuccess()) {
			//保存: 图片、视频、文件类
			PublicItem fileOption = new PublicItem();
			fileOption.setItemType(2);
			fileOption.setResId(R.string.media_msg_save);
			menus.add(fileOption);
		}
		if(msgType!=4){
			if(!DeviceFeatureFlags.supportsLogin) {
				PublicItem fileOption = new PublicItem();
				fileOption.setItemType(3);
				fileOption.setResId(R.string.forward_message_group);
				menus.add(fileOption);
				
				fileOption = new PublicItem();
				fileOption.setItemType(8);
				fileOption.setResId(R.string.forward_message_private);
				menus.add(fileOption);
			} else {
				PublicItem fileOption = new PublicItem();
				fileOption.setItemType(3);
				fileOption.setResId(R.string.forward_message);
				menus.add(fileOption);
			}
		}

		PublicItem deleteMsg = new PublicItem();
		deleteMsg.setItemType(4);
		deleteMsg.setResId(R.string.delete);
		menus.add(deleteMsg);

		if(!DeviceFeatureFlags.supportsScreen && !DeviceFeatureFlags.supportsVideo) {
			PublicItem sendStatus = new PublicItem();
			sendStatus.setItemType(5);
			sendStatus.setResId(R.string.send_status);
			menus.add(sendStatus);
		}

		return menus;
	}

	@Override
	public void onSelectKey() {
		if (messageAdapter.getCount() <= 0 && System.currentTimeMillis() - lastEmptyPromptTime >= 500) {
			lastEmptyPromptTime = System.currentTimeMillis();
			showSendMenu();
		}
	}

	private void deleteMessage(ZenlavioMessage message) {
		PnasMessageUtil.getInstance().deleteMessage(message.getId());
	}

	/**
	 * 弹发送消息类型表框
	 */
	private void showSendMenu() {
		buildSendMenu();
		PublicItemDialog.PublicItemDialogBuilder builder = new PublicItemDialog.PublicItemDialogBuilder(context);
		builder.setItems(menuItems);
		builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				menuDialog = null;

				// Clears any pending viewer flag, so returning from a compose screen scrolls to
				// the last message.
				selectedOption = -1;
				switch (menuItems.get(position).getItemType()) {
					case 4://状态信息
						Intent statusIntent = new Intent(context, StatusMessageActivity.class);
						statusIntent.putExtra("key_conversion_number", conversationNumber);
						statusIntent.putExtra("key_is_group", isGroupChat);
						startActivity(statusIntent);
						break;
					case 1://语音消息发送
						Intent intent = new Intent(MessageActivity.this, SoundRecordActivity.class);
						intent.putExtra("key_conversion_name", conversationName);
						intent.putExtra("key_conversion_number", conversationNumber);
						intent.putExtra("key_is_group", isGroupChat);
						startActivity(intent);
						break;
					case 0://文字消息发送
						Intent replyIntent = new Intent(MessageActivity.this, ReplyActivity.class);
						replyIntent.putExtra("key_conversion_name", conversationName);
						replyIntent.putExtra("key_conversion_number", conversationNumber);
						replyIntent.putExtra("key_is_group", isGroupChat);
						startActivity(replyIntent);
						break;
					case 5://文件
						Intent fileIntent = new Intent(context, FileActivity.class);
						fileIntent.putExtra("key_conversion_number", conversationNumber);
						fileIntent.putExtra("key_is_group", isGroupChat);
						startActivity(fileIntent);
						break;
					case 2://图片和视频文件
						Intent picOrVideoIntent = new Intent(MessageActivity.this, PhotoOrVideoActivity.class);
						picOrVideoIntent.putExtra("key_conversion_name", conversationName);
						picOrVideoIntent.putExtra("key_conversion_number", conversationNumber);
						picOrVideoIntent.putExtra("key_is_group", isGroupChat);
						startActivity(picOrVideoIntent);
						break;

					case 3://摄像或视频拍摄
						// A running video listen call is hung up first and the camera opens 300 ms
						// later through the handler; the hasMessages check keeps a second pick
						// within the delay from queuing another launch.
						if (PnasCallUtil.getInstance().hasVideoListenCall()) {
							LogUtil2.debug("MessageActivity", "there has listenCall contain video,hangup!");
							PnasCallUtil.getInstance().hangupListeningCallForDevice(3);
							if (!handler.hasMessages(MSG_LAUNCH_CAMERA_OR_VIDEO)) {
								handler.sendEmptyMessageDelayed(MSG_LAUNCH_CAMERA_OR_VIDEO, 300);
							}
							break;
						}
						startCameraOrVideo();
						break;
				}
			}
		});
		menuDialog = builder.show();
	}

	private void startCameraOrVideo() {
		Intent intent = new Intent(MessageActivity.this, CemaraOrVideoActivity.class);
		intent.putExtra("key_conversion_name", conversationName);
		intent.putExtra("key_conversion_number", conversationNumber);
		intent.putExtra("key_is_group", isGroupChat);
		startActivity(intent);
	}

	/**
	 * 构建选项列表    发送消息菜单项
	 */
	private void buildSendMenu() {
		menuItems.clear();
		if(DeviceFeatureFlags.supportsVideo) {
			PublicItem tendOption = new PublicItem();
			tendOption.setItemType(0);
			tendOption.setResId(R.string.send_text);
			menuItems.add(tendOption);
		}

		if(DeviceFeatureFlags.supportsScreen) {
			PublicItem soundRecordOption = new PublicItem();
			soundRecordOption.setItemType(1);
			soundRecordOption.setResId(R.string.send_voice);
			menuItems.add(soundRecordOption);

			PublicItem picOrVideo = new PublicItem();
			picOrVideo.setItemType(2);
			picOrVideo.setResId(R.string.send_pic_video);
			menuItems.add(picOrVideo);

			if(DeviceFeatureFlags.supportsCore && !DeviceFeatureFlags.extraOverride) {
				PublicItem cameraOrVideo = new PublicItem();
				cameraOrVideo.setItemType(3);
				cameraOrVideo.setResId(R.string.send_carema_video);
				menuItems.add(cameraOrVideo);
			}
		}
		PublicItem statusOption = new PublicItem();
		statusOption.setItemType(4);
		statusOption.setResId(R.string.send_status);
		menuItems.add(statusOption);
		
		if(DeviceFeatureFlags.supportsScreen) {
			PublicItem sendFile = new PublicItem();
			sendFile.setItemType(5);
			sendFile.setResId(R.string.send_file);
			menuItems.add(sendFile);
		}

	}


	/**
	 * Any download progress event posted on EventBus only triggers an adapter redraw through the
	 * handler.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void downCompleteUpdate(MediaMessageDownloadProgressCallbackEvent mediaMessageDownloadProgressCallbackEvent) {
		//update progress
		LogUtil2.debug("MessageActivity", "download voice success");
		handler.sendEmptyMessage(MSG_INSERT_AUDIO_SUCCESS);
	}

	/**
	 * 图片消息下载
	 */
	private void handleMessageOption(ZenlavioMessage message, int position,long id) {
		// The cast matters: optionMap has Integer keys, and a boxed Long would never equal them,
		// so get would always return null.
		Integer option = optionMap.get((int) id);
		selectedOption = option == null ? -1 : option;
		if (!message.isImStatusSuccess()) {
			boolean isEnqued = PnasMessageUtil.getInstance().downloadMediaMessage(position, id);
			refreshMessages(false);
			if (!isEnqued) {
				ToastUtils2.showShortToast(this, getString(
						selectedOption == 3 ? R.string.msg_look_failed
								: selectedOption == 4 ? R.string.msg_save_failed : R
								.string.msg_transfer_failed));
				if (option != null) {
					optionMap.remove((int) id);
				}
			}
		} else {
			//has downloaded
			if (option != null) {
				optionMap.remove((int) id);
			}
			if (selectedOption == 3) {
				openMediaMessage(message);
			} else if (selectedOption == 0||
					selectedOption == 1||selectedOption == 2) {
				forwardMessage(message,selectedOption);
			}
		}
	}


	/**
	 * 根据 消息id 找到对应position
	 */
	private int findMessagePosition(long msgid) {
		for (int i = 0; i < messageAdapter.getCount(); i++) {
			if (messageAdapter.getItem(i).getId() == msgid) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onMediaDownloadProgress(MediaMessageDownloadProgressCallbackEvent mediaMessageDownloadCallbackEvent) {
		super.onMediaDownloadProgress(mediaMessageDownloadCallbackEvent);
		// Progress is shown on the row found by id; the list may have been reloaded since the
		// download started, so the id is matched again.
		int position = findMessagePosition(mediaMessageDownloadCallbackEvent.getMessageId());
		messageAdapter.setDownloadProgress(true, mediaMessageDownloadCallbackEvent.getProgress(), position);
		messageAdapter.notifyDataSetChanged();

		// At 100 the list is reloaded, the message re-read from the database and any pending
		// optionMap action consumed: 3 opens it, 4 shows a done toast except for body type 4, 0 to
		// 2 forward; null records skip open and forward.
		if (mediaMessageDownloadCallbackEvent.getProgress() == 100) {
			refreshMessages(false);
			ZenlavioMessage message = PnasMessageUtil.getInstance().getMessageDbRecode(mediaMessageDownloadCallbackEvent.getMessageId());
			Integer option = optionMap.get((int) mediaMessageDownloadCallbackEvent.getMessageId());
			selectedOption = option == null ? -1 : option;
			if (option != null) {
				optionMap.remove((int) mediaMessageDownloadCallbackEvent.getMessageId());
			}
			if (selectedOption == 3) {
				if (message != null) {
					openMediaMessage(message);
				}
			} else if (selectedOption == 4) {
				if (mediaMessageDownloadCallbackEvent.getBodyType() != 4) {
					ToastUtils2.showShortToast(this, getString(R.string.done));
				}
			} else if ((selectedOption == 0||
					selectedOption == 1||selectedOption == 2) && message != null) {
				forwardMessage(message,selectedOption);
			}

		}

	}

	/**
	 * 图片、视频信息的显示
	 */
	private void openMediaMessage(ZenlavioMessage message) {
		selectedOption = 3;
		if (message.getBodyType() == 3) {
			Intent intent = new Intent(this, BigPicActivity.class);
			intent.putExtra("pic_path", message.getFilePathDecrypt());
			intent.putExtra("msg_id", message.getId());
			startActivity(intent);
		} else if (message.getBodyType() == 5) {
			Intent intent = new Intent(this, VideoMessageDisplayActivity.class);
			intent.putExtra("video_path", message.getFilePathDecrypt());
			intent.putExtra("msg_id", message.getId());
			startActivity(intent);
		}
	}

	@Override
	public void finishActivity() {
		super.finishActivity();
		handler.removeMessages(MSG_LAUNCH_CAMERA_OR_VIDEO);
	}

	/**
	 * Runs delayed and posted work on the activity's thread, where adapter and activity calls are
	 * valid.
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_INSERT_AUDIO_SUCCESS:
					messageAdapter.notifyDataSetChanged();
					break;
				case MSG_LAUNCH_CAMERA_OR_VIDEO:
					startCameraOrVideo();
					break;
			}
		}
	}

	/**
	 * Deletes the im_temp folder under external storage; any exception is printed and swallowed so
	 * onDestroy still completes.
	 */
	private void deleteImTempFiles() {
		try {
			String path = Environment.getExternalStorageDirectory() + "/MPTT/im_temp";
			File dir = new File(path);
			FileUtil2.deleteDir(dir);
			LogUtil2.debug("MessageActivity", "del_im_temp");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (menuDialog != null) {
			menuDialog.dismiss();
			menuDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (optionMap != null) {
			optionMap.clear();
			optionMap = null;
		}
		//delete im_temp files
		deleteImTempFiles();
	}


}
