/*
 * Holds a Bluetooth LE device's status, name, MAC and battery, with numbers defaulting to -1 and
 * strings to empty. The four-argument constructor leaves battery unset, and toString leaves it
 * out.
 */
package com.dradarex.media.modules.rvm.HRCPUtils;

public class BTBleInfo {
    public int Status = -1;
    public int NameLen = -1;
    public String Name = "";
    public String Mac = "";
    public int battery = -1;

    public BTBleInfo() {
    }

    public BTBleInfo(int Status, int NameLen, String Name, String Mac) {
        this.Status = Status;
        this.NameLen = NameLen;
        this.Name = Name;
        this.Mac = Mac;
    }

    @Override
    public String toString() {
        return "Status：" + Status + " NameLen:" + NameLen + " Name:" + Name + " Mac:" + Mac;
    }
}
