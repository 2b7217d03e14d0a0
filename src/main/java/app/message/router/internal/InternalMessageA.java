package app.message.router.internal;

import com.syvivel.pnas.message.tlv.entity.TLVMsg;

/** The class is used to notify the MessageRouter to internal process. */
public class InternalMessageA extends TLVMsg {
}
