/*
 * Receives the widget key's state as one int per event.
 */
package com.dream.api.infc;

public interface WidgetKeyListener {
    void widgetKeyStatus(int key);
}
