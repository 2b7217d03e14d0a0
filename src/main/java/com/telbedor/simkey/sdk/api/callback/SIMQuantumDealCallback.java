/*
 * Abstract handler set for SIMQuantumCallback results, with twenty-two dealCallbackWithId methods
 * numbered 0 to 21 and no gaps. create obtains the concrete object from
 * SIMQuantumDealCallbackImp.getInstance, and a caller invokes the method whose number matches the
 * instruction being handled. Unlike the other Deal callback classes here, it declares no TAG and
 * no static instance field.
 */
package com.telbedor.simkey.sdk.api.callback;

import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.imp.callback.SIMQuantumDealCallbackImp;

public abstract class SIMQuantumDealCallback {

  /**
   * The callback passes straight through to SIMQuantumDealCallbackImp.getInstance. This class
   * keeps no reference, so whether two calls return the same handler is up to that method.
   */
  public static SIMQuantumDealCallback create(SIMQuantumCallback simQuantumCallback) {
    return SIMQuantumDealCallbackImp.getInstance(simQuantumCallback);
  }

  /**
   * 外部解析Feedback,根据不同的执行指令,交予相应的回调接口处理
   * 
   * @param feedback
   * @param mSIMOrderEntity
   * @param bytes
   */
  public abstract void dealCallbackWithId_0(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  /**
   * Id 0 above makes this range start at 0 rather than 1 as in the other Deal callback classes, so
   * code mapping an id to a method cannot assume a one-based range.
   */
  public abstract void dealCallbackWithId_1(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_2(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_3(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_4(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_5(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_6(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_7(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_8(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_9(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_10(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_11(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_12(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_13(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_14(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_15(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_16(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_17(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_18(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_19(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  public abstract void dealCallbackWithId_20(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

  /**
   * Id 21 is the highest. Each method takes the same three arguments (a SIMFeedbackEntity, the
   * SIMOrderEntity and a byte array), so a subclass tells the cases apart only by which method was
   * called.
   */
  public abstract void dealCallbackWithId_21(SIMFeedbackEntity feedback, SIMOrderEntity mSIMOrderEntity, byte[] bytes);

}
