/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). A pj string: the characters and the length that counts.
 */
package org.pjsip.pjsua;

public class pj_str_t {
    private String ptr;
    private int slen;

    public String getPtr() {
        return ptr;
    }

    public void setPtr(String ptr) {
        this.ptr = ptr;
    }

    public int getSlen() {
        return slen;
    }

    public void setSlen(int slen) {
        this.slen = slen;
    }
}
