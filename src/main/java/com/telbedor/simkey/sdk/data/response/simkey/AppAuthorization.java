package com.telbedor.simkey.sdk.data.response.simkey;

/**
 * Answer to an app authorisation on the card. The result code travels in the SIMResponse.
 */
public class AppAuthorization {
}
