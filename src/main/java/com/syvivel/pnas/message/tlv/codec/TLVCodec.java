/*
 * Binds the generic raw TLV codec to the plain Header type. It supplies the shared context and a
 * HeaderCodec for the fixed header bytes.
 */
package com.syvivel.pnas.message.tlv.codec;

import com.syvivel.pnas.message.tlv.TLVContext;
import com.syvivel.pnas.message.tlv.entity.Header;
import com.syvivel.pnas.message.tlv.header.HeaderCodec;

public class TLVCodec extends RawTLVCodec<Header> {

    public TLVCodec(TLVContext context) {
        super(context, new HeaderCodec());
    }
}
