/*
 * Reports the result of a group information update request as TLV message type 0x4b. It holds one
 * cause byte at index 1 under tag 0x09.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * RGS处理Broker更新组信息请求应答
 */
@TLVMsgBean(type = 0x4b)
public class GroupInfoUpdateReportResponse extends TLVMsg {

    // 结果原因
    @TLVField(index = 1, tag = 0x09)
    private Byte cause;

    /**
     * Leaves cause null until setCause is called.
     */
    public GroupInfoUpdateReportResponse() {
    }

    public GroupInfoUpdateReportResponse(int transactionIdentity) {
        super(transactionIdentity);
    }


    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    /**
     * Prints the cause in hex through byteToHex, then the TLVMsg details.
     */
    @Override
    public String toString() {
        return "GroupInfoUpdateReportResponse{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                "} " + super.toString();
    }
}
