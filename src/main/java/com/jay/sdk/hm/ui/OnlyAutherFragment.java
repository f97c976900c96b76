/*
 * Collects a real name and an ID number and submits them, with the stored access token, for
 * identity verification. Tapping the next button shows a loading dialog and sends the request
 * through APIUtil. The HMSubscriber callbacks hide the dialog, then either report
 * autherVerificaSuccess and finish the activity, or show an error and start a fresh copy of this
 * fragment. Focus changes on the two inputs swap their hint text and colour, and the name field is
 * checked when it loses focus.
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
import android.widget.Toast;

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

public class OnlyAutherFragment extends BaseFragment {

    protected View mView;
    protected Button mNext;
    protected ImageView mLeft, mClose;
    protected EditText mAutherName, mAutherNumber;
    protected TextView mTitle, mAuthenNumberError;
    /**
     * Static, so every instance shares one listener; it must be set before a successful response
     * arrives, because the success branch calls it directly.
     */
    public static HmCallback mCallback;


    public static OnlyAutherFragment newInstance() {
        return new OnlyAutherFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so the listeners are registered only on first
        // creation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_authentica, null);
            mNext = (Button) mView.findViewById(R.id.log_reg);
            mAutherName = (EditText) mView.findViewById(R.id.authentication_name);
            mAutherNumber = (EditText) mView.findViewById(R.id.authentication_number);
            mAuthenNumberError = (TextView) mView.findViewById(R.id.authen_number_error);

            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);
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
            doDentityVerifica();
        } else if (id == R.id.close) {

            mActivity.finish();
        }
    }

    /**
     * Passes when the name field holds at least two characters and clears the error label; a
     * one-character or empty name puts a fixed message there and returns false.
     */
    private boolean checkAuthen() {
        if (mAutherName.getText().toString().length() >= 2) {
            mAuthenNumberError.setText("");
            return true;
        }
        mAuthenNumberError.setText("请输入正常长度的居民身份证");
        return false;
    }

    /**
     * The request is sent without running checkAuthen, so empty fields reach the server; the
     * loading dialog shown here is hidden in both onNext and onError.
     */
    protected void doDentityVerifica() {
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserStore.getToken(mActivity));
        map.put("ID_card", mAutherNumber.getText().toString());
        map.put("realname", mAutherName.getText().toString());

        APIUtil.getUtil().DentityVerificaReg(map, new HMSubscriber<AuthenticaVerifyResult>() {
            @Override
            public void onNext(AuthenticaVerifyResult registerResult) {
                doHideLoadingDialog();
                super.onNext(registerResult);
                try {
                    // An error code of zero or below counts as success.
                    if (registerResult.error <= 0) {
                        mCallback.autherVerificaSuccess();
                        mActivity.finish();
                    } else {
                        // For these three codes a retry message appears first, and execution then
                        // continues to the general error message below, so two toasts are queued.
                        switch (registerResult.error) {
                            case 21003:
                                analysisError(registerResult.error, getContext());
                                ToastUtil.getInstance(mActivity).showToast("验证不通过重新验证", Toast.LENGTH_LONG);
                                break;
                            case 31004:
                                analysisError(registerResult.error, mActivity);
                                ToastUtil.getInstance(mActivity).showToast("验证不通过重新验证", Toast.LENGTH_LONG);
                                break;
                            case 21202:
                                analysisError(registerResult.error, mActivity);
                                ToastUtil.getInstance(mActivity).showToast("验证不通过重新验证", Toast.LENGTH_LONG);
                                break;
                        }

                        String errorMsg = analysisError(registerResult.error, getContext());
                        ToastUtil.getInstance(mActivity).showToast(errorMsg, Toast.LENGTH_LONG);
                        // A new instance is started on top of this one, which gives the user empty
                        // fields for another attempt.
                        OnlyAutherFragment.this.start(newInstance());
                        if (mCallback != null) {
                            mCallback.autherVerificaFailed();
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown in the branches above, such as one raised by the
                    // callback, lands here; a positive code repeats the error message and the
                    // failure callback, and any other code gets a generic failure toast.
                    HMLog.printStackTrace(e);
                    if (registerResult.error > 0) {
                        String errorMsg = analysisError(registerResult.error, getContext());
                        ToastUtil.getInstance(mActivity).showToast(errorMsg, Toast.LENGTH_LONG);
                        if (mCallback != null) {
                            mCallback.autherVerificaFailed();
                        }
                    } else {
                        ToastUtil.getInstance(mActivity).showToast("实名认证，发生未知错误", Toast.LENGTH_LONG);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();

                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg, Toast.LENGTH_LONG);
                // A network or parsing failure also restarts the fragment, but it does not call
                // autherVerificaFailed.
                OnlyAutherFragment.this.start(newInstance());
            }
        });
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        if (id == R.id.authentication_name) {
            int length = mAutherName.getText().toString().length();
            if (hasFocus || length > 0) {
                mAutherName.setHint(R.string.authentication_name);
                mAutherName.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mAutherName.setHint(R.string.authenname_str);
                mAutherName.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
            if (hasFocus) {
                mAuthenNumberError.setText("");
            } else {
                checkAuthen();
            }

        } else if (id == R.id.authentication_number) {
            int length = mAutherNumber.getText().toString().length();
            if (hasFocus || length > 0) {
                mAutherNumber.setHint(R.string.authentication_number);
                mAutherNumber.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mAutherNumber.setHint(R.string.authennumber_str);
                mAutherNumber.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
        }
    }

}
