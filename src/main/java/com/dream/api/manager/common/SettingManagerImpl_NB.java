/*
 * Implements the setting API for the NB platform. Most getters forward straight to the common DSP
 * manager inherited from the base class, but radio information is fetched asynchronously.
 * getRadioInformation queues the caller's listener, registers a reply receiver if none is
 * registered, and sends the request. Each reply broadcast goes to the oldest queued listener, and
 * the receiver unregisters itself once the queue is empty. Watermark and Home-key settings go to
 * the system service registered as dream_interface_service.
 */
package com.dream.api.manager.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.dream.DreamInterfaceManager;

import com.dream.api.base.BaseManagerImpl;
import com.dream.api.infc.GetRadioInfoListener;
import com.dream.api.infc.SettingManager;
import com.dream.api.utils.LogUtil;

import java.util.LinkedList;

public class SettingManagerImpl_NB extends BaseManagerImpl implements SettingManager {
	//广播接收
	private RadioInformationReceiver mRadioInformationReceiver;
	
	//等待回复的监听器, 按请求顺序排列
	private final LinkedList<GetRadioInfoListener> mPendingListeners = new LinkedList<GetRadioInfoListener>();
	
	/**
	 * 初始化广播接收器
	 */
	private void initReceive() {
		// Registering only when the field is null keeps one registration at a time; the reply
		// handler clears this field when it unregisters, so the next request registers again.
		if (mRadioInformationReceiver == null) { 
			mRadioInformationReceiver = new RadioInformationReceiver();
			IntentFilter itf = new IntentFilter();
			itf.addAction("com.dream.action.common_get_radio_info_reply");
			mContext.registerReceiver(mRadioInformationReceiver, itf);
		}
	}
	
	
	/*
	 * 获取Radio基本信息, 收到回复广播后通过GetRadioInfoListener的onCallback(int ret, int operate, String info)返回
	 * 参数: int operate: 取值范围 0-12
	 */
	@Override
	public void getRadioInformation(int operate,  GetRadioInfoListener radioInfoListener) {
		// Out-of-range operate values are logged and dropped without calling the listener, so a
		// caller waiting for onCallback gets no reply.
		if (operate < 0 || operate > 12) {
			LogUtil.e("addRadioInfoListener operate invalid parameter!");
			return;
		}
		// With a null listener nothing is queued and no request is sent at all.
		if (radioInfoListener != null) {
			// The receiver is registered and the listener appended under the same lock the reply
			// handler uses, so a reply cannot unregister the receiver between these two steps.
			synchronized (mPendingListeners) {
				initReceive();
				mPendingListeners.add(radioInfoListener);
			}
			// The request goes out only after the listener is queued, so even an immediate reply
			// finds it waiting.
			mCommonManager.getRadioInfomation(operate);
		}
	}
	
	/**
	 * 根据广播通知获取Radio信息
	 */
	public class RadioInformationReceiver extends BroadcastReceiver {

		private RadioInformationReceiver() {}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				GetRadioInfoListener listener;
				synchronized (mPendingListeners) {
					// Replies are matched purely by order: the oldest queued listener takes this
					// reply whatever operate it answers; with an empty queue poll returns null and
					// the reply is dropped.
					listener = mPendingListeners.poll();
					// The receiver unregisters once the last pending listener has been taken. For
					// example, requests queue A then B, the first reply goes to A, and the second
					// goes to B and then unregisters.
					if (listener != null && mPendingListeners.isEmpty() && mRadioInformationReceiver != null) {
						mContext.unregisterReceiver(mRadioInformationReceiver);
						mRadioInformationReceiver = null;
					}
				}
				// The callback runs after the lock is released, so user code never runs while
				// mPendingListeners is held.
				if (listener != null) {
					// Missing extras fall back to -1 for result and operate and to null for info.
					int result = intent.getIntExtra("result", -1);
					int operate = intent.getIntExtra("radio_info_reply_operate", -1);
					String info = intent.getStringExtra("radio_info_reply_version");
					listener.onCallback(result, operate, info);
				}
			}
		}
	}
	
	/*
	 * 获取场景模式
	 */
	@Override
	public int getSceneMode() {
		return mCommonManager.getSceneMode();
	}

	/*
	 * 获取Radio别名
	 */
	@Override
	public String getRadioAlias() {
		return mCommonManager.getRadioAlias();
	}

	/*
	 * 获取Radio Esn号
	 */
	@Override
	@Deprecated
	public byte[] getEsnNumber() {
		byte[] esn = null;
		// Any exception from the DSP call is logged and turned into a null return, so callers must
		// handle null.
		try {
			esn = mCommonManager.getESNNumber();
		} catch (Exception e) {
			LogUtil.e("getEsnNumber exception: " + e.getMessage());
			esn = null;
		}
		return esn;
	}

	/*
	 * 获取宽带网络是否使能
	 */
	@Override
	public boolean getNBNetworkEnable() {
		// Only a raw value of exactly 1 counts as enabled; 0, -1 or any other value gives false.
		return mCommonManager.getNBNetworkEnable() == 1 ? true : false;
	}

	/*
	 * 发送WB CALL 状态信息给DSP
	 */
	@Override
	public void sendWBCallStatus(int callType, int process, int ememrgency, int e2ee, String contactId, String talkingPartyId) {
		mCommonManager.sendWBCallStatus(callType, process, ememrgency, e2ee, contactId, talkingPartyId);
	}

	/**
	 * 设置Radio背景水印的属性
	 * @param fontSize
	 * @param slope
	 * @param displayDensity
	 * @param color
	 * @param text
	 */
	@Override
	public void setRadioBackgroundWaterMark(int fontSize, int slope, float displayDensity, int color, String text) {
		DreamInterfaceManager dreamInterfaceManager = (DreamInterfaceManager) mContext.getSystemService("dream_interface_service");
		dreamInterfaceManager.setWaterMark(fontSize, slope, displayDensity, color, text);
	}
	
	/**
	 * 设置Home键特性属性
	 * @param disable true: 禁用Home功能, false:不禁用Home功能
	 * @param activityName 对应的类名
	 * @param packageName 对应的包名
	 */
	@Override
	public void setBackHomeFeature(boolean disable, String activityName, String packageName) {
		DreamInterfaceManager dreamInterfaceManager = (DreamInterfaceManager) mContext.getSystemService("dream_interface_service");
		dreamInterfaceManager.setBackHomeFeature(disable, activityName, packageName);
	}

	@Override
	public void initManager() {
		initCommonManager();
	}
}
