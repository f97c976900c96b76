/*
 * Runs a combined registration and real-name screen. It collects a username, password, real name
 * and ID number, validates them when Next is pressed, and posts one register request built from
 * those values plus Config settings. A successful reply saves tokens and credentials through
 * UserStore and notifies the static mCallback. It then requests the user profile with the new
 * access token and stores the raw JSON that comes back. Focus changes swap each field's hint and,
 * for username and password, clear or re-run validation; Config.username and Config.password are
 * shared state written from the fields before each check and request.
 */
package com.jay.sdk.hm.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.LoginToast;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.utils.Validator;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Driven through BaseFragment: this class registers itself as click and focus listener, and uses
 * the mActivity, pop, start, loading-dialog and analysisError helpers that come from there.
 */
public class RegisterAllFragment extends BaseFragment {
    protected Button mNext;
    protected EditText mName;
    protected EditText mPassword;
    protected View mView;
    protected TextView mErrorName;
    protected TextView mErrorPassword;
    protected TextView mErrorConfirm;
    protected ImageView mLeft;
    protected TextView mTitle;
    protected ImageView mClose;
    /**
     * Static, so one callback is shared by every instance of this fragment; each use here checks
     * it for null, so events are dropped while it is unset.
     */
    public static HmCallback mCallback;

    protected EditText mAuthenName ;
    protected EditText mAuthenNumber;


    public static RegisterAllFragment newInstance() {
        return new RegisterAllFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call; later calls return the cached
        // mView without rebinding anything.
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_register_b, null);
            mNext = (Button) mView.findViewById(R.id.next);
            mErrorConfirm = (TextView) mView.findViewById(R.id.error_confirm);
            mErrorPassword = (TextView) mView.findViewById(R.id.error_password);
            mPassword =  (EditText) mView.findViewById(R.id.password);
            mErrorName = (TextView) mView.findViewById(R.id.error_name);
            mName = (EditText) mView.findViewById(R.id.name);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);
            mAuthenNumber = (EditText) mView.findViewById(R.id.authentication_number);
            mAuthenName = (EditText) mView.findViewById(R.id.authentication_name);


            // The close icon is hidden but still wired, so the close branch in onClick only runs
            // if the icon becomes visible.
            mClose.setVisibility(View.GONE);
            mClose.setOnClickListener(this);
            mTitle.setText(R.string.traffic_permit_register);
            mLeft.setOnClickListener(this);

            mNext.setOnClickListener(this);
            mName.setOnFocusChangeListener(this);
            mPassword.setOnFocusChangeListener(this);

            mAuthenNumber.setOnFocusChangeListener(this);
            mAuthenName.setOnFocusChangeListener(this);

            mNext.setText(R.string.regbind_login);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            pop();
        } else if (id == R.id.next) {
            // Nothing is sent unless all four fields pass checkALLInput.
            if (checkALLInput()) {
                doRegister();
            }
        } else if (id == R.id.close) {
            mActivity.finish();
        }
    }

    protected void doRegister() {
        Config.password = mPassword.getText().toString();
        Config.username = mName.getText().toString();
        doShowLoadingDialog();
        // Builds the request from the fields and Config; ID_verify is always "1" and platform
        // always "0", and only the key names, not the values, are logged.
        Map<String, String> map = new HashMap<String, String>();

        map.put("appid", Config.GAME_ID);
        map.put("username", Config.username);
        map.put("password", Config.password);
        map.put("app_server_type", Config.ServerType);

        map.put("realname" ,mAuthenName.getText().toString());
        map.put("ID_card" ,mAuthenNumber.getText().toString());

        map.put("ID_verify", "1");

        map.put("platform", "0");

        Log.i("MapVaConfig",""+map.keySet());

        APIUtil.getUtil().register(map, new HMSubscriber<RegisterResult>() {

            public void onNext(RegisterResult registerResult) {
                // The loading dialog is hidden before any outcome is handled.
                doHideLoadingDialog();
                super.onNext(registerResult);
                try {
                    // An error of zero or below counts as success.
                    if (registerResult.error <= 0) {
                        registerSuccess(registerResult);
                    } else {
                        String errorMsg = null ;
                        switch (registerResult.error){

                            case 21014:
                                errorMsg = "姓名或者身份证号码填写错误，请重新检查后再次输入";
                                ToastUtil.getInstance(mActivity).showToast(errorMsg, Toast.LENGTH_LONG);
                                return;
                            case 21015:
                                errorMsg = "姓名或者身份证号码填写错误，请重新检查后再次输入";
                                ToastUtil.getInstance(mActivity).showToast(errorMsg, Toast.LENGTH_LONG);
                                // 21014 and 21015 return here, so registerFailed is not called
                                // for these codes.
                                return;
                            // For 21203 a toast is shown and LoginFragment is opened instead of
                            // notifying mCallback.
                            case 21203:
                                errorMsg = "注册成功,登录失败重新登录";
                                ToastUtil.getInstance(mActivity).showToast(errorMsg, Toast.LENGTH_LONG);
                                start(LoginFragment.newInstance());
                                return;
                        }

                        // Every positive code except 21014, 21015 and 21203 reaches this point.
                        String analysedMsg = analysisError(registerResult.error, mActivity);
                        ToastUtil. getInstance(mActivity).showToast(analysedMsg , Toast.LENGTH_LONG);
                        if (mCallback != null) {
                            mCallback.registerFailed(analysedMsg);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply is only logged; no toast or callback
                    // follows.
                    HMLog.printStackTrace(e);
                }
            }

            // Transport failures show a generic message but do not call mCallback.
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil. getInstance(mActivity).showToast(R.string.error_msg);
            }
        });
    }



    /**
     * The && chain stops at the first failing check, so only that field's error label and toast
     * appear; for example, an invalid username leaves password, real name and ID unchecked.
     * Config.username and Config.password are updated whether or not the checks pass.
     */
    private boolean checkALLInput(){
        boolean flag = false;
        if (checkAccount()&&password()&&checkName()&&checkIdNumber()){
            flag = true;
        }
        Config.password = mPassword.getText().toString();
        Config.username = mName.getText().toString();
        return flag;
    }

    /**
     * For each field the light hint colour (#c0c0c0) is used while it has focus or holds text, and
     * the darker default hint (#8a8a8a) only when it is empty and unfocused.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int length;
        int id = view.getId();
        if (id == R.id.name) {
            length = mName.getText().toString().length();
            if (hasFocus || length > 0) {
                mName.setHint(R.string.name_hint);
                mName.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mName.setHint(R.string.usersname_user);
                mName.setHintTextColor(Color.parseColor("#8a8a8a"));
            }

            // Gaining focus clears the username error; losing it re-runs checkAccount, which also
            // shows a toast on failure.
            if(hasFocus) {
                mErrorName.setText("");
            }else {
                checkAccount();
            }
        } else if (id == R.id.password) {
            length = mPassword.getText().toString().length();
            if (hasFocus || length > 0) {
                mPassword.setHint(R.string.password_hint);
                mPassword.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mPassword.setHint(R.string.keyin_password);
                mPassword.setHintTextColor(Color.parseColor("#8a8a8a"));
            }

            if(hasFocus) {
                mErrorPassword.setText("");
            }else {
                password();
            }
        } else if (id == R.id.authentication_name) {

            // The real-name and ID fields only swap hints here; they are validated only by
            // checkALLInput.
            length = mAuthenName.getText().toString().length();
            if (hasFocus || length > 0) {
                mAuthenName.setHint(R.string.authentication_name);
                mAuthenName.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mAuthenName.setHint("真实姓名");
                mAuthenName.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
        } else if (id == R.id.authentication_number) {

            length = mAuthenNumber.getText().toString().length();
            if (hasFocus || length > 0) {
                mAuthenNumber.setHint(R.string.authentication_number);
                mAuthenNumber.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mAuthenNumber.setHint("身份证号");
                mAuthenNumber.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
        }
    }


    /**
     * Only emptiness is checked, so any non-empty name passes; the message goes into mErrorName,
     * the same label checkAccount writes.
     */
    private boolean checkName(){
        boolean flag = true;
        String realName = mAuthenName.getText().toString();
        if (realName.isEmpty()){
            mErrorName.setText("请输入正确的姓名");
            ToastUtil. getInstance(mActivity).showToast("请输入正确的姓名");
            flag = false;
        }
        return flag;
    }

    /**
     * Only emptiness is checked; the message is written to mErrorConfirm.
     */
    private boolean checkIdNumber(){
        boolean flag = true;
        String idNumber = mAuthenNumber.getText().toString();
        if (idNumber.isEmpty()){
            mErrorConfirm.setText("请输入正确的号码");
            ToastUtil. getInstance(mActivity).showToast("身份证不能为空");
            flag = false;
        }
        return flag;
    }

    /**
     * The rules for a valid username live in Validator.isUsername; on failure the name_hint text
     * is shown both in the label and as a toast.
     */
    private boolean checkAccount(){
        boolean flag = true;
        String account = mName.getText().toString();
        if (Validator.isUsername(account)){
            mErrorName.setText("");
        }else {
            mErrorName.setText(mActivity.getResources().getString(R.string.name_hint));
            ToastUtil.getInstance(mActivity).showToast(mActivity.getResources().getString(R.string.name_hint));
            return false;
        }
        return flag;
    }

    /**
     * Same pattern as checkAccount, using Validator.isPassword and the password_hint text.
     */
    private boolean password(){

        boolean flag = true;
        String pwd = mPassword.getText().toString();

        if(Validator.isPassword(pwd)) {
            mErrorPassword.setText("");
        } else {
            mErrorPassword.setText(mActivity.getResources().getString(R.string.password_hint));
            ToastUtil.getInstance(mActivity).showToast(mActivity.getResources().getString(R.string.password_hint));
            return false;
        }

        return flag;
    }

    /**
     * Runs in this order: notify registerSuccess, save the refresh token, record the login with an
     * empty uuid and "0" flags, set player login info to (0, false, true), start the profile
     * request, notify bindAccountSuccess, then finish the activity. The profile reply later
     * records the login again with the uuid and flags sent by the server.
     */
    protected void registerSuccess(RegisterResult result) {
        if(mCallback != null) {
            mCallback.registerSuccess(result.access_token);
        }
        UserStore.SetLongRefreshToken(mActivity,result.refresh_token);
        UserStore.userALogin( result.access_token, "" ,mName.getText().toString(), mPassword.getText().toString(), "0", "0", mActivity);
        Toast.makeText(mActivity,"注册成功",Toast.LENGTH_SHORT).show();
        UserStore.setPlayerLoginInfo(getContext(),0,false,true);
        fetchUserInfo(result.access_token);

        if(mCallback != null) {
            mCallback.bindAccountSuccess(result.access_token);
        }
        mActivity.finish();
    }

    /**
     * The raw body is read as a string so the same JSON can be parsed here and stored unchanged
     * through setUserInfo. A failure while reading or parsing is reported as loginFailed.
     */
    private void fetchUserInfo(final String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", token );
        // The reply is taken as a raw Response so the body can be read once as a string and reused
        // for both parsing and storage.
        APIUtil.getUtil().GetUserInfoReg(map,new HMSubscriber<Response<ResponseBody>>() {
            public void onNext(Response<ResponseBody> userInfo) {
                doHideLoadingDialog();
                super.onNext(userInfo);
                try {
                    String result = userInfo.body().string();
                    UserInfoResult userInfoResult = new Gson().fromJson(result, UserInfoResult.class);
                    // Zero or below is success, as in doRegister.
                    if (userInfoResult.error<=0) {
                        userInfoSuccess(token,  userInfoResult , result);
                    } else {
                        String errorMsg = analysisError(userInfoResult.error, mActivity);
                        ToastUtil. getInstance(mActivity).showToast(errorMsg);
                        if(mCallback != null) {
                            mCallback.loginFailed(errorMsg);
                        }

                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    String errorMsg = mActivity.getString(R.string.error_00000);
                    ToastUtil. getInstance(mActivity).showToast(errorMsg);
                    if(mCallback != null) {
                        mCallback.loginFailed(errorMsg);
                    }
                }
            }

            // A transport failure only shows a toast; unlike an error reply, it does not call
            // loginFailed.
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil. getInstance(mActivity).showToast(R.string.error_msg);

            }
        });
    }

    /**
     * Records the login with the server's uuid, is_bind_email and quick_reg together with the
     * typed username and password, then stores the full profile JSON.
     */
    private void userInfoSuccess(String token, UserInfoResult info , String value) {
        UserStore.userALogin( token ,info.uuid  , mName.getText().toString(), mPassword.getText().toString(),info.is_bind_email, info.quick_reg, mActivity);
        UserStore.setUserInfo(mActivity,  value );
        String welcome = mName.getText().toString() + " " + mActivity.getResources().getString(R.string.welcome_loging);

        // From API 24 (N) onward, the welcome text always goes through ToastUtil; below that,
        // Config.IsToast chooses LoginToast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ToastUtil.getInstance(mActivity).showToast(welcome);
        } else {
            //直接吐司
            if (Config.IsToast){
                LoginToast.MakeText(mActivity.getApplicationContext(), welcome).show();
            }else {
                ToastUtil.getInstance(mActivity).showToast(welcome);
            }
        }


        if(mCallback != null) {
            mCallback.loginSuccess(token);
        }

        // Player login info is only updated when auth_type is "0": quick_reg "1" gives (-1, false,
        // false); otherwise is_ID_verified "1" gives (0, false, true) and anything else gives (0,
        // false, false). Other auth_type values leave the value that registerSuccess set.
        if ("0".equals(  info.auth_type)) {
            if( "1".equals( info.quick_reg) ){
                UserStore.setPlayerLoginInfo(mActivity,-1,false,false);
            } else {
                if( "1".equals( info.is_ID_verified) ){
                    UserStore.setPlayerLoginInfo(mActivity,  0, false, true);
                } else {
                    UserStore.setPlayerLoginInfo(mActivity,  0, false, false);
                }
            }
        }

        mActivity.finish();
    }


}
