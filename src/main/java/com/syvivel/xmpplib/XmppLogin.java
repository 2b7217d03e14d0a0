/*
 * Logs in to one of several server addresses on a background thread and reports the outcome
 * through a LoginListener. start() launches a LoginThread only while XmppManager is in its
 * logging-in state, so the address list and listener must be set first. The thread takes addresses
 * in turn and pauses 3 seconds between attempts. It reuses one cached connection per address from
 * connectionMap. cleanup() stops the thread by clearing loginThread, which the loop checks, and
 * then shuts those connections down.
 */
package com.syvivel.xmpplib;

import app.util2.LogUtil2;

import com.syvivel.xmpplib.tcp.XMPPTCPConnection;
import com.syvivel.xmpplib.util.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.SmackException;

public class XmppLogin {
  public static final String THIS_FILE = "XmppLogin";
  /**
   * Cached connections keyed by Address, whose equals compares ip and port, so a repeated address
   * reuses its earlier connection. Filled by the login thread and emptied by cleanup().
   */
  private final Map<XmppManager.Address, XMPPTCPConnection> connectionMap =
      new HashMap<XmppManager.Address, XMPPTCPConnection>();
  private List<XmppManager.Address> mAddressList = new ArrayList<XmppManager.Address>();

  public void setAddressList(List<XmppManager.Address> addressList) {
    LogUtil2.info(THIS_FILE, "setAddressList " + LogUtil2.stringify(addressList));
    // Keeps the given list itself, so a running thread reads whatever that list holds on its next
    // attempt.
    mAddressList = addressList;
  }

  private LoginListener loginListener;

  public LoginListener getLoginListener() {
    return loginListener;
  }

  public void setLoginListener(LoginListener loginListener) {
    LogUtil2.info(THIS_FILE, "setLoginListener " + loginListener);
    this.loginListener = loginListener;
  }

  /**
   * Counts failed attempts across addresses. It picks the next address and is reset after giving
   * up and by cleanup().
   */
  private int count = 0;
  /**
   * Both volatile because the login thread reads them on every pass to learn whether it has been
   * stopped or replaced.
   */
  private volatile boolean isRunning = false;
  private volatile LoginThread loginThread;

  public void start() {
    LogUtil2.info(THIS_FILE, "start ");
    if (loginListener == null) {
      LogUtil2.error(THIS_FILE, "start loginListener == null");
      return;
    }
    if (Method.isEmpty(mAddressList)) {
      LogUtil2.error(THIS_FILE, "start mAddressList empty");
      loginListener.onFail(0);
    }
    // A live thread is already trying, so a second call leaves it alone rather than starting a
    // competing one.
    if (isRunning
        && loginThread != null
        && loginThread.isAlive()) {
      return;
    }

    LogUtil2.info(THIS_FILE, "start " + LogUtil2.joinValues(
        isRunning,
        loginThread,
        XmppManager.getState()));
    // In any other XmppManager state nothing is started, so calling start() too early is a silent
    // no-op.
    if (XmppManager.getState() == XmppManager.State_Logining) {
      try {
        isRunning = true;
        loginThread = new LoginThread();
        loginThread.start();
      } catch (Exception e) {
        LogUtil2.error(THIS_FILE, "start " + e.toString());
      }
    }
  }

  public void cleanup() {
    LogUtil2.info(THIS_FILE, "cleanup ");
    // Clearing the flag and the field before shutting connections down makes the running thread's
    // checks fail, and interrupt() cuts short its 3-second sleep so it exits promptly.
    isRunning = false;
    if (loginThread != null) {
      loginThread.interrupt();
      loginThread = null;
    }
    count = 0;
    Iterator<XmppManager.Address> iter = connectionMap.keySet().iterator();
    while (iter.hasNext()) {
      XmppManager.Address address = iter.next();
      if (connectionMap.get(address).isConnected()) {
        connectionMap.get(address).instantShutdown();
      }
    }
    connectionMap.clear();
    LogUtil2.info(THIS_FILE, "cleanup ok");
  }

  public class LoginThread extends Thread {

    public LoginThread() {
    }

    @Override
    public void run() {
      // The identity check lets a thread that cleanup() or a later start() has replaced leave on
      // its own.
      while (isRunning && loginThread == this) {
        XmppManager.Address curAddress = null;
        try {
          if (!Method.isEmpty(mAddressList)) {
            // cycle through the addresses, one per attempt
            curAddress = mAddressList.get(count % mAddressList.size());
            XMPPTCPConnection conn = getConnect(curAddress);
            // A cached connection may still be open from an earlier attempt, so it is closed
            // before connect() is called again.
            if (conn.isConnected()) {
              conn.instantShutdown();
            }
            conn.connect();
            try {
              conn.login();
            } catch (SmackException.AlreadyLoggedInException e) {
              e.printStackTrace();
            }
            // Stopped or replaced while connecting, so the fresh connection is closed instead of
            // being handed to the listener.
            if (!isRunning || loginThread != this) {
              conn.instantShutdown();
              break;
            }
            // Cleared before the callback so the loop ends and skips the sleep once a login has
            // succeeded.
            isRunning = false;

            loginListener.onSuccess(conn);
            XmppStatusInfo.setLoginOK(curAddress);
          }
        } catch (Exception e) {
          e.printStackTrace();
          LogUtil2.error(THIS_FILE, e.toString());
          XmppStatusInfo.setLoginErr(curAddress, e);
          if (!isRunning || loginThread != this) {
            break;
          }
          // Only failures advance count, which also moves the next attempt to the next address.
          count++;
          // give up after two rounds over all addresses
          if (count >= (mAddressList.size() * 2)) {
            isRunning = false;
            count = 0;
            loginListener.onFail(2);
          }
        }
        try {
          if (isRunning)
            Thread.sleep(3000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Creates the connection lazily on the first use of an address, using whatever user name
   * XmppManager holds at that moment.
   */
  private XMPPTCPConnection getConnect(XmppManager.Address myAddress) {
    if (!connectionMap.containsKey(myAddress)) {
      connectionMap.put(myAddress, createConnection(
          myAddress.ip, myAddress.port, XmppManager.getUserName()));
    }
    return connectionMap.get(myAddress);
  }

  private XMPPTCPConnection createConnection(String ip, String port, String userName) {
    XMPPTCPConnection connection = new XMPPTCPConnection(
        XmppManager.NewXmppConfig(ip, port, userName)
    );
    // Waits up to 30 seconds for replies to requests sent on this connection.
    connection.setPacketReplyTimeout(30 * 1000L);
    LogUtil2.info(THIS_FILE, "create " + connection);
    return connection;
  }

  public interface LoginListener {
    void onSuccess(XMPPTCPConnection connection);

    /**
     * Called here with 0 when start() finds no addresses and with 2 when the retries run out.
     */
    void onFail(int step);
  }
}
