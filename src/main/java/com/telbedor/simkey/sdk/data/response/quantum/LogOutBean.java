/*
 * Declares an empty class with no members of any kind.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

public class LogOutBean {
}
