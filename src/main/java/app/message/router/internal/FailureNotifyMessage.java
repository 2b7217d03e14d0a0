package app.message.router.internal;

import com.syvivel.pnas.message.tlv.entity.TLVMsg;

/** Tells the pending message handlers of the SMS agent that sending failed. */
public class FailureNotifyMessage extends TLVMsg {
}
