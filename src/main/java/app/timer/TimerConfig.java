/*
 * Holds a shared, mutable timeout value, 10000 unless reassigned.
 */
package app.timer;

public class TimerConfig {

    public static int timeout = 10000;
}
