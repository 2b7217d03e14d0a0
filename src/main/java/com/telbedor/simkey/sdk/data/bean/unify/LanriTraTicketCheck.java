/*
 * Declares an empty class in this package, with no members.
 */
package com.telbedor.simkey.sdk.data.bean.unify;

public class LanriTraTicketCheck {
}
