/*
 * Base for agents that stores the callback and context it is given; the isAnonymous argument is
 * accepted but never stored.
 */
package app.agent;

import android.content.Context;

/**
 * {@link Agent} 基类
 */
public abstract class BaseAgent implements Agent {

    public AgentCallBack callBack = null;

    public Context context;

    public BaseAgent(AgentCallBack callBack, Context context, boolean isAnonymous) {
        this.callBack = callBack;
        this.context = context;
    }
}
