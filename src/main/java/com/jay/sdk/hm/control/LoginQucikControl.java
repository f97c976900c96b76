/*
 * Sends a username/password login request and, separately, a user-info request for an access
 * token, and turns each server reply into toasts and callback calls. Both requests go through
 * APIUtil with an HMSubscriber. A reply whose error code is zero or below counts as success and is
 * handed to an empty hook, loginSuccess or userInfoSuccess, which a subclass overrides to continue
 * the flow. Positive codes become a message through analysisError, which is shown as a toast and
 * reported as a fast-login failure.
 */
package com.jay.sdk.hm.control;

import android.util.Log;

import com.google.gson.Gson;
import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.net.bean.LoginResult;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Extends BaseFragment to reuse its loading-dialog helpers, mActivity and analysisError, and keeps
 * no fields of its own.
 */
public class LoginQucikControl extends BaseFragment {

    /**
     * Does nothing here; it runs only after login type and refresh token have been written to
     * UserStore, so an override can read both back.
     */
    public void loginSuccess(LoginResult res) {
    }

    public void login(String userName, String password, final HmCallback mCallback) {
        // Shown before the request goes out; each onNext branch and onError hide it again.
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", password);
        map.put("app_server_type", Config.ServerType);
        map.put("platform", "0");
        map.put("appid", Config.GAME_ID);
        APIUtil.getUtil().login(map, new HMSubscriber<LoginResult>() {
            @Override
            public void onNext(LoginResult loginResult) {
                super.onNext(loginResult);
                try {
                    // Zero or below means success: error 0 goes on to store the token, while a
                    // code such as 3 is turned into text by analysisError.
                    if (loginResult.error <= 0) {
                        //快速登陆成功
                        doHideLoadingDialog();
                        // Type 1 marks a quick (guest) login. The third-party login stores 2.
                        UserStore.setLogingType(getContext(), 1);
                        UserStore.SetLongRefreshToken(mActivity, loginResult.refresh_token);
                        loginSuccess(loginResult);
                    } else {
                        //快速登陆失败
                        doHideLoadingDialog();
                        String errorMsg = analysisError(loginResult.error, mActivity);
                        ToastUtil.getInstance(mActivity)
                                .showToast(errorMsg);
                        // The callback is optional; when it is null the user only sees the toast.
                        if (mCallback != null) {
                            mCallback.fastLoginFailed(errorMsg);
                        }
                    }

                } catch (Exception e) {
                    // Reached when either branch throws, for example from an overridden
                    // loginSuccess. An error code above zero goes to fastLoginFailed.
                    HMLog.printStackTrace(e);
                    //绑定已有账号
                    if (loginResult.error > 0) {
                        String errorMsg = analysisError(loginResult.error, mActivity);
                        ToastUtil.getInstance(mActivity)
                                .showToast(errorMsg);
                        if (mCallback != null) {
                            mCallback.fastLoginFailed(errorMsg);
                        }
                    } else {
                        ToastUtil.getInstance(mActivity)
                                .showToast(mActivity.getString(R.string.error_00000));
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures show a generic toast only; mCallback is not notified on this
                // path.
                super.onError(e);
                doHideLoadingDialog();
                Log.i("LogingSuccess", "Error" + R.string.error_msg);
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });
    }

    public void userInfoSuccess(final String token, UserInfoResult res, String value) {

    }

    /**
     * No loading dialog is shown here, yet the reply calls doHideLoadingDialog, which closes
     * whatever dialog is open at that moment.
     */
    public void fetchUserInfo(final String token) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        APIUtil.getUtil().GetUserInfoReg(map, new HMSubscriber<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                doHideLoadingDialog();
                super.onNext(response);
                try {
                    // The body is read as text once and kept, so the raw JSON can be passed on as
                    // value next to the parsed object; a null body throws here and falls into the
                    // catch with the generic error_00000 message.
                    String result = response.body().string();
                    UserInfoResult userInfoResult = new Gson().fromJson(result, UserInfoResult.class);
                    if (userInfoResult.error <= 0) {
                        Log.i("LogingSuccess", "UserInfor LogingSuccess");
                        userInfoSuccess(token, userInfoResult, result);
                    } else {
                        String errorMsg = analysisError(userInfoResult.error, mActivity);
                        ToastUtil.getInstance(getActivity())
                                .showToast(errorMsg);
                        //登陆失败
                        if (LoginActivity.mCallback != null) {
                            LoginActivity.mCallback.fastLoginFailed(errorMsg);
                        }
                        Log.i("LogingSuccess", "UserInfor Error");
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    Log.i("LogingSuccess", "UserInfor HMLog");
                    String errorMsg = mActivity.getString(R.string.error_00000);
                    ToastUtil.getInstance(mActivity).showToast(errorMsg);
                    if (LoginActivity.mCallback != null) {
                        LoginActivity.mCallback.fastLoginFailed(errorMsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only a toast is shown; no callback hears about transport errors here.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(getActivity())
                        .showToast(R.string.error_msg);

                Log.i("LogingSuccess", "UserInfor Error");
            }
        });

    }


}
