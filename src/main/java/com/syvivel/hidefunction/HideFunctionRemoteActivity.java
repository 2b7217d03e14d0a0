/*
 * Shows a list screen for reading and changing another device's logging settings through the
 * RemoteLogController singleton, which addresses that device by a UDN string. onCreate reads the
 * REMOTE_LOG_360 extra and calls initUdnState, which picks an encrypt mode and, in normal mode,
 * registers a state listener. onCreate then builds one of two option lists and wires it to the
 * ListView in setupList. The option objects read and write the activity's flag fields through the
 * private getters and setters, and the listener copies the remote values into those same fields
 * when a query completes. Single-select and multi-select options are edited in
 * HideFunctionSelectActivity, whose result comes back by list position in onActivityResult.
 */
package com.syvivel.hidefunction;

import app.remotelog.RemoteLogController;
import app.remotelog.RemoteLogController.StateListener;
import app.remotelog.SelectableOption;
import app.remotelog.SelectableOption.BooleanOption;
import app.remotelog.SelectableOption.FixedOption;
import app.remotelog.SelectableOption.MultiSelectOption;
import app.remotelog.SelectableOption.SingleSelectOption;
import app.remotelog.SelectableOption.VoidOption;
import app.settings.DeviceModelUtil;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.hytalkpro.my.R;

import java.util.ArrayList;

public class HideFunctionRemoteActivity extends Activity {
	/**
	 * Log level as an index into the level entries of the level picker (level = option index - 2),
	 * so the default 3 selects its fourth level entry.
	 */
	public int logLevel = 3;
	/**
	 * Last operation code given to the listener; the item texts treat 0 as a query, 1 as a
	 * settings send and 2 as a log transfer.
	 */
	public int syncOperate = 0;
	/**
	 * Progress of syncOperate as the items read it: -1 before any state arrives, 0 while in
	 * progress, 1 when finished; 360 mode sets 1 directly.
	 */
	public int syncState = -1;
	/**
	 * Remote UDN; if it is empty, initUdnState resets the controller instead of querying.
	 */
	public String udn = "";
	/**
	 * The nine flags below follow the order of the boolean array exchanged with the controller:
	 * network state, media bitrate, log switch, then uplink and downlink for audio, video and PCM.
	 */
	public boolean networkStateLog;
	public boolean mediaBitrateLog;
	public boolean logSwitch;
	public boolean audioUplink;
	public boolean audioDownlink;
	public boolean videoUplink;
	public boolean videoDownlink;
	public boolean pcmUplink;
	public boolean pcmDownlink;
	/**
	 * A row's index in this list doubles as its request code in onActivityResult.
	 */
	public ArrayList<SelectableOption> items = new ArrayList<>();
	public BaseAdapter adapter;
	public ListView listView;
	public Button closeButton;
	/**
	 * Set from the intent in onCreate; it selects the shorter list, encrypt mode 2, and no
	 * listener or automatic query.
	 */
	public boolean remoteLog360 = false;

	private int getLogLevel() {
		return logLevel;
	}

	private int setLogLevel(int param) {
		logLevel = param;
		return param;
	}

	private boolean isNetworkStateLog() {
		return networkStateLog;
	}

	private boolean isRemoteLog360() {
		return remoteLog360;
	}

	private boolean setNetworkStateLog(boolean param) {
		networkStateLog = param;
		return param;
	}

	private boolean isMediaBitrateLog() {
		return mediaBitrateLog;
	}

	private boolean setMediaBitrateLog(boolean param) {
		mediaBitrateLog = param;
		return param;
	}

	private boolean isLogSwitch() {
		return logSwitch;
	}

	private boolean setLogSwitch(boolean param) {
		logSwitch = param;
		return param;
	}

	private boolean isAudioUplink() {
		return audioUplink;
	}

	private boolean setAudioUplink(boolean param) {
		audioUplink = param;
		return param;
	}

	private boolean isAudioDownlink() {
		return audioDownlink;
	}

	private boolean setAudioDownlink(boolean param) {
		audioDownlink = param;
		return param;
	}

	private boolean isVideoUplink() {
		return videoUplink;
	}

	private boolean setVideoUplink(boolean param) {
		videoUplink = param;
		return param;
	}

	private boolean isVideoDownlink() {
		return videoDownlink;
	}

	private boolean setVideoDownlink(boolean param) {
		videoDownlink = param;
		return param;
	}

	private boolean isPcmUplink() {
		return pcmUplink;
	}

	private boolean setPcmUplink(boolean param) {
		pcmUplink = param;
		return param;
	}

	private boolean isPcmDownlink() {
		return pcmDownlink;
	}

	private boolean setPcmDownlink(boolean param) {
		pcmDownlink = param;
		return param;
	}

	/**
	 * Runs before setupList assigns adapter, which is why the listener checks adapter for null
	 * before refreshing.
	 */
	public final void initUdnState() {
		udn = RemoteLogController.getInstance().getUdn();
		// 360 mode marks the state as finished at once, so the force-set row works without waiting
		// for a query reply.
		if (remoteLog360) {
			RemoteLogController.setEncryptMode(2);
			syncState = 1;
		} else {
			RemoteLogController.setEncryptMode(1);
			RemoteLogController.getInstance().setListener(new StateListener() {
				@Override
				public void onStateChanged(int op, int state) {
					syncOperate = op;
					syncState = state;
					// Only a finished query (op 0, state 1) pulls the remote level and flags into
					// the local fields; other operations only update syncOperate and syncState and
					// redraw.
					if (op == 0 && state == 1) {
						setLogLevel(RemoteLogController.getInstance().getLogLevel());
						boolean[] flags = RemoteLogController.getInstance().getLogFlags();
						if (flags != null) {
							// Reads nine flags in the same order that sendSettings and hasChanges
							// use; changing one order means changing all three.
							int baseIndex = 0;
							setNetworkStateLog(flags[baseIndex++]);
							setMediaBitrateLog(flags[baseIndex++]);
							setLogSwitch(flags[baseIndex++]);
							setAudioUplink(flags[baseIndex++]);
							setAudioDownlink(flags[baseIndex++]);
							setVideoUplink(flags[baseIndex++]);
							setVideoDownlink(flags[baseIndex++]);
							setPcmUplink(flags[baseIndex++]);
							setPcmDownlink(flags[baseIndex++]);
						}
					}

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			});
		}

		// With a UDN, normal mode queries the remote at once, and the listener then moves
		// syncState through its values.
		if (TextUtils.isEmpty(udn)) {
			RemoteLogController.getInstance().reset();
		} else if (!remoteLog360) {
			RemoteLogController.getInstance().sendQuery(udn);
		}
	}

	/**
	 * Full list for normal mode; the add order fixes the positions used as request codes.
	 */
	public void buildMainItems() {
		items.clear();
		items.add(createStepsItem());
		items.add(createUdnItem());

		items.add(createRemoteStatusHeader());
		items.add(createLogLevelItem());
		items.add(createLogSwitchItem());
		items.add(createAudioItem());
		items.add(createVideoItem());
		items.add(createPcmItem());

		items.add(createStatusSettingHeader());
		items.add(createQueryStatusItem());
		items.add(createSetStatusItem());
		items.add(createFetchLogItem());
	}

	/**
	 * Reduced list for 360 mode: no audio, video or PCM pickers, no query or fetch, and a
	 * force-set row that sends without comparing to remote values.
	 */
	public void buildRemoteLogItems() {
		items.clear();
		items.add(createShortStepsItem());
		items.add(createUdnItem());

		items.add(createRemoteStatusHeader());
		items.add(createLogLevelItem());
		items.add(createLogSwitchItem());

		items.add(createStatusSettingHeader());
		items.add(createForceSetItem());
	}

	public final FixedOption createUdnItem() {
		return new FixedOption("设置远端UDN") {
			@Override
			public String getValueText() {
				if (TextUtils.isEmpty(udn)) {
					return "点击设置";
				} else {
					return udn;
				}
			}

			@Override
			public void apply(int... indexs) {
				final EditText editText = new EditText(HideFunctionRemoteActivity.this);
				AlertDialog.Builder inputDlg = new AlertDialog.Builder(HideFunctionRemoteActivity.this);
				inputDlg.setTitle("设置远端UDN").setView(editText);
				inputDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String input = editText.getText().toString();
						// Empty input or an unchanged UDN is ignored, so no duplicate query is
						// sent; a new UDN is stored in the controller and, outside 360 mode,
						// queried right away.
						if (!TextUtils.isEmpty(input) && !input.equals(udn)) {
							udn = input;
							RemoteLogController.getInstance().setUdn(udn);
							if (!isRemoteLog360()) {
								RemoteLogController.getInstance().sendQuery(udn);
							}
						}
					}
				});
				inputDlg.show();
			}
		};
	}

	/**
	 * Option indexes 0 and 1 are two independent flags; index 2 and higher are exclusive log
	 * levels.
	 */
	public final MultiSelectOption createLogLevelItem() {
		return new MultiSelectOption("日志等级", "network state",
				"media bitrate", "fatal", "error", "warn", "info", "debug", "trace", "strace") {
			@Override
			public String getValueText() {
				// "No UDN" takes precedence over "syncing"; only a running query (op 0) shows the
				// syncing text.
				if (syncState == -1) {
					return "未设置UDN";
				} else if (syncOperate == 0 && syncState == 0) {
					return "同步中...";
				}

				return super.getValueText();
			}

			@Override
			public void apply(int... indexs) {
				// Both flags are cleared first so that deselected ones turn off; for indexes {0,
				// 5}, network state becomes true, media bitrate false and the level 3. If several
				// level indexes arrive, the last one wins.
				setNetworkStateLog(false);
				setMediaBitrateLog(false);

				for (int i : indexs) {
					if (i == 0) {
						setNetworkStateLog(true);
					} else if (i == 1) {
						setMediaBitrateLog(true);
					} else {
						setLogLevel(i - 2);
					}
				}
			}

			@Override
			public int getSelectMask() {
				// Bit 0 is network state, bit 1 is media bitrate and bit level+2 is the level;
				// network on, bitrate off and level 3 give 1 + 32 = 33.
				int mask = (isNetworkStateLog() ? 1 : 0) + (isMediaBitrateLog() ? 2 : 0);

				mask += 1 << (getLogLevel() + 2);

				return mask;
			}

			@Override
			public int getDefaultMask() {
				// Sets bits 0 and 1, passed to the picker as the selectTag extra next to the
				// current mask.
				return 3;
			}
		};
	}

	public final BooleanOption createLogSwitchItem() {
		return new BooleanOption("日志开关") {
			@Override
			public boolean isEnabled() {
				return isLogSwitch();
			}

			@Override
			public void apply(int... indexs) {
				// Flips the flag on each call; the list then redraws the switch from isEnabled.
				if (!isLogSwitch()) {
					setLogSwitch(true);
				} else {
					setLogSwitch(false);
				}
			}
		};
	}

	public final SingleSelectOption createAudioItem() {
		return new SingleSelectOption("音频包", "关闭", "上行", "下行", "上行&下行") {
			@Override
			public String getValueText() {
				if (syncState == -1) {
					return "未设置UDN";
				} else if (syncOperate == 0 && syncState == 0) {
					return "同步中...";
				}

				return super.getValueText();
			}

			// Packs the two flags into the option index: 0 off, 1 uplink, 2 downlink, 3 both,
			// which matches the order of the option labels.
			@Override
			public int getSelectedIndex() {
				int index = 0;

				index |= isAudioUplink() ? 0x01 : 0x00;
				index |= isAudioDownlink() ? 0x02 : 0x00;

				return index;
			}

			@Override
			public void apply(int... indexs) {
				// Only a single index is decoded; for example 2 gives uplink false and downlink
				// true. Any other length leaves the flags unchanged.
				if (indexs.length == 1) {
					int index = indexs[0];
					setAudioUplink((index & 0x01) > 0);
					setAudioDownlink((index & 0x02) > 0);
				}
			}
		};
	}

	public final SingleSelectOption createVideoItem() {
		return new SingleSelectOption("视频包", "关闭", "上行", "下行", "上行&下行") {
			@Override
			public String getValueText() {
				if (syncState == -1) {
					return "未设置UDN";
				} else if (syncOperate == 0 && syncState == 0) {
					return "同步中...";
				}

				return super.getValueText();
			}

			// Same two-bit encoding as the audio row.
			@Override
			public int getSelectedIndex() {
				int index = 0;

				index |= isVideoUplink() ? 0x01 : 0x00;
				index |= isVideoDownlink() ? 0x02 : 0x00;

				return index;
			}

			@Override
			public void apply(int... indexs) {
				if (indexs.length == 1) {
					int index = indexs[0];
					setVideoUplink((index & 0x01) > 0);
					setVideoDownlink((index & 0x02) > 0);
				}
			}
		};
	}

	public final SingleSelectOption createPcmItem() {
		return new SingleSelectOption("PCM包", "关闭", "上行", "下行", "上行&下行") {
			@Override
			public String getValueText() {
				if (syncState == -1) {
					return "未设置UDN";
				} else if (syncOperate == 0 && syncState == 0) {
					return "同步中...";
				}

				return super.getValueText();
			}

			// Same two-bit encoding as the audio row.
			@Override
			public int getSelectedIndex() {
				int index = 0;

				index |= isPcmUplink() ? 0x01 : 0x00;
				index |= isPcmDownlink() ? 0x02 : 0x00;

				return index;
			}

			@Override
			public void apply(int... indexs) {
				if (indexs.length == 1) {
					int index = indexs[0];
					setPcmUplink((index & 0x01) > 0);
					setPcmDownlink((index & 0x02) > 0);
				}
			}
		};
	}

	public final VoidOption createStepsItem() {
		return new VoidOption("操作步骤说明：\n" +
				"1.设置UDN(设置后自动查询对端状态)\n" +
				"2.同步状态完成后在【远端状态显示区/修改区】修改状态\n" +
				"3.【远端状态设置区】设置远端状态等待同步\n" +
				"4.远端触发问题后在【远端状态设置区】获取远端日志，日志显示在会话列表") {
		};
	}

	public final VoidOption createShortStepsItem() {
		return new VoidOption("操作步骤说明：\n" +
				"1.设置UDN\n" +
				"2.【远端状态显示区/修改区】修改状态\n" +
				"3.【远端状态设置区】设置远端状态") {
		};
	}

	public final VoidOption createRemoteStatusHeader() {
		return new VoidOption("【远端状态显示区/修改区】") {};
	}

	public final VoidOption createStatusSettingHeader() {
		return new VoidOption("【远端状态设置区】") {};
	}

	public final FixedOption createQueryStatusItem() {
		return new FixedOption("查询远端状态") {
			@Override
			public String getValueText() {
				if (syncState == -1) {
					return "未设置UDN";
				} else if (syncOperate == 0) {
					if (syncState == 0) {
						return "查询同步中...";
					} else {
						return "已同步";
					}
				}

				return "点击查询";
			}

			@Override
			public void apply(int... indexs) {
				// Clicks are refused while any operation is running. A new query is sent only
				// after a finished operation other than a query. After a finished query, or with
				// no UDN, a click does nothing.
				if (syncState == 0) {
					ToastUtils2.showShortToast(getApplicationContext(), "同步中，稍后再试!");
					return;
				} else if (syncOperate != 0 && syncState == 1) {
					RemoteLogController.getInstance().sendQuery(udn);
				}
			}
		};
	}

	public final FixedOption createSetStatusItem() {
		return new FixedOption("设置远端状态") {
			@Override
			public String getValueText() {
				// Shows "synced" only after a finished settings send whose values still match the
				// controller; otherwise it shows the set prompt.
				if (syncState == -1) {
					return "未设置UDN";
				} else if (syncOperate == 1) {
					if (syncState == 0) {
						return "设置同步中...";
					} else {
						if (!hasChanges()) {
							return "已同步";
						}
					}
				}

				return "点击设置";
			}

			@Override
			public void apply(int... indexs) {
				if (syncState == 0) {
					ToastUtils2.showShortToast(getApplicationContext(), "同步中，稍后再试!");
				} else if ((syncOperate != 1 && syncState == 1) || (syncOperate == 1 && hasChanges())) {
					if (hasChanges()) {
						RemoteLogController.getInstance().sendSettings(udn, getLogLevel(),
								new boolean[] {
										isNetworkStateLog(), isMediaBitrateLog(), isLogSwitch(),
										isAudioUplink(), isAudioDownlink(), isVideoUplink(), isVideoDownlink(),
										isPcmUplink(), isPcmDownlink() });
					} else {
						ToastUtils2.showShortToast(getApplicationContext(), "设置无改变!");
					}
				}
			}

			// Compares the controller's level and then each flag in array order, returning true at
			// the first mismatch. It returns false when the controller has no flags, so before a
			// query completes a set click only shows the no-change toast.
			public final boolean hasChanges() {
				boolean[] flags = RemoteLogController.getInstance().getLogFlags();
				if (flags != null) {
					if (RemoteLogController.getInstance().getLogLevel() != getLogLevel()) {
						return true;
					}

					int baseIndex = 0;
					if (isNetworkStateLog() != flags[baseIndex]) {
						return true;
					}
					++baseIndex;
					if (isMediaBitrateLog() != flags[baseIndex]) {
						return true;
					}
					++baseIndex;
					if (isLogSwitch() != flags[baseIndex]) {
						return true;
					}
					++baseIndex;
					if (isAudioUplink() != flags[baseIndex]) {
						return true;
					}
					++baseIndex;
					if (isAudioDownlink() != flags[baseIndex]) {
						return true;
					}
					++baseIndex;
					if (isVideoUplink() != flags[baseIndex]) {
						return true;
					}
					++baseIndex;
					if (isVideoDownlink() != flags[baseIndex]) {
						return true;
					}
					++baseIndex;
					if (isPcmUplink() != flags[baseIndex]) {
						return true;
					}
					++baseIndex;
					if (isPcmDownlink() != flags[baseIndex]) {
						return true;
					}

					return false;
				}

				return false;
			}
		};
	}

	public final FixedOption createForceSetItem() {
		return new FixedOption("强制设置(for PNC360)") {
			@Override
			public String getValueText() {
				if (syncState == -1) {
					return "未设置UDN";
				} else {
					return "强制设置";
				}
			}

			@Override
			public void apply(int... indexs) {
				// The only guard is syncState -1; in 360 mode initUdnState sets it to 1, so every
				// click sends all local values.
				if (syncState == -1) {
					return;
				} else {
					RemoteLogController.getInstance().sendSettings(udn, getLogLevel(),
							new boolean[] {
									isNetworkStateLog(), isMediaBitrateLog(), isLogSwitch(),
									isAudioUplink(), isAudioDownlink(), isVideoUplink(), isVideoDownlink(),
									isPcmUplink(), isPcmDownlink() });
				}
			}
		};
	}

	public final FixedOption createFetchLogItem() {
		return new FixedOption("获取远端日志") {
			@Override
			public String getValueText() {
				if (syncState == -1) {
					return "未设置UDN";
				} else if (syncOperate == 2) {
					if (syncState == 0) {
						return "日志同步中...";
					} else {
						return "已同步";
					}
				}

				return "点击获取";
			}

			@Override
			public void apply(int... indexs) {
				// A transfer is requested only after a finished operation other than a transfer;
				// the remote log then appears in the conversation list, as the steps text says.
				if (syncState == 0) {
					ToastUtils2.showShortToast(getApplicationContext(), "同步中，稍后再试!");
				} else if (syncOperate != 2 && syncState == 1){
					RemoteLogController.getInstance().sendTransferRequest(udn);
				}
			}
		};
	}

	public void setupList() {
		// getView inflates a new row on every call and ignores convertView; all three layouts must
		// contain hide_list_item_tag, because the title is set after the branch.
		listView.setAdapter(adapter = new BaseAdapter() {
			public int getCount() {
				return items.size();
			}

			public Object getItem(int position) {
				return null;
			}
			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				SelectableOption item = items.get(position);

				ViewGroup view = null;
				// mode 0: switch row, mode 4: divider row, others: value row
				if (item.getMode() == 0) {
					view = (ViewGroup) getLayoutInflater()
							.inflate(R.layout.hide_function_list_item_2, null);
					Switch flag = view.findViewById(R.id.hide_list_item_switch);
					// Mode 0 rows are cast to BooleanOption, so only that option type may report
					// mode 0.
					flag.setChecked(((BooleanOption)item).isEnabled());
				} else if (item.getMode() == 4) {
					view = (ViewGroup) getLayoutInflater()
							.inflate(R.layout.hide_function_list_item_divider, null);
				} else {
					view = (ViewGroup) getLayoutInflater()
							.inflate(R.layout.hide_function_list_item, null);
					TextView value = view.findViewById(R.id.hide_list_item_selector);
					value.setText(item.getValueText());
				}

				TextView key = view.findViewById(R.id.hide_list_item_tag);
				key.setText(item.title);

				return view;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectableOption item = items.get(position);
				// Modes 0, 3 and 4 act in place: apply with no indexes, then redraw. Other modes
				// open the picker with the title, values, mode and current selection.
				if (item.mode == 0
						|| item.mode == 4
						|| item.mode == 3) {
					item.apply();
					adapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent(getApplicationContext(), HideFunctionSelectActivity.class);

					intent.putExtra("funcName", item.title);
					intent.putExtra("funcValues", item.values);
					intent.putExtra("funcType", item.getMode());

					if (item.getMode() == 2) {
						intent.putExtra("selectTag", ((MultiSelectOption)item).getDefaultMask());
						intent.putExtra("selectValue", ((MultiSelectOption)item).getSelectMask());
					} else if (item.getMode() == 1) {
						intent.putExtra("selectValue", ((SingleSelectOption)item).getSelectedIndex());
					}

					// The row position is the request code, so onActivityResult can find the item
					// again.
					HideFunctionRemoteActivity.this.startActivityForResult(intent, position);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Drops results whose request code is not a current row position.
		if (requestCode < 0 || requestCode >= items.size()) {
			return;
		}

		SelectableOption item = items.get(requestCode);
		// The picker's result code carries the selection: an index for single-select, or a mask
		// that getSelectedIndexes turns into indexes for multi-select. Negative codes are ignored.
		if (resultCode >= 0) {
			if (item.getMode() == 2) {
				item.apply(((MultiSelectOption)item).getSelectedIndexes(resultCode));
			} else if (item.getMode() == 1) {
				item.apply(resultCode);
			}

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hide_function_activity);

		final View kcp_layout = findViewById(R.id.kcp_set_layout);
		if (kcp_layout != null) {
			// Hides a section of the shared layout that this screen does not use.
			kcp_layout.setVisibility(View.GONE);
		}

		// Must be read before initUdnState and the list build, because both branch on it.
		remoteLog360 = getIntent().getBooleanExtra("REMOTE_LOG_360", false);

		TextView titleTv = (TextView) findViewById(R.id.hide_func_title);
		titleTv.setText("远程调试模式");

		closeButton = (Button) findViewById(R.id.hide_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HideFunctionRemoteActivity.this.finish();
			}
		});

		if (DeviceModelUtil.isDeviceFlagK() || DeviceModelUtil.isPnc380Family()) {
			// The close button is hidden on the listed device models; the back key still finishes
			// the screen.
			closeButton.setVisibility(View.GONE);
		}

		listView = (ListView) findViewById(R.id.hide_func_list);

		initUdnState();

		if (remoteLog360) {
			buildRemoteLogItems();
		} else {
			buildMainItems();
		}

		setupList();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws when the screen returns, so values changed while it was hidden are shown.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// Removes the listener so the controller stops calling into this finished activity; in 360
		// mode none was registered.
		RemoteLogController.getInstance().setListener(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil2.debug("HideFunctionRemoteActivity", "keycode == " + keyCode);
		// Key code 4 is Android's back key. Its first press (repeat count 0) finishes the
		// activity; repeats and other keys get default handling.
		if (event.getRepeatCount() == 0) {
			switch (keyCode) {
			case 4:
				finish();
				return true;
			}
		}

		LogUtil2.debug("HideFunctionRemoteActivity", "end keycode == " + keyCode);
		return super.onKeyDown(keyCode, event);
	}
}
