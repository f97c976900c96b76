/*
 * Sends account-binding requests that also carry real-name identity details, then turns each
 * server reply into toasts, navigation to the login screen or a failure callback. Each request
 * method shows the loading dialog and builds a string map from the caller's EditText views,
 * UserStore and Config. It then passes that map with an HMSubscriber to an APIUtil call, whose
 * handlers hide the dialog again. A reply code of zero or below counts as success and goes to the
 * matching bindSuccess overload, which does nothing here unless a subclass overrides it. Positive
 * codes go through a chain of specific checks before falling back to the analysisError message.
 */
package com.jay.sdk.hm.control;

import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.net.bean.HmOtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

public class RegBindAllContorl extends BaseFragment {
    /**
     * 实名认证绑定
     */
    protected void doOtherBindler(final HmCallback mCallback, EditText mName, EditText mPassword, EditText mAuthenName, EditText mAuthenNumber) {

        // The dialog is shown before the map is built. Both onNext and onError hide it as their
        // first real step, so it closes whatever the reply turns out to be.
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        // Each third-party flag that reads "login" writes the same five keys from the same
        // sources, so several set flags give the same map as one. If no flag is set, the request
        // carries only the fields added after these blocks.
        if (UserStore.getWeiChartLogin(getContext()).equals("login")) {
            map.put("access_token", UserStore.getToken(getContext()));
            map.put("username", mName.getText().toString());
            map.put("password", mPassword.getText().toString());
            map.put("os", "0");
            map.put("appid", Config.GAME_ID);
        }
        if (UserStore.getQQLogin(getContext()).equals("login")) {
            map.put("access_token", UserStore.getToken(getContext()));
            map.put("username", mName.getText().toString());
            map.put("password", mPassword.getText().toString());
            map.put("os", "0");
            map.put("appid", Config.GAME_ID);
        }
        if (UserStore.getFaceBookLogin(getContext()).equals("login")) {
            map.put("access_token", UserStore.getToken(getContext()));
            map.put("username", mName.getText().toString());
            map.put("password", mPassword.getText().toString());
            map.put("os", "0");
            map.put("appid", Config.GAME_ID);
        }
        if (UserStore.getGoogleLogin(getContext()).equals("login")) {
            map.put("access_token", UserStore.getToken(getContext()));
            map.put("username", mName.getText().toString());
            map.put("password", mPassword.getText().toString());
            map.put("os", "0");
            map.put("appid", Config.GAME_ID);
        }
        // These fields are added whatever the login type. ID_verify is "1" here, while
        // RegBindContorl sends "0" and no realname or ID_card.
        map.put("is_reg", "1");
        map.put("realname", mAuthenName.getText().toString());
        map.put("ID_card", mAuthenNumber.getText().toString());
        map.put("app_server_type", Config.ServerType);
        map.put("ID_verify", "1");
        APIUtil.getUtil().bindOtherToHmAccReg(map, new HMSubscriber<HmOtherResult>() {
            @Override
            public void onNext(HmOtherResult registerResult) {
                // Hiding the dialog before super.onNext and outside the try means the dialog still
                // closes if the handling below throws.
                doHideLoadingDialog();
                super.onNext(registerResult);
                try {
                    // Any code of zero or below counts as success, so both 0 and -1 reach
                    // bindSuccess.
                    if (registerResult.error <= 0) {
                        //绑定成功之后 执行注册成功相应操作
                        bindSuccess(registerResult);


                    } else {
                        String errorMsg = null;
                        // 21014 returns early, like 21015. Only this toast is shown and the callback
                        // is not told.
                        if (registerResult.error == 21014) {
                            errorMsg = "姓名或者身份证号码填写错误，请重新检查后再次输入";
                            ToastUtil.getInstance(mActivity).showToast(errorMsg, Toast.LENGTH_LONG);
                            return;
                        }
                        if (registerResult.error == 21015) {
                            errorMsg = "姓名或者身份证号码填写错误，请重新检查后再次输入";
                            ToastUtil.getInstance(mActivity).showToast(errorMsg, Toast.LENGTH_LONG);
                            return;
                        }
                        // 50203 shows a resource message, opens a new LoginFragment and returns,
                        // so bindAccountFailed is not called for it.
                        if (registerResult.error == 50203) {
                            errorMsg = mActivity.getString(R.string.error_50203);
                            ToastUtil.getInstance(mActivity).showToast(errorMsg);
                            start(LoginFragment.newInstance());
                            return;
                        }
                        // Because this branch has no return, the user sees this long toast and
                        // then the generic one, and the callback is still told.
                        if (registerResult.error == 21203) {
                            errorMsg = "注册成功,登录失败重新登录";
                            ToastUtil.getInstance(mActivity).showToast(errorMsg, Toast.LENGTH_LONG);
                            start(LoginFragment.newInstance());
                        }
                        // Reached by every positive code not returned above, including 21203.
                        errorMsg = analysisError(registerResult.error, mActivity);
                        ToastUtil.getInstance(mActivity).showToast(errorMsg);
                        if (mCallback != null) {
                            mCallback.bindAccountFailed(errorMsg);
                        }
                        Log.i("BinderOther", "BinderOther " + registerResult.error);
                    }
                } catch (Exception e) {
                    // A failure while handling the reply, such as a null registerResult throwing
                    // on .error, is only logged. No toast is shown and the callback is not told.
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a failed request the user sees the generic error_msg resource, and mCallback
                // is not notified.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });

    }

    /**
     * 普通绑定账号
     */
    public void doBindler(final HmCallback mCallback, EditText mName, EditText mPassword, EditText mAuthenName, EditText mAuthenNumber) {

        // Shown here and hidden first in both onNext and onError below, the same as in
        // doOtherBindler.
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();

        // This pairs the stored quick-user credentials (old_*) with the typed ones (new_*), along
        // with the identity fields and ID_verify "1". Unlike doOtherBindler, it adds no is_reg key
        // and does not depend on any login-type flag.
        map.put("appid", Config.GAME_ID);
        map.put("old_username", UserStore.getQuickUserAccount(mActivity));
        map.put("old_password", UserStore.getQuickUserPwd(mActivity));
        map.put("new_username", mName.getText().toString());
        map.put("new_password", mPassword.getText().toString());
        map.put("app_server_type", Config.ServerType);
        map.put("realname", mAuthenName.getText().toString());
        map.put("ID_card", mAuthenNumber.getText().toString());
        map.put("ID_verify", "1");


        map.put("platform", "0");
        map.put("access_token", UserStore.getToken(mActivity));
        APIUtil.getUtil().bindAccount(map, new HMSubscriber<RegisterResult>() {
            @Override
            public void onNext(RegisterResult registerResult) {
                doHideLoadingDialog();
                super.onNext(registerResult);
                try {
                    Log.i("asdasdasd", "" + registerResult);
                    Log.i("asdasdasd", "" + registerResult.error);
                    // bindSuccess runs before the success toast. If an override throws, the toast
                    // is skipped and the catch below shows error_msg instead.
                    if (registerResult.error <= 0) {
                        bindSuccess(registerResult);
                        ToastUtil.getInstance(mActivity).showToast("绑定成功");
                    } else {
                        String errorMsg = null;
                        // 21014 returns early, like 21015. This method has no 50203 branch, so that
                        // code gets only the generic handling.
                        if (registerResult.error == 21014) {
                            errorMsg = "姓名或者身份证号码填写错误，请重新检查后再次输入";
                            ToastUtil.getInstance(mActivity).showToast(errorMsg, Toast.LENGTH_LONG);
                            return;
                        }
                        if (registerResult.error == 21015) {
                            errorMsg = "姓名或者身份证号码填写错误，请重新检查后再次输入";
                            ToastUtil.getInstance(mActivity).showToast(errorMsg, Toast.LENGTH_LONG);
                            return;
                        }
                        // As in doOtherBindler, 21203 opens the login screen and then falls
                        // through to the generic toast and callback.
                        if (registerResult.error == 21203) {
                            errorMsg = "注册成功,登录失败重新登录";
                            ToastUtil.getInstance(mActivity).showToast(errorMsg, Toast.LENGTH_LONG);
                            start(LoginFragment.newInstance());
                        }
                        // Every positive code not returned above ends here. For example, 50203
                        // gets only its analysisError text and a callback, with no navigation.
                        errorMsg = analysisError(registerResult.error, mActivity);
                        Log.i("asdasdasd", "registerResult.error ::" + registerResult.error);
                        ToastUtil.getInstance(mActivity).showToast(errorMsg);
                        if (mCallback != null) {
                            mCallback.bindAccountFailed(errorMsg);
                        }

                    }
                } catch (Exception e) {
                    Log.i("asdasdasd", "printStackTrace");
                    HMLog.printStackTrace(e);
                    // Unlike doOtherBindler, this catch also shows the generic error_msg toast, so
                    // an exception while handling the reply is visible to the user.
                    ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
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

    /**
     * 注册成功，相应操作
     */
    public void bindSuccess(RegisterResult result) {

    }

    /**
     * This overload receives doOtherBindler's HmOtherResult, and the RegisterResult overload above
     * receives doBindler's reply. Both are empty here, so a success only leads to what the callers
     * themselves show unless a subclass overrides these.
     */
    public void bindSuccess(HmOtherResult registerResult) {

    }
}
