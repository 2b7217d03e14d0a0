package com.dream.api.infc;

import android.dsp.proxy.TftsbTalkGroupManagerListener;

/**
 * The SDK's own listener on the device's TFTSB talk group manager.
 */
public class TftsbTalkGroupManagerListenerInternalImpl extends TftsbTalkGroupManagerListener {
}
