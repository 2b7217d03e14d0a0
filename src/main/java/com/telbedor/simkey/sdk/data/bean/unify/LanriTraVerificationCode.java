/*
 * Declares an empty class here, holding no state or behaviour.
 */
package com.telbedor.simkey.sdk.data.bean.unify;

public class LanriTraVerificationCode {
}
