/*
 * Checks how XmppResultCode turns exceptions thrown by Smack, and bare XMPPError objects, into the
 * integer codes that XMPP calls report. Every exception case goes through ExceptionToCode, and
 * stanzaError wraps a stanza error condition in XMPPErrorException. Results are compared with the
 * named constants rather than raw numbers; only ResultCodeToString is checked against literal
 * text.
 */
package com.syvivel.xmpplib;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.sasl.SASLError;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.sasl.packet.SaslStreamElements;
import org.junit.Test;

/** The codes the XMPP calls hand to their feedback handlers, from the exceptions Smack throws. */
public class XmppResultCodeTest {

    /**
     * Fixes the second argument, so every case below is judged for the same caller name.
     */
    private static int code(Exception e) {
        return XmppResultCode.ExceptionToCode(e, "com.syvivel.xmpplib.sendIQThread");
    }

    private static XMPPException.XMPPErrorException stanzaError(XMPPError.Condition condition) {
        return new XMPPException.XMPPErrorException(new XMPPError(condition));
    }

    @Test
    public void connectionLoginAndStanzaFailuresMapToTheirCodes() {
        assertEquals(XmppResultCode.ConnectFail, code(new IOException("reset")));
        assertEquals(XmppResultCode.ConnectFail, code(new SmackException.NotConnectedException()));
        assertEquals(XmppResultCode.UserNoLogin, code(new SmackException.NotLoggedInException()));
        assertEquals(XmppResultCode.Not_authorized, code(new SASLErrorException("PLAIN",
                new SaslStreamElements.SASLFailure(SASLError.not_authorized.toString()))));
        assertEquals(XmppResultCode.Timeout_authzid, code(new SASLErrorException("PLAIN",
                new SaslStreamElements.SASLFailure(SASLError.temporary_auth_failure.toString()))));
        assertEquals(XmppResultCode.Conflict, code(stanzaError(XMPPError.Condition.conflict)));
        assertEquals(XmppResultCode.ItemNoFound, code(stanzaError(XMPPError.Condition.item_not_found)));
        assertEquals(XmppResultCode.Other, code(new IllegalStateException()));
        // A null exception falls through to Other rather than throwing.
        assertEquals(XmppResultCode.Other, code(null));
    }

    @Test
    public void forbiddenIsInvalidAuthzidOnlyForABareStanzaError() {
        assertEquals(XmppResultCode.Invalid_authzid,
                XmppResultCode.XMPPErrorToCode(new XMPPError(XMPPError.Condition.forbidden)));
        // The same forbidden condition gives Invalid_authzid when passed straight to
        // XMPPErrorToCode, but Other once it is wrapped in XMPPErrorException and sent through
        // ExceptionToCode, so the two entry points are not interchangeable.
        assertEquals(XmppResultCode.Other, code(stanzaError(XMPPError.Condition.forbidden)));
        assertEquals(XmppResultCode.Other, XmppResultCode.XMPPErrorToCode(null));
        // ResultCodeToString renders the code as decimal text, so Conflict is expected to come out
        // as 8.
        assertEquals("8", XmppResultCode.ResultCodeToString(XmppResultCode.Conflict));
    }
}
