package app.agent;

/**
 * The owner of the agents (the PNAS service), handed to each agent on creation; agents cast it to
 * the service they report to.
 */
public interface AgentCallBack {
}
