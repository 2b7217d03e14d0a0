package app.threadutil;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds {@link ThreadFactory} instances whose threads are named from a
 * format string and a running counter.
 */
public final class ThreadFactoryBuilder {
    public String nameFormat = null;
    public Boolean daemon = null;
    public Integer priority = null;
    public Thread.UncaughtExceptionHandler uncaughtHandler = null;
    public ThreadFactory backingFactory = null;

    public static String formatMessage(String pattern, Object[] args) {
        return format(pattern, args);
    }

    /**
     * Sets the naming format to use when naming threads ({@link Thread#setName}) which are created
     * with this ThreadFactory.
     *
     * @param threadFactoryName name format used for all threads;
     * @return this for the builder pattern
     */
    public ThreadFactoryBuilder setNameFormat(String threadFactoryName) {
        // The formatted result is thrown away; this call only tests the pattern with a sample
        // argument of 0. If it throws, nameFormat keeps its previous value.
        format(threadFactoryName, 0);
        // fail fast if the format is bad or null
        this.nameFormat = threadFactoryName;
        return this;
    }

    /**
     * Creates a new {@link ThreadFactory} using the configured name format.
     *
     * @return the fully configured {@link ThreadFactory}
     */
    public ThreadFactory build() {
        return buildThreadFactory(this);
    }

    public static ThreadFactory buildThreadFactory(ThreadFactoryBuilder builder) {
        final String nameFormat = builder.nameFormat;
        final Boolean daemon = builder.daemon;
        final Integer priority = builder.priority;
        final Thread.UncaughtExceptionHandler uncaughtHandler = builder.uncaughtHandler;
        // Builder fields are read once here, so later setters do not affect factories that were
        // already built.
        final ThreadFactory backingFactory = (builder.backingFactory != null) ? builder.backingFactory : Executors.defaultThreadFactory();

        // There is one counter per built factory, shared by all of its threads. With the format
        // "worker-%d", threads are named worker-0, worker-1 and so on.
        final AtomicLong count = nameFormat != null ? new AtomicLong(0) : null;

        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = backingFactory.newThread(runnable);
            if (nameFormat != null) {
                    // getAndIncrement is atomic, so threads created at the same time still get
                    // distinct numbers.
                    thread.setName(formatMessage(nameFormat, new Object[] { count.getAndIncrement() }));
                }
            return thread;
            }
        };
    }

    public static String format(String format, Object... args) {
        // Locale.ROOT keeps digits and separators the same whatever the device locale.
        return String.format(Locale.ROOT, format, args);
    }
}
