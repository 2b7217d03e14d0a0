/*
 * Inspects every response on the OkHttp chain and reads the JSON "code" field of plain-text bodies
 * to react to token errors. Codes 600110 and 600010–600012 run a blocking refresh call against the
 * base URL of the failing request. On success they replay the original request with new token
 * headers. The other listed codes only clear cached tokens or the session key handle. Tokens live
 * in LocalCache and GlobalMemory keyed by that base URL, so later requests to the same server see
 * the refreshed or cleared values. Compressed, non-text or undecodable bodies and failed refreshes
 * leave the first response unchanged.
 */
package com.telbedor.simkey.sdk.common.net;

import androidx.annotation.NonNull;

import com.telbedor.simkey.base.app_tools.SM3Util;
import com.telbedor.simkey.base.app_tools.SM4Util;
import com.telbedor.simkey.pivot.data.net.RefreshQuantumTokenResponse;
import com.telbedor.simkey.pivot.data.net.RefreshTokenResponse;
import com.telbedor.simkey.sdk.common.cache.LocalCache;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.utils.RegexUtils;
import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public class ResponseInterceptor implements Interceptor {

    public static final String TAG = "SimKey-SDK-" + ResponseInterceptor.class.getSimpleName();

    /**
     * JSON key read both from the intercepted body and from the bodies of the two refresh calls.
     */
    private static final String CODE_NAME = "code";

    /**
     * The switch in intercept matches literal values rather than these constants, so editing a
     * constant here does not change which branch a code takes.
     */
    public static final int REQUEST_TOKEN_INVALID = 600010;
    public static final int REQUEST_TOKEN_INVALID_600011 = 600011;
    public static final int REQUEST_TOKEN_INVALID_600012 = 600012;
    public static final int REQUEST_TOKEN_INVALID_600013 = 600013;
    public static final int REQUEST_TOKEN_INVALID_600014 = 600014;
    public static final int REQUEST_TOKEN_INVALID_600015 = 600015;
    public static final int REQUEST_TOKEN_INVALID_600016 = 600016;
    public static final int REQUEST_TOKEN_INVALID_QUANTUM_600110 = 600110;
    public static final int REQUEST_TOKEN_INVALID_QUANTUM_600111 = 600111;
    public static final int REQUEST_TOKEN_INVALID_QUANTUM_600112 = 600112;
    public static final int REQUEST_TOKEN_INVALID_QUANTUM_600113 = 600113;
    public static final int REQUEST_TOKEN_INVALID_QUANTUM_600114 = 600114;
    public static final int REQUEST_TOKEN_INVALID_QUANTUM_600115 = 600115;
    public static final int REQUEST_TOKEN_INVALID_QUANTUM_600116 = 600116;
    public static final int APPLY_SESSION_ID_FAIL = 700010;
    public static final int NOT_FOUNT_KEY_HANDLE = 700012;

    @Override
    public Response intercept(Chain chain) throws IOException {
        /**
         * 获取 URL, 用于判断token是否过期
         */
        HttpUrl url = chain.request().url();

        // The request goes out unchanged. The retry later starts again from chain.request(), so it
        // keeps every original header except the ones it replaces.
        Request.Builder requestBuilder = chain.request().newBuilder();

        Response response = chain.proceed(requestBuilder.build());
        //nullable
        ResponseBody responseBody = response.body();
        //读取资源前先获取资源大小
        long contentLength = responseBody.contentLength();
        // A body with any Content-Encoding other than identity is never parsed, so token codes
        // inside it are ignored.
        if (bodyEncoded(response.headers())) {
            //gzip数据 , 不处理
        } else {
            //普通数据
            BufferedSource source = responseBody.source();
            // Loads the whole body into the source buffer without consuming it, so the caller can
            // still read the full body from the returned response.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            //验证是否有乱码， 过滤掉不可打印信息
            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    // The charset comes from Content-Type and defaults to UTF-8. A charset name
                    // this runtime doesn't support returns the response unexamined.
                    charset = contentType.charset(StandardCharsets.UTF_8);
                } catch (UnsupportedCharsetException e) {
                    return response;
                }
            }
            boolean isPlaintext = isPlaintext(buffer);
            if (!isPlaintext) {
                return response;
            }
            if (contentLength != 0) {
                //获取接口返回的code值
                String result = buffer.clone().readString(charset);
                // Non-JSON text gives -1 and a missing code gives 0, and neither matches a case,
                // so the response passes through.
                int tokenIsExpired = tokenExpired(result);
                String unifiedIdUrl = getUnifiedIdUrl(url);
                switch (tokenIsExpired) {
                    case 600110: { // 量盾token已过期，请刷新token
                        SpeedyLog.w(TAG, "量盾 X-QuantumShield-Access-Token 已过期，刷新token：" + unifiedIdUrl);
                        // Locking this interceptor instance serializes refreshes, so concurrent
                        // expired responses refresh one after another. A waiting thread still
                        // refreshes again, using whatever refresh token the previous one stored.
                        synchronized (this) {
                            // Read inside the lock so a thread that waited sees the refresh token
                            // stored by the refresh that finished before it.
                            String refreshToken = LocalCache.getInstance().getQuantumShieldRefreshToken(unifiedIdUrl);
                            SpeedyLog.i(TAG, "开始刷新量盾token >>");
                            /** -------------------------------------刷新token------------------------------------------*/
                            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
                                SpeedyLog.i(TAG, SpeedyLog.sensitiveLoggingInterceptor(message));
                            });
                            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                            // Separate client with 5-second timeouts that does not include this
                            // interceptor, so responses of the refresh call are never inspected
                            // here and cannot trigger a nested refresh.
                            OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                                    .addInterceptor(loggingInterceptor)
                                    .connectTimeout(5L, TimeUnit.SECONDS)
                                    .writeTimeout(5L, TimeUnit.SECONDS)
                                    .readTimeout(5L, TimeUnit.SECONDS)
                                    .build();
                            Retrofit.Builder mBuilder = new Retrofit.Builder();
                            mBuilder.baseUrl(unifiedIdUrl);
                            mBuilder.addConverterFactory(GsonConverterFactory.create());
                            mBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                            mBuilder.client(mOkHttpClient);
                            Retrofit mRetrofit = mBuilder.build();
                            String simPhoneNum = GlobalMemory.getInstance().getSimPhoneNum();
                            try {
                                // execute() blocks the current chain thread until the refresh
                                // answers or a timeout throws into the catch below.
                                retrofit2.Response<ResponseBody> response_ = mRetrofit.create(HttpApiService.class)
                                        .refreshQuantumShieldToken("iasp/quantumShield/refreshQuantumShieldToken", simPhoneNum, refreshToken)
                                        .execute();
                                String dataResult = new String(response_.body().bytes());
                                JSONObject resResult = new JSONObject(dataResult);
                                int responseCode = resResult.optInt(CODE_NAME);
                                SpeedyLog.i(TAG, "刷新量盾token结果：" + responseCode);
                                // Success is judged by the code inside the JSON body, not by the
                                // HTTP status.
                                if (responseCode == 200) {
                                    String dataInfo = resResult.optString("data");
                                    Gson gson = new Gson();
                                    RefreshQuantumTokenResponse refreshQuantumTokenResponse = gson.fromJson(dataInfo, RefreshQuantumTokenResponse.class);
                                    // A missing "data" field gives an empty string, which Gson
                                    // turns into null. The tokens are then cleared, but the
                                    // request is still replayed, with an empty access-token
                                    // header.
                                    if (refreshQuantumTokenResponse != null) {
                                        LocalCache.getInstance().setAccessTokenAndRefreshToken(unifiedIdUrl,
                                                refreshQuantumTokenResponse.getQuantumShieldAccessToken(),
                                                refreshQuantumTokenResponse.getQuantumShieldRefreshToken());
                                    } else {
                                        LocalCache.getInstance().setAccessTokenAndRefreshToken(unifiedIdUrl, "", "");
                                    }
                                    // Only the quantum access-token header is swapped. The
                                    // replayed response is returned without being inspected again,
                                    // so a second expiry code reaches the caller as is.
                                    Request newRequest = chain.request();
                                    Request.Builder builder = newRequest.newBuilder()
                                            .removeHeader("X-QuantumShield-Access-Token")
                                            .addHeader("X-QuantumShield-Access-Token", LocalCache.getInstance().getQuantumShieldAccessToken(unifiedIdUrl));
                                    newRequest = builder.build();
                                    SpeedyLog.i(TAG, "量盾token已刷新，使用新量盾token继续请求：" + newRequest.url());
                                    return chain.proceed(newRequest);
                                } else {
                                    // A non-200 refresh clears both quantum tokens and falls
                                    // through to return the first response.
                                    LocalCache.getInstance().setAccessTokenAndRefreshToken(unifiedIdUrl, "", "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SpeedyLog.e(TAG, "量盾刷新token异常：" + e.getMessage());
                                LocalCache.getInstance().setAccessTokenAndRefreshToken(unifiedIdUrl, "", "");
                            }
                        }
                        break;
                    }
                    // These codes clear the quantum tokens without retrying, so the next request
                    // to this base URL goes out with empty tokens.
                    case 600111:
                    case 600112:
                    case 600113:
                    case 600114:
                    case 600115:
                    case 600116: {
                        SpeedyLog.w(TAG, "清空 X-QuantumShield-Access-Token");
                        LocalCache.getInstance().setAccessTokenAndRefreshToken(unifiedIdUrl, "", "");
                        break;
                    }
                    // Clears the session key handle and user tokens for this base URL, and the
                    // first response is returned unchanged.
                    case 700010:
                    case 700012:
                    case 600014:
                    case 600015:
                    case 600016: {
                        SpeedyLog.w(TAG, "清空keyHandle");
                        GlobalMemory.getInstance().setSessionIdKeyHandle(unifiedIdUrl, "", 0L);
                        LocalCache.getInstance().setUserAccessTokenAndRefreshToken(unifiedIdUrl, "", "", "");
                        break;
                    }
                    case 600010:
                    case 600011:
                    case 600012: { // 登录token已过期，刷新token
                        SpeedyLog.w(TAG, "登录 X-Access-Token 已过期，刷新token：" + unifiedIdUrl);
                        synchronized (this) {
                            String simPhoneNum = GlobalMemory.getInstance().getSimPhoneNum();
                            // 1. random 随机生成的32字节字符串（随机数种子）
                            String newRandomStr = UUID.randomUUID().toString().replaceAll("-", "");
                            // 旧refresh token
                            String refreshToken = LocalCache.getInstance().getUserRefreshToken(unifiedIdUrl);
                            String refreshTokenEncrypt = "";
                            // 2. sm3(本机手机号+固定串)--> key
                            try {
                                // The SM4 key comes from SM3Util.getLocalKey over the phone number
                                // plus a fixed suffix. The same key decrypts the returned tokens
                                // and encrypts the new header, so all four uses must build it
                                // identically. If encryption fails, the empty string is sent.
                                refreshTokenEncrypt = SM4Util.encryptEcb_pkcs7Padding(SM3Util.getLocalKey(GlobalMemory.getInstance().getSimPhoneNum() + "<SM3_KEY_SALT>"), refreshToken + newRandomStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                                SpeedyLog.i(TAG, "SM4Util.encryptEcb_pkcs7Padding Exception " + e.getMessage());
                            }
                            SpeedyLog.i(TAG, "加密结果：***");
                            SpeedyLog.i(TAG, "开始刷新token >>");
                            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
                                SpeedyLog.i(TAG, SpeedyLog.sensitiveLoggingInterceptor(message));
                            });
                            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                            OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                                    .addInterceptor(loggingInterceptor)
                                    .connectTimeout(5L, TimeUnit.SECONDS)
                                    .writeTimeout(5L, TimeUnit.SECONDS)
                                    .readTimeout(5L, TimeUnit.SECONDS)
                                    .build();
                            Retrofit.Builder mBuilder = new Retrofit.Builder();
                            mBuilder.baseUrl(unifiedIdUrl);
                            mBuilder.addConverterFactory(GsonConverterFactory.create());
                            mBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                            mBuilder.client(mOkHttpClient);
                            Retrofit mRetrofit = mBuilder.build();
                            try {
                                retrofit2.Response<ResponseBody> response_ = mRetrofit.create(HttpApiService.class)
                                        .refreshToken("iasp/quantumShield/refreshToken/", simPhoneNum, refreshTokenEncrypt, newRandomStr, GlobalMemory.getInstance().getSessionId(unifiedIdUrl), LocalCache.getInstance().getQuantumShieldAccessToken(unifiedIdUrl), LocalCache.getInstance().getQuantumShieldRefreshToken(unifiedIdUrl), GlobalMemory.getInstance().getSimPhoneNum(), "none")
                                        .execute();
                                String dataResult = new String(response_.body().bytes());
                                JSONObject resResult = new JSONObject(dataResult);
                                int responseCode = resResult.optInt(CODE_NAME);
                                SpeedyLog.i(TAG, "刷新token结果：" + responseCode);
                                if (responseCode == 200) {
                                    String dataInfo = resResult.optString("data");
                                    Gson gson = new Gson();
                                    RefreshTokenResponse refreshTokenResponse = gson.fromJson(dataInfo, RefreshTokenResponse.class);

                                    String newAccessTokenDecrypt = "";
                                    try {
                                        SpeedyLog.i(TAG, "解密AccessToken：***");
                                        // The decrypted plaintext is the token followed by the
                                        // server's random value. A decryption failure leaves an
                                        // empty string.
                                        newAccessTokenDecrypt = SM4Util.decryptEcb_pkcs7Padding(SM3Util.getLocalKey(GlobalMemory.getInstance().getSimPhoneNum() + "<SM3_KEY_SALT>"), refreshTokenResponse.getAccessToken());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        SpeedyLog.i(TAG, "SM4Util.decryptEcb_pkcs7Padding Exception " + e.getMessage());
                                        newAccessTokenDecrypt = "";
                                    }
                                    // Cuts the plaintext at the first occurrence of the random,
                                    // for example "TOKENr9" with random "r9" gives "TOKEN". If the
                                    // random is absent, indexOf gives -1, substring throws, and
                                    // the outer catch clears the session.
                                    String accessToken = newAccessTokenDecrypt.substring(0, newAccessTokenDecrypt.indexOf(refreshTokenResponse.getRandom()));
                                    String newRefreshTokenDecrypt = "";
                                    try {
                                        SpeedyLog.i(TAG, "解密RefreshToken：***");
                                        newRefreshTokenDecrypt = SM4Util.decryptEcb_pkcs7Padding(SM3Util.getLocalKey(GlobalMemory.getInstance().getSimPhoneNum() + "<SM3_KEY_SALT>"), refreshTokenResponse.getRefreshToken());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        SpeedyLog.i(TAG, "SM4Util.decryptEcb_pkcs7Padding Exception " + e.getMessage());
                                        newRefreshTokenDecrypt = "";
                                    }
                                    String refreshToken_ = newRefreshTokenDecrypt.substring(0, newRefreshTokenDecrypt.indexOf(refreshTokenResponse.getRandom()));
                                    // The decrypted pair is stored with the phone number,
                                    // replacing the old user tokens for this base URL.
                                    LocalCache.getInstance().setUserAccessTokenAndRefreshToken(unifiedIdUrl, accessToken, refreshToken_, GlobalMemory.getInstance().getSimPhoneNum());

                                    // A fresh nonce for the replay, so the encrypted header value
                                    // differs from the one the refresh call used.
                                    String optNewRandomStr = UUID.randomUUID().toString().replaceAll("-", "");
                                    SpeedyLog.i(TAG, "新生成的random：" + optNewRandomStr);
                                    String accessTokenDecrypt = "";
                                    try {
                                        // Despite its name, accessTokenDecrypt holds the SM4
                                        // ciphertext of the access token plus the new nonce. That
                                        // ciphertext is what the X-Access-Token header carries.
                                        accessTokenDecrypt = SM4Util.encryptEcb_pkcs7Padding(SM3Util.getLocalKey(GlobalMemory.getInstance().getSimPhoneNum() + "<SM3_KEY_SALT>"), accessToken + optNewRandomStr);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        SpeedyLog.i(TAG, "SM4Util.encryptEcb_pkcs7Padding Exception " + e.getMessage());
                                    }
                                    Request newRequest = chain.request();
                                    // Both headers are removed before being added, so the replay
                                    // carries exactly one token and one random rather than
                                    // duplicates.
                                    Request.Builder builder = newRequest.newBuilder()
                                            .removeHeader("X-Access-Token")
                                            .removeHeader("X-Access-Random")
                                            .addHeader("X-Access-Token", accessTokenDecrypt)
                                            .addHeader("X-Access-Random", optNewRandomStr);
                                    newRequest = builder.build();

                                    SpeedyLog.i(TAG, "token已刷新，使用新token继续请求：" + newRequest.url());
                                    return chain.proceed(newRequest);
                                } else {
                                    // A non-200 refresh clears the key handle and user tokens. The
                                    // first response, with its expiry code, goes back to the
                                    // caller.
                                    GlobalMemory.getInstance().setSessionIdKeyHandle(unifiedIdUrl, "", 0L);
                                    LocalCache.getInstance().setUserAccessTokenAndRefreshToken(unifiedIdUrl, "", "", "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SpeedyLog.e(TAG, "刷新token异常：" + e.getMessage());
                                GlobalMemory.getInstance().setSessionIdKeyHandle(unifiedIdUrl, "", 0L);
                                LocalCache.getInstance().setUserAccessTokenAndRefreshToken(unifiedIdUrl, "", "", "");
                            }
                        }
                        break;
                    }
                }
            }
        }

        // The body is still fully readable here, because the inspection above only read a cloned
        // copy.
        return response;
    }

    @NonNull
    private String getUnifiedIdUrl(HttpUrl url) {
        // java.net.URL authority includes the port only when it differs from the scheme's default,
        // so named hosts on default ports get no port in the key.
        String basUrl = url.scheme() + "://" + url.url().getAuthority() + "/"; //兼容端口号
        String host = url.host();
        int port = url.port();
        if (RegexUtils.isIpAddress(host)) { //如果是ip，需要添加端口号
            if (80 == port) {
                basUrl = String.format("%s://%s:%s/", url.scheme(), host, port);
            }
        }
        return basUrl;
    }

    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header counts as unencoded. gzip, deflate or any other value except
        // "identity", in any letter case, counts as encoded.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * 验证是否有乱码， 过滤掉不可打印信息
     */
    private boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Examines at most the first 64 bytes, copied into a separate buffer so the body
            // buffer keeps its position.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            // Decodes at most 16 code points. Any control character other than whitespace (tab,
            // newline, carriage return) marks the body as binary.
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * 读取返回值中的code，解析失败时返回 -1
     */
    private int tokenExpired(String result) {
        // -1 when the body is not JSON. A JSON body without "code" returns 0 from optInt.
        int code = -1;
        try {
            JSONObject jsonObject = new JSONObject(result);
            code = jsonObject.optInt(CODE_NAME);
        } catch (Exception e) {
            SpeedyLog.e(TAG, "token获取失败：" + e.getMessage());
            e.printStackTrace();
        }
        return code;
    }
}
