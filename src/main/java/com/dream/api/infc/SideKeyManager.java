/*
 * Adds and removes the SideKeyListeners that receive side key events.
 */
package com.dream.api.infc;

public interface SideKeyManager {
    void addSideKeyListener(SideKeyListener listener);

    void removeSideKeyListener(SideKeyListener listener);
}
