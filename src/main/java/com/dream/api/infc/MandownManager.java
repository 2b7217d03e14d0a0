/*
 * Starts, stops and resets mandown from a MandownConfigBean; these calls return an int code, and
 * events reach each added MandownListener.
 */
package com.dream.api.infc;

import com.dream.api.bean.MandownConfigBean;

public interface MandownManager {
    void addMandownListener(MandownListener listener);

    void removeMandownListener(MandownListener listener);

    int startMandown(MandownConfigBean info);

    int stopMandown();

    int resetMandown();

    int getMandownStatus();

    MandownConfigBean getMandownConfig();

    int isMandownEnabled();
}
