/*
 * Adds and removes the WidgetKeyListeners that receive widget key events.
 */
package com.dream.api.infc;

public interface WidgetKeyManager {
    void addWidgetKeyListener(WidgetKeyListener listener);

    void removeWidgetKeyListener(WidgetKeyListener listener);
}
