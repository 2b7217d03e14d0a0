/*
 * Runtime class-level annotation that gives a message bean class its short type code through
 * type().
 */
package com.syvivel.pnas.message.tlv.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * TLV Bean 类属性声明
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TLVMsgBean {

  short type();

}
