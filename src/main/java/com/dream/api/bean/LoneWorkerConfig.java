package com.dream.api.bean;

/**
 * Lone worker settings handed to LoneWorkerManager.start; the default implementations take none.
 */
public class LoneWorkerConfig {
}
