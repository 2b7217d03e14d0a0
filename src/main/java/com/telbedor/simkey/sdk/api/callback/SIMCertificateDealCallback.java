/*
 * Abstract handler that a SIMCertificateCallback is wrapped in. create returns the object from
 * SIMCertificateDealCallbackImp.getInstance. Each numbered dealCallbackWithId method, ids 1 to 5,
 * takes a feedback entity, its SIMOrderEntity and a byte array, and leaves the parsing and
 * forwarding to subclasses.
 */
package com.telbedor.simkey.sdk.api.callback;

import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.callback.SIMCertificateCallback;
import com.telbedor.simkey.sdk.imp.callback.SIMCertificateDealCallbackImp;

public abstract class SIMCertificateDealCallback {

  public static final String TAG = "SimKey-SDK-" + SIMCertificateDealCallback.class.getSimpleName();

  private static SIMCertificateDealCallback mSIMCertificateDealCallback = null;

  /**
   * Unlike SIMKeyBridge.create, nothing is cached in this class: the static field above is not
   * touched, so whether repeated calls share an instance depends on
   * SIMCertificateDealCallbackImp.getInstance.
   */
  public static SIMCertificateDealCallback create(SIMCertificateCallback simCertificateCallback) {
    return SIMCertificateDealCallbackImp.getInstance(simCertificateCallback);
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

}
