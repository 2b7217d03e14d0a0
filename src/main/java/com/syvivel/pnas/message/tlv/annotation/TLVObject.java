package com.syvivel.pnas.message.tlv.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * For every Java Object that needs TLV Encoding, just need to create a Java class declared with {@link TLVObject} annotation.
 * This annotation works just like ProtoBuf's 'message' : used for creating an complex object.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TLVObject {

}
