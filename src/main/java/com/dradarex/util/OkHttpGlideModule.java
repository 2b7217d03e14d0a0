/*
 * Registers a Glide app module so Glide fetches GlideUrl images through an OkHttp client. The
 * client has a 5-second connect timeout and 10-second read and write timeouts, and its builder
 * passes through SSLSocketClient.setSSLSocketFactory before build. applyOptions leaves Glide's
 * builder at its defaults.
 */
package com.dradarex.util;

import app.util2.LogUtil2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.syvivel.pnaslibraryapi.https.SSLSocketClient;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@GlideModule
public class OkHttpGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide glide,  @NonNull Registry registry) {
        LogUtil2.debug("OkHttpGlideModule", "registerComponents.");
        // setSSLSocketFactory returns the builder, which is why build is called on its result.
        OkHttpClient okHttpClient = SSLSocketClient.setSSLSocketFactory(new OkHttpClient.Builder()
                                        .connectTimeout(5,TimeUnit.SECONDS )
                                        .writeTimeout(10,TimeUnit.SECONDS)
                                        .readTimeout(10,TimeUnit.SECONDS)).build();
        // replace rather than append, so GlideUrl-to-InputStream loads use this client instead of
        // Glide's default loader.
        registry.replace(GlideUrl.class, InputStream.class,new OkHttpUrlLoader.Factory(okHttpClient));
    }
}
