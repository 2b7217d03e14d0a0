/*
 * Backports timeouts for CompletableFuture with one shared scheduler thread that fails futures
 * with TimeoutException after a delay. completeOnTimeout races the caller's future against a fresh
 * timer-only future and maps any failure through a TimeoutCompletionFunction built from the
 * fallback value. orTimeout instead fails the caller's own future in place and hands the scheduled
 * task to an OrTimeoutFunction.
 */
package com.telbedor.simkey.sdk.common.asyn;

import app.timeout.OrTimeoutFunction;
import app.timeout.TimeoutCompletionFunction;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;

/**
 * completeOnTimeout and orTimeout for CompletableFuture on Java 8 (Android before API 31).
 */
public class CompletableFutureTimeout {
    /**
     * A single daemon thread serves every timer, so pending timeouts never keep the process alive;
     * each task only completes a future, so one thread is enough.
     */
    private static final ScheduledExecutorService DELAYER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "CompletableFutureTimeout");
        t.setDaemon(true);
        return t;
    });

    /**
     * Makes a future that only the timer completes, and always exceptionally, after the given
     * delay.
     */
    private static <T> CompletableFuture<T> timeoutAfter(long timeout, TimeUnit unit) {
        CompletableFuture<T> result = new CompletableFuture<>();
        DELAYER.schedule(() -> result.completeExceptionally(new TimeoutException()), timeout, unit);
        return result;
    }

    /**
     * The future's result, or value when it has not completed within the timeout (or failed).
     */
    @SuppressWarnings("unchecked")
    public static <T> CompletableFuture<T> completeOnTimeout(T value, CompletableFuture<T> future, long timeout, TimeUnit unit) {
        // applyToEither takes whichever finishes first: with a 5 s timeout and a result after 2 s,
        // the result passes through identity; if the timer wins or the caller's future fails,
        // exceptionally gets the exception and its function supplies the result.
        return future.applyToEither(CompletableFutureTimeout.<T>timeoutAfter(timeout, unit), Function.identity())
                .exceptionally((Function<Throwable, ? extends T>) new TimeoutCompletionFunction(value));
    }

    /**
     * The future's result, or a TimeoutException when it has not completed within the timeout.
     */
    @SuppressWarnings("unchecked")
    public static <T> CompletableFuture<T> orTimeout(CompletableFuture<T> future, long timeout, TimeUnit unit) {
        // Failing the caller's own future means everyone holding it sees the timeout;
        // completeExceptionally does nothing if the future already finished.
        ScheduledFuture<?> scheduled = DELAYER.schedule(() -> future.completeExceptionally(new TimeoutException()), timeout, unit);
        future.exceptionally((Function<Throwable, ? extends T>) new OrTimeoutFunction(scheduled));
        return future;
    }

    public static void handleCompleteOnTimeout(Object value, Throwable throwable) {
    }

    public static void handleOrTimeout(Object scheduledFutureRef, Throwable throwable) {
        // The instanceof check turns a null or foreign reference into a no-op; cancel(false)
        // leaves an already running timer task uninterrupted.
        if (scheduledFutureRef instanceof ScheduledFuture) {
            ((ScheduledFuture<?>) scheduledFutureRef).cancel(false);
        }
    }
}
