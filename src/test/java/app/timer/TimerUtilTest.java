/*
 * Tests TimerUtil's two kinds of timers through a listener that records each label that fires.
 * Before each test the application singleton and TimerUtil.instance are cleared, so no listeners
 * or running labels carry over from an earlier test. Handler timers are awaited with real sleeps
 * plus main-looper idling. The AlarmManager timer is fired by sending the PendingIntent that
 * Robolectric recorded, so no real wait is needed.
 */
package app.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TimerUtilTest {
    // The program's start installs CrashHandler, which ends the process on an uncaught exception.
    final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        // Puts back the handler captured when the test instance was built, before @Before ran the
        // program's start. Otherwise CrashHandler would stay installed for the tests that follow.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    /**
     * Labels in firing order. The tests compare the whole list with List.of, so both duplicates
     * and order matter.
     */
    final List<Integer> fired = new CopyOnWriteArrayList<>();
    TimerUtil timers;

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the static instance makes getInstance build a fresh application util.
        // initApplication then runs the program's start again for this test's application.
        ReflectionHelpers.setStaticField(PnasApplicationUtil.class, "instance", null);
        PnasApplicationUtil.getInstance().initApplication(app);
        TimerUtil.instance = null;
        timers = TimerUtil.getInstance();
        // fired::add records every label passed to the listener.
        timers.addListener2(fired::add);
    }

    void waitFor(int count) throws InterruptedException {
        // Polls at most 100 rounds of 20 ms, about 2 seconds. Each round idles the main looper so
        // that a firing posted to it runs. The assertion that follows reports the failure if the
        // count is never reached.
        for (int i = 0; i < 100 && fired.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.shadowMainLooper().idle();
        }
    }

    /** A started timer fires once on the main thread; the same label cannot be started twice meanwhile. */
    @Test
    public void timerFiresOnceAndRejectsADuplicateLabel() throws Exception {
        // startTimer returns true when it accepts the label. A second start of label 5 is refused
        // while the first is still pending.
        assertTrue(timers.startTimer(5, 50));
        assertFalse(timers.startTimer(5, 50));
        waitFor(1);
        assertEquals(List.of(5), fired);
        // Once fired the label is free again.
        assertTrue(timers.startTimer(5, 10));
        waitFor(2);
        assertEquals(List.of(5, 5), fired);
    }

    /** A cancelled timer never fires. */
    @Test
    public void cancelledTimerDoesNotFire() throws Exception {
        timers.startTimer(6, 100);
        // The timer is cancelled before its 100 ms are up. The 250 ms sleep and the idle
        // afterwards go past the due time, so a timer that was not cancelled would have fired.
        timers.cancelTimer(6);
        Thread.sleep(250);
        ShadowLooper.shadowMainLooper().idle();
        assertTrue(fired.isEmpty());
    }

    /** An alarm timer is scheduled with AlarmManager and its broadcast reaches the listeners. */
    @Test
    public void alarmTimerReachesTheListenersThroughItsBroadcast() throws Exception {
        // The 1000 ms alarm is never waited for. The test fires it directly below.
        assertTrue(timers.startAlarmTimer(7, 1000));
        assertFalse(timers.startAlarmTimer(7, 1000));
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // This is the alarm TimerUtil registered, and its operation is the PendingIntent that the
        // alarm would send.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // Sending the PendingIntent broadcasts its intent. The idle then delivers it to
        // TimerUtil's receiver, which passes label 7 to the listeners.
        alarm.operation.send();
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(List.of(7), fired);
        // Once the alarm has fired, label 7 can be started again.
        assertTrue(timers.startAlarmTimer(7, 1000));
    }
}
