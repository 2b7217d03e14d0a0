/*
 * Sends LanriTraTask's method 17 order to a local server that is started per test, then checks
 * what reached the server and what reached the callback. The callback is a dynamic proxy that
 * queues the response of one named method. nextAnswer idles the Robolectric main looper between
 * polls of that queue, so any callback posted to the main thread gets to run while the task works
 * on its own executor. The server address is written into the GlobalMemory singleton and the app
 * entity before the order is dispatched.
 */
package com.telbedor.simkey.pivot.api.imp.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.telbedor.simkey.pivot.api.task.LanriTraTask;
import com.telbedor.simkey.pivot.data.SIMAppEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.data.SIMOrderTask;
import com.telbedor.simkey.sdk.tools.OrderTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import simkey.standin.UnifiedIdServerStandIn;

/** A unified identity order reaches the sign-in server and its answer reaches the app's callback. */
@RunWith(RobolectricTestRunner.class)
public class LanriTraTaskImpTest {
    /**
     * Started inside each test, which gets back its base URL; the After hook stops it even when an
     * assertion fails.
     */
    private final UnifiedIdServerStandIn server = new UnifiedIdServerStandIn();
    /**
     * A thread-safe queue, so the proxy can add answers from any thread while the test thread
     * polls.
     */
    private final BlockingQueue<SIMResponse<?>> answers = new LinkedBlockingQueue<>();

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Only calls to the method with exactly this name are recorded; every other interface method
     * is ignored and returns null.
     */
    private SIMLanriTraCallback recorder(String method) {
        return (SIMLanriTraCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SIMLanriTraCallback.class}, (proxy, m, args) -> {
                    if (m.getName().equals(method)) {
                        answers.add((SIMResponse<?>) args[0]);
                    }
                    return null;
                });
    }

    private SIMResponse<?> nextAnswer() throws InterruptedException {
        // Gives up after ten seconds and returns null, which the tests turn into a "no answer"
        // failure instead of hanging; the main looper is idled before each 50 ms poll.
        long end = System.currentTimeMillis() + 10_000;
        SIMResponse<?> r = null;
        while (r == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            r = answers.poll(50, TimeUnit.MILLISECONDS);
        }
        return r;
    }

    @Test
    public void registrationCodeRequestGoesToTheServerAndItsRefusalComesBack() throws Exception {
        String url = server.start();
        // Both this setting and the app entity below carry the local URL, so the request reaches
        // the server whichever one the task reads.
        GlobalMemory.getInstance().setUnified_id_url(url);
        SIMOrderEntity order = OrderTools.createLanriTraOrder(5, 17, "获取验证码-注册", "mark-17");
        Bundle params = new Bundle();
        params.putString("phoneNum", "13800138000");
        order.setParams(params);
        SIMAppEntity app = new SIMAppEntity("app", "com.hytalkpro.my", "", "", "lanritra-app", "org", "QuantumApp", url, url, 2);

        LanriTraTask.create(RuntimeEnvironment.getApplication()).disposeTaskWithId_17(new SIMOrderTask(order, app),
                recorder("onGetPhoneRegisterVerificationCodeResult"), Executors.newSingleThreadExecutor());

        SIMResponse<?> answer = nextAnswer();
        assertNotNull("no answer", answer);
        // The server's refusal code passes unchanged into the response code, and the order's mark
        // is echoed back so a caller can match an answer to its request.
        assertEquals(UnifiedIdServerStandIn.REFUSED, answer.getCode());
        assertEquals("mark-17", answer.getRequestMark());
        // The number stored under phoneNum in the order's Bundle is sent as the username form
        // field of the first recorded request.
        assertEquals("/iasp/quantumShield/sendCodeForRegister", server.requests.get(0).path);
        assertEquals("13800138000", server.requests.get(0).form.get("username"));
    }

    @Test
    public void anUnreachableServerIsReportedAs700002() throws Exception {
        String url = server.start();
        // Stopping right after start leaves a URL that nothing listens on, so the request cannot
        // connect.
        server.stop();
        GlobalMemory.getInstance().setUnified_id_url(url);
        SIMOrderEntity order = OrderTools.createLanriTraOrder(5, 17, "获取验证码-注册", "mark-unreachable");
        Bundle params = new Bundle();
        params.putString("phoneNum", "13800138000");
        order.setParams(params);
        SIMAppEntity app = new SIMAppEntity("app", "com.hytalkpro.my", "", "", "lanritra-app", "org", "QuantumApp", url, url, 2);

        LanriTraTask.create(RuntimeEnvironment.getApplication()).disposeTaskWithId_17(new SIMOrderTask(order, app),
                recorder("onGetPhoneRegisterVerificationCodeResult"), Executors.newSingleThreadExecutor());

        SIMResponse<?> answer = nextAnswer();
        assertNotNull("no answer", answer);
        // A failed connection comes back through the callback as code 700002 with empty data, not
        // as an exception.
        assertEquals(700002, answer.getCode());
        assertEquals("", answer.getData());
    }
}
