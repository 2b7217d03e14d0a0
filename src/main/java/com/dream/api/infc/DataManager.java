/*
 * Hands out the SmsManager and the ShortDataManager for data over the radio.
 */
package com.dream.api.infc;

import com.dream.api.manager.data.ShortDataManager;
import com.dream.api.manager.data.SmsManager;

public interface DataManager {
    SmsManager getSmsManager();

    ShortDataManager getShortDataManager();
}
