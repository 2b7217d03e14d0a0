package com.telbedor.simkey.sdk.callback;

import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.data.SIMFeedbackEntity;

/**
 * SIMFeedbackEntity here is the com.telbedor.simkey.sdk.data type, not the pivot.data one
 * SIMKeyCallbackTask receives.
 */
public interface SIMSelfOrderCallback extends SIMBaseCallback {
    /**
     * 命令接口
     */
    void onAppSelfOrderCallback(SIMFeedbackEntity simFeedbackEntity,SIMOrderEntity entity);
}
