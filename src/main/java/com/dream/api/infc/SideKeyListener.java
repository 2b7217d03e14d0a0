/*
 * Receives side key presses and releases from SideKeyManager, one call per key event.
 */
package com.dream.api.infc;

public interface SideKeyListener {
    /**
     * @param keyCode   the side key's code
     * @param operation SideKeyManagerImpl_Default.ACTION_DOWN or ACTION_UP
     */
    void unsolKeyStatus(int keyCode, int operation);
}
