/*
 * Runs one delayed callback per entry id on a dedicated `java.util.Timer` thread. Each start
 * replaces any pending task with a fresh one-shot task that fires after `interval` ms. The task
 * calls the media engine's `timerFire` and then `PnasTimerWrapper.onTimerFire` with the same id.
 * Cancelling shuts the timer down for good, so later starts do nothing.
 */
package app.util2;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.syvivel.utils.PnasTimerWrapper;

import java.util.Timer;
import java.util.TimerTask;

public class CallingTimer {
    private Timer timer = null;
    private int entryId = -1;
    private int interval = 0;
    private CallingTimerTask task;

    /**
     * The timer thread is named "TimerUtil" plus the entry id. The task built here is never
     * scheduled; the first start cancels and replaces it.
     */
    public CallingTimer(int entry,int interval){
        entryId = entry;
        this.interval = interval;
        timer = new Timer("TimerUtil"+entry);
        task = new CallingTimerTask();
    }

    public void startCallingTimer(){
        LogUtil2.debug("TimerUtil", "startCallingTimer " + entryId);
        if(timer!=null){
            // A cancelled `TimerTask` cannot be scheduled again, so every start builds a new one
            // rather than reusing the old.
            if(task!=null){
                task.cancel();
                task = null;
            }
            task = new CallingTimerTask();
            // One-shot schedule: the task runs once, `interval` milliseconds from now, with no
            // repeat.
            timer.schedule(task,interval);
        }
    }

    public void cancelCallingTimer(){
        LogUtil2.debug("TimerUtil", "cancelCallingTimer " + entryId);
        if(task!=null){
            task.cancel();
            task=null;
        }
        if(timer!=null){
            // A cancelled `Timer` rejects new schedules; setting it to null below makes
            // `startCallingTimer` skip scheduling instead.
            timer.cancel();
        }
        timer=null;
    }

    private class CallingTimerTask extends TimerTask {
        @Override
        public void run() {
            LogUtil2.debug("TimerUtil","Timertask "+entryId);
            MediaEngineApiUtil.getInStance().getOtherApi().timerFire(entryId);
            PnasTimerWrapper.onTimerFire(entryId);
        }
    }
}
