/*
 * Classifies a declared Java class by testing it in a fixed order, so earlier, more specific
 * checks win over later, more general ones.
 */
package com.syvivel.pnas.message.tlv.field;

import com.syvivel.pnas.message.tlv.annotation.TLVObject;

import java.util.List;

/**
 * The Java types a {@link com.syvivel.pnas.message.tlv.annotation.TLVField} may be declared with.
 */
public enum FieldType {
    STRING, BYTE, SHORT, INT, LONG, RAW, ARRAY, LIST, OBJECT;

    /**
     * Returns null for a type that can't be written as TLV.
     */
    public static FieldType of(Class<?> type) {
        if (type == String.class) return STRING;
        if (type == Byte.class || type == byte.class) return BYTE;
        if (type == Short.class || type == short.class) return SHORT;
        if (type == Integer.class || type == int.class) return INT;
        if (type == Long.class || type == long.class) return LONG;
        // Tested before isArray, so byte[] is one RAW value rather than an ARRAY of BYTE; Byte[]
        // falls through to ARRAY.
        if (type == byte[].class) return RAW;
        if (type.isArray()) return ARRAY;
        if (List.class.isAssignableFrom(type)) return LIST;
        // Reached last, so a List subclass that carries TLVObject is still LIST.
        if (type.isAnnotationPresent(TLVObject.class)) return OBJECT;
        return null;
    }
}
