package com.telbedor.simkey.sdk.func.biometric;

public class FingerManager {
}
