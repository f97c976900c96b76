/*
 * Runs the account registration screen: it checks the name, password and confirmation fields,
 * sends a register request and then loads the new user's profile. A click on the next button runs
 * checkALLInput, which saves the typed credentials into Config; doRegister then reads them from
 * there. A successful register result goes to registerSuccess, which stores tokens and calls
 * fetchUserInfo. That call parses the raw JSON and finishes in userInfoSuccess. Each outcome is
 * reported through toasts and through LoginActivity.mCallback when that callback is set.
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

public class RegisterFragment extends BaseFragment{
    protected ImageView mLeft;
    protected ImageView mClose;
    protected EditText mName;
    protected EditText mPassword;
    protected EditText mConfirmPassword;
    protected Button mNext;

    protected TextView mTitle;

    protected TextView mErrorName;
    protected TextView mErrorPassword;
    protected TextView mErrorConfirm;

    /**
     * Root view kept after the first inflate, so a later onCreateView returns the same view
     * without finding the widgets or adding listeners again.
     */
    protected View mView;

    public static RegisterFragment newInstance(){
        return new RegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up and wired only on the first call; later calls skip this whole
        // block.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_register,null);
            mNext = (Button) mView.findViewById(R.id.next);
            mErrorConfirm = (TextView) mView.findViewById(R.id.error_confirm);
            mConfirmPassword = (EditText) mView.findViewById(R.id.confirm_password);
            mErrorPassword = (TextView) mView.findViewById(R.id.error_password);
            mPassword = (EditText) mView.findViewById(R.id.password);
            mErrorName = (TextView) mView.findViewById(R.id.error_name);
            mName = (EditText) mView.findViewById(R.id.name);

            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);

            // The close button is hidden, so its click branch in onClick runs only if something
            // makes it visible again.
            mClose.setVisibility(View.GONE);
            mClose.setOnClickListener(this);
            mTitle.setText(R.string.traffic_permit_register);
            mLeft.setOnClickListener(this);
            mNext.setOnClickListener(this);
            mName.setOnFocusChangeListener(this);
            mPassword.setOnFocusChangeListener(this);
            mConfirmPassword.setOnFocusChangeListener(this);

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
            // Registration starts only when every field check passes; checkALLInput has already
            // shown the error text for the first field that failed.
            if(checkALLInput()){
                doRegister();
            }
        } else if (id == R.id.close) {
            mActivity.finish();
        }
    }

    /**
     * Sends the username and password that checkALLInput last stored in Config, so checkALLInput
     * must run first. The loading dialog shown here is hidden in either callback, whichever one
     * runs.
     */
    protected void doRegister(){
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();

        map.put("appid", Config.GAME_ID);
        map.put("username", Config.username);
        map.put("password", Config.password);
        map.put("app_server_type", Config.ServerType);
        map.put("ID_verify", "0");
        map.put("platform", "0");
        APIUtil.getUtil().register(map, new HMSubscriber<RegisterResult>() {
            @Override
            public void onNext(RegisterResult registerResult) {
                doHideLoadingDialog();
                super.onNext(registerResult);
                try {
                    // An error value of zero or below counts as success; any positive code is
                    // handled in the switch below.
                    if(registerResult.error<=0){
                        registerSuccess(registerResult);
                    }else{
                        switch(registerResult.error){
                            case 21203:
                                // account was created but the automatic login failed
                                String errorMsg1 = "注册成功,登录失败需要重新登录";
                                ToastUtil.getInstance(mActivity).showToast(errorMsg1,Toast.LENGTH_LONG);
                                // After this code, the user is sent to the login screen rather
                                // than back to the form.
                                RegisterFragment.this.start(LoginFragment.newInstance());
                                break;
                            default:
                                // Any other positive code is turned into a message by
                                // analysisError, shown to the user and passed to registerFailed on
                                // the callback.
                                String errorMsg = analysisError(registerResult.error,mActivity);
                                ToastUtil.getInstance(mActivity).showToast(errorMsg,Toast.LENGTH_LONG);
                                if(LoginActivity.mCallback != null)
                                    LoginActivity.mCallback.registerFailed(errorMsg);
                        }
                    }
                }catch(Exception e){
                    // Exceptions thrown while handling the result are only logged, so the user
                    // gets no toast for them.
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
     * Stops checking at the first field that fails. If the name is invalid, password() and
     * confirmPassword() never run, both flags stay false and the password error labels are left as
     * they were. Only when all three formats pass are the two passwords compared.
     */
    private boolean checkALLInput(){
        boolean checkAccount = checkAccount();
        boolean checkPassword = checkAccount && password();
        boolean checkConfirmPassword = checkPassword && confirmPassword();

        if(checkAccount && checkPassword && checkConfirmPassword){
            if(!mPassword.getText().toString().equals(mConfirmPassword.getText().toString())){
                checkConfirmPassword = false;
                mErrorConfirm.setText(R.string.password_different);
            }
        }else{
            checkConfirmPassword = false;
        }
        // These are written on every call, even when validation fails, but doRegister runs only
        // after the checks return true.
        Config.password = mPassword.getText().toString();
        Config.username = mName.getText().toString();

        return checkAccount && checkPassword && checkConfirmPassword;
    }

    /**
     * Each field swaps its hint text and hint color depending on whether it is left empty without
     * focus. Gaining focus clears that field's error label. Losing focus validates that field
     * alone, so no cross-field match is checked here.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.name) {
            int nlen = mName.getText().toString().length();
            if (!hasFocus && nlen <= 0) {
                mName.setHint(R.string.usersname_user);
                mName.setHintTextColor(Color.parseColor("#8a8a8a"));
            }else{
                mName.setHint(R.string.name_hint);
                mName.setHintTextColor(Color.parseColor("#c0c0c0"));
            }
            if (hasFocus) {
                mErrorName.setText("");
            }else{
                checkAccount();
            }
        } else if (id == R.id.password) {
            int plen = mPassword.getText().toString().length();
            if (!hasFocus && plen <= 0) {
                mPassword.setHint(R.string.keyin_password);
                mPassword.setHintTextColor(Color.parseColor("#8a8a8a"));
            }else{
                mPassword.setHint(R.string.password_hint);
                mPassword.setHintTextColor(Color.parseColor("#c0c0c0"));
            }
            if (hasFocus) {
                mErrorPassword.setText("");
            }else{
                password();
            }
        } else if (id == R.id.confirm_password) {
            int clen = mConfirmPassword.getText().toString().length();
            if (!hasFocus && clen <= 0) {
                mConfirmPassword.setHint(R.string.sure_password);
                mConfirmPassword.setHintTextColor(Color.parseColor("#8a8a8a"));
            }else{
                mConfirmPassword.setHint(R.string.confirm_pwd_hint);
                mConfirmPassword.setHintTextColor(Color.parseColor("#c0c0c0"));
            }
            if (hasFocus) {
                mErrorConfirm.setText("");
            }else{
                confirmPassword();
            }
        }
    }

    private boolean checkAccount(){
        String name = mName.getText().toString();
        boolean flag = false;
        if (Validator.isUsername(name)) {
            mErrorName.setText("");
            flag = true;
        } else {
            mErrorName.setText(mActivity.getResources().getString(
                    R.string.name_hint));
            flag = false;
        }
        return flag;
    }

    /**
     * Returns whether the password passes Validator.isPassword and sets or clears mErrorPassword
     * to match.
     */
    private boolean password(){
        String password = mPassword.getText().toString();
        boolean flag = false;
        if (Validator.isPassword(password)) {
            mErrorPassword.setText("");
            flag = true;
        } else {
            mErrorPassword.setText(mActivity.getResources().getString(R.string.password_hint));
            flag = false;
        }
        return flag;
    }
    /**
     * Checks only the confirmation's own format; whether it equals the password is checked in
     * checkALLInput.
     */
    private boolean confirmPassword(){
        String password = mConfirmPassword.getText().toString();
        boolean flag = false;
        if (Validator.isPassword(password)) {
            mErrorConfirm.setText("");
            flag = true;
        } else {
            mErrorConfirm.setText(mActivity.getResources().getString(R.string.password_hint));
            flag = false;
        }
        return flag;
    }

    /**
     * The first userALogin call passes "0" for the two flag arguments. userInfoSuccess later calls
     * userALogin again with the server's is_bind_email and quick_reg values.
     */
    protected  void registerSuccess(RegisterResult registerResult){
        if(LoginActivity.mCallback != null){
            LoginActivity.mCallback.registerSuccess(registerResult.access_token);
        }
        UserStore.SetLongRefreshToken(mActivity,registerResult.refresh_token);
        UserStore.userALogin(registerResult.access_token,registerResult.uuid,Config.username,Config.password,"0","0",mActivity);
        fetchUserInfo(registerResult.access_token);
    }

    /**
     * Asks for a raw Response instead of a parsed bean so the exact JSON text can be passed on to
     * UserStore.setUserInfo.
     */
    private void fetchUserInfo(final String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", token);
        APIUtil.getUtil().GetUserInfoReg(map, new HMSubscriber<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                // This is the only place the loading dialog is hidden on the success path, since
                // registerSuccess runs while the dialog is still shown.
                doHideLoadingDialog();
                super.onNext(responseBodyResponse);
                try {
                    // Any exception from reading or parsing the body is caught below and reported
                    // as error_00000, with loginFailed on the callback.
                    String result = responseBodyResponse.body().string();
                    Gson gson = new Gson();
                    UserInfoResult userInfoResult = gson.fromJson(result,UserInfoResult.class);
                    if(userInfoResult.error<=0){
                        userInfoSuccess(token,userInfoResult,result);
                    }else {
                        String errorMsg = analysisError(userInfoResult.error,mActivity);
                        ToastUtil.getInstance(mActivity).showToast(errorMsg,Toast.LENGTH_LONG);
                        if(LoginActivity.mCallback != null)
                            LoginActivity.mCallback.loginFailed(errorMsg);
                    }
                }catch(Exception e){
                    HMLog.printStackTrace(e);
                    String errorMsg = mActivity.getString(R.string.error_00000);
                    ToastUtil.getInstance(mActivity).showToast(errorMsg,Toast.LENGTH_LONG);
                    if(LoginActivity.mCallback != null)
                        LoginActivity.mCallback.loginFailed(errorMsg);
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
     * Stores the session again with the profile's values, shows a welcome toast, sets the player
     * login info and closes the activity. The activity is closed whichever branch sets the login
     * info.
     */
    private void userInfoSuccess(String access_token, UserInfoResult userInfoResult, String result){
        // Uses the current text of the fields here; checkALLInput copied the same text into Config
        // before the request, so both sources agree unless the fields were edited in between.
        UserStore.userALogin(access_token,userInfoResult.uuid, mName.getText().toString(),mPassword.getText().toString(),userInfoResult.is_bind_email,userInfoResult.quick_reg,mActivity);
        UserStore.SetLongRefreshToken(mActivity,userInfoResult.refresh_token);
        UserStore.setUserInfo(mActivity,result);
        String welcome = mActivity.getResources().getString(R.string.welcome_loging);
        // For example, the name "alice" gives "alice " followed by the welcome_loging string.
        welcome = mName.getText().toString()+" "+welcome;
        Log.i("123123", "" + mActivity);
        // On Android N and later, ToastUtil is always used. On older versions, Config.IsToast
        // chooses the custom LoginToast, which is built with the application context.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            ToastUtil.getInstance(mActivity).showToast(welcome,Toast.LENGTH_LONG);
        }else{
            if(Config.IsToast){
                LoginToast.MakeText(mActivity.getApplicationContext(),welcome).show();
            }else{
                ToastUtil.getInstance(mActivity).showToast(welcome,Toast.LENGTH_LONG);
            }
        }

        if(LoginActivity.mCallback != null){
            LoginActivity.mCallback.loginSuccess(access_token);
        }
        // Only auth_type "0" sets the login info. A quick registration stores -1, false, false.
        // Otherwise the third argument is true only when is_ID_verified is "1". Any other
        // auth_type leaves the stored info unchanged.
        if("0".equals(userInfoResult.auth_type)){
            if("1".equals(userInfoResult.quick_reg)){
                UserStore.setPlayerLoginInfo(mActivity,-1,false,false);
            }else{
                if("1".equals(userInfoResult.is_ID_verified)){
                    UserStore.setPlayerLoginInfo(mActivity,0,false,true);
                }else{
                    UserStore.setPlayerLoginInfo(mActivity,0,false,false);
                }
            }
        }
        mActivity.finish();
    }

}
