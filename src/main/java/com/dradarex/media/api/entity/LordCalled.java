package com.dradarex.media.api.entity;

import org.pjsip.pjsua.PNAS_LORD_CALLED;

/**
 * @description: 呼叫类型   主叫或被叫
 */
public class LordCalled {

    /**
     * 主叫
     */
    public static final int CALLER= PNAS_LORD_CALLED.PNAS_CALLER.ordinal();

    /**
     * 被叫
     */
    public static final int CALLEE= PNAS_LORD_CALLED.PNAS_CALLEE.ordinal();

}
