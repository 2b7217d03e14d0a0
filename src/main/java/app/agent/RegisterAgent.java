/*
 * Thin wrapper around a RegistrationContext. It hands incoming TLV messages to that context and
 * turns its integer states into checks: registration state 1 means registered, and stun status 0
 * means idle. destroy releases the context once and nulls the field, so the other methods must not
 * be called afterwards.
 */
package app.agent;

import app.talrovik.udp.RegistrationContext;

import android.content.Context;

import com.syvivel.pnas.message.tlv.entity.TLVMsg;

public class RegisterAgent extends BaseAgent {

    public RegistrationContext registerHelper = null;

    public RegisterAgent(Context context, AgentCallBack callBack) {
        super(callBack, context, false);
        registerHelper = RegistrationContext.createInstance();
    }

    /**
     * Get the TlvMsg,and then parse it.
     */
    public void handleTlvMessage(TLVMsg pMsg) {
        registerHelper.onReceiveMessage(pMsg);
    }

    /**
     * This is used to get the registered status
     */
    public int getRegisterStatus() {
        return registerHelper.getRegistrationState();
    }

    public boolean isRegistered() {
        int status = getRegisterStatus();
        return status == 1;
    }

    public boolean isIdle() {
        int status = registerHelper.getStunStatus();
        return status == 0;
    }

    @Override
    public void destroy() {
        if (registerHelper != null) {
            registerHelper.release();
            registerHelper = null;
        }
    }

}
