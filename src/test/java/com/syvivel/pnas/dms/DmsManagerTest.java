package com.syvivel.pnas.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;

import com.syvivel.pnas.dms.param.DmsInputParam;
import com.syvivel.pnas.dms.parse.UeProfileBean;

import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.pnas.DmsStubServer;

/**
 * The DMS lookup that tells the client which PNAS server to register with, against the loopback
 * DMS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DmsManagerTest {

    private DmsStubServer dms;

    @Before
    public void setUp() throws Exception {
        // what the application's onCreate does first
        PnasApplicationUtil.getInstance().initApplication(RuntimeEnvironment.getApplication());
        // Only 1001 is known to the server, so a lookup for 9999 gets no profile.
        dms = new DmsStubServer("127.0.0.1:5060").addUser("1001");
        dms.start();
    }

    @After
    public void tearDown() {
        dms.stop();
    }

    /** Every onGetConfig the manager makes; a null profile stands for "no configuration". */
    private static final Object NONE = new Object();

    private Object fetch(String user, int maxRequests) throws InterruptedException {
        // Room for four callbacks; only the first is read.
        final BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
        DmsManager manager = new DmsManager(RuntimeEnvironment.getApplication(), new DmsManager.IDmsRequestListener() {
            @Override
            public void onGetConfig(int tag, UeProfileBean bean) {
                results.add(bean == null ? NONE : bean);
            }
        });
        manager.setReqFlags(true, maxRequests, false, false);
        // Targets the port the server actually bound, not a fixed one.
        manager.asynGetDmsConfig(new DmsInputParam(0, 0, "127.0.0.1:" + dms.getPort(), user));
        // A null from a timeout fails the caller's assertions.
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void aKnownUserGetsThePnasServerAddress() throws Exception {
        Object result = fetch("1001", 1);
        assertTrue(result instanceof UeProfileBean);
        assertEquals("127.0.0.1:5060", ((UeProfileBean) result).serverIP.tcf_server_1);
    }

    @Test
    public void anUnknownUserEndsWithoutConfigurationOnceTheRequestsAreUsedUp() throws Exception {
        // With at most one request allowed, the manager gives up after the first miss and reports
        // no configuration.
        assertEquals(NONE, fetch("9999", 1));
        // Exactly one request reached the server, so the limit passed to setReqFlags is respected.
        assertEquals(1, dms.requests);
    }

    @Test
    public void myDnsReturnsEveryAddressAndRefusesNoName() throws Exception {
        MyDns dns = new MyDns();
        boolean loopback = false;
        // Passes if any address returned for localhost is a loopback address.
        for (InetAddress address : dns.lookup("localhost")) {
            loopback |= address.isLoopbackAddress();
        }
        assertTrue(loopback);
        try {
            dns.lookup(null);
            fail("no exception");
        } catch (UnknownHostException expected) {
            // the failure type OkHttp's Dns declares
        }
    }

    @Test
    public void serverStringsAreToldApart() {
        // An IPv4 address with a non-zero port counts as an IP address; port 0 and host names do
        // not.
        assertTrue(DmsManager.isIpAddr("127.0.0.1:8080"));
        assertTrue(!DmsManager.isIpAddr("127.0.0.1:0"));
        assertTrue(!DmsManager.isIpAddr("dms.example.com:443"));
        // A dotted name with a numeric port counts as a domain; a non-numeric port or a name
        // without a port does not.
        assertTrue(DmsManager.isDomain("dms.example.com:443"));
        assertTrue(!DmsManager.isDomain("dms.example.com:x"));
        assertTrue(!DmsManager.isDomain("localhost"));
    }
}
