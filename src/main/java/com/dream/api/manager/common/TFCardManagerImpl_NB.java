/*
 * Passes TF card data between apps and the DSP common manager. sendDatatoTFCard hands bytes to the
 * DSP, and replies arrive through one shared CommonManagerListener that copies each reply to every
 * registered TFCardListener. initManager calls the base class's initCommonManager, and every other
 * method uses the inherited mCommonManager.
 */
package com.dream.api.manager.common;

import android.dsp.proxy.CommonManagerListener;
import android.os.Looper;

import com.dream.api.base.BaseManagerImpl;
import com.dream.api.infc.TFCardListener;
import com.dream.api.infc.TFCardManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TFCardManagerImpl_NB extends BaseManagerImpl implements TFCardManager {

	private List<TFCardListener> mListeners = new CopyOnWriteArrayList<>();
	/**
	 * 调用DSP接口回调处理
	 */
	public CommonManagerListener mCommonManagerListener = new CommonManagerListener() {
		/*
		 * 接收DSP回调给APK的数据
		 */
		@Override
		public void HRCPP_SendtoTF_Reply(byte[] UserData) {
			// The same byte array reference is handed to each listener in turn, so a change made
			// by one listener is seen by those called after it.
			super.HRCPP_SendtoTF_Reply(UserData);
			for (TFCardListener lis : mListeners) {
				lis.SendDatatoTFCard_Reply(UserData);
			}
		}
	};
	
	@Override
	public void initManager() {
		initCommonManager();
	}

	/*
	 * 发送数据给DSP（byte格式）
	 */
	@Override
	public void sendDatatoTFCard(byte[] data) {
		mCommonManager.HRCPP_SendtoTF(data);
	}


	/*
	 *添加TF卡数据监听器
	 */
	@Override
	public void registerListener(TFCardListener lis) {
		if (lis != null) {
			mListeners.add(lis);
			// The shared DSP listener is registered again on every successful add, not only the
			// first; when the calling thread has no Looper, the main looper is passed.
			if (Looper.myLooper() != null) {
				mCommonManager.registerCommonManagerListener(mCommonManagerListener);
			} else {
				mCommonManager.registerCommonManagerListener(mCommonManagerListener, mContext.getMainLooper());
			}
		}
	}

	/*
	 *移除TF卡数据监听器
	 */
	@Override
	public void unregisterListener(TFCardListener lis) {
		if (lis != null) {
			mListeners.remove(lis);
			// The DSP listener is unregistered only after the last TF listener has been removed.
			if (mListeners.size() == 0) {
				mCommonManager.unregisterCommonManagerListener(mCommonManagerListener);
			}
		}
	}
}
