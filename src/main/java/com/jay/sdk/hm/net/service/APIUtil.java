/*
 * Exposes every APIService call as a method that takes parameters and a subscriber and returns
 * nothing. Each method builds the Retrofit Observable, runs the request on RxJava's io scheduler,
 * and delivers the results on the Android main thread, so subscribers may touch views directly.
 * One lazily created instance holds the service proxy for all callers. No Subscription is
 * returned, so a caller that wants to cancel must unsubscribe through the Subscriber it passed.
 */
package com.jay.sdk.hm.net.service;

import com.jay.sdk.hm.net.bean.AuthenticaVerifyResult;
import com.jay.sdk.hm.net.bean.BaseResult;
import com.jay.sdk.hm.net.bean.ChangePasswordResult;
import com.jay.sdk.hm.net.bean.HmOtherResult;
import com.jay.sdk.hm.net.bean.LoginResult;
import com.jay.sdk.hm.net.bean.OtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.bean.StartShowActivityResult;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class APIUtil {

    /**
     * Stays null until the first getUtil call builds it.
     */
    private static APIUtil util;

    /**
     * Checked once without the lock and once inside it, so concurrent first callers still end up
     * sharing one instance.
     */
    public static APIUtil getUtil() {
        if (util == null) {
            synchronized (APIUtil.class) {
                if (util == null) {
                    util = new APIUtil();
                }
            }
        }
        return util;
    }

    /**
     * Built once in the constructor and reused for every request.
     */
    private final APIService api;

    private APIUtil() {
        // ServiceManager supplies the Retrofit proxy, including the base URL and converters the
        // paths resolve against.
        api = ServiceManager.getInstance().createService(APIService.class);
    }

    /**
     * Subscribing starts the request: the network work runs on io, and onNext or onError then run
     * on the main thread.
     */
    public void login(Map<String, String> params, Subscriber<LoginResult> subscriber) {
        api
                .login(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts to create/user with the same threading; the reply comes back as RegisterResult.
     */
    public void register(Map<String, String> params, Subscriber<RegisterResult> subscriber) {
        api
                .register(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts to update/bindaccount, and the reply also comes back as RegisterResult.
     */
    public void bindAccount(Map<String, String> params, Subscriber<RegisterResult> subscriber) {
        api
                .bindAccount(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Quick registration posts to get/quickreg and reuses RegisterResult for the generated
     * account.
     */
    public void quickreg(Map<String, String> params, Subscriber<RegisterResult> subscriber) {
        api
                .quickreg(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The raw Response means non-2xx statuses also come through onNext, so the subscriber must
     * check the status itself.
     */
    public void getUserInfo(Map<String, String> params, Subscriber<Response<ResponseBody>> subscriber) {
        api
                .getUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts to update/user; the reply is ChangePasswordResult with the new tokens.
     */
    public void updateUser(Map<String, String> params, Subscriber<ChangePasswordResult> subscriber) {
        api
                .updateUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The service emits UserInfoResult, but a BaseResult subscriber is accepted because
     * UserInfoResult extends BaseResult and subscribe takes a supertype.
     */
    public void resetPassword(Map<String, String> params, Subscriber<BaseResult> subscriber) {
        api
                .resetPassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts to get/pLogin; the reply is OtherResult with the platform identity fields.
     */
    public void loginOtherReg(Map<String, String> params, Subscriber<OtherResult> subscriber) {
        api
                .loginOtherReg(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //第三方绑定
    public void bindOtherQuickReg(Map<String, String> params, Subscriber<OtherResult> subscriber) {
        // Posts to create/pBindAccount, reusing OtherResult for its reply.
        api
                .bindOtherQuickReg(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //第三方绑定海马游戏帐号
    public void bindOtherToHmAccReg(Map<String, String> params, Subscriber<HmOtherResult> subscriber) {
        // Posts to create/pBindHmAccount; the reply is HmOtherResult with account credentials.
        api
                .bindOtherToHmAccReg(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //认证请求验证
    public void AuthenticaVerifyReg(Map<String, String> params, Subscriber<AuthenticaVerifyResult> subscriber) {
        // Posts to update/authenticationVerify; the reply is AuthenticaVerifyResult.
        api
                .AuthenticaVerifyReg(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //身份验证
    public void DentityVerificaReg(Map<String, String> params, Subscriber<AuthenticaVerifyResult> subscriber) {
        // Posts to update/dentityVerification, with the same result type as AuthenticaVerifyReg.
        api
                .DentityVerificaReg(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    //请求用户信息
    public void GetUserInfoReg(Map<String, String> params, Subscriber<Response<ResponseBody>> subscriber) {
        // Uses the raw-response form as well, so the caller parses the body and checks the HTTP
        // status.
        api
                .GetUserInfoReg(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //第三方绑定海马账号
    public void updataBindHmAccoun(Map<String, String> params, Subscriber<RegisterResult> subscriber) {
        // Posts to create/tBindHmAccount, the same path as updataBindAccountToOther.
        api
                .updataBindHmAccoun(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //第三方绑定海马账号
    public void updataBindAccountToOther(Map<String, String> params, Subscriber<RegisterResult> subscriber) {
        // Posts to the same path as updataBindHmAccoun, so equal parameters give equal requests.
        api
                .updataBindAccountToOther(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    //刷新 refresh token 登录 用来恢复access token
    public void updataRefreshTokenLogin(Map<String, String> params, Subscriber<RegisterResult> subscriber) {
        // The reply's tokens replace the expired access token; the server decides what the refresh
        // token is exchanged for.
        api
                .updataRefreshTokenLogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //获取初始化配置
    public void getInitConfig(Map<String, String> params, Subscriber<StartShowActivityResult> subscriber) {
        // Delivers the StartShowActivityResult switches on the main thread; copying them to the
        // static fields is left to the subscriber.
        api
                .getInitConfig(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
