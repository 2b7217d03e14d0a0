package com.syvivel.xmpplib.tcp;

import org.jivesoftware.smack.tcp.BundleAndDefer;

/**
 * Callback that decides how long sending may be bundled and deferred.
 */
public interface BundleAndDeferCallback {
    /**
     * @param bundleAndDefer the pending bundle and defer state
     * @return the delay in milliseconds
     */
    int getBundleAndDeferMillis(BundleAndDefer bundleAndDefer);
}
