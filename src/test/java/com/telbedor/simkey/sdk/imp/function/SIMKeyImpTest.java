/*
 * Starts the SDK in sdkType 1 with binding to the service component answered by
 * PivotServiceStandIn, whose registration refuses the app. Registration results reach the Recorder
 * callback and go into a queue, which nextRegisterResult drains while idling the main looper. The
 * test then checks what the refusal leaves in GlobalMemory and that a PIN change is stopped
 * locally. Last, it sends the Ready broadcast and waits for a second registration result.
 */
package com.telbedor.simkey.sdk.imp.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.telbedor.simkey.pivot.standin.PivotServiceStandIn;
import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.api.function.SIMQuantum;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.config.SimKeyConfig;
import com.telbedor.simkey.sdk.data.bean.DevOnlyKeyBean;
import com.telbedor.simkey.sdk.data.bean.EnterpriseOrganization;
import com.telbedor.simkey.sdk.data.bean.LoganUploadBean;
import com.telbedor.simkey.sdk.data.bean.SessionKeyByte;
import com.telbedor.simkey.sdk.data.bean.StateBean;
import com.telbedor.simkey.sdk.exception.RequestTimeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * SDK start in hybrid mode (sdkType 1): it links to the SIM key service app, whose authorisation refuses
 * the app; the SIM key calls then stay behind that refusal, and the service app's ready
 * broadcast makes the SDK try again.
 */
@RunWith(RobolectricTestRunner.class)
public class SIMKeyImpTest {
    /**
     * Filled from the register callback, possibly off the test thread; each registration attempt
     * adds one code, drained in order.
     */
    private final BlockingQueue<Integer> registerResults = new LinkedBlockingQueue<>();

    private Integer nextRegisterResult() throws InterruptedException {
        // Waits up to ten seconds, idling the main looper before every 50 ms poll, and returns
        // null if no result arrived.
        long end = System.currentTimeMillis() + 10_000;
        Integer code = null;
        while (code == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            code = registerResults.poll(50, TimeUnit.MILLISECONDS);
        }
        return code;
    }

    @Test
    public void initRegistersWithTheServiceAppWhichRefusesAndSimKeyCallsWaitBehindIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK's bind to this component connects to PivotServiceStandIn within the test
        // process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.telbedor.simkey.pivot", "com.telbedor.simkey.pivot.core.SIMKeyPivotService"),
                new PivotServiceStandIn());
        SimKeyConfig config = SimKeyConfig.Build().sdkType(1).quantumName("QuantumApp")
                .unified_id_url("http://127.0.0.1:9/").build();
        // create starts the link and registration; the result arrives later through the callback,
        // not as a return value.
        SIMKey simKey = SIMKey.create(app, config, new Recorder());

        assertEquals(Integer.valueOf(PivotServiceStandIn.AUTH_REFUSED), nextRegisterResult());
        // The refusal leaves link state 500004 in GlobalMemory, which later calls report.
        assertEquals(500004, GlobalMemory.getInstance().getLinkPivotState());
        assertNotNull(GlobalMemory.getInstance().getSelfApp());
        // The self app entity is filled from this application's package name even though
        // registration was refused.
        assertEquals(app.getPackageName(), GlobalMemory.getInstance().getSelfApp().getAppPackage());

        // PIN change: refused before an order leaves, with the link state as its code
        SIMQuantum quantum = SIMQuantum.create(simKey, null);
        try {
            quantum.changeQMUserPIN(100001, "12345678", "87654321", "pin-change-1");
            fail("PIN change passed an unregistered app");
        } catch (RequestTimeException e) {
            // The exception code equals the link state read from GlobalMemory above.
            assertEquals(500004, e.getCode());
        }

        // the service app (holding the receiver's permission) announces it is (re)started:
        // the SDK links and registers again
        shadowOf(app).grantPermissions("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS");
        // The permission is granted before the send, so this broadcast can reach the SDK's
        // receiver.
        app.sendBroadcast(new Intent("com.telbedor.simkey.pivot.Ready"));
        // A second queued code shows that registration ran again; it is refused the same way.
        assertEquals(Integer.valueOf(PivotServiceStandIn.AUTH_REFUSED), nextRegisterResult());
    }

    /**
     * Only the register-state callback is recorded; all other callbacks are left empty.
     */
    private final class Recorder implements SIMKeyCallback {
        @Override
        public void onSIMKeyRegisterStateResult(int resultCode, String msg) {
            registerResults.add(resultCode);
        }

        @Override
        public void onVPNLoginResult(int resultCode, String msg) {
        }

        @Override
        public void onGetLogoutVPNResult(SIMResponse<String> callback) {
        }

        @Override
        public void onSIMKeyLinkStateResult(int resultCode) {
        }

        @Override
        public void onGetEnterpriseOrganizationResult(SIMResponse<EnterpriseOrganization> callback) {
        }

        @Override
        public void onSetPhoneNumResult(SIMResponse<String> callback) {
        }

        @Override
        public void onExportKeyByKeyHandlerResult(SIMResponse<SessionKeyByte> callback) {
        }

        @Override
        public void onExportDevOnlyKeyResult(SIMResponse<DevOnlyKeyBean> callback) {
        }

        @Override
        public void onEccSign(SIMResponse<byte[]> callback) {
        }

        @Override
        public void onEccVerifySign(SIMResponse<String> callback) {
        }

        @Override
        public void onGetHashResult(SIMResponse<byte[]> callback) {
        }

        @Override
        public void onGetCurrQuantumStateResult(SIMResponse<StateBean> callback) {
        }

        @Override
        public void onJumpPublicLoginPageResult(SIMResponse<String> callback) {
        }

        @Override
        public void onAuthorizedLoginResult(String resultCode, String msg) {
        }

        @Override
        public void onUploadSdkLogResult(SIMResponse<LoganUploadBean> stringSIMResponse) {
        }
    }
}
