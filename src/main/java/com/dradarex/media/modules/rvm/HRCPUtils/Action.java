/*
 * Single no-argument callback, so a step can be passed around and run later.
 */
package com.dradarex.media.modules.rvm.HRCPUtils;

public interface Action {
    void action();
}
