/*
 * Reads the reply to a location-list upload, taking the message type and a numeric Result from
 * string properties.
 */
package com.syvivel.xmpplib;

import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;

/**
 * Gis : Location Management
 */
public class Gis_GisListACK extends Gis_base {

	private final int result;

	public Gis_GisListACK(JivePropertiesExtension RxProperties
                ) {
		super();
		this.setMsgType( (String) RxProperties.getProperty("MsgType"));
		this.result = Integer.valueOf((String) RxProperties.getProperty("Result"));
	}

    public int getResult() {
        return result;
    }
}
