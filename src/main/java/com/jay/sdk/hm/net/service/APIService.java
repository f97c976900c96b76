/*
 * Declares the account server's endpoints as Retrofit methods. Each method POSTs the given map as
 * the request body to a path relative to the Retrofit base URL. Each returns an RxJava Observable,
 * so no request is sent until it is subscribed, and each subscription sends a new request. Most
 * calls map the reply onto a bean from the bean package. The Response<ResponseBody> calls instead
 * hand back the raw body and HTTP status for the caller to parse.
 */
package com.jay.sdk.hm.net.service;

import com.jay.sdk.hm.net.bean.AuthenticaVerifyResult;
import com.jay.sdk.hm.net.bean.ChangePasswordResult;
import com.jay.sdk.hm.net.bean.HmOtherResult;
import com.jay.sdk.hm.net.bean.LoginResult;
import com.jay.sdk.hm.net.bean.OtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.bean.StartShowActivityResult;
import com.jay.sdk.hm.net.bean.UserInfoResult;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface APIService {


    /**
     * The reply is parsed into LoginResult; with Retrofit's Rx adapter, a non-2xx status arrives
     * as an error, not as a result.
     */
    @POST("get/login/@self")
    Observable<LoginResult> login(@Body Map<String, String> params);

    @POST("create/user/@self")
    Observable<RegisterResult> register(@Body Map<String, String> params);

    /*
      快速登录接口
     */
    @POST("get/quickreg/@self")
    Observable<RegisterResult> quickreg(@Body Map<String, String> params);

    /**
     * Posts to the same path and returns the same type as getUserInfo below; only the method name
     * differs.
     */
    @POST("get/user/@self")
    Observable<Response<ResponseBody>> getUserInfoOld(@Body Map<String, String> params);

    @POST("get/user/@self")
    Observable<Response<ResponseBody>> getUserInfo(@Body Map<String, String> params);

    @POST("update/user/@self")
    Observable<ChangePasswordResult> updateUser(@Body Map<String, String> params);

    //找回密码
    @POST("get/retrievePassword/@self")
    Observable<UserInfoResult> resetPassword(@Body Map<String, String> params);

    @POST("get/pLogin/@self")
    Observable<OtherResult> loginOtherReg(@Body Map<String, String> params);

    @POST("create/pBindAccount/@self")
    Observable<OtherResult> bindOtherQuickReg(@Body Map<String, String> params);

    //第三方绑定海马游戏帐号
    @POST("create/pBindHmAccount/@self")
    Observable<HmOtherResult> bindOtherToHmAccReg(@Body Map<String, String> params);

    //提交验证信息
    @POST("update/authenticationVerify/@self")
    Observable<AuthenticaVerifyResult> AuthenticaVerifyReg(@Body Map<String, String> params);

    //提交身份验证
    @POST("update/dentityVerification/@self")
    Observable<AuthenticaVerifyResult> DentityVerificaReg(@Body Map<String, String> params);

    //请求用户信息
    @POST("get/userInfo/@self")
    Observable<Response<ResponseBody>> GetUserInfoReg(@Body Map<String, String> params);

    //绑定账号
    @POST("update/bindaccount/@self")
    Observable<RegisterResult> bindAccount(@Body Map<String, String> params);

    /**
     * Shares its path with updataBindAccountToOther below, so both names send an identical request
     * for the same parameters.
     */
    @POST("create/tBindHmAccount/@self")
    Observable<RegisterResult> updataBindHmAccoun(@Body Map<String, String> params);


    @POST("create/tBindHmAccount/@self")
    Observable<RegisterResult> updataBindAccountToOther(@Body Map<String, String> params);

    /**
     * Trades the refresh token in the parameters for new tokens, with the reply parsed as
     * RegisterResult.
     */
    @POST("update/refreshToken/@self")
    Observable<RegisterResult> updataRefreshTokenLogin(@Body Map<String, String> params);


    /**
     * Its reply holds the feature switches read by StartShowActivityResult.
     */
    @POST("get/initConfig/@self")
    Observable<StartShowActivityResult> getInitConfig(@Body Map<String, String> params);
}
