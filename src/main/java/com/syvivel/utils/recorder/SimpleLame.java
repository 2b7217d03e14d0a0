/*
 * Thin Java wrapper over the native lamemp3 library, which is loaded when the class is first used.
 */
package com.syvivel.utils.recorder;

public class SimpleLame {
	static {
		System.loadLibrary("lamemp3");
	}

	public static void initEncoder(int inSamplerate, int outChannel,
			int outSamplerate, int outBitrate) {
		// initEncoder always forwards this fixed quality value to native init.
		int MP3_ENCODING_QUALITY = 7;

        init(inSamplerate, outChannel, outSamplerate, outBitrate, MP3_ENCODING_QUALITY);
    }

	public static native void init(int inSamplerate, int outChannel,
			int outSamplerate, int outBitrate, int quality);

	public static native int flush(byte[] mp3buf);

	public static native int encode(short[] buffer_l, short[] buffer_r, int samples,
			byte[] mp3buf);
}
