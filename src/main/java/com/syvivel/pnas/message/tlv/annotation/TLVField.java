package com.syvivel.pnas.message.tlv.annotation;

import com.syvivel.pnas.message.tlv.field.TLVCharset;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fields annotated with this annotation are valid for encoding into a TLV format Message.
 * Field declared with this annotation MUST be ONE of those {@link com.syvivel.pnas.message.tlv.field.FieldType}.
 * 
 * If you need custom data types, create an Object and declared with {@link TLVObject}.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Repeatable(TLVFields.class)
public @interface TLVField {
    //TLV Bean 属性声明

    /**
     * Tag ID of this field. Used for identifying the field.
     */
    short tag();

    /**
     * Index of this field.
     */
    int index() default 5;

    /**
     * A flag indicating if this field is required.
     */
    boolean require() default false;

    /**
     * The charset of this field. Only works for String TLVType. Default: UTF-8.
     */
    TLVCharset charset() default TLVCharset.UTF_8;

    /**
     * 定长字段时/不定长字段时
     *
     * 1. 不定长，返回 -1
     * 2. 定长返回具体的数值
     */
    int tvLength() default -1;

}
