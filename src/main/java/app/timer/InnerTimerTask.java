/*
 * Runs one delayed callback on its own Timer thread, named with the label and scheduled as soon as
 * the task is built. When it fires, it reports the label to the owning TimerUtil once and releases
 * the thread; stop cancels it before that happens.
 */
package app.timer;

import java.util.Timer;
import java.util.TimerTask;

public class InnerTimerTask extends TimerTask {

    public final int label;
    public Timer timer;
    public TimerListener listener;

    public InnerTimerTask(long delay, TimerListener listener, int label){
        this.listener = listener;
        this.label = label;
        timer = new Timer("InnerTimerUtil" + label);
        timer.schedule(this, delay);
    }

    @Override
    public void run() {
        // The listener must be a TimerUtil, or the cast throws; clearing it makes a repeat run or
        // a later stop do nothing.
        if (listener != null) {
            ((TimerUtil) listener).onTimerExpired(label);
            listener = null;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            listener = null;
        }
    }

    // Marker for the owner of the timer; run() notifies it as a TimerUtil
    public interface TimerListener {
    }
}
