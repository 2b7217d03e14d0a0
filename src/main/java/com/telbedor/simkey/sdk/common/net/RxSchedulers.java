package com.telbedor.simkey.sdk.common.net;

import b.a.e_2;
import b.a.g_2;
import b.a.h_2;
import b.a.k.b.a_2;
import b.a.n.d_2;

import com.telbedor.simkey.base.app_https.BaseHttpResponse;
import com.telbedor.simkey.base.app_https.error.ExceptionHandle;
import com.telbedor.simkey.base.app_https.error.HttpErrorHandler;

public class RxSchedulers {

    public static <T> g_2<T, T> applySchedulers(h_2<T> o) {
        return observable -> {
            e_2<T> upstream = observable.n(b.a.q.a_2.a())
                    .h(a_2.a());
            upstream.a(o);
            return upstream;

        };
    }

    public static <T> g_2<T, T> applyNetSchedulers(h_2<T> o) {
        return upstream -> {
            e_2<T> observable= upstream
                    .n(b.a.q.a_2.a())
                    .h(a_2.a())
                    .g(getAppErrorHandler())
                    .j(new HttpErrorHandler<>());
            observable.a(o);
            return observable;
        };
    }

    public static <T> d_2<T, T> getAppErrorHandler(){
        // 服务端返回码 >= 500 时转为 ServerException 抛出
        return object -> {
            if (object instanceof BaseHttpResponse) {
                BaseHttpResponse baseResp = (BaseHttpResponse) object;
                if (baseResp.responseCode >= 500) {
                    ExceptionHandle.ServerException ex = new ExceptionHandle.ServerException();
                    ex.code = baseResp.responseCode;
                    ex.message = baseResp.responseError == null ? "" : baseResp.responseError;
                    throw ex;
                }
            }
            return object;
        };
    }

}
