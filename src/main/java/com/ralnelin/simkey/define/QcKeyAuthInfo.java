/*
 * Public-field holder for three strings: Random, AuthMAC and Hash.
 */
package com.ralnelin.simkey.define;

public class QcKeyAuthInfo
{
    public String	Random;
    public String	AuthMAC;
    public String	Hash;
}
