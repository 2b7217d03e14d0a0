/*
 * Common contract for agents: each one releases its own resources in destroy.
 */
package app.agent;

public interface Agent {
    void destroy();
}
