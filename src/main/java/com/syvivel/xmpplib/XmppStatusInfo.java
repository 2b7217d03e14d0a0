/*
 * Holds process-wide diagnostic text about the GIS servers and location reporting in static
 * fields, for a status display to read. setGisServerInfo fills Server1/Server2 as "ip:port".
 * Redirect results then fill ServerStatus and the RealServer addresses, and login results write
 * RealServerStatus against those real addresses. Every method that writes a status field, except
 * cleanUp, ends by posting an UpdateEvent on the default EventBus so subscribers re-read the
 * fields. A slot is matched to an address by checking whether its "ip:port" string starts with the
 * address's ip.
 */
package com.syvivel.xmpplib;

import android.content.Context;
import android.text.TextUtils;

import com.hytalkpro.my.R;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;

public class XmppStatusInfo {
    public static String Server1 = "";
    public static String Server2 = "";
    public static String RealServer1 = "";
    public static String RealServer2 = "";
    public static String ServerStatus1 = "";
    public static String ServerStatus2 = "";
    public static String RealServerStatus1 = "";
    public static String RealServerStatus2 = "";
    /**
     * -1 is the unset value that cleanUp restores; otherwise it holds whatever setSubTime was
     * given.
     */
    public static int SubTime = -1;
    public static long LastLocTime = -1;
    public static String LastLoc = "";
    public static String LocStatus = "";
    /**
     * Holds the application context weakly, so status text can be localized without keeping an
     * Activity alive. setContext must run before localized messages are wanted.
     */
    private static WeakReference<Context> weakReference = null;

    public static void setContext(Context context)
    {
        weakReference =  new WeakReference<>(context.getApplicationContext());
    }

    /**
     * Returns an empty string when no context was set or it has been collected, so status fields
     * may be blank rather than failing.
     */
    private static String getString(int resId)
    {
        if (weakReference != null && weakReference.get() != null)
        {
            return weakReference.get().getResources().getString(resId);
        }
        return "";
    }

    /**
     * Resets every field to its empty or -1 value but posts no UpdateEvent, so subscribers see the
     * reset only on the next update.
     */
    public static void cleanUp()
    {
        Server1 = "";
        Server2 = "";
        RealServer1 = "";
        RealServer2 = "";
        ServerStatus1 = "";
        ServerStatus2 = "";
        RealServerStatus1 = "";
        RealServerStatus2 = "";
        SubTime = -1;
        LastLocTime = -1;
        LastLoc = "";
        LocStatus = "";
    }

    public static void updateInfo()
    {
        EventBus.getDefault().post(new UpdateEvent());
    }

    /**
     * Uses the same port for both servers.
     */
    public static void setGisServerInfo(String ip1, String ip2,  String ip1Zh, String port)
    {
        setGisServerInfo(ip1, ip2, ip1Zh, port,  port);
    }

    public static void setGisServerInfo(String ip1, String ip2,  String ip1Zh, String port1, String port2)
    {
        if (!TextUtils.isEmpty(ip1)) {
            Server1 = ip1 + ":" + port1;
        }
        else {
            Server1 = "";
        }
        if (!TextUtils.isEmpty(ip2)) {
            Server2 = ip2 + ":" + port2;
        }
        else {
            Server2 = "";
        }
        updateInfo();
    }

    /**
     * address and addresses must be non-null, since both are dereferenced without a check. The
     * first two redirect results become RealServer1 and RealServer2.
     */
    public static void setRdirOK(XmppManager.Address address,  List<XmppManager.Address> addresses)
    {
        if (!TextUtils.isEmpty(Server1))
        {
            if (Server1.startsWith(address.ip))
            {
                ServerStatus1 = getString(R.string.gis_rdir_success);
            }
        }
        if (!TextUtils.isEmpty(Server2))
        {
            if (Server2.startsWith(address.ip))
            {
                ServerStatus2 = getString(R.string.gis_rdir_success);
            }
        }

        if (!addresses.isEmpty())
        {
            RealServer1 = addresses.get(0).ip + ":" + addresses.get(0).port;
            if (addresses.size() > 1)
            {
                RealServer2 = addresses.get(1).ip + ":" + addresses.get(1).port;
            }
        }
        updateInfo();
    }

    /**
     * err must be non-null whenever address is. Error text containing internal_server_error or
     * invalid-from is shortened to just that token before it is stored.
     */
    public static void setRdirErr(XmppManager.Address address, String err)
    {
        if (address != null)
        {
            if (err.contains("internal_server_error"))
            {
                err = "internal_server_error";
            }
            else if (err.contains("invalid-from"))
            {
                err = "invalid-from";
            }
            if (!TextUtils.isEmpty(Server1))
            {
                if (Server1.startsWith(address.ip))
                {
                    ServerStatus1 = err;
                }
            }
            if (!TextUtils.isEmpty(Server2))
            {
                if (Server2.startsWith(address.ip))
                {
                    ServerStatus2 = err;
                }
            }
        }
        updateInfo();
    }

    public static void setRdirErr(XmppManager.Address address, Exception exception)
    {
        if (address != null)
        {
            if (!TextUtils.isEmpty(Server1))
            {
                if (Server1.startsWith(address.ip))
                {
                    ServerStatus1 = transferException(exception);
                }
            }
            if (!TextUtils.isEmpty(Server2))
            {
                if (Server2.startsWith(address.ip))
                {
                    ServerStatus2 = transferException(exception);
                }
            }
        }
        updateInfo();
    }

    /**
     * A ConnectionException becomes the localized connect-failure text. Any other exception
     * becomes its fully qualified class name, such as
     * "org.jivesoftware.smack.SmackException$NoResponseException", so exception must be non-null.
     */
    private static String transferException(Exception exception)
    {
        String rst = "";
        if (exception instanceof SmackException.ConnectionException)
        {
            rst = getString(R.string.gis_connect_fail);
        }
        else
        {
            rst = exception.getClass().getName();
        }
        return rst;
    }

    public static void setLoginErr(XmppManager.Address address, Exception exception)
    {
        if (address != null)
        {
            if (!TextUtils.isEmpty(RealServer1))
            {
                if (RealServer1.startsWith(address.ip))
                {
                    RealServerStatus1 = transferException(exception);
                }
            }
            if (!TextUtils.isEmpty(RealServer2))
            {
                if (RealServer2.startsWith(address.ip))
                {
                    RealServerStatus2 = transferException(exception);
                }
            }
        }
        updateInfo();
    }

    /**
     * address must be non-null; the RealServer slot whose address starts with address.ip is marked
     * as logged in.
     */
    public static void setLoginOK(XmppManager.Address address)
    {
        if (!TextUtils.isEmpty(RealServer1))
        {
            if (RealServer1.startsWith(address.ip))
            {
                RealServerStatus1 = getString(R.string.gis_login_success);
            }
        }
        if (!TextUtils.isEmpty(RealServer2))
        {
            if (RealServer2.startsWith(address.ip))
            {
                RealServerStatus2 = getString(R.string.gis_login_success);
            }
        }
        updateInfo();
    }

    public static void setSubTime(int time)
    {
        SubTime = time;
        updateInfo();
    }

    public static void setLocStatus(String status)
    {
        LocStatus = status;
        updateInfo();
    }

    /**
     * Stores latitude first, so setLoc(116.4, 39.9) gives "39.9 , 116.4", and stamps the time in
     * epoch milliseconds.
     */
    public static void setLoc(double lon, double lat)
    {
        LastLoc = lat + " , " + lon;
        LastLocTime = System.currentTimeMillis();
        updateInfo();
    }

    public static class UpdateEvent
    {

    }
}
