package com.telbedor.simkey.sdk.inf;

public interface FingerprintCallback {
}
