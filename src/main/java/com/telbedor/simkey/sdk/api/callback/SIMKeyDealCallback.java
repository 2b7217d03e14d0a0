/*
 * Abstract dispatcher for SIMKeyCallback results. create wraps a SIMKeyCallback through
 * SIMKeyDealCallbackImp.getInstance, and callers pick one of twelve dealCallbackWithId methods,
 * numbered 1 to 12 without gaps. Every method takes the same parameters (a SIMFeedbackEntity, the
 * SIMOrderEntity and a byte array), so the number in the name is the only thing that tells them
 * apart.
 */
package com.telbedor.simkey.sdk.api.callback;

import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.imp.callback.SIMKeyDealCallbackImp;

public abstract class SIMKeyDealCallback {

  public static final String TAG = "SimKey-SDK-" + SIMKeyDealCallback.class.getSimpleName();

  private static SIMKeyDealCallback mSIMKeyDealCallback = null;

  /**
   * Each call goes straight to SIMKeyDealCallbackImp.getInstance with the given callback. The
   * static field above is neither read nor written here, so any caching is decided by that method.
   */
  public static SIMKeyDealCallback create(SIMKeyCallback simKeyCallback) {
    return SIMKeyDealCallbackImp.getInstance(simKeyCallback);
  }

  /**
   * 外部解析Feedback,根据不同的执行指令,交予相应的回调接口处理
   * 
   * @param feedbackEntity
   * @param mSIMOrderEntity
   * @param bytes
   */
  public abstract void dealCallbackWithId_1(SIMFeedbackEntity feedbackEntity, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  /**
   * Methods 2 to 12 share the contract described on method 1, and a subclass must implement every
   * one of them.
   */
  public abstract void dealCallbackWithId_2(SIMFeedbackEntity feedbackEntity, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_3(SIMFeedbackEntity feedbackEntity, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_4(SIMFeedbackEntity feedbackEntity, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_5(SIMFeedbackEntity feedbackEntity, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_6(SIMFeedbackEntity feedbackEntity, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_7(SIMFeedbackEntity feedbackEntity, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_8(SIMFeedbackEntity feedbackEntity, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_9(SIMFeedbackEntity feedbackEntity, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_10(SIMFeedbackEntity feedbackEntity, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_11(SIMFeedbackEntity feedbackEntity, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_12(SIMFeedbackEntity feedbackEntity, SIMOrderEntity mSIMOrderEntity, byte[] bytes);
}
