/*
 * Two process-wide time gates held in static fields. runThrottled defers callbacks arriving within
 * one second of the last immediate run, and isWithinCooldown rejects calls within 500 ms of the
 * last accepted one.
 */
package app.util2;

public class RateLimiter {

	public static long lastRunTime = 0L;
    public static long lastCheckTime = 0L;

	/**
	 * 错峰执行，用于控制在一定的时间间隔内只执行最后一次动作
     * Throttle execution, used to control only the last action performed during a certain time interval
     *  1000 ms : 1 second
	 * @param msgRefreshCallback 执行闭包
	 * @return true表示延后执行，false表示立刻执行
	 */
	public static boolean runThrottled(Runnable msgRefreshCallback) {
		if (Math.abs(System.currentTimeMillis() - lastRunTime) < 1000) {
            /* The data refresh operation occurs too frequently(< 1000ms), delay the operation 100ms */
			DelayHandler.postDelayed(4, msgRefreshCallback, 100);
			return true;
		}

		lastRunTime = System.currentTimeMillis();
		
		/* Remove pending delayed callbacks */
		DelayHandler.cancelPending(4);
		msgRefreshCallback.run();
		return false;
	}

    /**
     * @return true if called again within 500 ms of the last accepted call
     */
    public static boolean isWithinCooldown() {
        // lastCheckTime moves only on accepted calls, so calls at 0, 300 and 600 ms give false,
        // true, false, because 600 is measured from 0.
        if (Math.abs(System.currentTimeMillis() - lastCheckTime) < 500) {
            return true;
        } else {
            lastCheckTime = System.currentTimeMillis();
            return false;
        }
    }
}
