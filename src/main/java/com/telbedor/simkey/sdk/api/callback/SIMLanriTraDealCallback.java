/*
 * Abstract handler set for SIMLanriTraCallback results. create obtains the concrete object from
 * SIMLanriTraDealCallbackImp.getInstance, and a caller invokes the dealCallbackWithId method whose
 * number matches the instruction being handled, passing a SIMFeedbackEntity, the SIMOrderEntity
 * and a byte array. The class keeps no state of its own beyond a log tag and a static field that
 * no method in this class reads or writes.
 */
package com.telbedor.simkey.sdk.api.callback;

import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.imp.callback.SIMLanriTraDealCallbackImp;

/**
 * Routes unify-id feedback to a SIMLanriTraCallback. Ids run 1 to 10, then 14 to 20, with no
 * methods for 11 to 13.
 */
public abstract class SIMLanriTraDealCallback {

  public static final String TAG = "SimKey-SDK-" + SIMLanriTraDealCallback.class.getSimpleName();

  private static SIMLanriTraDealCallback mSIMLanriTraDealCallback = null;

  /**
   * No caching happens in this class; each call forwards the callback to
   * SIMLanriTraDealCallbackImp.getInstance and returns its result unchanged.
   */
  public static SIMLanriTraDealCallback create(SIMLanriTraCallback simLanriTraCallback) {
    return SIMLanriTraDealCallbackImp.getInstance(simLanriTraCallback);
  }

  /**
   * 外部解析Feedback,根据不同的执行指令,交予相应的回调接口处理
   * 
   * @param feedback
   * @param mSIMOrderEntity
   * @param bytes
   */
  public abstract void dealCallbackWithId_1(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  /**
   * All seventeen methods have identical signatures, so a subclass must implement each one, even
   * for ids it does not need.
   */
  public abstract void dealCallbackWithId_2(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_3(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_4(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_5(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_6(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_7(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_8(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_9(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_10(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  /**
   * Code that maps a number to a method must handle 11 to 13 separately, since no method exists
   * for them to fall into.
   */
  public abstract void dealCallbackWithId_14(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_15(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_16(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_17(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_18(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_19(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_20(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

}
