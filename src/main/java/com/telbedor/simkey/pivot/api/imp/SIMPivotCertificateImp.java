/*
 * Wraps PIN and certificate operations on a SIM-based key behind a singleton that sends each call
 * to the shared RalnelinSafApi from GlobalMemory and turns its integer result into a SIMResponse
 * carrying a bean, a code and a message. Most methods first query the PIN retry count or enumerate
 * applications through the global app handle, and stop before the real operation when that step
 * fails. A retry count of 3 or less is treated as exhausted: PIN-using calls are refused with
 * 200008, and remaining tries are reported as the count minus 3. Signing fetches the ECC public
 * key, hashes the data with it, then signs the hash.
 */
package com.telbedor.simkey.pivot.api.imp;

import android.content.Context;

import com.telbedor.simkey.base.app_tools.StringUtil;
import com.telbedor.simkey.pivot.api.SIMPivotCertificate;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.config.SimState;
import com.telbedor.simkey.sdk.data.response.quantum.ChangeQMUserPINBean;
import com.telbedor.simkey.sdk.data.response.quantum.EccSignBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMKeyByteBean;
import com.telbedor.simkey.sdk.data.response.quantum.UnlockQMWithUserPINBean;
import com.ralnelin.simkey.define.MyInt;
import com.ralnelin.simkey.define.MyLong;
import com.ralnelin.simkey.define.MyString;
import com.ralnelin.simkey.define.SafError;
import com.ralnelin.simkey.saf.RalnelinSafApi;

/**
 * 类名: SIMPivotCertificateImp <br/>
 * (描述) 用户身份凭证的实现
 */

public final class SIMPivotCertificateImp extends SIMPivotCertificate {
  private static final String TAG = "SimKey-SDK-" + SIMPivotCertificateImp.class.getSimpleName();
  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built instance to
   * other threads.
   */
  private static volatile SIMPivotCertificateImp sInstance = null;
  private final RalnelinSafApi simApi;

  private SIMPivotCertificateImp(Context context) {
    // Read once here; because the field is final, a later change to the API held by GlobalMemory
    // is not seen by this instance.
    simApi = GlobalMemory.getInstance().getSimApi();
  }

  /**
   * The first call creates the instance; later calls return it and their context has no effect.
   */
  public static SIMPivotCertificateImp getInstance(Context context) {
    if (sInstance == null) {
      synchronized (SIMPivotCertificateImp.class) {
        if (sInstance == null) {
          sInstance = new SIMPivotCertificateImp(context);
        }
      }
    }
    return sInstance;
  }

  @Override
  public SIMResponse<ChangeQMUserPINBean> changePinOfCert(String oldPin, String newPin) {
    // Starts at 10 and is passed as the remaining-tries out value of SAF_ChangeUsrPIN; it is read
    // only when the change fails.
    MyInt pinInfo = new MyInt(10);
    MyLong retryCount = new MyLong();
    // Queried with the global app handle, an empty name and type 1; if this fails, its nonzero
    // code is returned with the SimState.RESULT message and no change is tried.
    int ret = simApi.SAF_GetPinRetryCount(GlobalMemory.getInstance().getAppHandle(), "", 1, retryCount);
    String appendMsg = "";
    if (ret == 0) {
      SpeedyLog.i(TAG, "SAF_GetPinRetryCount-获取PIN口令剩余次数：" + retryCount.value);
      // For example, a count of 5 allows the change, while 3 returns 200008 without calling
      // SAF_ChangeUsrPIN.
      if (retryCount.value > 3) {
        // The change addresses the application by the literal name "CertificateApp", not by the
        // app handle used for the count query.
        ret = simApi.SAF_ChangeUsrPIN("CertificateApp", oldPin, newPin, pinInfo);
        SpeedyLog.i(TAG, "PIN码修改结果：" + ret);
        if (ret != 0) {
          SpeedyLog.i(TAG, "SAF_GetPinRetryCount-获取PIN口令剩余次数：" + pinInfo.value);
          // For example, pinInfo 5 gives 200007 with "：剩余2次"; 3 or less gives 200008.
          if (pinInfo.value > 3) {
            ret = 200007;
            appendMsg = "：剩余" + (pinInfo.value - 3) + "次";
          } else {
            ret = 200008;
          }
        }
      } else {
        ret = 200008;
      }
    }

    // The bean holds the count read before the change attempt, not pinInfo from the attempt.
    ChangeQMUserPINBean result = new ChangeQMUserPINBean((int) retryCount.value);
    return new SIMResponse<>(result, ret, SimState.RESULT.get(ret) + appendMsg);
  }

  @Override
  public SIMResponse<UnlockQMWithUserPINBean> getPinRetryCount() {
    MyString appNames = new MyString();
    MyLong appNameLen = new MyLong();
    // 枚举应用
    SIMResponse<UnlockQMWithUserPINBean> resp;
    // Serves as a presence check; the enumerated names are not read, and a failure yields 200015
    // with a count of 0.
    int ret = simApi.SAF_EnumAppName(GlobalMemory.getInstance().getAppHandle(), appNames, appNameLen);
    if (ret != 0) {
      resp = new SIMResponse<>(new UnlockQMWithUserPINBean(0), 200015,
              SimState.getToastMsg(200015));
    } else {
      MyLong retryCount = new MyLong();
      ret = simApi.SAF_GetPinRetryCount(GlobalMemory.getInstance().getAppHandle(), "", 1, retryCount);
      SpeedyLog.i(TAG, "SAF_GetPinRetryCount-获取PIN口令剩余次数结果ret：" + ret);
      if (ret == 0) {// 获取剩余次数成功
        SpeedyLog.i(TAG, "SAF_GetPinRetryCount-获取PIN口令剩余次数：" + retryCount.value);
        UnlockQMWithUserPINBean result = new UnlockQMWithUserPINBean((int) retryCount.value);
        long remainNum = 0;
        // For example, 7 gives 4; counts below 3 stay at 0 so the message never shows a negative
        // number.
        if (retryCount.value >= 3)
          remainNum = retryCount.value - 3;
        // Even a successful query returns code 200008 with an unlock prompt, whatever the count.
        resp = new SIMResponse<>(result, 200008,
            "PIN口令剩余次数：" + remainNum + "次，请先解锁");
      } else {
        // When the count query fails, the message comes from SafError.ERRORS rather than
        // SimState.RESULT.
        resp = new SIMResponse<>(new UnlockQMWithUserPINBean(0), ret, SafError.ERRORS.get(ret));
      }
    }

    return resp;
  }

  /**
   * 登录
   */
  @Override
  public SIMResponse<QMKeyByteBean> loginOfCert(String pinCode) {
    SpeedyLog.i(TAG, "数字证书登录pingCode：******");

    // The certificate buffer and its 2048 capacity are passed to SAF_GetCaCertificate.
    byte[] sigCert = new byte[2048];
    MyInt soLen = new MyInt(2048);
    int ret = 0;
    String appendMsg = "";
    MyString appNames = new MyString();
    MyLong appNameLen = new MyLong();
    // 枚举应用
    SIMResponse<QMKeyByteBean> resp;
    ret = simApi.SAF_EnumAppName(GlobalMemory.getInstance().getAppHandle(), appNames, appNameLen);
    if (ret != 0) {
      resp = new SIMResponse(new QMKeyByteBean(new byte[]{}), 200015,
          SimState.getToastMsg(200015));
    } else {
      MyLong retryCount = new MyLong();
      ret = simApi.SAF_GetPinRetryCount(GlobalMemory.getInstance().getAppHandle(), "", 1, retryCount);
      if (ret == 0) {
        SpeedyLog.i(TAG, "SAF_GetPinRetryCount-获取PIN口令剩余次数：" + retryCount.value);
        // Same threshold as changePinOfCert: login is tried only while more than 3 tries remain.
        if (retryCount.value > 3) {
          MyInt pinRetryCount = new MyInt();
          // The PIN length comes from pinCode.length(), so a null pinCode throws here.
          ret = simApi.SAF_Login(GlobalMemory.getInstance().getAppHandle(), 1, "", 0, pinCode, pinCode.length(), pinRetryCount);
          SpeedyLog.i(TAG, "pin码校验返回结果：" + ret);
          SpeedyLog.i(TAG, "SAF_GetPinRetryCount-获取PIN口令剩余次数：" + pinRetryCount.value);
          if (ret != 0) {
            // Same mapping as changePinOfCert: for example, 4 remaining gives 200007 with "：剩余1次",
            // and 3 or less gives 200008.
            if (pinRetryCount.value > 3) {
              ret = 200007;
              appendMsg = "：剩余" + (pinRetryCount.value - 3) + "次";
            } else {
              ret = 200008;
            }
          } else {
            // The certificate is read only after a successful login, and its return code becomes
            // the response code.
            ret = simApi.SAF_GetCaCertificate(GlobalMemory.getInstance().getAppHandle(), 1, sigCert, soLen);
            SpeedyLog.i(TAG, "签名证书 SAF_GetCaCertificate 结果：" + ret);
          }
        } else {
          ret = 200008;
        }
      }
      // The bean always holds an empty array; only the code and message reflect the outcome, and a
      // failed count query passes its own code through.
      QMKeyByteBean bean = new QMKeyByteBean(new byte[]{});
      resp = new SIMResponse<>(bean, ret, SimState.RESULT.get(ret) + appendMsg);
    }
    return resp;
  }

  @Override
  public SIMResponse<UnlockQMWithUserPINBean> unlockCertPIN(String unlockPin) {
    MyString appNames = new MyString();
    MyLong appNameLen = new MyLong();
    // 枚举应用
    SIMResponse<UnlockQMWithUserPINBean> resp;
    int ret = simApi.SAF_EnumAppName(GlobalMemory.getInstance().getAppHandle(), appNames, appNameLen);
    if (ret != 0) {
      UnlockQMWithUserPINBean bean = new UnlockQMWithUserPINBean(0);
      resp = new SIMResponse<>(bean, 200015, SimState.getToastMsg(200015));
    } else {
      // Starts at 10 and receives the remaining-tries value from the unblock call, which goes into
      // the bean unchanged.
      MyInt retryCount = new MyInt(10);
      // Addresses the application by the literal name "CertificateApp" with null as the second
      // argument.
      ret = simApi.SAF_UnblockUsrPIN("CertificateApp", null, unlockPin, retryCount);
      SpeedyLog.i(TAG, "PIN码解锁结果：" + ret);
      UnlockQMWithUserPINBean result = new UnlockQMWithUserPINBean(retryCount.value);
      // Unlike the login and change paths, the SAF code is returned as is, with no threshold
      // mapping to 200007 or 200008.
      resp = new SIMResponse<>(result, ret, SafError.ERRORS.get(ret));
    }
    return resp;
  }

  /**
   * 用数字证书签名
   */
  @Override
  public SIMResponse<EccSignBean> eccSign(String data) {
    byte[] bSignValue = new byte[2048];
    MyInt ulSignValueLen = new MyInt(2048);

    byte[] bHashValue = new byte[2048];
    MyInt ulHashValueLen = new MyInt(2048);
    byte[] bPubKey = new byte[1024];
    MyInt ulPubKeyLen = new MyInt(1024);
    // This return code is only logged and then replaced by the hash result, so the response
    // reflects only the hash and sign steps.
    int ret = simApi.SAF_GetEccPublicKey(GlobalMemory.getInstance().getAppHandle(), null, 0, 131584, bPubKey, ulPubKeyLen);
    SpeedyLog.i(TAG, "SAF_GetEccPublicKey返回：" + ret);
    // Uses the platform default charset to turn the text into bytes.
    byte[] userData = data.getBytes();
    // Hash type 1 takes the fetched public key and a 16-byte ID; the digest goes into bHashValue
    // and its length into ulHashValueLen.
    ret = simApi.SAF_Hash(1, userData, userData.length, bPubKey, ulPubKeyLen.value, "1234567812345678".getBytes(), 16, bHashValue, ulHashValueLen);
    SpeedyLog.i(TAG, "eccSign-SAF_Hash返回：" + ret);
    if (ret == 0) {
      // Runs only if hashing returned 0, with the same key spec 131584 as the public-key fetch.
      ret = simApi.SAF_EccSign(GlobalMemory.getInstance().getAppHandle(), null, 0, 131584, bHashValue, ulHashValueLen.value, bSignValue, ulSignValueLen);
    }
    SpeedyLog.i(TAG, "eccSign-SAF_EccSign返回：" + ret);
    // Hex-encodes ulSignValueLen bytes; if signing was skipped, that length is still 2048 and the
    // string covers the whole zero-filled buffer.
    return new SIMResponse<>(new EccSignBean(StringUtil.byteArrayToHexString(bSignValue, 0, ulSignValueLen.value)), ret, SimState.RESULT.get(ret));
  }
}
