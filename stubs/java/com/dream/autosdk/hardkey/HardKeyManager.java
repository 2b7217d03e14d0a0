package com.dream.autosdk.hardkey;

/* Stand-in for the radio device firmware's API (a device API, not rebuilt here): only the members the app calls. */
public class HardKeyManager {
}
