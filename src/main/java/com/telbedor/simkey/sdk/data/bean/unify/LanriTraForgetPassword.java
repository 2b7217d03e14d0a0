/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.telbedor.simkey.sdk.data.bean.unify;

public class LanriTraForgetPassword {
}
