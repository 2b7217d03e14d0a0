package com.dream.api.infc;

import android.dsp.proxy.EnsManagerListener;

/**
 * The SDK's own listener on the device's ENS manager; subclasses take the events they need.
 */
public class EnsManagerListenerInternalImpl extends EnsManagerListener {
}
