/*
 * Holds start-up result codes as static fields shared by all code in the process.
 */
package com.telbedor.simkey.sdk.config;

/**
 * Result codes of the steps of SDK start-up, kept for the answer to the app: -1 until a step ran.
 */
public class GlobalMemoryForInit {
    public static int safInitializeCode = -1;
    public static int safQcLoginCode = -1;
    public static int publicLoginCode = -1;
}
