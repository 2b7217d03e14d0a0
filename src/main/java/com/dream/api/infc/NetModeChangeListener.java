/*
 * Reports the current network mode with a fail cause and a network search result.
 */
package com.dream.api.infc;

public interface NetModeChangeListener {
    void unsolCurrentMode(int mode, int failCause, int networkSearchResult);
}
