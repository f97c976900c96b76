/*
 * Sends account-binding requests without identity details (ID_verify "0") and reports the result
 * through long toasts, the HmCallback and, for one code, the login screen. doOtherBindler binds
 * the typed username and password to the current third-party login, and doBindler pairs the stored
 * quick-user credentials with the typed ones. Each shows the loading dialog, builds a string map
 * and hands it with an HMSubscriber to APIUtil, whose handlers hide the dialog again. Replies with
 * a code of zero or below go to an empty bindSuccess overload that a subclass can override.
 * Positive codes are mapped to text by analysisError.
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

public class RegBindContorl extends BaseFragment {

    /**
     * 第三方登录执行绑定账号
     */
    protected void doOtherBindler(final HmCallback mCallback, EditText mName, EditText mPassword) {
        // The dialog is shown before anything else, and both the reply handler and the error
        // handler hide it first.
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        // Any flag reading "login" writes the same five keys from the same sources, so more than
        // one set flag changes nothing. With none set, the request holds only the four fixed
        // fields added below.
        if (UserStore.getWeiChartLogin(mActivity).equals("login")){
            map.put("access_token", UserStore.getToken(mActivity));
            map.put("username", mName.getText().toString());
            map.put("password", mPassword.getText().toString());
            map.put("os","0");
            map.put("appid", Config.GAME_ID);
        }
        if (UserStore.getQQLogin(mActivity).equals("login")){
            map.put("access_token", UserStore.getToken(mActivity));
            map.put("username", mName.getText().toString());
            map.put("password", mPassword.getText().toString());
            map.put("os","0");
            map.put("appid", Config.GAME_ID);
        }
        if (UserStore.getFaceBookLogin(mActivity).equals("login")){
            map.put("access_token", UserStore.getToken(mActivity));
            map.put("username", mName.getText().toString());
            map.put("password", mPassword.getText().toString());
            map.put("os","0");
            map.put("appid", Config.GAME_ID);
        }
        if (UserStore.getGoogleLogin(mActivity).equals("login")){
            map.put("access_token", UserStore.getToken(mActivity));
            map.put("username", mName.getText().toString());
            map.put("password", mPassword.getText().toString());
            map.put("os","0");
            map.put("appid", Config.GAME_ID);
        }
        // This path also sends platform "0", which RegBindAllContorl's doOtherBindler does not
        // add.
        map.put("is_reg", "1");
        map.put("app_server_type", Config.ServerType);
        map.put("ID_verify", "0");
        map.put("platform", "0");
        APIUtil.getUtil().bindOtherToHmAccReg(map, new HMSubscriber<HmOtherResult>() {
            @Override
            public void onNext(HmOtherResult registerResult) {
                // Hiding the dialog before super.onNext and outside the try keeps it from staying
                // open if handling throws.
                doHideLoadingDialog();
                super.onNext(registerResult);
                try {
                    // A code of zero or below, such as 0 or -2, counts as success.
                    if (registerResult.error <= 0) {
                        //绑定成功之后 执行注册成功相应操作
                        bindSuccess(registerResult);

                    } else {

                        // For every positive code, including 50203, the generic toast and
                        // bindAccountFailed happen first, before the specific check below.
                        String errorMsg = analysisError(registerResult.error, mActivity);
                        ToastUtil.getInstance(mActivity).showToast(errorMsg, Toast.LENGTH_LONG);
                        if (mCallback != null) {
                            mCallback.bindAccountFailed(errorMsg);
                        }
                        // For 50203 the user therefore sees two long toasts, the analysisError
                        // text and then the error_50203 resource, before LoginFragment is opened.
                        if (registerResult.error == 50203) {
                            errorMsg = mActivity.getString(R.string.error_50203);
                            ToastUtil.getInstance(mActivity).showToast(errorMsg, Toast.LENGTH_LONG);
                            start(LoginFragment.newInstance());
                        }
                        Log.i("BinderOther", "BinderOther " + registerResult.error);
                    }
                } catch (Exception e) {
                    // Exceptions while handling the reply are only logged. The user gets no toast,
                    // and the callback is not told.
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request shows error_msg as a long toast, and mCallback is not notified.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg, Toast.LENGTH_LONG);
            }
        });

    }

    /**
     * 普通绑定账号
     */
    public void doBindler(final HmCallback mCallback, EditText mName, EditText mPassword) {
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        // The old_* values come from the stored quick-user credentials, and the new_* values come
        // from the form. No identity fields are sent.
        map.put("appid", Config.GAME_ID);
        map.put("old_username", UserStore.getQuickUserAccount(mActivity));
        map.put("old_password", UserStore.getQuickUserPwd(mActivity));
        map.put("new_username", mName.getText().toString());
        map.put("new_password", mPassword.getText().toString());
        map.put("app_server_type", Config.ServerType);
        map.put("ID_verify", "0");
        map.put("platform", "0");
        map.put("access_token", UserStore.getToken(mActivity));
        APIUtil.getUtil().bindAccount(map, new HMSubscriber<RegisterResult>() {
            @Override
            public void onNext(RegisterResult registerResult) {
                doHideLoadingDialog();
                super.onNext(registerResult);
                try {
                    // bindSuccess runs first. If an override throws, the bind_success toast is
                    // skipped and the catch only logs the exception.
                    if (registerResult.error <= 0) {

                        bindSuccess(registerResult);
                        ToastUtil.getInstance(mActivity).showToast(mActivity.getString(R.string.bind_success), Toast.LENGTH_LONG);

                    } else {
                        // Every positive code takes this single path: a long toast with the
                        // analysisError text, and the same text passed to bindAccountFailed.
                        String errorMsg = analysisError(registerResult.error, mActivity);

                        ToastUtil.getInstance(mActivity).showToast(errorMsg,Toast.LENGTH_LONG);
                        if (mCallback != null) {

                            mCallback.bindAccountFailed(errorMsg);
                        }
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg,Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 注册成功调用
     */
    public void bindSuccess(RegisterResult result) {

    }

    /**
     * Receives doOtherBindler's reply, while the overload above gets doBindler's. Both are empty,
     * so success does nothing unless a subclass overrides them.
     */
    public void bindSuccess(HmOtherResult registerResult) {
    }
}
