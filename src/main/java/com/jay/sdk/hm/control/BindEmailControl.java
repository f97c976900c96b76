/*
 * Sends the email the user typed to the user-update endpoint, along with the stored access token
 * and the configured language, and handles the reply. A loading dialog is shown before the request
 * and hidden when a reply or error arrives. If the error code is zero or less, the tip is cleared,
 * any registered game callback is told of success, and a result fragment opens with the email.
 * Otherwise the decoded error goes to the tip and to the callback.
 */
package com.jay.sdk.hm.control;

import android.widget.EditText;
import android.widget.TextView;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.net.bean.ChangePasswordResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.ui.BindEmailResultFragment;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

public class BindEmailControl extends BaseFragment {

	public void bindEmail(final EditText mEmail, TextView mErrorTip) {
		doShowLoadingDialog();
		// The text is read once, before sending, and the result fragment later receives this same
		// string.
		final String email = mEmail.getText().toString();
		Map<String, String> map = new HashMap<>();
		map.put("email", email);
		map.put("access_token", UserStore.getToken(mActivity));
		map.put("lang", Config.Language);
		APIUtil.getUtil().updateUser(map, new HMSubscriber<ChangePasswordResult>() {
			@Override
			public void onNext(ChangePasswordResult  result) {
				doHideLoadingDialog();
				super.onNext(result);
				try{
					if (result.error <= 0) {
						mErrorTip.setText("");
						if(LoginActivity.mCallback != null){
							LoginActivity.mCallback.bindEmailSuccess();
						}
						start(BindEmailResultFragment.newInstance(email));
					}  else{
						String errorMsg=analysisError(result.error,mActivity);
						mErrorTip.setText(errorMsg);
						if(LoginActivity.mCallback != null){
							LoginActivity.mCallback.bindEmailFailed(errorMsg);
						}
						return;
					}
				}catch (Exception e){
					// If handling the reply throws, a positive error code is still decoded into a
					// toast and a failure callback. Otherwise a generic bind-failure string is
					// toasted, and the callback is not told.
					HMLog.printStackTrace(e);
					if(result.error>0){
						String errorMsg=analysisError(result.error,mActivity);
						ToastUtil.getInstance(mActivity).showToast(errorMsg);
						if(LoginActivity.mCallback != null){
							LoginActivity.mCallback.bindEmailFailed(errorMsg);
						}
					}else{
						ToastUtil.getInstance(mActivity).showToast(mActivity.getString(R.string.bind_notfind_error));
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

}
