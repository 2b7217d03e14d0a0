/*
 * Abstract handler set for SIMSelfCallback results. create gets the concrete object from
 * SIMSelfDealCallbackImp.getInstance, and nine dealCallbackWithId methods, numbered 1 to 9 without
 * gaps, each take a SIMFeedbackEntity, the SIMOrderEntity and a byte array. Like
 * SIMQuantumDealCallback, it has no TAG or static instance field.
 */
package com.telbedor.simkey.sdk.api.callback;

import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.callback.SIMSelfCallback;
import com.telbedor.simkey.sdk.imp.callback.SIMSelfDealCallbackImp;

public abstract class SIMSelfDealCallback {

  /**
   * Nothing is cached here; every call returns whatever SIMSelfDealCallbackImp.getInstance gives
   * for the supplied callback.
   */
  public static SIMSelfDealCallback create(SIMSelfCallback simSelfCallback) {
    return SIMSelfDealCallbackImp.getInstance(simSelfCallback);
  }

  /**
   * 外部解析Feedback,根据不同的执行指令,交予相应的回调接口处理
   * 
   * @param feedback
   * @param mSIMOrderEntity
   * @param bytes
   */
  public abstract void dealCallbackWithId_1(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_2(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_3(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_4(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_5(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_6(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_7(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_8(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  /**
   * Id 9 is the last. A subclass must implement all nine methods, since none has a default body.
   */
  public abstract void dealCallbackWithId_9(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

}
