/*
 * RUNTIME retention keeps it in the class file and visible by reflection, which ProxyFactory
 * needs; with CLASS or SOURCE it would be gone at run time. Only methods can carry it, and value
 * lists any number of names.
 */
package com.dream.api.infc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The device models (or "NB_" modes) a manager method is declared for. ProxyFactory reads it from
 * the interface method at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LimitDevice {
    String[] value();
}
