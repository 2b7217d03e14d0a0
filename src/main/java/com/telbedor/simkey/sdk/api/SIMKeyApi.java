/*
 * Base class for the SDK API classes, with one shared guard: checkConnectionState reads the
 * service-App link state from the GlobalMemory singleton. When that state matches one of the known
 * failure states, it throws a RequestTimeException carrying the same code, so subclasses and
 * callers share a single check.
 */
package com.telbedor.simkey.sdk.api;

import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.exception.RequestTimeException;

public abstract class SIMKeyApi {

  private static final String TAG = "SimKey-SDK-" + SIMKeyApi.class.getSimpleName();

  /**
   * 检查与服务App的连接状态，状态异常时抛出 RequestTimeException
   * 
   * 链接码说明： 500000 尚未连接服务App 500001 正在连接服务App中 500002 连接服务App失败 500003 尚未进行客户端注册 500004 客户端注册失败 500005 正在进行客户端注册
   * 500006 与服务App异常中断
   */
  public void checkConnectionState() {
    // Outside standard SDK mode the state is never read and the method returns normally.
    if (GlobalMemory.getInstance().isStandardSdk()) {
      int linkPivotState = GlobalMemory.getInstance().getLinkPivotState();
      SpeedyLog.i(TAG, "GlobalMemory.getInstance().getLinkPivotState()-->" + linkPivotState);
      // Zero passes. Any other value outside 500000 to 500006 also falls through without an
      // exception.
      if (linkPivotState == 0) {
      } else if (linkPivotState == 500000) {
        throw new RequestTimeException(500000, "尚未连接服务App");
      } else if (linkPivotState == 500001) {
        throw new RequestTimeException(500001, "正在连接服务App中");
      } else if (linkPivotState == 500002) {
        throw new RequestTimeException(500002, "连接服务App失败");
      } else if (linkPivotState == 500003) {
        throw new RequestTimeException(500003, "尚未进行客户端注册");
      } else if (linkPivotState == 500004) {
        throw new RequestTimeException(500004, "客户端注册失败");
      } else if (linkPivotState == 500005) {
        throw new RequestTimeException(500005, "正在进行客户端注册");
      } else if (linkPivotState == 500006) {
        throw new RequestTimeException(500006, "与服务App异常中断");
      }
    }
  }
}
