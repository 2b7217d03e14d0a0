/*
 * Event wrapping one ZenlavioGroupContact by reference in a public field; the getter returns that
 * same object, so all receivers share it.
 */
package com.syvivel.pnaslibraryapi.callback;

import com.syvivel.api.ZenlavioGroupContact;

public class StandbyGroupInfoChangedCallbackEvent {

    /**
     * 备用组信息
     */
    public ZenlavioGroupContact zenlavioGroupContact;

    public StandbyGroupInfoChangedCallbackEvent(ZenlavioGroupContact zenlavioGroupContact) {
        this.zenlavioGroupContact = zenlavioGroupContact;
    }

    public ZenlavioGroupContact getZenlavioGroupContact() {
        return zenlavioGroupContact;
    }
}
