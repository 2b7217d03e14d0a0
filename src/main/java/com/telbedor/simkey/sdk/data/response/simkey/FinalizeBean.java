package com.telbedor.simkey.sdk.data.response.simkey;

/**
 * Answer to closing the card's SAF handle. The result code travels in the SIMResponse.
 */
public class FinalizeBean {
}
