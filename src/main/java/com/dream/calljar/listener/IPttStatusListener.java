/*
 * One callback that reports a status as a key and an operation, both ints.
 */
package com.dream.calljar.listener;

public interface IPttStatusListener {
    void onPttStatus(int key, int operation);
}
