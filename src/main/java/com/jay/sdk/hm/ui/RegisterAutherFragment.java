/*
 * Runs a real-name verification step for a user who already has a stored access token. When the
 * button is pressed, it sends the token, ID number and real name to the verification endpoint. A
 * success reply notifies mCallback, sets player login info to (0, false, true) and closes the
 * activity, while an error reply or transport failure shows a toast and opens OnlyAutherFragment.
 * Focus changes swap hints and run a length check on the real-name field.
 */
package com.jay.sdk.hm.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.net.bean.AuthenticaVerifyResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

/**
 * @decscription:仅仅实名认证
 */
public class RegisterAutherFragment extends BaseFragment {
    protected Button mNext;
    protected EditText mAutherName;
    protected EditText mAutherNumber;
    protected View mView;

    protected TextView mTitle;
    protected ImageView mLeft;
    protected ImageView mClose;

    protected TextView mAuthenNumberError;

    /**
     * Static, so shared by every instance; it must be set before a successful verification reply
     * arrives, because the success path calls it directly.
     */
    public static HmCallback mCallback;

    public static RegisterAutherFragment newInstance() {
        return new RegisterAutherFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and wired only on the first call; later calls return the cached view.
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_authentica, null);
            mNext = (Button) mView.findViewById(R.id.log_reg);
            mAutherName = (EditText) mView.findViewById(R.id.authentication_name);
            mAutherNumber = (EditText) mView.findViewById(R.id.authentication_number);
            mAuthenNumberError = (TextView) mView.findViewById(R.id.authen_number_error);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);
            mClose.setVisibility(View.GONE);
            mClose.setOnClickListener(this);
            mTitle.setText(R.string.anther_pape_title);
            mLeft.setOnClickListener(this);

            mNext.setOnClickListener(this);
            mAutherName.setOnFocusChangeListener(this);
            mAutherNumber.setOnFocusChangeListener(this);


        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            pop();
        } else if (id == R.id.log_reg) {
            // The button goes straight to the request; no local check of the fields runs first.
            doRegister();
        } else if (id == R.id.close) {
            mActivity.finish();
        }
    }

    protected void doRegister() {

        //调用验证的接口,如果通过,改变页面;
        doDentityVerifica();
    }



    protected void doDentityVerifica(){
         doShowLoadingDialog();
        Map<String, String> map = new HashMap<String, String>();
        // The token is read from UserStore, so a prior login must have saved one.
        map.put("access_token", UserStore.getToken(mActivity));
        map.put("ID_card", mAutherNumber.getText().toString());
        map.put("realname", mAutherName.getText().toString());
        map.put("platform", "0");
        APIUtil.getUtil().DentityVerificaReg(map, new HMSubscriber<AuthenticaVerifyResult>() {

            public void onNext(AuthenticaVerifyResult registerResult) {
                doHideLoadingDialog();
                super.onNext(registerResult);
                try {
                    String errorMsg = null;
                    // An error of zero or below counts as verified.
                    if (registerResult.error <= 0) {
                        mCallback.autherVerificaSuccess();

                        UserStore.setPlayerLoginInfo(mActivity,0,false,true);
                        mActivity.finish();

                    } else {
                        // Codes 21202, 21003 and 31004 share one case that shows an extra retry
                        // toast. Every positive code then reaches the general toast below, which
                        // replaces the errorMsg set in the case.
                        switch (registerResult.error){

                            case 21202:
                            case 21003:

                            case 31004:
                                errorMsg = analysisError(registerResult.error, mActivity);
                                ToastUtil. getInstance(mActivity).showToast( "验证不通过重新验证");
                                break;
                        }
                        errorMsg = analysisError(registerResult.error, mActivity);
                        ToastUtil.getInstance(mActivity).showToast(errorMsg);
                        // Any error code opens OnlyAutherFragment before autherVerificaFailed is
                        // notified.
                        start(OnlyAutherFragment.newInstance());
                        if(mCallback != null) {
                            mCallback.autherVerificaFailed();
                        }
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                }
            }

            // Transport failures also open OnlyAutherFragment but do not notify mCallback.
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil. getInstance(mActivity).showToast(R.string.error_msg);
                start(OnlyAutherFragment.newInstance());
            }
        });

    }

    /**
     * Hints use the light colour while focused or non-empty and the darker default otherwise. Only
     * the real-name field touches the error label: gaining focus clears it and losing focus runs
     * checkAuthen.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int len;
        int id = view.getId();
        if (id == R.id.authentication_name) {
            len = mAutherName.getText().toString().length();
            if (hasFocus || len > 0) {
                mAutherName.setHint(R.string.authentication_name);
                mAutherName.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mAutherName.setHint(R.string.authenname_str);
                mAutherName.setHintTextColor(Color.parseColor("#8a8a8a"));
            }

            if(hasFocus) {
                mAuthenNumberError.setText("");
            }else {
                checkAuthen();
            }
        } else if (id == R.id.authentication_number) {
            len = mAutherNumber.getText().toString().length();
            if (hasFocus || len > 0) {
                mAutherNumber.setHint(R.string.authentication_number);
                mAutherNumber.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {

                mAutherNumber.setHint(R.string.authennumber_str);
                mAutherNumber.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
        }
    }

    /**
     * Passes when the real name has two or more characters, so a one-character name fails. The
     * message goes to mAuthenNumberError, the only error label this screen binds.
     */
    private  boolean checkAuthen(){
        boolean flag = true;

        String auName =  mAutherName.getText().toString();

        if (auName.length()>=2){
            mAuthenNumberError.setText("");
        }else {
            mAuthenNumberError.setText("请输入正常长度的居民身份证");
            flag = false;
        }

        return flag;
    }




}
