/*
 * Same client as NetManager but with 120-second timeouts instead of 15; init writes NetManager's
 * shared field, so whichever init runs last wins.
 */
package com.telbedor.simkey.sdk.common.net;

import com.telbedor.simkey.base.app_https.inf.AppBaseNetInfo;

/**
 * Retrofit services for log uploads: as NetManager, with time for large files.
 */
public class NetManagerForUpload {
    public static void init(AppBaseNetInfo info) {
        NetManager.netInfo = info;
    }

    public static <T> T createService(Class<T> service, int type) {
        return NetManager.build(120).create(service);
    }
}
