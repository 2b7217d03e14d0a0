package com.telbedor.simkey.pivot.api.imp.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.ralnelin.simkey.define.MyInt;
import com.ralnelin.simkey.define.MyString;
import com.ralnelin.simkey.saf.RalnelinSafApi;
import com.ralnelin.simkey.saf.standin.SafCardStandIn;
import com.telbedor.simkey.base.app_tools.MD5Utils;
import com.telbedor.simkey.pivot.api.SIMKeyPivot;
import com.telbedor.simkey.pivot.api.SIMPivotQuantum;
import com.telbedor.simkey.pivot.api.imp.SIMPivotQuantumImp;
import com.telbedor.simkey.pivot.api.task.QuantumTask;
import com.telbedor.simkey.pivot.api.task.SIMKeyTask;
import com.telbedor.simkey.pivot.data.SIMAppEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.common.cache.LocalCache;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.core.domain.LooperManager;
import com.telbedor.simkey.sdk.data.SIMOrderTask;
import com.telbedor.simkey.sdk.data.bean.ChangeQMUserPIN;
import com.telbedor.simkey.sdk.data.bean.FillKeyInfo;
import com.telbedor.simkey.sdk.data.bean.QMSLogin;
import com.telbedor.simkey.sdk.data.bean.SessionKey;
import com.telbedor.simkey.sdk.data.bean.SessionKeyByte;
import com.telbedor.simkey.sdk.data.bean.UnlockQMWithUserPIN;
import com.telbedor.simkey.sdk.tools.OrderTools;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SIM key operations, as the SDK's task layer runs an order: QuantumTaskImp and SIMKeyTaskImp
 * call the SAF library (RalnelinSafApi), whose stand-in (stubs/native, SafCardStandIn) holds the
 * card. Each test starts where the SDK's init has opened the card (SAF_Initialize).
 */
@RunWith(RobolectricTestRunner.class)
public class SimKeyCardTasksTest {
    private static final int PIN_WRONG = SafCardStandIn.SAR_PinVerifyErr;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The same entity is set as the self app and attached to every order. Its package and quantum
     * name also form the key for the contacts visit time.
     */
    private final SIMAppEntity app = new SIMAppEntity("app", "com.hytalkpro.my", "", "", "", "org", "CtqApp", "", "", 2);
    private Application context;
    /**
     * Overwritten by every recorded callback, so each helper returns the response of its own call
     * only if it reads answer at once.
     */
    private SIMResponse<?> answer;

    @Before
    public void cardInSlot() {
        context = RuntimeEnvironment.getApplication();
        // Set before any task is created, so the SDK has a context to use.
        SIMKey.appContext = context;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Slot 0 is reported as ready.
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
        // User PIN 12345678 and admin PIN 87654321; each test starts with a freshly issued card
        // and full retry counts.
        SafCardStandIn.issue("12345678", "87654321");
        GlobalMemory.getInstance().setSelfApp(app);
        // The handle from initialize is stored as the app handle in GlobalMemory.
        GlobalMemory.getInstance().setAppHandle(SIMKeyPivot.create(context).initialize(""));
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // Any method called on the proxy stores its first argument as the response and returns
        // null. It therefore fits only callback interfaces whose methods take the response first
        // and return nothing.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            answer = (SIMResponse<?>) args[0];
            return null;
        });
    }

    /**
     * Family 1 is used for key tasks and family 2 for quantum tasks. The request mark is "mark-"
     * plus the method number, which is why a PIN change answers with "mark-13".
     */
    private SIMOrderTask order(int family, int method, Bundle params) {
        SIMOrderEntity order = OrderTools.createOrder(family, method, 100001, "test", "mark-" + method);
        order.setParams(params);
        return new SIMOrderTask(order, app);
    }

    private SIMResponse<ChangeQMUserPIN> changePin(String oldPin, String newPin) {
        Bundle b = new Bundle();
        b.putString("oldPin", oldPin);
        b.putString("newPin", newPin);
        // Method 13 changes the user PIN.
        QuantumTask.create(context).disposeTaskWithId_13(order(2, 13, b), recorder(SIMQuantumCallback.class), executor);
        return (SIMResponse<ChangeQMUserPIN>) answer;
    }

    private SIMResponse<UnlockQMWithUserPIN> unlock(String adminPin, String userPin) {
        Bundle b = new Bundle();
        b.putString("adminPin", adminPin);
        b.putString("userPin", userPin);
        // Method 14 resets the user PIN with the admin PIN.
        QuantumTask.create(context).disposeTaskWithId_14(order(2, 14, b), recorder(SIMQuantumCallback.class), executor);
        return (SIMResponse<UnlockQMWithUserPIN>) answer;
    }

    @Test
    public void pinChangeReachesTheCardAndTheNewPinHolds() {
        SIMResponse<ChangeQMUserPIN> r = changePin("12345678", "11112222");
        assertEquals(0, r.getCode());
        // After a successful change the retry count is back at MAX_RETRY.
        assertEquals(SafCardStandIn.MAX_RETRY, r.getData().getRetryCount());
        assertEquals("mark-13", r.getRequestMark());
        // A second change that starts from the new PIN proves the card stored it.
        assertEquals(0, changePin("11112222", "33334444").getCode());
    }

    @Test
    public void eachWrongPinCostsATryTheLastLocksAndTheAdminPinUnblocks() {
        // Each wrong PIN lowers the count by one. For a MAX_RETRY of 3 the expected counts would
        // be 2, 1 and 0, and the last one locks the PIN.
        for (int left = SafCardStandIn.MAX_RETRY - 1; left >= 0; left--) {
            SIMResponse<ChangeQMUserPIN> r = changePin("00000000", "11112222");
            assertEquals(PIN_WRONG, r.getCode());
            assertEquals(left, r.getData().getRetryCount());
        }
        // locked: the right PIN is refused too
        assertEquals(PIN_WRONG, changePin("12345678", "11112222").getCode());

        SIMResponse<UnlockQMWithUserPIN> u = unlock("00000000", "11112222");
        assertEquals(PIN_WRONG, u.getCode());
        // The wrong admin PIN costs an admin try only, from its own full count, so it lands at
        // MAX_RETRY - 1.
        assertEquals(SafCardStandIn.MAX_RETRY - 1, u.getData().getRetryCount());
        // The right admin PIN unblocks the card and sets the user PIN to 11112222, which the next
        // change accepts as the old PIN.
        assertEquals(0, unlock("87654321", "11112222").getCode());
        assertEquals(0, changePin("11112222", "33334444").getCode());
    }

    @Test
    public void fillInfoOfTheCardReachesTheCaller() throws Exception {
        // Gives CtqApp, the app's quantum name, a server token, so the fill query gets past the
        // joined-service check.
        GlobalMemory.getInstance().addQMSServer(new QMSLogin("CtqApp", 12345L));
        SIMPivotQuantum quantum = SIMPivotQuantum.create(context);
        // The card object is swapped through the private simApi field. This affects the task only
        // if QuantumTask uses the same object that SIMPivotQuantum.create returns here.
        Field cardField = SIMPivotQuantumImp.class.getDeclaredField("simApi");
        cardField.setAccessible(true);
        Object card = cardField.get(quantum);
        // the stand-in card keeps no key pool: this one answers the fill query with 4096 keys, 16 used
        cardField.set(quantum, new RalnelinSafApi() {
            @Override
            public int SAF_QcSPMKeyInfo(long session, MyString keyTag, MyInt total, MyInt used) {
                keyTag.value = "pool-1";
                total.value = 4096;
                used.value = 16;
                return 0;
            }
        });
        try {
            QuantumTask.create(context).disposeTaskWithId_7(order(2, 7, new Bundle()), recorder(SIMQuantumCallback.class), executor);
        } finally {
            cardField.set(quantum, card);
        }
        assertEquals(0, answer.getCode());
        FillKeyInfo info = (FillKeyInfo) answer.getData();
        assertEquals("pool-1", info.getKeyTag());
        assertEquals(4096, info.getTotalKeyNum());
        assertEquals(16, info.getUsedKeyNum());
        // The remainder is derived by the task: 4096 total minus 16 used gives 4080.
        assertEquals(4080, info.getResidueKeyNum());
    }

    private SIMResponse<?> keyTask(int method, Bundle params) {
        SIMKeyTask task = SIMKeyTask.create(context);
        SIMOrderTask order = order(1, method, params);
        SIMKeyCallback cb = recorder(SIMKeyCallback.class);
        // Method 7 signs and method 8 verifies; any other method number goes to 11, which exports
        // a key.
        if (method == 7) {
            task.disposeTaskWithId_7(order, cb, executor);
        } else if (method == 8) {
            task.disposeTaskWithId_8(order, cb, executor);
        } else {
            task.disposeTaskWithId_11(order, cb, executor);
        }
        return answer;
    }

    @Test
    public void eccSignatureOfTheCardVerifiesForItsDataOnly() {
        byte[] data = "order 42".getBytes(StandardCharsets.UTF_8);
        Bundle sign = new Bundle();
        sign.putByteArray("signContent", data);
        SIMResponse<?> signed = keyTask(7, sign);
        assertEquals(0, signed.getCode());
        byte[] signature = (byte[]) signed.getData();

        Bundle verify = new Bundle();
        verify.putByteArray("hashKey", data);
        // The verify order takes the original data as hashKey and the signature from the sign
        // order as signContent.
        verify.putByteArray("signContent", signature);
        assertEquals(0, keyTask(8, verify).getCode());

        // The same bundle, now carrying different data, must fail with SAR_ECCVerifyErr.
        verify.putByteArray("hashKey", "order 43".getBytes(StandardCharsets.UTF_8));
        assertEquals(SafCardStandIn.SAR_ECCVerifyErr, keyTask(8, verify).getCode());
    }

    @Test
    public void enterpriseContactsAskedAgainTheSameDayAreAnsweredWithTheRefusal() {
        // MMKV is initialised under the app's files directory before LocalCache is used.
        MMKV.initialize(context.getFilesDir().getAbsolutePath() + "/im");
        // Stores the current time under the MD5 of package plus quantum name, so the contacts
        // order counts as already asked today.
        LocalCache.getInstance().setAppVisitContactsTime(MD5Utils.getMD5(app.getAppPackage() + app.getQuantumName()),
                String.valueOf(System.currentTimeMillis()));
        SIMOrderEntity order = OrderTools.createOrder(1, 3, 100007, "获取企业通讯录", "mark-contacts");
        LooperManager.getInstance(context).toDoSDKClientAppsSendOrderToPivotService(order, recorder(SIMKeyCallback.class), false);
        // The refusal code is -1, and the request mark passes through unchanged.
        assertEquals(-1, answer.getCode());
        assertEquals("mark-contacts", answer.getRequestMark());
    }

    private long sessionKey(int method, String sessionId) {
        Bundle b = new Bundle();
        // Method 1 names the receiver and method 2 the sender, both with the same number, so the
        // session id alone separates the keys.
        b.putString(method == 1 ? "receiverId" : "senderId", "13800138000");
        b.putString("sessionId", sessionId);
        QuantumTask task = QuantumTask.create(context);
        if (method == 1) {
            task.disposeTaskWithId_1(order(2, 1, b), recorder(SIMQuantumCallback.class), executor);
        } else {
            task.disposeTaskWithId_2(order(2, 2, b), recorder(SIMQuantumCallback.class), executor);
        }
        assertEquals(0, answer.getCode());
        return ((SessionKey) answer.getData()).getSessionKeyHandle();
    }

    private String export(long handle) {
        Bundle b = new Bundle();
        b.putLong("keyHandle", handle);
        SIMResponse<?> r = keyTask(11, b);
        assertEquals(0, r.getCode());
        return ((SessionKeyByte) r.getData()).getKey();
    }

    @Test
    public void sessionKeysBehindTheRefusedAuthorisationAreSharedPerSession() throws Exception {
        // joining the quantum key service starts with the app's authorisation, which is refused
        assertEquals(SafCardStandIn.SAR_QcAuthTokenError, SIMPivotQuantum.create(context).login("CtqApp").getCode());
        assertEquals(Long.valueOf(-1L), GlobalMemory.getInstance().getNetInQMSServerToken("CtqApp"));

        // behind it: a joined service's token
        GlobalMemory.getInstance().addQMSServer(new QMSLogin("CtqApp", 12345L));
        String sender = export(sessionKey(1, "session-1"));
        // An exported key is 32 characters long.
        assertEquals(32, sender.length());
        // The handles from method 1 and method 2 for session-1 export the same key, while
        // session-2 gives a different one.
        assertEquals(sender, export(sessionKey(2, "session-1")));
        assertNotEquals(sender, export(sessionKey(1, "session-2")));

        Bundle unknown = new Bundle();
        // A handle of 999 was never issued, so the export fails with SAR_KeyNotFoundErr and
        // returns an empty key.
        unknown.putLong("keyHandle", 999L);
        SIMResponse<?> r = keyTask(11, unknown);
        assertEquals(SafCardStandIn.SAR_KeyNotFoundErr, r.getCode());
        assertEquals("", ((SessionKeyByte) r.getData()).getKey());
    }
}
