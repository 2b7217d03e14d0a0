/*
 * Keeps one process-wide SoundPool holding the camera click sample for short feedback sounds. load
 * must run before play, and it releases any earlier pool first. play does nothing until load runs
 * again after release.
 */
package com.dradarex.media.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.dradarex.media.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPoolUtil {

	private static final String THIS_FILE = "SoundPoolUtil";
	private static SoundPool soundPool;
	/**
	 * Maps raw resource ids to the sample ids returned by SoundPool.load, so play looks samples up
	 * by resource id.
	 */
	private static Map<Integer, Integer> soundMap;

	public static void load(Context context){
		release();
		soundMap = new HashMap<>();
		// At most one stream plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundMap.put(R.raw.camera_click,soundPool.load(context, R.raw.camera_click, 1));
	}

	public static void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		if (soundMap != null) {
			soundMap.clear();
			soundMap = null;
		}
	}

	public static void play(int resId) {
		if(soundPool == null || soundMap == null){
			return;
		}
		Log.d(THIS_FILE,"playSoundPool resId = " + resId);
		if(soundMap.containsKey(resId)){
			// Loading is asynchronous, so a play soon after load may return 0 before the sample is
			// ready; this plays at volume 0.3, with no loop and at normal rate.
			int ret = soundPool.play(soundMap.get(resId), 0.3f, 0.3f, 0, 0, 1);
			Log.d(THIS_FILE,"playSoundPool ret = " + ret);
		}
	}
}
