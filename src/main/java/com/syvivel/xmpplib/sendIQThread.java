/*
 * Sends one IQ on the account's connection and reports the outcome to the feedback handler. A
 * response stanza is posted with code 0, and an error is posted with a code from XmppResultCode.
 * execute only registers the callbacks, so results arrive asynchronously after it returns.
 */
package com.syvivel.xmpplib;

import android.os.Handler;

import com.syvivel.xmpplib.util.Method;

import org.jivesoftware.smack.ExceptionCallback;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;

public class sendIQThread extends executeThread {

    public XmppAccount mMyAccount;
    public IQ mIQ;



    public sendIQThread(IQ iq, XmppAccount myAcc, Handler feedbackHandler) {
        super(feedbackHandler);
        mMyAccount = myAcc;
        mIQ = iq;
    }

    /**
     * Returns the stanza unchanged; an override can turn the response into another object before
     * iqSuccess posts it.
     */
    public Object getObj(Stanza stanza) {
        return stanza;
    }

    public void iqSuccess(Stanza iq) {
        Method.sendMsgToHandler(mFeedbackHandler,getObj(iq), 0);
    }

    public void iqException(Exception e) {
        Method.sendMsgToHandler(mFeedbackHandler,e,ExceptionToCode(e));
    }

    @Override
    public void execute() throws Exception {
        mMyAccount.getConnection().sendIqWithResponseCallback(mIQ, new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) {
                iqSuccess(stanza);
            }
        }, new ExceptionCallback() {
            @Override
            public void processException(Exception e) {
                // When mException is already set, this callback's error is dropped and nothing is
                // posted for it.
                if(mException ==null) {
                    iqException(e);
                }
            }
        });
    }

    public int ExceptionToCode(Exception e){
        return XmppResultCode.ExceptionToCode(e,"sendIQThread");
    }
}
