/*
 * Collects an account name for password recovery and submits it. A click on the next button runs
 * checkInput, and only a non-empty account reaches checkAccount. checkAccount sends username,
 * platform and Config.Language through APIUtil.resetPassword. The subscriber's onNext either
 * reports success to LoginActivity.mCallback and pushes ForgetPwdResultFragment, or shows the
 * server error; onError shows a generic toast. The loading dialog opened before the request is
 * hidden on both paths.
 */
package com.jay.sdk.hm.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.net.bean.BaseResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdStep1Fragment extends BaseFragment {
    private View mView;
    private ImageView mLeft;
    private TextView mTitle;

    private EditText mAccount;
    private TextView mErrorTip;
    private Button mNext;
    private ImageView mClose;

    public static ForgetPwdStep1Fragment newInstance(){
        return new ForgetPwdStep1Fragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once. Later onCreateView calls return the cached view with its listeners already
        // attached.
        if (mView==null){
            mView = inflater.inflate(R.layout.forget_password_step1,null);

            mNext = (Button) mView.findViewById(R.id.next);
            mErrorTip = (TextView) mView.findViewById(R.id.error_tip);
            mAccount = (EditText) mView.findViewById(R.id.account);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);

            mClose.setVisibility(View.GONE);
            mTitle.setText(R.string.passgetold_page_title);

            mNext.setOnClickListener(this);
            mClose.setOnClickListener(this);
            mLeft.setOnClickListener(this);
        }
        return mView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.next) {
            if (checkInput()){
                checkAccount();
            }
        } else if (id == R.id.close) {
            mActivity.finish();
        }
    }

    private void checkAccount(){
        // Shown before the request. Both onNext and onError hide it, so each response path must
        // keep that call.
        doShowLoadingDialog();
        Map<String,String> params = new HashMap<>();
        params.put("username",mAccount.getText().toString());
        params.put("platform","0");
        params.put("lang", Config.Language);
        HMSubscriber<BaseResult> subscriber = new HMSubscriber<BaseResult>(){
            @Override
            public void onNext(BaseResult result) {
                doHideLoadingDialog();
                super.onNext(result);
                try{
                    // Any error code of zero or below counts as success. A positive code is turned
                    // into text by analysisError and shown under the input. For example, error 0
                    // clears the tip and moves on, while error 3 keeps the user on this screen
                    // with the analysed message.
                    if (result.error <= 0){
                        mErrorTip.setText("");
                        if (LoginActivity.mCallback!=null)
                            LoginActivity.mCallback.retrievePasswordSuccess();
                        // start pushes the result screen above this one, so this fragment stays on
                        // the back stack beneath it.
                        ForgetPwdStep1Fragment.this.start(ForgetPwdResultFragment.newInstance());
                    }else {
                        String error=analysisError(result.error,mActivity);
                        mErrorTip.setText(error);
                        if (LoginActivity.mCallback!=null)
                            LoginActivity.mCallback.retrievePasswordFailed(error);
                    }
                }catch (Exception e){
                    // An exception while updating the views or running the callback is only
                    // logged. The loading dialog was already hidden at the top of onNext.
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only gets a toast. retrievePasswordFailed is called only for
                // server error codes, not on this path.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg, Toast.LENGTH_LONG);
            }
        };
        APIUtil.getUtil().resetPassword(params,subscriber);
    }

    /**
     * Returns false when the field is empty, and shows the account_null_error message both under
     * the field and as a toast. Otherwise it clears any earlier tip and returns true.
     */
    private boolean checkInput(){
        boolean valid =true;
        String account = mAccount.getText().toString();
        if (TextUtils.isEmpty(account)){
            valid=false;
            mErrorTip.setText(R.string.account_null_error);
            ToastUtil.getInstance(mActivity).showToast(R.string.account_null_error, Toast.LENGTH_LONG);
        }else if(account.length()<1){
            valid=false;
            mErrorTip.setText(R.string.accnotfin_cui);
            ToastUtil.getInstance(mActivity).showToast(R.string.accnotfin_cui, Toast.LENGTH_LONG);
        }else {
            mErrorTip.setText("");
        }
        return valid;
    }
}
