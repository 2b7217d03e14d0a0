/*
 * Thread template: a subclass overrides execute. Any exception execute throws is stored, logged
 * and reported to the feedback handler with a code from XmppResultCode.ExceptionToCode.
 */
package com.syvivel.xmpplib;

import app.util2.LogUtil2;

import android.os.Handler;

import com.syvivel.xmpplib.util.Method;

public class executeThread extends Thread {

    private static final String THIS_FILE = "executeThread";
    public Handler mFeedbackHandler = null;
    public Exception mException = null;

    public executeThread(Handler feedbackHandler) {
        mFeedbackHandler = feedbackHandler;
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            mException = e;
            e.printStackTrace();
            LogUtil2.error(THIS_FILE, e.toString());
            exception(mException);
        } finally {
            Finally();
        }
    }

    public void execute() throws Exception {
    }

    public void exception(Exception exception) {
        Method.sendMsgToHandler(mFeedbackHandler, exception, XmppResultCode.ExceptionToCode(exception, this.getClass().getName()));
    }

    public void Finally() {

    }
}
