/*
 * Changes the password by sending the new and old passwords, with the stored access token, to the
 * same user-update endpoint used for email binding. On a reply with error zero or less, the
 * reply's refresh and access tokens are stored. The game callback is notified, a success toast
 * shows, and the fragment is popped. A positive error code is reported as a wrong old password, to
 * both the toast and the callback.
 */
package com.jay.sdk.hm.control;

import android.util.Log;
import android.widget.EditText;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.net.bean.ChangePasswordResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdControl extends BaseFragment {

	public void updateUser(final EditText mNewPassword, final EditText mOldPassword) {
		doShowLoadingDialog();
		Map<String, String> map = new HashMap<>();
		map.put("password", mNewPassword.getText().toString());
		map.put("old_password", mOldPassword.getText().toString());
		map.put("access_token", UserStore.getToken(mActivity));
		Log.i("access_token", "access_token" + map.keySet());
		APIUtil.getUtil().updateUser(map, new HMSubscriber<ChangePasswordResult>() {
			@Override
			public void onNext(ChangePasswordResult result) {
				doHideLoadingDialog();
				super.onNext(result);
				try{
					if (result.error <= 0) {
						// The reply's tokens replace the stored ones before the fragment closes,
						// so later requests use them instead of the token sent here.
						UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
						UserStore.updateToken(result.access_token, "", mActivity);
						if (LoginActivity.mCallback != null) {
							LoginActivity.mCallback.modifyPasswordSuccess();
						}
						ToastUtil.getInstance(mActivity).showToast(R.string.infor_update_success);
						pop();
					} else {
						// On this path every positive code maps to the old-password message. Only
						// the exception path decodes the code through analysisError.
						String errorMsg=mActivity.getString(R.string.oldpassword_error);
						ToastUtil.getInstance(mActivity).showToast(errorMsg);
						if (LoginActivity.mCallback != null) {
							LoginActivity.mCallback.modifyPasswordFailed(errorMsg);
						}
					}
				}catch (Exception e){
                    // If handling throws, a positive code gets its decoded message in a toast and
                    // in the callback. A code of zero or less only shows the generic rewrite
                    // error.
                    HMLog.printStackTrace(e);
                    if(result.error>0){
						String errorMsg=analysisError(result.error,mActivity);
						ToastUtil.getInstance(mActivity).showToast(errorMsg);
						if(LoginActivity.mCallback != null){
							LoginActivity.mCallback.modifyPasswordFailed(errorMsg);
						}
                    }else{
                    	ToastUtil.getInstance(mActivity).showToast(mActivity.getString(R.string.rewritepassword_error));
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
