/*
 * Packs family and method into one order id as family*10000+method. For example, family 2 and
 * method 15 give 20015, and the dispatcher recovers 15 with % 10000. A method of 10000 or more
 * spills into the family part.
 */
package com.telbedor.simkey.sdk.tools;

import com.telbedor.simkey.pivot.data.SIMOrderEntity;

import java.util.UUID;

/**
 * Builds orders for the task queue. An order id is its family times 10000 plus the method:
 * 1 SIM key, 2 quantum, 3 certificate, 4 command, 5 unified login, 6 page, 7 the SDK itself.
 */
public class OrderTools {
    private static final int SELF_FAMILY = 7;
    private static final int DEFAULT_PRIORITY = 100000;

    public static SIMOrderEntity createOrder(int family, int method, int priority, String des, String requestMark) {
        return new SIMOrderEntity(family * 10000 + method, requestMark, priority, des);
    }

    public static SIMOrderEntity createLanriTraOrder(int family, int method, String des, String requestMark) {
        return new SIMOrderEntity(family * 10000 + method, requestMark, DEFAULT_PRIORITY, des);
    }

    public static SIMOrderEntity createSelfOrder(int method, String des) {
        // Self orders always get a random UUID as their request mark and the default priority.
        return new SIMOrderEntity(SELF_FAMILY * 10000 + method, UUID.randomUUID().toString(), DEFAULT_PRIORITY, des);
    }
}
