/*
 * Single-method generic callback that hands one result of type T to the caller.
 */
package com.cmsc.cmmusic.common;

/**
 * 业务操作结果回调
 */
public interface CMMusicCallback<T> {

    void operationResult(T result);

}
