/*
 * Static helpers that send third-party login tokens to the server, using the shared context
 * inherited from AllNeedContext. Which tokens go out depends on the WeChat and QQ flags in
 * UserStore: WeChat values come from SdkBase fields, and QQ's from UserStore. bindAccontOther
 * sends the request with the current access_token attached and only logs what comes back.
 * loginOther saves the returned access_token on success and reports failures to the static
 * LoginActivity.mCallback.
 */
package com.jay.sdk.hm.control;

import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.net.bean.OtherResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

public class RegisterControl extends AllNeedContext {

    /**
     * 第三方绑定
     */
    public static void bindAccontOther() {
        Map<String, String> map = new HashMap<>();
        // WeChat sends its token plus an openid, while QQ sends only its token. If both flags read
        // "login", the QQ block overwrites ptoken, ptype and appid but leaves WeChat's openid in
        // the map. If neither is set, an empty map is sent.
        if (UserStore.getWeiChartLogin(context).equals("login")) {
            map.put("access_token", UserStore.getToken(context));
            map.put("ptoken", SdkBase.WXToken);
            map.put("openid", SdkBase.WXopenID);
            map.put("ptype", Config.WECHAT);
            map.put("os", "0");
            map.put("appid", Config.WECHAT_APP_ID);
            map.put("area_id", "");
        }
        if (UserStore.getQQLogin(context).equals("login")) {
            map.put("access_token", UserStore.getToken(context));
            map.put("ptoken", UserStore.getQQAccessToken(context));
            map.put("ptype", Config.QQ);
            map.put("os", "0");
            map.put("appid", Config.QQ_LOGIN_APP_ID);
            map.put("area_id", "");
        }
        APIUtil.getUtil().bindOtherQuickReg(map, new HMSubscriber<OtherResult>() {
            @Override
            public void onNext(OtherResult otherResult) {
                super.onNext(otherResult);
                try {

                    switch (otherResult.error) {

                    }
                } catch (Exception e) {
                    // The reply is not acted on here, and any exception is only logged.
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures go only to the HMSubscriber base handling, and nothing here notifies
                // the user or a callback.
                super.onError(e);
            }
        });
    }


    /**
     * 登录第三方
     */
    public static void loginOther() {
        Map<String, String> map = new HashMap<>();
        // These keys are the same as in bindAccontOther minus access_token, and the same overwrite
        // rules apply when both flags are set.
        if (UserStore.getWeiChartLogin(context).equals("login")) {
            map.put("ptoken", SdkBase.WXToken);
            map.put("openid", SdkBase.WXopenID);
            map.put("ptype", Config.WECHAT);
            map.put("os", "0");
            map.put("appid", Config.WECHAT_APP_ID);
            map.put("area_id", "");
        }
        if (UserStore.getQQLogin(context).equals("login")) {
            map.put("ptoken", UserStore.getQQAccessToken(context));
            map.put("ptype", Config.QQ);
            map.put("os", "0");
            map.put("appid", Config.QQ_LOGIN_APP_ID);
            map.put("area_id", "");
        }
        APIUtil.getUtil().loginOtherReg(map, new HMSubscriber<OtherResult>() {
            @Override
            public void onNext(OtherResult otherResult) {
                super.onNext(otherResult);
                try {
                    // A code of zero or below stores the returned access_token through UserStore.
                    // No success callback is made here.
                    if (otherResult.error <= 0) {
                        UserStore.updataOtherLToken(otherResult.access_token, context);

                    } else {
                        // analysisError maps the code to text with the shared context. The static
                        // callback is checked for null because it may not be set when no login
                        // screen has registered one.
                        String errorMsg = analysisError(otherResult.error, context);
                        if (LoginActivity.mCallback != null) {
                            LoginActivity.mCallback.loginFailed(errorMsg);
                        }
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
