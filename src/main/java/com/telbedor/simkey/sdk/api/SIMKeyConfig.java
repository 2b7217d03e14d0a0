/*
 * Holds a single SIMKeyConfig built from a JSON configuration string: the first create passes the
 * JSON to SIMKeyConfigImp.getInstance, and every later call returns that instance and ignores its
 * argument.
 */
package com.telbedor.simkey.sdk.api;

import com.telbedor.simkey.sdk.imp.SIMKeyConfigImp;

public abstract class SIMKeyConfig {

  public static final String TAG = "SimKey-SDK-" + SIMKeyConfig.class.getSimpleName();

  private static SIMKeyConfig mSIMKeyConfig = null;

  /**
   * 创建SIMKeyConfig
   * 
   * @param json 配置信息
   * @return SIMKeyConfig
   */
  public static SIMKeyConfig create(String json) {
    if (mSIMKeyConfig == null) {
      mSIMKeyConfig = SIMKeyConfigImp.getInstance(json);
    }
    return mSIMKeyConfig;
  }
}
