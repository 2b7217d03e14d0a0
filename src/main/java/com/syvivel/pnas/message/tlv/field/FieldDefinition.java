/*
 * Builds the reflective description a TLV encoder or decoder needs for one annotated field: the
 * public constructor classifies the field's declared type through FieldType.of, and for ARRAY or
 * LIST types it adds a nested definition for the element type. Element definitions come from the
 * private constructor, which gives them the element's own class but no Field and no further
 * nesting. An unsupported field or element type fails at construction with
 * IllegalArgumentException.
 */
package com.syvivel.pnas.message.tlv.field;

import com.syvivel.pnas.message.tlv.annotation.TLVField;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * One annotated field of a TLV message or object: its tag annotation, its type, and for arrays and
 * lists the definition of the elements.
 */
public class FieldDefinition {

    private final Field rawField;
    private final TLVField annotation;
    private final Class<?> javaType;
    private final FieldType fieldType;
    /**
     * Null unless the field is an ARRAY or LIST; it is set after the delegated constructor has
     * run, so it can't be final.
     */
    private FieldDefinition subFieldDef;

    /**
     * annotations[0] describes the field itself; for an array or list, annotations[1] (or the same
     * one when there is no second) describes each element.
     */
    public FieldDefinition(Field rawField, TLVField[] annotations) {
        this(rawField, annotations[0], rawField.getType());
        if (fieldType == FieldType.ARRAY || fieldType == FieldType.LIST) {
            // With a single annotation the element shares the field's tag and settings.
            TLVField elementAnnotation = annotations.length > 1 ? annotations[1] : annotations[0];
            Class<?> elementType;
            if (fieldType == FieldType.ARRAY) {
                elementType = rawField.getType().getComponentType();
            } else {
                Type generic = rawField.getGenericType();
                if (!(generic instanceof ParameterizedType)) {
                    throw new IllegalArgumentException("List field " + rawField + " needs an element type");
                }
                // For List<String> this is String.class; an argument that is a wildcard or type
                // variable is not a Class, and the cast throws ClassCastException.
                elementType = (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
            }
            subFieldDef = new FieldDefinition(null, elementAnnotation, elementType);
        }
    }

    private FieldDefinition(Field rawField, TLVField annotation, Class<?> javaType) {
        this.rawField = rawField;
        this.annotation = annotation;
        this.javaType = javaType;
        this.fieldType = FieldType.of(javaType);
        if (fieldType == null) {
            throw new IllegalArgumentException("Type " + javaType.getName() + " of tag " + annotation.tag() + " is no TLV type");
        }
    }

    public Field getRawField() {
        return rawField;
    }

    public TLVField getAnnotation() {
        return annotation;
    }

    public Class<?> getJavaType() {
        return javaType;
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    public FieldDefinition getSubFieldDef() {
        return subFieldDef;
    }
}
