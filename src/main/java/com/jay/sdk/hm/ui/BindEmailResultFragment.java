/*
 * Shows a fixed confirmation screen after a bind-email step, with back, confirm and close
 * controls. Every control first starts a user-info request with the stored access token and then
 * leaves, either by popping the back stack or by finishing the activity. The request's callback
 * runs later. On success it writes the email flag, quick-registration flag, bind status and raw
 * JSON into UserStore and SdkBase. On failure it shows a toast, using HMSubscriber.analysisError
 * for server error codes.
 */
package com.jay.sdk.hm.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class BindEmailResultFragment extends BaseFragment {
	private View mView;
	private TextView mDesc;
	private TextView mTitle;
	private ImageView mLeft;
	private Button mSure;
	private ImageView mClose;
    private String mEmail;

    /**
     * Puts the address under the "email" key, which onCreateView reads back from the arguments.
     */
    public static BaseFragment newInstance(String email) {
        BindEmailResultFragment fragment = new BindEmailResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("email",email);
        fragment.setArguments(bundle);
        return fragment;
    }

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and its listeners are wired only once and then reused, so a later
		// onCreateView call, for example when returning from the back stack, returns the same
		// cached view.
		if (mView == null) {
			mView = inflater.inflate(R.layout.forget_password_result, null);
			mDesc = (TextView) mView.findViewById(R.id.desc);
			mTitle = (TextView) mView.findViewById(R.id.title);
			mLeft = (ImageView) mView.findViewById(R.id.left);
			mSure = (Button) mView.findViewById(R.id.sure_pasclose);
			mClose = (ImageView) mView.findViewById(R.id.close);

			mTitle.setText(R.string.bind_mailbox_account);

			mLeft.setOnClickListener(this);
			mSure.setOnClickListener(this);
			mClose.setOnClickListener(this);
		}
        // Arguments are re-read on every onCreateView call. If the key is missing, mEmail becomes
        // "".
        Bundle bundle = getArguments();
        if ( bundle != null){
            mEmail = bundle.getString("email","");
        }

        mDesc.setText(R.string.suremailworr_cui);

		return mView;
	}

	@Override
	public void onClick(View v) {
		// Each branch starts the refresh before navigating away. The network result is handled
		// afterwards through mActivity, not through this fragment's view.
		if (v.getId() == R.id.left){
            asyncUserInfo();
			getFragmentManager().popBackStack();
		}else if (v.getId() == R.id.sure_pasclose){
            asyncUserInfo();
            mActivity.finish();
		}else if (v.getId() == R.id.close){
            asyncUserInfo();
			mActivity.finish();
		}
	}

    private void asyncUserInfo() {
        Map<String,String> map = new HashMap<>();
        map.put("access_token", UserStore.getToken(mActivity));
        APIUtil.getUtil().GetUserInfoReg(map, new HMSubscriber<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> result) {
                doHideLoadingDialog();
                super.onNext(result);

                try {
                    String str = result.body().string();

                    UserInfoResult infoResult = new Gson().fromJson(str, UserInfoResult.class);
                    // An error value of zero or below counts as success. A positive code is turned
                    // into text by analysisError, which may be "" for an unlisted code, and that
                    // text is shown as a toast.
                    if (infoResult.error <= 0){
                        userInfoSuccess(infoResult,str);
                    }else {
                        String errorMsg = analysisError(infoResult.error,mActivity);
                        ToastUtil.getInstance(mActivity).showToast(errorMsg);
                    }
                } catch (Exception e) {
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

    private void userInfoSuccess(UserInfoResult result,String info) {
        UserStore.updateEmail(result.is_bind_email,mActivity);
        UserStore.updateReg(result.quick_reg,mActivity);
        // Integer.parseInt throws on a null or non-numeric bind_status. That exception is caught
        // by onNext's catch, after the email and registration flags have already been updated but
        // before setUserInfo stores the raw JSON.
        SdkBase.bind_status = Integer.parseInt(result.bind_status);
        UserStore.setUserInfo(mActivity,info);
    }
}
