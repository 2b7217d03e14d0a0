/*
 * Holds the message registered as type 12: a cause byte at index 3 and a list of key-version
 * strings at index 4, on top of the inherited call ids.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVFields;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.help.EKeyVersionHelp;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

import java.util.List;

@TLVMsgBean(type = 12)
public class CallReject extends CallSignallingBase {

    @TLVField(index = 3, tag = 9)
    private Byte cause;

    @TLVFields({
            // Uses the same tag pair as CallConnect's key-version list, 135, and 144 with UTF-8,
            // but at index 4, because only the cause comes before it here.
            @TLVField(index = 4, tag = 135),
            @TLVField(charset = TLVCharset.UTF_8, tag = 144)
    })
    private List<String> eKeyVersionList;

    public CallReject() {
    }

    public CallReject(int transactionIdentity) {
        super(transactionIdentity);
    }

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    public List<String> getEKeyVersionList() {
        return eKeyVersionList;
    }

    public void setEKeyVersionList(List<String> eKeyVersionList) {
        this.eKeyVersionList = eKeyVersionList;
    }

    @Override
    public String toString() {
        // The cause is shown in hex through byteToHex, whereas CallConnect's Byte fields print in
        // decimal.
        return "CallReject{" +
                "callId=" + ValueExchangeUtil.intToHex(getCallId()) +
                ", onlineCallId=" + getOnlineCallId() +
                ", cause=" + ValueExchangeUtil.byteToHex(cause) +
                ", eKeyVersionList=" + EKeyVersionHelp.printEKeyVersionList(eKeyVersionList) +
                "} " + super.toString();
    }
}
