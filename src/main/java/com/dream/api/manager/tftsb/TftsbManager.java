package com.dream.api.manager.tftsb;

/**
 * The SDK's TFTSB (trunked radio) manager; SDKManager hands it out on PTC680 and PTC760 only.
 */
public interface TftsbManager {
}
