/*
 * Drives the account flows of a login screen: quick registration, username/password login in two
 * variants, third-party login, and user-info fetches for normal and third-party tokens. Each
 * method builds a string map of form fields and sends it through APIUtil with an HMSubscriber. On
 * a reply with error code zero or below, it stores tokens through UserStore and calls an empty
 * hook that a subclass overrides to continue. Third-party login chains into fetchOtherUserInfo
 * with the access token it has just stored. Positive codes become a message through analysisError,
 * shown as a toast and, where given, written into an error TextView and sent to the HmCallback.
 */
package com.jay.sdk.hm.control;

import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.net.bean.LoginResult;
import com.jay.sdk.hm.net.bean.OtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.net.bean.UserInforOtherResult;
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
 * Holds no fields; shared state lives in UserStore, the static SdkBase and Config values, and the
 * BaseFragment members it uses.
 */
public class LoginResultControl extends BaseFragment {

    /**
     * Hook for the three-argument login; it runs after login type 1 and the refresh token have
     * been saved.
     */
    public void QucikloginSuccess(LoginResult res) {
    }

    public void quickreg(final HmCallback mCallback) {
        // The request carries no username or password, only appid, server type and platform "0".
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("appid", Config.GAME_ID);
        map.put("app_server_type", Config.ServerType);
        map.put("platform", "0");
        APIUtil.getUtil().quickreg(map, new HMSubscriber<RegisterResult>() {
            @Override
            public void onNext(RegisterResult registerResult) {
                super.onNext(registerResult);
                // Hidden before the error code is checked, so the dialog closes on both success
                // and failure.
                doHideLoadingDialog();
                try
                {
                    if (registerResult.error <= 0)
                    {
                        // An exception thrown by an overriding quickregSuccess is only logged by
                        // the catch below, and mCallback is not told.
                        quickregSuccess(registerResult);
                    }
                    else
                    {
                        //注册失败
                        String errorMsg = analysisError(registerResult.error, getContext());
                        ToastUtil.getInstance(mActivity)
                                .showToast(errorMsg);
                        if (mCallback != null) {
                            mCallback.quickRegisterFailed(errorMsg);
                        }
                    }
                }catch (Exception e)
                {
                    HMLog.printStackTrace(e);
                }

            }

            @Override
            public void onError(Throwable e) {
                // Transport errors show a toast only; quickRegisterFailed is not called.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });
    }

    /**
     * Empty hook that receives the parsed registration reply; nothing is stored in UserStore
     * before it runs.
     */
    public void quickregSuccess(RegisterResult registerResult) {
    }

    //用户信息
    public void userInfoSuccess(final String token, UserInfoResult res, String value) {

    }

    /**
     * Variant used with an error TextView: failures write the message into mError, toast it and
     * call loginFailed rather than fastLoginFailed. mError must be non-null on those paths,
     * because setText is called on it without a check.
     */
    public void fetchUserInfo(final String token, final HmCallback mCallback, final TextView mError) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        APIUtil.getUtil().GetUserInfoReg(map, new HMSubscriber<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                doHideLoadingDialog();
                super.onNext(response);
                try {
                    // The body is read once and kept as text, so the raw JSON can be passed to
                    // userInfoSuccess as value; a null body throws and lands in the catch with the
                    // error_00000 message.
                    String result = response.body().string();
                    UserInfoResult userInfoResult = new Gson().fromJson(result, UserInfoResult.class);
                    // For example, error 0 reaches userInfoSuccess, while a positive code such as
                    // 1 is turned into text by analysisError and shown in mError.
                    if (userInfoResult.error <= 0) {
                        userInfoSuccess(token, userInfoResult, result);
                    } else {
                        String errorMsg = analysisError(userInfoResult.error, getContext());
                        mError.setText(errorMsg);
                        ToastUtil.getInstance(mActivity)
                                .showToast(errorMsg);
                        //登陆失败
                        if (mCallback != null) {
                            mCallback.loginFailed(errorMsg);
                        }
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    String errorMsg = mActivity.getString(R.string.error_00000);
                    mError.setText(errorMsg);
                    ToastUtil.getInstance(mActivity).showToast(errorMsg);
                    if (mCallback != null) {
                        mCallback.loginFailed(errorMsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failures toast a generic message but leave mError and mCallback
                // untouched.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });

    }

    /**
     * Hook that receives the token, the parsed UserInforOtherResult and the raw JSON text.
     */
    public void userInfoOtherSuccess(final String token, UserInforOtherResult res, String value) {

    }

    public void fetchOtherUserInfo(final String token, final HmCallback mCallback, final TextView mError) {
        // Shows its own loading dialog, unlike fetchUserInfo, because loginOther hides its dialog
        // before chaining here.
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        APIUtil.getUtil().GetUserInfoReg(map, new HMSubscriber<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                super.onNext(response);
                try {
                    // Hidden inside the try and before the body is read, so the dialog also closes
                    // when reading or parsing fails.
                    doHideLoadingDialog();
                    String result = response.body().string();
                    UserInforOtherResult userInforOtherResult = new Gson().fromJson(result, UserInforOtherResult.class);
                    if (userInforOtherResult.error <= 0) {
                        userInfoOtherSuccess(token, userInforOtherResult, result);
                    } else {
                        // This failure path only calls loginFailed: it shows no toast, and mError
                        // is left unchanged although it is passed in.
                        if (mCallback != null) {
                            mCallback.loginFailed(analysisError(userInforOtherResult.error, getContext()));
                        }
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    if (mCallback != null) {
                        mCallback.loginFailed(mActivity.getString(R.string.error_00000));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });

    }

    //登陆之后的回调
    public void loginSuccess(LoginResult res) {
    }



    //快速登陆
    public void QuickuserInfoSuccess(final String token, UserInfoResult res, String value) {
    }

    /**
     * Account login that reports failures through mError and loginFailed; unlike the
     * three-argument overload, it stores no login type in UserStore.
     */
    public void login(String mName, String mPassword, final HmCallback mCallback, final TextView mError) {

        doShowLoadingDialog(false);
        Map<String, String> map = new HashMap<>();
        map.put("username", mName);
        map.put("password", mPassword);
        map.put("appid", Config.GAME_ID);
        map.put("app_server_type", Config.ServerType);
        // Only key names are logged, so the password value stays out of the log; platform is added
        // after this line and is absent from the logged set.
        Log.i("LogingSuccess", "Do "+map.keySet());

        map.put("platform", "0");
        APIUtil.getUtil().login(map, new HMSubscriber<LoginResult>() {
            @Override
            public void onNext(LoginResult loginResult) {
                super.onNext(loginResult);
                try {
                    if (loginResult.error <= 0) {
                        //登陆成功
                        doHideLoadingDialog();
                        Log.i("LogingSuccess", "Success");
                        // The refresh token is stored before loginSuccess, so an override can read
                        // it back from UserStore.
                        UserStore.SetLongRefreshToken(mActivity, loginResult.refresh_token);
                        loginSuccess(loginResult);


                    } else {
                        //登陆失败
                        doHideLoadingDialog();
                        String errorMsg = analysisError(loginResult.error, getContext());
                        // mError must be non-null here; if it is null, the exception is caught
                        // below and only logged, and loginFailed is never reached.
                        mError.setText(errorMsg);
                        ToastUtil.getInstance(mActivity)
                                .showToast(errorMsg);
                        if (mCallback != null) {
                            mCallback.loginFailed(errorMsg);
                            Log.i("LogingSuccess", "Error");
                        }
                    }

                } catch (Exception e) {
                    // Exceptions, including ones from an overriding loginSuccess, are only logged;
                    // the dialog was already hidden at the start of either branch and no callback
                    // runs.
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });
    }

    //第三方登陆
    public void loginOther(final HmCallback mCallback, final TextView mError) {
        // Picks the provider by checking four stored flags in the order WeChat, QQ, Facebook,
        // Google, each compared with "login". Every matching block writes the same ptoken and
        // ptype keys, so when several flags are set the last one wins. With QQ and Google both
        // set, ptype is Config.GOOGLE and ptoken is the Google token, while QQ's os entry stays.
        // With no flag set, only app_server_type is sent.
        Map<String, String> map = new HashMap<>();
        doShowLoadingDialog();
        if (UserStore.getWeiChartLogin(getContext()).equals("login"))
        {
            // WeChat's token and openid are read from static SdkBase fields rather than from
            // UserStore like the other providers.
            map.put("ptoken", SdkBase.WXToken);
            map.put("openid", SdkBase.WXopenID);
            map.put("ptype", Config.WECHAT);
            map.put("platform", "0");
            map.put("appid", Config.GAME_ID);
            map.put("area_id", "");
        }
        if (UserStore.getQQLogin(getContext()).equals("login"))
        {
            map.put("ptoken", UserStore.getQQAccessToken(getContext()));
            map.put("ptype", Config.QQ);
            map.put("platform", "0");
            map.put("appid", Config.GAME_ID);
            map.put("area_id", "");
            // QQ and Google also send os "0"; only WeChat sends openid.
            map.put("os","0");

        }
        if (UserStore.getFaceBookLogin(getContext()).equals("login"))
        {
            map.put("ptoken", UserStore.getFaceBookToken(getContext()));
            map.put("ptype", Config.FACEBOOK);
            map.put("platform", "0");
            map.put("appid", Config.GAME_ID);
            map.put("area_id", "");
        }

        if (UserStore.getGoogleLogin(getContext()).equals("login"))
        {
            map.put("ptoken", UserStore.getGoogleToken(getContext()));
            map.put("ptype", Config.GOOGLE);
            map.put("platform", "0");
            map.put("appid", Config.GAME_ID);
            map.put("area_id", "");
            map.put("os","0");
        }


        // Added outside the provider blocks, so it is sent in every case.
        map.put("app_server_type", Config.ServerType);
        // Logs key names only, not the tokens.
        Log.i("SampleFB", "获取facebook用户信息成功:" + map.keySet());
        APIUtil.getUtil().loginOtherReg(map, new HMSubscriber<OtherResult>() {
            @Override
            public void onNext(OtherResult otherResult) {
                super.onNext(otherResult);
                try {
                    if (otherResult.error <= 0) {
                        //登陆成功
                        doHideLoadingDialog();
                        Log.i("ErrorError", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");

                        UserStore.setLogingType(getContext(), 2);
                        // The access token, the third-party token and the refresh token are saved
                        // before fetchOtherUserInfo, so that request and any hook it triggers find
                        // them already stored.
                        UserStore.updateToken(otherResult.access_token, null, mActivity);
                        UserStore.updataOtherLToken(otherResult.access_token, getContext());
                        UserStore.SetLongRefreshToken(mActivity,otherResult.refresh_token);

                        // The same access token is passed straight in; that method shows a new
                        // dialog because the one above was just hidden.
                        fetchOtherUserInfo(otherResult.access_token, mCallback, mError);


                    } else {
                        //登陆失败

                        doHideLoadingDialog();
                        String errorMsg = analysisError(otherResult.error, mActivity);
                        Log.i("ErrorError", "UUUUUUUUUUUUUUUUUUUUUUUUUUUUUUU");
                        ToastUtil.getInstance(mActivity)
                                .showToast(errorMsg);
                        // Unlike the password login, this failure path does not write to mError.
                        if (mCallback != null) {
                            mCallback.loginFailed(errorMsg);
                        }
                    }

                } catch (Exception e) {
                    // Exceptions here, including ones thrown by the chained call or by UserStore,
                    // are only logged and reach no callback.
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures toast a generic message; loginFailed is not called.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });
    }




    //快速登陆
    public void login(String userName, String password, final HmCallback mCallback) {
        // Quick-login overload: on success it stores login type 1 and the refresh token, then
        // calls QucikloginSuccess; failures are reported through fastLoginFailed. It differs from
        // the four-argument login in the hook it calls, the login type it saves, and having no
        // error TextView.
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", password);
        map.put("app_server_type", Config.ServerType);
        map.put("appid", Config.GAME_ID);
        map.put("platform", "0");
        APIUtil.getUtil().login(map, new HMSubscriber<LoginResult>() {
            @Override
            public void onNext(LoginResult loginResult) {
                super.onNext(loginResult);
                try {
                    if (loginResult.error <= 0) {
                        //快速登陆成功
                        doHideLoadingDialog();
                        UserStore.setLogingType(getContext(), 1);
                        UserStore.SetLongRefreshToken(mActivity, loginResult.refresh_token);
                        QucikloginSuccess(loginResult);
                    } else {
                        //快速登陆失败
                        doHideLoadingDialog();
                        String errorMsg = analysisError(loginResult.error, mActivity);
                        ToastUtil.getInstance(mActivity)
                                .showToast(errorMsg);
                        if (mCallback != null) {
                            mCallback.fastLoginFailed(errorMsg);
                        }
                    }

                } catch (Exception e) {
                    // Reached when either branch throws, for example from an overridden
                    // QucikloginSuccess. An error code above zero goes to fastLoginFailed.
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
                        // The error code is zero or below here, so the exception came from the
                        // success branch; a fixed message is shown and no callback runs.
                        ToastUtil.getInstance(mActivity)
                                .showToast("登录失败，发生未知错误");
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                // As with the other requests, a transport failure only hides the dialog and
                // toasts; mCallback is not used.
                super.onError(e);
                doHideLoadingDialog();
                Log.i("LogingSuccess", "Error" + R.string.error_msg);
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });
    }

    /**
     * Quick-login variant of fetchUserInfo: success goes to QuickuserInfoSuccess, and failures go
     * to the static LoginActivity.mCallback as fastLoginFailed, since no callback is passed in. No
     * dialog is shown here; the reply hides whichever one is open.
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
                    // Read once as text so the raw JSON can reach QuickuserInfoSuccess; a null
                    // body ends in the catch with the error_00000 message.
                    String result = response.body().string();
                    UserInfoResult userInfoResult = new Gson().fromJson(result, UserInfoResult.class);
                    if (userInfoResult.error <= 0) {
                        Log.i("LogingSuccess", "UserInfor LogingSuccess");
                        QuickuserInfoSuccess(token, userInfoResult, result);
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
                // A transport failure only toasts and logs; LoginActivity.mCallback is not called
                // on this path.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(getActivity())
                        .showToast(R.string.error_msg);

                Log.i("LogingSuccess", "UserInfor Error");
            }
        });

    }


}
