/*
 * Drives the XMPP session as a static state machine. Idle goes to Redir, where XmppRdir fetches an
 * address list, then to Logining, where XmppLogin tries those addresses, then to OK, where
 * XmppAccount holds the connection. Exit and ExitToLogin cover shutdown. checkAlive() moves things
 * forward from whichever state is current and is called by Login() and by every alarm tick. An
 * exact AlarmManager alarm, re-armed on each tick, keeps that going at a period chosen by state.
 * Cleanup runs on a small thread pool and ends in Idle. init() must come first to register the IQ
 * provider and the timer receiver.
 */
package com.syvivel.xmpplib;

import app.util2.LogUtil2;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.syvivel.xmpplib.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import com.syvivel.xmpplib.util.FileUtil;
import com.syvivel.xmpplib.util.Method;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.provider.ProviderManager;

public class XmppManager {
  public static final String THIS_FILE = "XmppManagerXmpp2_V1.10";
  private static final String TIMER_ACTION = "com.xmppManager.timer";
  public static final String FIELD_GIS_IP1 = "FIELD_GIS_IP1";
  public static final String FIELD_GIS_IP2 = "FIELD_GIS_IP2";
  public static final String FIELD_GIS_PORT = "FIELD_GIS_PORT";
  public static final String FIELD_GIS_URL = "FIELD_GIS_URL";

  @SuppressLint("StaticFieldLeak")
  public static Application myApplication;

  private static CleanUpRunnable myCleanUpRunnable;
  private static String userName;
  private static final XmppAccount xmppAccount = new XmppAccount();

  public static final int State_Exit = -1;
  public static final int State_ExitToLogin = -2;

  public static final int State_Idle = 0;
  public static final int State_Redir = 1;
  public static final int State_Logining = 2;
  public static final int State_OK = 3;

  /**
   * Writes go through setState under stateObj. Reads throughout the class are unsynchronized.
   */
  private static int state = 0;

  private static final ExecutorService threadPool = Executors.newFixedThreadPool(3);

  public static ExecutorService getThreadPool() {
    return threadPool;
  }

  /**
   * Registers the parser for the custom query IQ before any connection exists, then arms the
   * receiver and starts in Idle.
   */
  public static void init(Application application) {
    LogUtil2.info(THIS_FILE, "init " + application);
    myApplication = application;
    ProviderManager.addIQProvider(
        "query",
        "http://td-tech/nmr/moc",
        new Gis_CfgIQ.Provider()
    );
    myBroadcastReceiver.init(myApplication);
    setState(State_Idle);
  }

  public static String getUserName() {
    return userName;
  }

  public static XmppAccount getXmppAccount() {
    return xmppAccount;
  }

  public static int getState() {
    return state;
  }

  public static boolean isLoginSuccess() {
    return state == State_OK;
  }

  private static final Object stateObj = new Object();

  public static void setState(int st) {
    synchronized (stateObj) {
      LogUtil2.info(THIS_FILE, "setState " + st);
      state = st;
    }
  }

  private static final XmppRdir xmppRdir = new XmppRdir();
  private static final XmppRdir.RdirListener rdirListener =
      new XmppRdir.RdirListener() {
        @Override
        public void onSuccess(List<Address> addressList) {
          LogUtil2.info(THIS_FILE, "RdirListener onSuccess " + LogUtil2.joinValues(state, addressList));
          if (state == State_Redir) {
            setState(State_Logining);
            xmppLogin.setAddressList(addressList);
            xmppLogin.setLoginListener(loginListener);
            xmppLogin.start();
          }
        }
      };

  private static final XmppLogin xmppLogin = new XmppLogin();
  private static final XmppLogin.LoginListener loginListener =
      new XmppLogin.LoginListener() {
        @Override
        public void onSuccess(XMPPTCPConnection connection) {
          LogUtil2.info(THIS_FILE, "LoginListener onSuccess " + LogUtil2.joinValues(state, connection));
          if (state == State_Logining) {
            xmppAccount.setConnection(connection);
            xmppRdir.resetCount();
            setState(State_OK);
            Method.sendMsgToHandler(FeedbackHandler, 0);
            EventBus.getDefault().post(new XEvent.LoginEvent(0));
          }
        }

        @Override
        public void onFail(int step) {
          LogUtil2.info(THIS_FILE, "LoginListener onSuccess " + step);
          setState(State_Idle);
          Method.sendMsgToHandler(FeedbackHandler, step);
        }
      };

  private static Handler FeedbackHandler;

  /**
   * An empty user name only resets the redirect count. Moving Exit to ExitToLogin makes the next
   * checkAlive() schedule cleanup and shortens the timer to 3 seconds. After cleanup sets Idle,
   * the following tick starts a redirect.
   */
  public static void Login(String userName, Handler feedbackHandler) {
    LogUtil2.info(THIS_FILE, "Login " + LogUtil2.joinValues(XmppManager.userName, userName, feedbackHandler));
    resetConnectStrategy();
    if (!TextUtils.isEmpty(userName)) {
      XmppManager.userName = XmppNameUtil.getNameWithZhikeId(userName);
      FeedbackHandler = feedbackHandler;
      // Only Exit is turned into ExitToLogin here. Any other state is left as it is and handled by
      // checkAlive().
      if (state == State_Exit) {
        setState(State_ExitToLogin);
      }
      checkAlive();
    }
  }

  public static void checkAlive() {
    LogUtil2.info(THIS_FILE, "checkAlive state = " + state);
    switch (state) {
      case State_Exit:
      case State_ExitToLogin:
        // avoid scheduling cleanup more than once every 5 seconds
        if (System.currentTimeMillis() - lastExecuteCleanUpTime > 5000) {
          lastExecuteCleanUpTime = System.currentTimeMillis();
          getThreadPool().execute(getMyCleanUpRunnable());
        }
        break;
      case State_Idle:
      case State_Redir:
        setState(State_Redir);
        xmppRdir.setRdirListener(rdirListener);
        xmppRdir.start();
        break;
      case State_Logining:
        xmppLogin.start();
        break;
      case State_OK:
        xmppAccount.checkAlive();
        break;
    }
    // Runs on every path so a lost or late alarm is re-armed.
    myBroadcastReceiver.checkTimerAlive();
  }

  private static long lastExecuteCleanUpTime = 0;

  public static void cleanup() {
    LogUtil2.info(THIS_FILE, "cleanup " + state);
    // Only states from Idle upward (0 to 3) schedule cleanup. Exit and ExitToLogin are just set to
    // Exit.
    if (state > State_Exit) {
      setState(State_Exit);
      lastExecuteCleanUpTime = System.currentTimeMillis();
      getThreadPool().execute(getMyCleanUpRunnable());
    } else {
      setState(State_Exit);
    }
    XmppStatusInfo.cleanUp();
  }

  /**
   * Synchronized so concurrent callers share a single runnable instance.
   */
  private static synchronized CleanUpRunnable getMyCleanUpRunnable() {
    if (myCleanUpRunnable == null)
      myCleanUpRunnable = new CleanUpRunnable();
    return myCleanUpRunnable;
  }

  public static class CleanUpRunnable implements Runnable {
    private CleanUpRunnable() {
    }

    @Override
    public void run() {
      FileUtil.getInstance().writeGisLog("CleanUpRunnable run : " + this);
      // Each part is cleaned in its own try so one failure does not skip the others. State then
      // returns to Idle.
      try {
        xmppRdir.cleanup();
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        xmppLogin.cleanup();
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        xmppAccount.cleanup();
      } catch (Exception e) {
        e.printStackTrace();
      }
      setState(State_Idle);
    }
  }

  /**
   * Period of the most recent alarm, in milliseconds, chosen in fireTimer().
   */
  private static long TimerPeriod = 30 * 1000;

  public static class MyBroadcastReceiver extends BroadcastReceiver {
    private static final IntentFilter filter = new IntentFilter(TIMER_ACTION);
    private static AlarmManager alarmManager;
    private static PendingIntent pendingIntent;

    private MyBroadcastReceiver() {
    }

    private long LastTimerFire = 0;
    private long LastFireTimerPeriod = 0;

    /**
     * Re-arms the alarm before doing any work, so the chain of ticks continues even if a later
     * step throws.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      LogUtil2.info(THIS_FILE, "MyBroadcastReceiver onReceive ");

      if (state == State_Exit) {
        LogUtil2.info(THIS_FILE, "onReceive state == State_Exit");
        return;
      }
      fireTimer();
      checkAlive();
      if (isLoginSuccess()) {
        xmppAccount.pingServerIfNecessary();
      }
    }

    public void init(Context context) {
      alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so
      // only this receiver's alarm is active.
      pendingIntent = PendingIntent.getBroadcast(context, 558,
          new Intent(TIMER_ACTION),
          PendingIntent.FLAG_CANCEL_CURRENT);
      context.registerReceiver(this, filter);
      XmppStatusInfo.setContext(context);
    }

    /**
     * In OK the period is PingInterval seconds times 1000, in ExitToLogin it is 3 s, and otherwise
     * 30 s. ELAPSED_REALTIME_WAKEUP wakes the device when the alarm is due.
     */
    public void fireTimer() {
      if (state == State_Exit) {
        LogUtil2.info(THIS_FILE, "fireTimer state == State_Exit");
        return;
      }
      if (isLoginSuccess()) {
        TimerPeriod = XmppAccount.PingInterval * 1000L;
      } else if (state == State_ExitToLogin) {
        TimerPeriod = 3 * 1000;
      } else {
        TimerPeriod = 30 * 1000;
      }
      LogUtil2.info(THIS_FILE, "MyBroadcastReceiver fireTimer " + TimerPeriod);
      alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
          SystemClock.elapsedRealtime() + TimerPeriod,
          pendingIntent);
      LastTimerFire = System.currentTimeMillis();
      LastFireTimerPeriod = TimerPeriod;
    }

    // re-arms the alarm if it has not fired within its period plus 30 seconds
    public void checkTimerAlive() {
      if (state == State_Exit) {
        return;
      }
      // With a 30 s period last armed at T, the alarm is re-armed once the time passes T + 60 s.
      if (System.currentTimeMillis() - LastTimerFire > (LastFireTimerPeriod + 30 * 1000)) {
        fireTimer();
      }
    }
  }

  private static final MyBroadcastReceiver myBroadcastReceiver =
      new MyBroadcastReceiver();

  /**
   * Reads the two IPs, URL and port from the Bundle. Any exception, such as a null Bundle, is only
   * logged.
   */
  public static void setGisServerInfo(Bundle data) {
    LogUtil2.info(THIS_FILE, "setGisServerInfo " + data);
    try {
      String strGis_server_ip1 = data.getString(FIELD_GIS_IP1);
      String strGis_server_ip2 = data.getString(FIELD_GIS_IP2);
      String strGis_url = data.getString(FIELD_GIS_URL);
      String strGis_port = data.getString(FIELD_GIS_PORT);
      setGisServerInfo(
          strGis_server_ip1,
          strGis_server_ip2,
          strGis_url,
          strGis_port);
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil2.error(THIS_FILE, e.toString());
    }
  }

  public static void setGisServerInfo(String ip1, String ip2, String httpPath, String port) {
    // Uses the single port for both servers.
    setGisServerInfo(ip1, ip2, httpPath, port, port);
  }

  public static void setGisServerInfo(String ip1, String ip2, String httpPath, String port1, String port2) {
    LogUtil2.info(THIS_FILE, "setGisServerInfo " + LogUtil2.joinValues(ip1, ip2, httpPath, port1, port2));

    xmppRdir.setGisServerInfo(ip1, ip2, httpPath, port1, port2);
    XmppStatusInfo.setGisServerInfo(ip1, ip2, httpPath, port1, port2);
  }

  public static void resetConnectStrategy() {
    xmppRdir.resetCount();
  }

  /**
   * Key for XmppLogin's connection cache. equals compares ip and port as strings, and a null field
   * yields false through the caught exception.
   */
  public static class Address {
    public String ip;
    public String port;

    public Address(String ip, String port) {
      this.ip = ip;
      this.port = port;
    }

    public String getIp() {
      return ip;
    }

    public String getPort() {
      return port;
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("ip:")
          .append(ip)
          .append(",port:")
          .append(port);
      return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
      boolean result = false;
      if (null == o || !(o instanceof Address)) {
        return result;
      }
      try {
        result = ((Address) o).getIp().equals(ip) &&
            ((Address) o).getPort().equals(port);
      } catch (Exception ignore) {
      }
      return result;
    }

    @Override
    public int hashCode() {
      try {
        return Integer.valueOf(port);
      } catch (Exception ignore) {
      }
      return 0;
    }
  }

  /**
   * Uses the IP as both service name and host, with a 5-second connect timeout and no initial
   * presence. The port must parse as an integer or Integer.valueOf throws. The global default
   * reply timeout is also set as a side effect.
   */
  public static XMPPTCPConnectionConfiguration NewXmppConfig(String ip, String port, String userName) {
    SmackConfiguration.setDefaultPacketReplyTimeout(30 * 1000);
    XMPPTCPConnectionConfiguration.Builder builder =
        XMPPTCPConnectionConfiguration.builder();
    builder.setServiceName(ip);
    builder.setHost(ip);
    builder.setPort(Integer.valueOf(port));
    builder.setDebuggerEnabled(true);
    builder.setConnectTimeout(5000);
    builder.setSendPresence(false);

    // The password is null in the credentials. With no user name, empty names are allowed instead.
    if (userName != null && !userName.isEmpty()) {
      builder.setUsernameAndPassword(userName, null);
    } else {
      builder.allowEmptyOrNullUsernames();
    }
    return builder.build();
  }

  private static GisOffLineDataDBHelper gisOffLineDataDBHelper = null;

  public static void setGisOffLineDataDBHelper(GisOffLineDataDBHelper _gisOffLineDataDBHelper) {
    gisOffLineDataDBHelper = _gisOffLineDataDBHelper;
  }

  public static GisOffLineDataDBHelper getGisOffLineDataDBHelper() {
    return gisOffLineDataDBHelper;
  }
}
