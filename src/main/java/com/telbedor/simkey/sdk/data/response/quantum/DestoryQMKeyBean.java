/*
 * Declares an empty class with no fields or methods.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

public class DestoryQMKeyBean {
}
