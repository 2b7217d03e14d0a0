package com.telbedor.simkey.sdk.tools;

public class FingerprintTool {
}
