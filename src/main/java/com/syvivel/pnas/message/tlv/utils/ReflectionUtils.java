/*
 * Static wrappers around java.lang.reflect.Field that call setAccessible(true) before each get or
 * set, so private bean fields can be read and written.
 */
package com.syvivel.pnas.message.tlv.utils;

import java.lang.reflect.Field;

/**
 * Reads and writes the private fields of TLV beans.
 */
public class ReflectionUtils {

    public static Object getField(Field field, Object target) throws IllegalAccessException {
        field.setAccessible(true);
        return field.get(target);
    }

    public static void setField(Field field, Object target, Object value) throws IllegalAccessException {
        field.setAccessible(true);
        field.set(target, value);
    }
}
