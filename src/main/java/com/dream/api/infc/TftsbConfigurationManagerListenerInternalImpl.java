package com.dream.api.infc;

import android.dsp.proxy.TftsbConfigurationManagerListener;

/**
 * The SDK's own listener on the device's TFTSB configuration manager.
 */
public class TftsbConfigurationManagerListenerInternalImpl extends TftsbConfigurationManagerListener {
}
