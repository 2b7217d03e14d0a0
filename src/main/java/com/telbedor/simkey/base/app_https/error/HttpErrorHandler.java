/*
 * A function that fits Observable.onErrorResumeNext: it swaps whatever error a call raised for an
 * Observable that fails at once. That Observable carries the coded ResponseThrowable from
 * ExceptionHandle, so downstream observers only ever see those.
 */
package com.telbedor.simkey.base.app_https.error;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Replaces a failed HTTP call's error with the coded ResponseThrowable.
 */
public class HttpErrorHandler<T> implements Function<Throwable, ObservableSource<? extends T>> {
    @Override
    public ObservableSource<? extends T> apply(Throwable throwable) {
        return Observable.error(ExceptionHandle.handleException(throwable));
    }
}
