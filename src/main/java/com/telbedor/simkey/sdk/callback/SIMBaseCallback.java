package com.telbedor.simkey.sdk.callback;

/**
 * 顶级接口
 */
public interface  SIMBaseCallback {

}
