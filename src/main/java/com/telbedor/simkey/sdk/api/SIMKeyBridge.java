/*
 * Entry point for talking to the service App. It offers a lazily created singleton, methods to
 * bind to and register with that service, two ways to send a SIMOrderEntity, and one bind method
 * for each of six callback types. The create factory builds the concrete SIMKeyBridgeImp once and
 * returns that same object on every later call.
 */
package com.telbedor.simkey.sdk.api;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.callback.SIMBiometricsCallback;
import com.telbedor.simkey.sdk.callback.SIMCertificateCallback;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.callback.SIMSelfCallback;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.imp.SIMKeyBridgeImp;

public abstract class SIMKeyBridge {

  public static final String TAG = "SimKey-SDK-" + SIMKeyBridge.class.getSimpleName();

  /**
   * Set only by create and never reset here, so the first successful create fixes the instance for
   * the life of the class.
   */
  private static SIMKeyBridge mSIMKeyBridge = null;

  /**
   * 创建SIMKeyBridge，只在首次调用时创建实例
   * 
   * @return SIMKeyBridge类
   */
  public static SIMKeyBridge create(String json, String keyResultClass, String selfResultClass,
      String quantumResultClass, String lanriTraResultClass, String biometricResultClass) {
    // The arguments are used only while no instance exists. On later calls every argument is
    // ignored, so a changed JSON or result-class name has no effect.
    if (mSIMKeyBridge == null) {
      mSIMKeyBridge = SIMKeyBridgeImp.getInstance(json, keyResultClass, selfResultClass,
          quantumResultClass, lanriTraResultClass, biometricResultClass);
    }
    return mSIMKeyBridge;
  }

  /**
   * 绑定到服务App
   */
  public abstract void linkPivotService(boolean isAsyncStart);

  /**
   * 注册到服务App
   */
  public abstract void registerPivotService();

  /**
   * 向服务App发送指令,大文件需要使用sendOrderWithLargeFileToPivotService来传递
   * 
   * @param orderEntity 指令对象
   * @param isVerify
   */
  public abstract void sendOrderToPivotService(SIMOrderEntity orderEntity, Boolean isVerify) throws RemoteException;

  /**
   * 向服务App发送指令,使用此种方式，可以传递大文件
   * 
   * @param orderEntity 指令对象
   * @param isVerify
   * @param parcelFileDescriptor 需要传递的文件
   */
  public abstract void sendOrderWithLargeFileToPivotService(SIMOrderEntity orderEntity,
      ParcelFileDescriptor parcelFileDescriptor, Boolean isVerify) throws RemoteException;

  /**
   * Each bind method takes one callback interface. Five of these types (Key, Self, Quantum,
   * LanriTra and Certificate) also have a Deal callback class whose create method takes that same
   * callback.
   */
  public abstract void bindSIMKeyCallback(SIMKeyCallback callback);

  public abstract void bindSIMSelfCallback(SIMSelfCallback callback);

  public abstract void bindSIMQuantumCallback(SIMQuantumCallback callback);

  public abstract void bindSIMLanriTraCallback(SIMLanriTraCallback callback);

  public abstract void bindSIMBiometricsCallback(SIMBiometricsCallback callback);

  public abstract void bindSIMCertificateCallback(SIMCertificateCallback callback);
}
