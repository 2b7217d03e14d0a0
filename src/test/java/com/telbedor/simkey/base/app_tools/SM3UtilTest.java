/*
 * Checks that getLocalKey hashes its string with SM3 and returns the first 16 digest bytes as 32
 * uppercase hex characters.
 */
package com.telbedor.simkey.base.app_tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The local key that encrypts the login tokens is the first half of the SM3 digest. */
public class SM3UtilTest {
    @Test
    public void localKeyIsTheFirst16BytesOfTheSm3Digest() {
        // GB/T 32905 example 1: SM3("abc") = 66c7f0f4 62eeedd9 d1f2d46b dc10e4e2 4167c487 ...
        assertEquals("66C7F0F462EEEDD9D1F2D46BDC10E4E2", SM3Util.getLocalKey("abc"));
    }
}
