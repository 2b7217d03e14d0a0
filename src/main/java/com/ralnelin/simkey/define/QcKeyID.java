/*
 * Public-field holder for two string tags, a key serial and a key length.
 */
package com.ralnelin.simkey.define;

public class QcKeyID {
    public String  KeyTag;
    public String  EcmID;
    public int 	   KeySN;
    public int 	   KeyLen;
}
