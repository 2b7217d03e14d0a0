/*
 * Declares a class with no fields or methods; instances carry no state beyond their type.
 */
package com.telbedor.simkey.sdk.data.bean;

public class DestroyQMKey {
}
