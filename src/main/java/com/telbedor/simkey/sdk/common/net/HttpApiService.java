/*
 * Declares the Retrofit endpoints used for login, token and ticket handling, registration,
 * password and SMS flows, QR and PC sign-in, face images, VoLTE call records, log upload and
 * version checks. Every method takes its target as an @Url argument, so a relative path such as
 * the constants above is resolved against the Retrofit base URL, while a full URL replaces it.
 * Most methods return an RxJava 2 Observable, which needs an RxJava 2 call adapter on the Retrofit
 * instance and sends the request only on subscription. The two refresh calls return a raw Call
 * instead. Session state is never stored here: callers fill the token headers on each call.
 */
package com.telbedor.simkey.sdk.common.net;

import com.telbedor.simkey.pivot.data.CertificateBean;
import com.telbedor.simkey.pivot.data.net.VolteSessionId;
import com.telbedor.simkey.pivot.ui.data.net.AppVersion;
import com.telbedor.simkey.pivot.ui.data.net.LoginData;
import com.telbedor.simkey.sdk.base.HttpResponse;
import com.telbedor.simkey.sdk.data.bean.LoganUploadBean;
import com.telbedor.simkey.sdk.data.bean.OidcLoginBean;
import com.telbedor.simkey.sdk.data.bean.OidcLoginInfoBean;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLogin;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 基于retrofit的网络请求接口
 */
public interface HttpApiService {
    //获取ssl流程的token
    String toSSLVpnToken = "iasp/logon_for_sslvpn";
    //sdk接入统一身份，秘钥方式登录
    String toVpnToken = "iasp/quantumShield/sslvpn/logon_for_sslvpn";
    //sdk接入统一身份，验证码方式注册
    String toVerificationCodeRegister = "iasp/quantumShield/appCaptchaRegister";
    /**
     * Path for verifyForSdk, which posts the same fields and headers as logonForSdk but expects no
     * payload back.
     */
    String verifyForSdk = "iasp/quantumShield/verify_for_sdk";
    //1服登录
    String logonForSdk = "iasp/quantumShield/logon_for_sdk";
    //业务令牌换票
    String tokenExchangeTicket = "iasp/quantumShield/getTicket";
    //统一令牌刷新
    String refreshToken = "iasp/quantumShield/refreshToken/";
    //获取随机数二维码
    String getChallengeRandomNumber = "iasp/quantumShield/getChallengeRandomNumber";
    //验证二维码
    String loginForPlatform = "iasp/qr/doScan";
    //修改统一令牌与业务票据距离服务器时间
    String updateTokenExpireTime = "iasp/quantumShield/accessTokenCheck";
    //获取手机验证码
    String getMobileSms = "iasp/quantumShield/sendCode";
    //刷新1服票据
    String refreshTicket = "iasp/quantumShield/refreshTicket";
    //注销
    String logoutForSdk = "iasp/quantumShield/logout_for_sdk";
    //票据校验
    String ticketCheck = "iasp/quantumShield/cas/ticketCheck_for_sdk";
    //令牌登录认证
    String toTokenAuth = "iasp/quantumShield/radiusJava/tokenAuth";
    //账号销毁
    String toAccountCancellation = "iasp/quantumShield/userCancel";
    //获取邮箱
    String getSelfCompanyPort = "iasp/quantumShield/getMailList";
    //获取统一身份号服务地址
    String getClientAppsPort = "basp-user/externalCall/getBusinessInfo";
    //证书申请
    String certApply = "iasp/cert/applyPersonalCert";
    //华为3GPP，上传录音文件
    String uploadHwCallLog = "basp-manage/volteCallLog/hwVolteCallLog";
    //上传录音文件
    String uploadTyCallLog = "basp-manage/volteCallLog/tyVolteCallLog";
    //华为3GPP，获取加密随机数
    String getChallengeCode = "iasp/quantumShield/volte/getChallenge";
    //华为3GPP，校验加密
    String challengeLogin = "iasp/quantumShield/volte/login/challengeResponse";
    //华为3GPP，获取sessionid
    String getSessionIdByPhone = "basp-user/externalCall/getSessionIdByPhone";
    //集团PC客户端登录
    String confirmLoginForBusiness = "iasp/oidc/authorize";
    //appToPC
    String confirmLoginForBusinessApp = "iasp/oidc/confirmAuthorization";
    //扫码登录
    String confirmLogin = "iasp/qr/doOperation";
    //集团PC客户端退出登录
    String exitLoginForBusiness = "iasp/quantumShield/pcTicketLogout";
    //检测用户是否上传人脸
    String hasFaceImage = "iasp/face/selectUserFaceImage";
    //上传人脸图像
    String uploadFaceImage = "iasp/face/uploadFaceImage";
    //人脸比对
    String faceVerify = "iasp/face/compareWithFaceImage";
    //客户端激活上送端口
    String activateClientAppPort = "iasp/quantumShield/uploadStatus";
    //获取单位证书列表
    String certList = "iasp/cert/getCertList";
    //获取忘记密码验证码
    String authCodeOfCert = "iasp/quantumShield/forgetPin";
    //证书登录，获取random
    String certRandomCode = "iasp/quantumShield/getCertRandomNumber";

    /**
     * Path for authCodePublicLogin, which posts a phone number and a captcha with no session
     * headers.
     */
    String authCodePublicLogin = "iasp/quantumShield/captchaLogin";

    //免密登录
    String publicFreePassLoginPort = "iasp/quantumShield/quantumShieldFreePassLogin";
    /**
     * Variant of the free-pass path whose method also sends appId and ICCID fields.
     */
    String publicFreePassLoginPortForBusiness = "iasp/quantumShield/accessAppFreePassLogin";
    //获取动态验证码
    String getPublicLoginAuthCode = "iasp/quantumShield/getCaptcha";
    //专网登录
    String privatePhoneLoginPort = "iasp/quantumShield/privateNetworkLogin";
    //忘记密码
    String forgetPassword = "iasp/quantumShield/forgetPassword";
    //个人中心-密码/pin修改
    String changePassword = "iasp/quantumShield/changePassword";
    //注册时发送短信
    String getMobileSmsRegister = "iasp/quantumShield/sendCodeForRegister";
    //注册
    String toTYSecretFreeRegister = "iasp/quantumShield/appOneClickRegister";
    //根据url查参
    String getUrlByParam = "iasp/quantumShield/getUrlByParam";
    //获取用户信息
    String getUserAllInfo = "iasp/quantumShield/getUserAllInfo";
    //OIDC登录
    String oidcLogin = "iasp/oidc/change_token";
    //OIDC用户信息
    String oidcLoginInfo = "iasp/oidc/userinfo";
    //统一令牌刷新
    String refreshQuantumShieldToken = "iasp/quantumShield/refreshQuantumShieldToken";

    /**
     * Sends only the phone number as a form field and carries no token headers, so the caller
     * needs no session state for it.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<LoginData>> getPublicLoginAuthCode(
            @Url String url,
            @Field("phone") String phone
    );

    /**
     * Posts the username with the four session headers. Retrofit omits any header whose argument
     * is null, so a caller without tokens can pass null. An empty string would still be sent as an
     * empty header value.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<String>> getCertLoginRandomCode(
            @Url String url,
            @Field("username") String userName,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType
    );


    /**
     * Posts the phone and captcha fields. Like the other public login calls, its payload is
     * LoginData.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<LoginData>> authCodePublicLogin(
            @Url String url,
            @Field("phone") String phone,
            @Field("captcha") String captcha
    );

    /**
     * Sends signed data with its algorithm name and length. Form fields are encoded in parameter
     * order, and the int signLen is written as decimal text, e.g. 64 becomes signLen=64.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<LanriTraLogin>> randomCodeVerify(
            @Url String url,
            @Field("authType") String authType,
            @Field("signedData") String signedData,
            @Field("signAlgorithm") String signAlgorithm,
            @Field("signLen") int signLen,
            @Field("sessionId") String sessionId,
            @Field("username") String username,
            @Field("mobile") String mobile,
            @Field("appId") String appId,
            @Field("devId") String devId,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType
    );


    /**
     * Not form encoded: the caller builds the whole RequestBody, including its content type, and
     * Retrofit sends it unchanged as the POST body.
     */
    @POST
    io.reactivex.Observable<HttpResponse<Boolean>> confirmLogin(
            @Url String url,
            @Body RequestBody params
    );


    /**
     * Posts userName and password as plain form fields with no session headers; the payload is a
     * String.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<String>> toSSLVpnLogin(
            @Url String url,
            @Field("userName") String userName,
            @Field("password") String password
    );

    /**
     * Here accessToken travels as a form field, separate from the X-QuantumShield token headers.
     * Unlike logonForSdk, this call sends no X-Access-LoginId header.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<LanriTraLogin>> logonForTYSecretFree(
            @Url String url,
            @Field("accessToken") String accessToken,
            @Field("authType") String authType,
            @Field("appId") String appId,
            @Field("sessionId") String sessionId,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("passwordServicePlatformType") String passwordServicePlatformType
    );

    /**
     * Registers with the accessToken plus a password, appId and authType; only a Boolean comes
     * back.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<Boolean>> toTYSecretFreeRegister(
            @Url String url,
            @Field("accessToken") String accessToken,
            @Field("password") String password,
            @Field("appId") String appId,
            @Field("authType") String authType
    );

    /**
     * Registers with userName, password and captcha. Unlike the login calls, it sends no token
     * headers.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<Boolean>> toVerificationCodeRegister(
            @Url String url,
            @Field("userName") String userName,
            @Field("password") String password,
            @Field("captcha") String captcha,
            @Field("appId") String appId
    );

    /**
     * The form key is lowercase iccid here, whereas publicFreePassLoginPortForBusiness and
     * privatePhoneLogin send ICCID in capitals. Form keys are case-sensitive, so each must match
     * its endpoint.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<String>> toVpnLogin(
            @Url String url,
            @Field("userName") String userName,
            @Field("iccid") String ICCID,
            @Field("sessionId") String sessionId,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId
    );

    /**
     * The smsOtp argument is sent under the form key captcha, not smsOtp. forgetPassword, by
     * contrast, uses the key smsOtp.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<LanriTraLogin>> logonForSdkSms(
            @Url String url,
            @Field("mobile") String mobile,
            @Field("captcha") String smsOtp,
            @Field("authType") String authType,
            @Field("appId") String appId,
            @Field("sessionId") String sessionId,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType
    );

    /**
     * This password login shares its field and header layout with verifyForSdk and differs only in
     * the LanriTraLogin payload it returns.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<LanriTraLogin>> logonForSdk(
            @Url String url,
            @Field("username") String username,
            @Field("password") String password,
            @Field("authType") String authType,
            @Field("appId") String appId,
            @Field("sessionId") String sessionId,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType
    );


    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<LanriTraLogin>> logonForSdkDevice(
            @Url String url,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("passwordServicePlatformType") String passwordServicePlatformType,
            @Field("username") String userName,
            @Field("iccid") String ICCID,
            @Field("authType") String authType,
            @Field("appId") String appId,
            @Field("sessionId") String sessionId,
            @Field("hmac") String hmac
    );

    /**
     * The payload is typed Void, so no data value is expected back, only what the HttpResponse
     * wrapper reports.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<Void>> verifyForSdk(
            @Url String url,
            @Field("username") String username,
            @Field("password") String password,
            @Field("authType") String authType,
            @Field("appId") String appId,
            @Field("sessionId") String sessionId,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType
    );

    @POST
    io.reactivex.Observable<HttpResponse<LanriTraLogin>> tokenExchangeTicket(
            @Url String url,
            @Header("X-Access-Token") String accessToken,
            @Header("X-Refresh-Token") String refreshToken,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId,
            @Header("appId") String appId,
            @Header("X-Access-Random") String random,
            @Header("X-Access-SessionId") String sessionId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType
    );

    /**
     * Returns a raw Call<ResponseBody>, so nothing is sent until the caller runs execute or
     * enqueue. The body is not converted, so the caller parses it and must close it. The login id
     * goes both in the loginId field and, through loginId1, in the X-Access-LoginId header.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> refreshToken(
            @Url String url,
            @Field("loginId") String loginId,
            @Field("qRefreshToken") String qRefreshToken,
            @Field("random") String random,
            @Field("sessionId") String sessionId,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId1,
            @Header("passwordServicePlatformType") String passwordServicePlatformType
    );

    /**
     * Sends only two form fields and no headers. Like refreshToken, it returns an unconverted Call
     * that the caller runs and reads itself.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> refreshQuantumShieldToken(
            @Url String url,
            @Field("loginId") String loginId,
            @Field("quantumShieldRefreshToken") String quantumShieldRefreshToken
    );

    /**
     * Same nine headers and the same empty POST body as tokenExchangeTicket; only the path passed
     * in url differs.
     */
    @POST
    io.reactivex.Observable<HttpResponse<LanriTraLogin>> refreshTicket(
            @Url String url,
            @Header("X-Access-Token") String accessToken,
            @Header("X-Refresh-Token") String refreshToken,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId,
            @Header("appId") String appId,
            @Header("X-Access-Random") String random,
            @Header("X-Access-SessionId") String sessionId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType
    );

    /**
     * Carries eight session headers plus X-Cas-AppId, and posts userName and ticket as form
     * fields, so the caller must hold both values.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<String>> logoutForSdk(
            @Url String url,
            @Header("X-Access-Token") String accessToken,
            @Header("X-Refresh-Token") String refreshToken,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId,
            @Header("X-Access-Random") String random,
            @Header("X-Access-SessionId") String sessionId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType,
            @Header("X-Cas-AppId") String casAppId,
            @Field("userName") String userName,
            @Field("ticket") String ticket
    );

    /**
     * Same shape as getCertLoginRandomCode: a username field, four session headers and a String
     * payload.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<String>> getChallengeRandomNumber(
            @Url String url,
            @Field("username") String userName,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType
    );

    /**
     * Multipart: each map entry becomes a part named by its key, with the value's own content
     * type. Retrofit rejects a null map, a null key or a null value with IllegalArgumentException.
     */
    @Multipart
    @POST
    io.reactivex.Observable<HttpResponse<Boolean>> loginForPlatform(
            @Url String url,
            @PartMap Map<String, RequestBody> params
    );

    /**
     * Sends the business X-Access tokens, random and login id but no X-QuantumShield headers, with
     * username and appId as fields.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<Boolean>> updateTokenExpireTime(
            @Url String url,
            @Field("username") String userName,
            @Field("appId") String appId,
            @Header("X-Access-LoginId") String xAccessLoginId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType,
            @Header("X-Access-Token") String xAccessToken,
            @Header("X-Refresh-Token") String xRefreshToken,
            @Header("X-Access-Random") String random
    );

    /**
     * Unlike getMobileSmsRegister, it adds a type field and the four session headers.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<String>> getMobileSms(
            @Url String url,
            @Field("username") String userName,
            @Field("type") String type,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType
    );

    /**
     * Only the username field and no headers.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<String>> getMobileSmsRegister(
            @Url String url,
            @Field("username") String userName
    );

    /**
     * The old and new values go in the fields oldPassWord and newPassWord, spelled with a capital
     * W that the server keys must match. All eight session headers accompany them.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<String>> changePassword(
            @Url String url,
            @Header("X-Access-Token") String accessToken,
            @Header("X-Refresh-Token") String refreshToken,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId,
            @Header("X-Access-Random") String random,
            @Header("X-Access-SessionId") String sessionId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType,
            @Field("userName") String userName,
            @Field("oldPassWord") String oldPassWord,
            @Field("newPassWord") String newPassWord
    );

    /**
     * Takes mobile, smsOtp and newPassWord fields with the four X-QuantumShield and platform
     * headers, but no business tokens.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<String>> forgetPassword(
            @Url String url,
            @Field("mobile") String mobile,
            @Field("smsOtp") String smsOtp,
            @Field("newPassWord") String newPassWord,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType
    );

    @POST
    io.reactivex.Observable<HttpResponse<String>> ticketCheck(
            @Url String url,
            @Header("X-Cas-Ticket") String xCasTicket,
            @Header("X-Cas-LoginId") String xCasLoginId,
            @Header("X-Cas-AppId") String xCasAppId,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType
    );

    /**
     * Posts userName and value with three session headers, leaving out the
     * passwordServicePlatformType header that many other calls carry.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<String>> tokenAuth(
            @Url String url,
            @Field("userName") String userName,
            @Field("value") String value,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId
    );

    /**
     * Sends eleven headers covering QuantumShield, business and CAS credentials, with username and
     * appId as fields.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<Boolean>> toAccountCancellation(
            @Url String url,
            @Field("username") String userName,
            @Field("appId") String appId,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType,
            @Header("X-Access-Token") String accessToken,
            @Header("X-Refresh-Token") String refreshToken,
            @Header("X-Access-Random") String random,
            @Header("X-Access-SessionId") String sessionId,
            @Header("X-Cas-Ticket") String casTicket,
            @Header("X-Cas-AppId") String casAppId,
            @Header("X-Cas-LoginId") String casLoginId
    );

    /**
     * Its path constant is named getSelfCompanyPort. It posts the phone with three session headers
     * and no platform type header.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<String>> getSelfCompany(
            @Url String url,
            @Field("phone") String phone,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId
    );

    /**
     * Takes no session headers. type and volte are ints sent as decimal text, e.g. volte 1 becomes
     * volte=1, and the result is parsed into VolteSessionId.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<VolteSessionId>> getSessionIdByPhone(
            @Url String url,
            @Field("callerPhone") String callerPhone,
            @Field("calledPhone") String calledPhone,
            @Field("requestMark") String requestMark,
            @Field("type") int type,
            @Field("volte") int volte
    );

    /**
     * Sends only the iccid and sessionId fields plus the platform type header; the payload comes
     * back as a String.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<String>> getChallengeCode(
            @Url String url,
            @Field("iccid") String ICCID,
            @Field("sessionId") String sessionId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType
    );


    /**
     * This call and uploadTyVoLTERecordInfo differ only in method name and the url passed. Each
     * sends a caller-built RequestBody unchanged, so the caller sets its content type.
     */
    @POST
    io.reactivex.Observable<HttpResponse<String>> uploadHwVoLTERecordInfo(
            @Url String url,
            @Body RequestBody params
    );

    /**
     * Same contract as uploadHwVoLTERecordInfo, used with its own path.
     */
    @POST
    io.reactivex.Observable<HttpResponse<String>> uploadTyVoLTERecordInfo(
            @Url String url,
            @Body RequestBody params
    );

    /**
     * The part name string closes the quoted name early, so Retrofit's Content-Disposition reads
     * name="log"; filename="log.zip" and gives the server a file name without a
     * MultipartBody.Part. Metadata rides in headers, and the reply is parsed straight into
     * LoganUploadBean rather than an HttpResponse wrapper.
     */
    @Multipart
    @POST
    io.reactivex.Observable<LoganUploadBean> uploadZipLog(
            @Url String url,
            @Part("log\"; filename=\"log.zip") RequestBody zipfile,
            @Header("networkType") String networkType,
            @Header("fileDate") String fileDate,
            @Header("appId") String appId,
            @Header("unionId") String unionId,
            @Header("deviceId") String deviceId,
            @Header("buildVersion") String buildVersion,
            @Header("appVersion") String appVersion,
            @Header("platform") String platform,
            @Header("logType") String logType,
            @Header("Content-Type") String contentType,
            @Header("X-Access-LoginId") String loginId
    );

    /**
     * A GET that carries the QR code id as the qrcode_id query parameter. Retrofit URL-encodes the
     * value and drops it when null.
     */
    @GET
    io.reactivex.Observable<HttpResponse<Boolean>> loginForBusinessPlatform(
            @Url String url,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String xAccessLoginId,
            @Query("qrcode_id") String qrcodeId
    );

    /**
     * The casLoginId argument is sent as the open_id query parameter, and the boolean authorize
     * becomes the text true or false in the query string.
     */
    @GET
    io.reactivex.Observable<HttpResponse<String>> confirmBusinessLoginForAppToPc(
            @Url String url,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-Token") String accessToken,
            @Header("X-Refresh-Token") String refreshToken,
            @Header("X-Access-Random") String random,
            @Header("X-Access-SessionId") String sessionId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType,
            @Header("X-Access-LoginId") String loginId,
            @Query("open_id") String casLoginId,
            @Query("authorize") boolean authorize
    );

    /**
     * The username argument goes out under the key userName, together with eight session headers.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<Boolean>> exitLoginForBusiness(
            @Url String url,
            @Field("userName") String username,
            @Field("appId") String appId,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId,
            @Header("passwordServicePlatformType") String passwordServicePlatformType,
            @Header("X-Access-Token") String accessToken,
            @Header("X-Refresh-Token") String refreshToken,
            @Header("X-Access-Random") String random,
            @Header("X-Access-SessionId") String sessionId
    );

    /**
     * Sends only the accessToken field; the business variant below adds appId and ICCID.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<LoginData>> publicFreePassLogin(
            @Url String url,
            @Field("accessToken") String accessToken
    );

    /**
     * Adds the appId and capitalised ICCID fields to the accessToken of publicFreePassLogin.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<LoginData>> publicFreePassLoginPortForBusiness(
            @Url String url,
            @Field("accessToken") String accessToken,
            @Field("appId") String appId,
            @Field("ICCID") String ICCID
    );

    /**
     * Posts phone and ICCID fields with no headers.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<LoginData>> privatePhoneLogin(
            @Url String url,
            @Field("phone") String phone,
            @Field("ICCID") String ICCID
    );

    /**
     * The payload is typed Object, so its shape is left for the caller to inspect.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<Object>> hasFaceImage(
            @Url String url,
            @Field("loginId") String loginId
    );

    /**
     * loginId goes in the URL query string while the image travels as a part. The same quoting as
     * uploadZipLog makes the part's Content-Disposition carry filename="face.png", and the
     * RequestBody's own media type describes the image.
     */
    @Multipart
    @POST
    io.reactivex.Observable<HttpResponse<Object>> uploadFaceImage(
            @Url String url,
            @Query("loginId") String loginId,
            @Part("face\"; filename=\"face.png") RequestBody face
    );

    /**
     * Posts mobile, code and type with only the platform type header, and parses the result into
     * CertificateBean.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<CertificateBean>> verifyAuthCodeOfCert(
            @Url String url,
            @Field("mobile") String mobile,
            @Field("code") String code,
            @Field("type") String type,
            @Header("passwordServicePlatformType") String passwordServicePlatformType
    );

    /**
     * Reports the package name and the device model, brand and system version for a phone number,
     * with three session headers.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<String>> activateClientApp(
            @Url String url,
            @Field("phone") String phone,
            @Field("packageName") String packageName,
            @Field("devModel") String devModel,
            @Field("brand") String brand,
            @Field("systemVersion") String systemVersion,
            @Header("X-QuantumShield-Access-Token") String xQuantumShieldAccess,
            @Header("X-QuantumShield-Refresh-Token") String xQuantumShieldRefresh,
            @Header("X-Access-LoginId") String loginId
    );

    /**
     * A GET whose code and client_id go in the query string; any null argument is left out of the
     * URL.
     */
    @GET
    io.reactivex.Observable<HttpResponse<OidcLoginBean>> oidcLogin(
            @Url String url,
            @Query("code") String code,
            @Query("client_id") String client_id
    );

    /**
     * Sends id_token and client_id as query parameters and reads the payload as OidcLoginInfoBean.
     */
    @GET
    io.reactivex.Observable<HttpResponse<OidcLoginInfoBean>> oidcLoginInfo(
            @Url String url,
            @Query("id_token") String id_token,
            @Query("client_id") String client_id
    );

    /**
     * No path constant exists for this call, so the url argument alone picks the endpoint.
     * channel, environment, sto and phoneType are ints written as decimal text.
     */
    @FormUrlEncoded
    @POST
    io.reactivex.Observable<HttpResponse<AppVersion>> getHttpLatestVersion(
            @Url String url,
            @Field("currentVersionCode") String currentVersionCode,
            @Field("appCode") String appCode,
            @Field("channel") int channel,
            @Field("environment") int environment,
            @Field("sto") int sto,
            @Field("phoneNum") String phoneNum,
            @Field("phoneVendor") String phoneVendor,
            @Field("phoneModels") String phoneModels,
            @Field("phoneSdkVersion") String phoneSdkVersion,
            @Field("phoneType") int phoneType
    );

}
