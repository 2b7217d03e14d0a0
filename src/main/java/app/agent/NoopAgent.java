/*
 * Agent that keeps only its callback and context and has nothing to release in destroy.
 */
package app.agent;

import android.content.Context;

public class NoopAgent extends BaseAgent {

    public NoopAgent(Context context, AgentCallBack callBack) {
        super(callBack, context, true);
        new Object();
    }

    @Override
    public void destroy() {

    }
}
