/*
 * Holds five public ints that the constructor assigns in order, with no checks or defaults.
 */
package com.dream.api.bean;

public class CInt5Pracel {
    public int mInt1;
    public int mInt2;
    public int mInt3;
    public int mInt4;
    public int mInt5;

    public CInt5Pracel(int mInt1, int mInt2, int mInt3, int mInt4, int mInt5) {
        this.mInt1 = mInt1;
        this.mInt2 = mInt2;
        this.mInt3 = mInt3;
        this.mInt4 = mInt4;
        this.mInt5 = mInt5;
    }
}
