/*
 * Pairs a certificate string with its key usage and container name.
 */
package com.ralnelin.simkey.define;

public class UserCert {
    public String Certificate;
    public int KeyUsage;
    public String ContainerName;
}
