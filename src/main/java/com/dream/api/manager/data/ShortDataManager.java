/*
 * Sends ShortData and keeps ShortDataSendListeners, which can be added with or without a subID.
 */
package com.dream.api.manager.data;

import com.dream.api.bean.ShortData;

/**
 * Short data (raw bytes) over the narrowband radio.
 */
public interface ShortDataManager {
    void sendShortData(ShortData shortData);

    void addShortDataListener(ShortDataSendListener listener);

    void addShortDataListener(ShortDataSendListener listener, int subID);

    void removeShortDataListener(ShortDataSendListener listener);
}
