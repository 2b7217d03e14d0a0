/*
 * CallType has SOURCE retention, so it only marks code for the compiler and tools and is absent
 * from the class files.
 */
package com.dream.api.manager.call;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the call types that the device's active call type accepts.
 */
public class Constant {
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallType {
    }
}
