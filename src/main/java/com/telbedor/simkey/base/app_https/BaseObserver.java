/*
 * Adapts RxJava's four-method Observer to two callbacks: each emitted item goes to onSuccess and
 * an error goes to onFailure. Subscription and completion are ignored, so the Disposable is never
 * kept.
 */
package com.telbedor.simkey.base.app_https;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one HTTP call: its answer goes to onSuccess, any failure to onFailure.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);
}
