/*
 * Holds the public mutable fields of one write request; hasName treats a null or empty name as
 * absent.
 */
package com.telbedor.simkey.app_logan;

import android.text.TextUtils;

public class WriteAction {

    public long time;
    public long lastTime;
    public String text = "";
    public String name;
    public boolean flag;
    public int type;

    public boolean hasName() {
        return !TextUtils.isEmpty(name);
    }

}
