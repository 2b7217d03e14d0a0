/*
 * Implements LoginRepository's access-token callback. When notifyQuantumShieldAccessToken is
 * called, the eleven captured values, followed by the result code and the token, go to
 * challengeLoginAfterToken on the captured LanriTraTaskImp. All twelve fields are final and set
 * only by the constructor, so every notification reuses the same order state.
 */
package app.lanritra;

import android.os.Bundle;

import com.telbedor.simkey.pivot.api.imp.task.LanriTraTaskImp;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.pivot.ui.domain.LoginRepository;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.data.SIMFeedbackEntity;
import com.telbedor.simkey.sdk.data.SIMOrderTask;

import java.util.concurrent.ExecutorService;

/**
 * Receives the quantum shield access token result and passes it, together
 * with the captured order state, to {@code LanriTraTaskImp#challengeLoginAfterToken}.
 */
public final class LanriTraTokenCallback implements LoginRepository.QuantumShieldAccessTokenInterface {
    public final LanriTraTaskImp task;
    public final SIMLanriTraCallback callback;
    public final SIMOrderEntity orderEntity;
    public final SIMFeedbackEntity feedbackEntity;
    public final SIMOrderTask orderTask;
    public final String firstString;
    public final String secondString;
    public final String thirdString;
    public final String fourthString;
    public final ExecutorService executor;
    public final boolean enabled;
    public final Bundle extras;

    /**
     * Here callback comes right after task and enabled sits near the end, unlike the other
     * handlers. The order matches the call in notifyQuantumShieldAccessToken, minus the task.
     */
    public LanriTraTokenCallback(LanriTraTaskImp task, SIMLanriTraCallback callback,
            SIMOrderEntity orderEntity, SIMFeedbackEntity feedbackEntity,
            SIMOrderTask orderTask, String firstString, String secondString,
            String thirdString, String fourthString, ExecutorService executor,
            boolean enabled, Bundle extras) {
        this.task = task;
        this.callback = callback;
        this.orderEntity = orderEntity;
        this.feedbackEntity = feedbackEntity;
        this.orderTask = orderTask;
        this.firstString = firstString;
        this.secondString = secondString;
        this.thirdString = thirdString;
        this.fourthString = fourthString;
        this.executor = executor;
        this.enabled = enabled;
        this.extras = extras;
    }

    @Override
    public void notifyQuantumShieldAccessToken(int tokenResultCode, String accessToken) {
        // The result code and token are appended last and are not checked here, so a failing code
        // or a null token reaches challengeLoginAfterToken unchanged. The call runs on whatever
        // thread delivers the notification.
        task.challengeLoginAfterToken(callback, orderEntity, feedbackEntity,
                orderTask, firstString, secondString, thirdString, fourthString,
                executor, enabled, extras, tokenResultCode, accessToken);
    }
}
