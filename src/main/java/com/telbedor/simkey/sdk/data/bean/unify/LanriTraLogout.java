/*
 * Declares an empty class with nothing inside it.
 */
package com.telbedor.simkey.sdk.data.bean.unify;

public class LanriTraLogout {
}
