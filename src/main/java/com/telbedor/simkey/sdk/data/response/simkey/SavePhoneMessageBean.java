package com.telbedor.simkey.sdk.data.response.simkey;

/**
 * Answer to storing the phone number on the card. The result code travels in the SIMResponse.
 */
public class SavePhoneMessageBean {
}
