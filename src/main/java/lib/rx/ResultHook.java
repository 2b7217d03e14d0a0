/*
 * The input and the returned value are both plain Object, so implementations and callers cast as
 * they need.
 */
package lib.rx;

/**
 * A hook that sees each result of an Rx chain and returns the value that flows on.
 */
public interface ResultHook {
    Object apply(Object t);
}
