/*
 * Produces two-byte postfixes from one shared atomic counter; both methods return the next value
 * of the same sequence, so calls may come from any thread.
 */
package app.im.media;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The two bytes appended to a sent text message so that the receiver can tell a resent copy (same
 * text, same postfix) from a new message with the same text. Short and long messages draw from one
 * sequence, 1 to 0xFFFF, starting at a random point and wrapping, so no two messages sent close
 * together share a postfix.
 */
final class RepeatCheckPostfix {
    private static final AtomicInteger last = new AtomicInteger(new Random().nextInt(0xFFFF));

    private RepeatCheckPostfix() {
    }

    static int nextShortPostfix() {
        return next();
    }

    static int nextLongPostfix() {
        return next();
    }

    private static int next() {
        // v % 0xFFFF + 1 maps 0xFFFE to 0xFFFF and 0xFFFF to 1, so results never reach 0 or exceed
        // 0xFFFF.
        return last.updateAndGet(v -> v % 0xFFFF + 1);
    }
}
