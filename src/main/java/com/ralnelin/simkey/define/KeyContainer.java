/*
 * Public-field holder for a key container's name, type, usage and length.
 */
package com.ralnelin.simkey.define;

public class KeyContainer {
    public String ContainerName;
    public int KeyType;
    public int KeyUsage;
    public int ContainerLen;
}
