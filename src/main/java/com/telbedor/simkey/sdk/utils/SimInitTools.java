/*
 * Blocks both initialization and its removal when the state is 3 or -3; every other state value is
 * allowed.
 */
package com.telbedor.simkey.sdk.utils;

public class SimInitTools {

    public static boolean canInit(int state){
        if (state == 3 ||
                state == -3){
            return false;
        } else {
            return true;
        }
    }

    public static boolean canRemoveInit(int state){
        if (state == 3 ||
                state == -3){
            return false;
        } else {
            return true;
        }
    }


}
