/*
 * Sends one asynchronous JSON POST that asks a server for a user-equipment profile, and reports
 * every outcome to an IDmsUeProfileResult as an integer code, with a bean only on success. Callers
 * build it with a server host, choose an identity mode with setConnectInfo or setConnectInfoUseSN,
 * then call getUeProfile; the mode set last picks both the request body class and the Content-Type
 * header. One OkHttp client is created lazily and reused by every request on the instance. A 403
 * response whose warning carries 399 saves alternate server addresses in preferences before
 * reporting.
 */
package com.syvivel.pnas.dms;

import app.settings.PreferencesData;
import app.util2.LogUtil2;
import app.util2.HttpLogInterceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvivel.pnas.dms.param.DmsSnUeProfileParam;
import com.syvivel.pnas.dms.param.DmsUeProfileParam;
import com.syvivel.pnas.dms.parse.RedundancyServerBean;
import com.syvivel.pnas.dms.parse.UeProfileBean;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.https.SSLSocketClient;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DmsBusiness {
    public static final String THIS_FILE = "DmsBusiness";
    /**
     * Built on first use by getOkHttpClient and shared by every getUeProfile call on this
     * instance.
     */
    private OkHttpClient okHttpClient = null;

    private String mPrefixUrl;

    private String mName;
    private String mSN;
    private String mIPType;
    private String mIP;
    /**
     * Opaque value kept for the caller; the request never reads it.
     */
    private int mTag;
    private boolean isSNRegister; // 是否用SN注册

    public DmsBusiness(String server) {
        mPrefixUrl = PnasConfigUtil.getInstance().getUseHttps() ? "https://" + server : "http://" + server;
    }

    /**
     * Switches to username mode; mSN keeps its old value but is ignored while the flag is false.
     */
    public void setConnectInfo(String username, String ipType, String ip) {
        mName = username;
        mIPType = ipType;
        mIP = ip;
        isSNRegister = false;
    }

    /**
     * Switches to SN mode; mName is not cleared, so getName still returns any earlier username.
     */
    public void setConnectInfoUseSN(String sn, String ipType, String ip) {
        mSN = sn;
        mIPType = ipType;
        mIP = ip;
        isSNRegister = true;
    }

    /**
     * Also overwrites mIP with the server string, so the next request body reports this server as
     * its ip; the identity mode is left unchanged.
     */
    public void setServer(String server) {
        mPrefixUrl = PnasConfigUtil.getInstance().getUseHttps() ? "https://" + server : "http://" + server;
        mIP = server;
    }

    private OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // Redirects are followed, including those that switch between http and https.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .followRedirects(true).followSslRedirects(true);

            builder = builder
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .addNetworkInterceptor(new HttpLogInterceptor());

            // The timeouts and SSL setup are fixed once the client is built; changing them needs a
            // new DmsBusiness.
            okHttpClient = SSLSocketClient.setSSLSocketFactory(builder).build();
        }
        return okHttpClient;
    }

    /**
     * Returns at once and calls the listener later on OkHttp's callback thread; a null listener
     * means the outcome is dropped. Codes: 0 profile parsed, 2001 success without a usable JSON
     * body, 1000 or 2020 network failure, 2010 or 2011 standby redirect, 1001 other errors, 3000
     * failure while building the request.
     */
    public void getUeProfile(final IDmsUeProfileResult listener) {
        try {
            String url = mPrefixUrl + "/MPTTVS/mptt-user-profile";
            RequestBody body;
            // If neither setter was called the flag is false, so a username body is sent with null
            // fields.
            if (isSNRegister) {
                DmsSnUeProfileParam param = new DmsSnUeProfileParam(mSN, mIPType, mIP);
                body = RequestBody.create(okhttp3.MediaType.parse("application/json"), param.getJsonString());
                LogUtil2.debug(THIS_FILE, "getUeProfile body:" + param.getJsonString());
            } else {
                DmsUeProfileParam param = new DmsUeProfileParam(mName, mIPType, mIP);
                body = RequestBody.create(okhttp3.MediaType.parse("application/json"), param.getJsonString());
                LogUtil2.debug(THIS_FILE, "getUeProfile body:" + param.getJsonString());
            }

            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader("Connection", "close")
                    .addHeader("Ptt-Extension", "getUeProfile");

            // The Content-Type subtype follows the same identity mode as the body.
            if (isSNRegister) {
                requestBuilder.addHeader("Content-Type", "application/sn+json");
            } else {
                requestBuilder.addHeader("Content-Type", "application/udn+json");
            }

            Request request = requestBuilder.build();
            Call call = getOkHttpClient().newCall(request);

            LogUtil2.debug(THIS_FILE, "url:" + request.toString());
            LogUtil2.debug(THIS_FILE, "header:" + request.headers().toString());
            //用异步回调式
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    LogUtil2.error(THIS_FILE, "getUeProfile error:" + e.getMessage());
                    if (listener != null) {
                        // A TLS handshake failure gets its own code, 2020, so it can be told apart
                        // from the other I/O failures, which all give 1000.
                        if (e instanceof SSLHandshakeException) {
                            listener.onResult(2020, null);
                        } else {
                            listener.onResult(1000, null);
                        }
                    }

                    // After a timeout, an unknown host or a refused connection, pooled connections
                    // are dropped so the next call opens fresh ones; this runs after the listener
                    // has already been told.
                    if (e instanceof SocketTimeoutException
                            || e instanceof UnknownHostException
                            || e instanceof ConnectException) {
                        try {
                            getOkHttpClient().connectionPool().evictAll();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil2.debug(THIS_FILE, response.toString());
                    // Warning is tried first and x-Warning is the fallback; the empty default
                    // keeps warn non-null for the contains check below.
                    String warn = response.header("Warning", "");
                    if (TextUtils.isEmpty(warn)) {
                        warn = response.header("x-Warning", "");
                    }

                    if (response.isSuccessful()) {
                        UeProfileBean bean = null;
                        try {
                            MediaType mediaType = null;
                            if (response.body() != null) {
                                mediaType = response.body().contentType();
                            }
                            // Any content type containing "json" is accepted, such as
                            // "application/udn+json; charset=utf-8"; a missing body or type falls
                            // through to 2001.
                            if (mediaType != null && mediaType.toString().contains("json")) {
                                String result = response.body().string();
                                LogUtil2.debug(THIS_FILE, "getUeProfile result:" + result);

                                Gson gson = new Gson();
                                bean = gson.fromJson(result, UeProfileBean.class);

                                if (bean != null) {
                                    // The bean is filled twice from the same text: first by Gson,
                                    // then by parseOptionFeatures on the raw string.
                                    bean.parseOptionFeatures(result);

                                    if (listener != null) {
                                        listener.onResult(0, bean);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onResult(2001, bean);
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onResult(2001, bean);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading or parsing the success body is reported
                            // as 1001.
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onResult(1001, null);
                            }
                        }
                    } else {
                        // Only a 403 whose warning text contains "399" is handled as a standby
                        // reply, for example the header "399 standby"; every other failed status
                        // gives 1001 without reading the body.
                        if (response.code() == 403
                                && warn.contains("399")) {
                            LogUtil2.debug(THIS_FILE, "Standby system not accepted");
                            try {
                                String result = response.body().string();
                                LogUtil2.debug(THIS_FILE, "403 getUeProfile result:" + result);

                                Gson gson = new Gson();
                                RedundancyServerBean bean = gson.fromJson(result, RedundancyServerBean.class);
                                if (bean != null) {
                                    // Each address is stored only when isIpAddr accepts it;
                                    // otherwise the earlier preference value stays.
                                    if (DmsManager.isIpAddr(bean.RedundMasterHttpsServer)) {
                                        PreferencesData.getInstance().setString("RedundancySystemMasterDms", bean.RedundMasterHttpsServer);
                                    }
                                    if (DmsManager.isIpAddr(bean.RedundSlaveHttpsServer)) {
                                        PreferencesData.getInstance().setString("RedundancySystemSlaveDms", bean.RedundSlaveHttpsServer);
                                    }

                                    // The domain route needs both the domain-first setting and a
                                    // valid localrealm; the port follows the current scheme, so
                                    // localrealm "dms.local" with dmshttpsport 8443 is saved as
                                    // "dms.local:8443".
                                    if (PnasConfigUtil.getInstance().isDomainFirst()
                                            && DmsManager.isDomain(bean.localrealm)) {
                                        int port;
                                        if (PnasConfigUtil.getInstance().getUseHttps()) {
                                            port = bean.dmshttpsport;
                                        } else {
                                            port = bean.dmshttpport;
                                        }

                                        if (DmsManager.isDomain(bean.localrealm)) {
                                            PreferencesData.getInstance().setString("real_domain", bean.localrealm + ":" + port);
                                        }

                                        // The peer realm is saved with the same port chosen for
                                        // the local realm.
                                        if (DmsManager.isDomain(bean.peerrealm)) {
                                            PreferencesData.getInstance().setString("real_domain_other", bean.peerrealm + ":" + port);
                                        }

                                        if (listener != null) {
                                            listener.onResult(2011, null);
                                        }
                                    } else {
                                        // Reports 2010 when the domain route does not apply; the
                                        // IP entries above may already have been saved.
                                        if (listener != null) {
                                            listener.onResult(2010, null);
                                        }
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onResult(1001, null);
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while reading or parsing the 403 body also gives 1001.
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onResult(1001, null);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(1001, null);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Only failures during setup reach this catch, such as an invalid URL rejected by
            // Request.Builder; exceptions inside the callbacks never do.
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(3000, null);
            }
        }
    }

    public int getTag() {
        return mTag;
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    public String getName() {
        return mName;
    }

    /**
     * The bean is non-null only when the code is 0.
     */
    public interface IDmsUeProfileResult {
        void onResult(int code, UeProfileBean bean);
    }
}
