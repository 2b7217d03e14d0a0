package com.telbedor.simkey.sdk.func.biometric;

public interface SimpleFingerCallback {
}
