/*
 * Builds a fresh Retrofit instance on every service request: an OkHttp client with a response
 * interceptor, a body-level logger whose lines are masked before reaching SpeedyLog, caller-chosen
 * timeouts, Gson conversion and RxJava2 call adapters. The base URL is read from GlobalMemory at
 * build time, so a changed server URL applies to services made afterwards.
 */
package com.telbedor.simkey.sdk.common.net;

import com.telbedor.simkey.base.app_https.inf.AppBaseNetInfo;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.utils.EmptyUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services of the SDK's servers. The calls carry full URLs; relative ones are
 * resolved against the unified id server.
 */
public class NetManager {
    private static final String TAG = "SimKey-SDK-NetManager";
    /**
     * Package-private so NetManagerForUpload's init writes this same field.
     */
    static AppBaseNetInfo netInfo;

    public static void init(AppBaseNetInfo info) {
        netInfo = info;
    }

    public static <T> T createService(Class<T> service, int type) {
        // Every service made here gets 15-second connect, read and write timeouts.
        return build(15).create(service);
    }

    static Retrofit build(long timeoutSeconds) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message ->
                SpeedyLog.i(TAG, SpeedyLog.sensitiveLoggingInterceptor(message)));
        // BODY level logs headers and bodies, which is why each line passes through the masking
        // regex first.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ResponseInterceptor())
                .addInterceptor(logging)
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static String baseUrl() {
        String url = GlobalMemory.getInstance().getUnified_id_url();
        if (EmptyUtil.isEmpty(url)) {
            url = GlobalMemory.getInstance().getReception_url();
        }
        if (EmptyUtil.isEmpty(url)) {
            url = "http://127.0.0.1/";
        }
        // Retrofit rejects a base URL that lacks a trailing slash, so one is appended: host/api
        // becomes host/api/. Order of choice is unified id URL, then reception URL, then the
        // loopback fallback.
        return url.endsWith("/") ? url : url + "/";
    }
}
