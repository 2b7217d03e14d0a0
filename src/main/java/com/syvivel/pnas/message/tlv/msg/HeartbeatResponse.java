/*
 * Answers a heartbeat as TLV message type 0x47. It holds the call id under the same tag 0x05 as
 * HeartbeatRequest and a result cause under tag 0x09.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 终端上行激活状态应答
 */
@TLVMsgBean(type = 0x47)
public class HeartbeatResponse extends TLVMsg {

    // 呼叫标识
    @TLVField(index = 1, tag = 0x05)
    private Integer callId;

    // 结果原因
    @TLVField(index = 2, tag = 0x09)
    private Byte cause;

    public HeartbeatResponse(){}

    public HeartbeatResponse(int transactionIdentity) {
        super(transactionIdentity);
    }

    /**
     * Returns null until setCallId is called.
     */
    public Integer getCallId() {
        return callId;
    }

    public void setCallId(Integer callId) {
        this.callId = callId;
    }

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    /**
     * callId prints in decimal and cause through byteToHex, followed by the TLVMsg details.
     */
    @Override
    public String toString() {
        return "HeartbeatResponse{" +
                "callId=" + callId +
                ", cause=" + ValueExchangeUtil.byteToHex(cause) +
                "} " + super.toString();
    }
}
