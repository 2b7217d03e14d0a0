/*
 * Implements TftsbManager, which declares no methods, so this class has nothing to implement.
 */
package com.dream.api.manager.tftsb;

public class TftsbManagerImpl implements TftsbManager {
}
