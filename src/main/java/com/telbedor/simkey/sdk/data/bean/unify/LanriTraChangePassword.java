/*
 * Declares an empty class in the unify bean package, with no fields or methods.
 */
package com.telbedor.simkey.sdk.data.bean.unify;

public class LanriTraChangePassword {
}
