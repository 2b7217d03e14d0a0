/*
 * Supplies RxJava transformers that run upstream work on the io scheduler and deliver results on
 * the Android main thread. Applying either transformer also subscribes the given observer. The net
 * variant turns BaseHttpResponse values with a code of 500 or above into a ServerException and
 * routes every error through HttpErrorHandler.
 */
package com.telbedor.simkey.sdk.common.net;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.telbedor.simkey.base.app_https.BaseHttpResponse;
import com.telbedor.simkey.base.app_https.error.ExceptionHandle;
import com.telbedor.simkey.base.app_https.error.HttpErrorHandler;

public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> applySchedulers(Observer<T> o) {
        return observable -> {
            Observable<T> upstream = observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            // The observer is already subscribed when the transformer is applied. Any further
            // subscription to the returned chain runs upstream again.
            upstream.subscribe(o);
            return upstream;

        };
    }

    public static <T> ObservableTransformer<T, T> applyNetSchedulers(Observer<T> o) {
        return upstream -> {
            Observable<T> observable= upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(getAppErrorHandler())
                    .onErrorResumeNext(new HttpErrorHandler<>());
            observable.subscribe(o);
            return observable;
        };
    }

    /**
     * The check of getAppErrorHandler on one value: a server answer with code 500 or above throws
     * ExceptionHandle.ServerException.
     */
    public static void handleAppError(Object object) {
        if (object instanceof BaseHttpResponse) {
            BaseHttpResponse baseResp = (BaseHttpResponse) object;
            if (baseResp.responseCode >= 500) {
                ExceptionHandle.ServerException ex = new ExceptionHandle.ServerException();
                ex.code = baseResp.responseCode;
                ex.message = baseResp.responseError == null ? "" : baseResp.responseError;
                throw ex;
            }
        }
    }

    public static <T> Function<T, T> getAppErrorHandler(){
        // 服务端返回码 >= 500 时转为 ServerException 抛出
        return object -> {
            handleAppError(object);
            return object;
        };
    }

}
