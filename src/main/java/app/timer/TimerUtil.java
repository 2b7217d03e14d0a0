/*
 * Runs labelled one-shot timers of two kinds and reports each expiry by label to every registered
 * TimeoutListener. startTimer backs a label with an InnerTimerTask kept in timers; on expiry,
 * onTimerExpired runs on that task's thread and posts a message so handleMessage notifies on the
 * main looper. startAlarmTimer sets an AlarmManager alarm whose broadcast carries a label-specific
 * data URI and reaches the receiver registered in init. getInstance builds the single shared
 * instance and initializes it with the application context, which startAlarmTimer needs before
 * alarms work.
 */
package app.timer;

import app.util2.LogUtil2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Provide some timers
 * Invoke startTimer() or startAlarmTimer() to start a timer
 * Invoke cancelTimer() to cancel a timer
 */
public class TimerUtil implements Handler.Callback, InnerTimerTask.TimerListener {

    public static TimerUtil instance = null;
    public AlarmManager alarmManager;
    public Context context;
    public Handler handler;
    /**
     * Handles alarm broadcasts; the label extra defaults to 0 when absent, and removing the label
     * from alarmLabels lets the same label be started again, even from inside a listener.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            intent.getAction();
            int label = intent.getIntExtra("label", 0);
            alarmLabels.remove(label);
            notifyListeners(label);
        }
    };
    /**
     * In-process timers by label; an entry leaves on expiry or cancel, which frees the label for
     * startTimer.
     */
    public final Map<Integer, InnerTimerTask> timers = Collections.synchronizedMap(new HashMap());
    /**
     * Labels with a pending alarm, used for the duplicate check in startAlarmTimer.
     */
    public final Set<Integer> alarmLabels = Collections.synchronizedSet(new HashSet<>());
    /**
     * Copy-on-write, so adding or removing a listener while notifyListeners runs does not disturb
     * its loop.
     */
    public CopyOnWriteArrayList<TimeoutListener> listeners = new CopyOnWriteArrayList<>();

    public synchronized static TimerUtil getInstance() {

        if (instance == null) {
            instance = new TimerUtil();
            instance.init(PnasApplicationUtil.getInstance().getApplication());
        }
        return instance;
    }

    public TimerUtil init(Context c) {
        // Only a call made while context is null registers the receiver, so repeated calls do not
        // register it twice.
        if (context == null) {
            LogUtil2.debug("TimerUtil", "init() called with: context = [" + c + "]");
            context = c;
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.syvivel.pnas.TimerUtil.app");
            filter.addDataScheme("TimerUtil");
            // Android 13 and later require an export flag for receivers registered at runtime; not
            // exported limits senders to this app and the system.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        }

        return instance;
    }

    public void destroy() {

        try {
            LogUtil2.debug("TimerUtil", "destory() called");
            listeners.clear();

            // Each pending task is stopped so its timer thread ends without calling back.
            Iterator<Map.Entry<Integer, InnerTimerTask>> it = timers.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<Integer, InnerTimerTask> e = it.next();
                InnerTimerTask timerST = e.getValue();
                if (timerST != null) {
                    timerST.stop();
                }
            }

            timers.clear();
            if (alarmManager != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            LogUtil2.error("TimerUtil", "", e);
        }

        // Clearing context lets a later init register the receiver again.
        context = null;
    }

    public void addListener2(TimeoutListener l) {
        try {
            LogUtil2.debug("TimerUtil", "addListener() called with: listener = [" + l + "]");
            // Duplicates are ignored, so a listener is called once per expiry.
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        } catch (Exception e) {
            LogUtil2.error("TimerUtil", "", e);
        }
    }

    public boolean hasListener(TimeoutListener l) {
        return listeners.contains(l);
    }

    public void removeListener2(TimeoutListener l) {
        LogUtil2.debug("TimerUtil", "removeListener() called with: listener = [" + l + "]");
        try {
            listeners.remove(l);
        } catch (Exception e) {
            LogUtil2.error("TimerUtil", "", e);
        }
    }

    /**
     * Start timer
     *
     * @param label :Define the timer
     * @param time  :Delay in milliseconds before the timer fires
     * @return false if a timer with this label already exists
     */
    public boolean startTimer(int label, int time) {
        LogUtil2.info("TimerUtil", "startTimer label: " + label + ", time: " + time);
        // The handler is created on the first call and bound to the main looper, so in-process
        // expiries are delivered on the main thread.
        Looper looper = Looper.getMainLooper();
        if (looper != null && handler == null) {
            handler = new Handler(looper, this);
        }
        // A label that is already running returns false and leaves the existing timer and its
        // delay unchanged.
        if (timers.get(label) != null) {
            LogUtil2.warn("TimerUtil", "startTimer already exist:" + label);
            return false;
        }
        synchronized (timers) {
            // The task schedules itself in its constructor, so it is already counting down when it
            // is put in the map.
            InnerTimerTask innerTimerUtil = new InnerTimerTask(time, this, label);
            timers.put(label, innerTimerUtil);
        }
        return true;
    }

    public boolean startAlarmTimer(int label, int time) {
        LogUtil2.info("TimerUtil", "startAlarmManagerTimer label: " + label + ", time: " + time);

        if (alarmLabels.contains(label)) {
            LogUtil2.warn("TimerUtil", "startAlarmManagerTimer already exist:" + label);
            return false;
        }

        PendingIntent pendingIntent = createPendingIntent(label);
        // On API 23 and later the alarm also fires during Doze. Example: time 5000 sets the
        // trigger 5 s of elapsed realtime from now, counting deep sleep, and the wakeup type wakes
        // the device.
        if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, pendingIntent);
        }

        // Recorded only after scheduling; the receiver removes it when the alarm fires.
        alarmLabels.add(label);
        return true;
    }

    /**
     * Cancel Timer
     *
     * @param label :Define the timer
     */
    public void cancelTimer(int label) {
        LogUtil2.info("TimerUtil", "cancelTime label: " + label);
        try {
            // In-process timers are checked first; the alarm with this label is cancelled only
            // when no in-process timer holds it.
            InnerTimerTask timerST = timers.get(label);
            if (timerST != null) {
                timerST.stop();
                timers.remove(label);
            } else if (alarmManager != null) {
                alarmManager.cancel(createPendingIntent(label));
                alarmLabels.remove(label);
            }
        } catch (Exception e) {
            LogUtil2.error("TimerUtil", "", e);
        }
    }

    public final PendingIntent createPendingIntent(int label) {
        Intent intent = new Intent("com.syvivel.pnas.TimerUtil.app");
        intent.putExtra("label", label);

        // The per-label data URI keeps each label's PendingIntent distinct although request code 0
        // is shared, and lets cancelTimer match the alarm set earlier; FLAG_CANCEL_CURRENT
        // replaces any existing one for the label.
        String strUri = "TimerUtil://" + label;
        intent.setData(Uri.parse(strUri));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 0, posted by onTimerExpired, is handled; returning false lets the handler's
        // own handling run as well.
        if (msg.what == 0) {
            int label = msg.arg1;
            notifyListeners(label);
        }
        return false;
    }

    public void onTimerExpired(int label) {
        // Removed before notifying so a listener can restart the same label from onTimeout.
        timers.remove(label);
        // Called on the task's Timer thread; the message moves notification to the main looper,
        // and without a handler the listeners run on the Timer thread.
        if (handler != null) {
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = label;
            handler.sendMessage(msg);
        } else {
            notifyListeners(label);
        }
    }

    public final void notifyListeners(int label) {
        LogUtil2.info("TimerUtil", "callbackAction label: " + label);
        try {
            // Reading by index, a list shortened mid-loop makes get throw, which the inner catch
            // logs while the loop goes on; an exception from onTimeout reaches the outer catch and
            // skips the remaining listeners.
            for (int i = 0; i < listeners.size(); i++) {
                TimeoutListener l = null;
                try {
                    l = listeners.get(i);
                } catch (Exception e) {
                    LogUtil2.error("TimerUtil", "", e);
                }
                if (l != null) {
                    l.onTimeout(label);
                }
            }
        } catch (Exception e) {
            LogUtil2.error("TimerUtil", "", e);
        }
    }

    // Defines a callback for the timer
    public interface TimeoutListener {

        /**
         * Receives the expired label; both timer kinds share the same label space.
         */
        void onTimeout(int label);
    }
}
