/*
 * Plain bean for one group, carried as a TLV object because it bears TLVObject; its two String
 * fields map to FieldType.STRING and are written in UTF-8.
 */
package com.syvivel.pnas.message.tlv.msg.obj;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVObject;
import com.syvivel.pnas.message.tlv.field.TLVCharset;

/**
 * A group as a regroup request or response names it: its number and its name.
 */
@TLVObject
public class GroupInformation {

    /**
     * Tags 0x10 and 0x11 identify the number and the name on the wire.
     */
    @TLVField(tag = 0x10, index = 1, charset = TLVCharset.UTF_8)
    private String groupUid;

    @TLVField(tag = 0x11, index = 2, charset = TLVCharset.UTF_8)
    private String groupName;

    public String getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(String groupUid) {
        this.groupUid = groupUid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        return "GroupInformation{groupUid='" + groupUid + "', groupName='" + groupName + "'}";
    }
}
