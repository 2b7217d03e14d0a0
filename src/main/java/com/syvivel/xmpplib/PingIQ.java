/*
 * Builds an XMPP ping IQ of type get addressed to the given service.
 */
package com.syvivel.xmpplib;

import org.jivesoftware.smack.packet.IQ;

public class PingIQ extends IQ {
    private static final String ELEMENT = "ping";
    private static final String NAMESPACE = "urn:xmpp:ping";

    public PingIQ(String serviceName) {
        super(ELEMENT, NAMESPACE);
        setTo(serviceName);
        setType(IQ.Type.get);
    }

    @Override
    public IQChildElementXmlStringBuilder getIQChildElementBuilder(
            IQChildElementXmlStringBuilder xml) {
        // The ping element carries no child content.
        xml.rightAngleBracket();
        return xml;
    }
}
