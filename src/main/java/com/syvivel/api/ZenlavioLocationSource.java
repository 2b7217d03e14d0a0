/*
 * Turns the service's activate and deactivate calls into EventBus events carrying an on/off flag.
 * Any subscriber to ZenlavioLocationRequest can then react without a reference to this object.
 */
package com.syvivel.api;

import org.greenrobot.eventbus.EventBus;

/**
 * The location source that PnasSDK hands to the service: activate and deactivate post a
 * ZenlavioLocationRequest, which LocationReporter receives on the main thread to add or remove its
 * upload observer.
 */
public class ZenlavioLocationSource extends IZenlavioLocationSource.Stub {

    /**
     * An immutable event: openLoc is true for activate and false for deactivate.
     */
    public static class ZenlavioLocationRequest {
        private final boolean openLoc;

        public ZenlavioLocationRequest(boolean openLoc) {
            this.openLoc = openLoc;
        }

        public boolean getOpenLoc() {
            return openLoc;
        }
    }

    @Override
    public void activate() {
        EventBus.getDefault().post(new ZenlavioLocationRequest(true));
    }

    @Override
    public void deactivate() {
        EventBus.getDefault().post(new ZenlavioLocationRequest(false));
    }
}
