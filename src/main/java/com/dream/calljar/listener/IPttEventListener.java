/*
 * One callback that passes a key and an operation, both as plain ints.
 */
package com.dream.calljar.listener;

public interface IPttEventListener {
    void onPttEvent(int key, int operation);
}
