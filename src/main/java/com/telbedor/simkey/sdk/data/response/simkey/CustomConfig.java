package com.telbedor.simkey.sdk.data.response.simkey;

/**
 * Answer to a custom setting on the card. The result code travels in the SIMResponse.
 */
public class CustomConfig {
}
