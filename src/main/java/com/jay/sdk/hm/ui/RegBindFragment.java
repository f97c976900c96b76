/*
 * Binds the current login to a new username and password. Next validates all three fields, then
 * picks the bind call from UserStore.getLogingType: 2 runs doOtherBindler, 1 runs doBindler, and 0
 * or any other value only shows a toast. Both bind calls receive the static mCallback and the name
 * and password fields. The two bindSuccess overrides store the new credentials and tokens, clear
 * SD data in the background, notify mCallback, and close the host activity. The form view is
 * inflated once and cached in mView.
 */
package com.jay.sdk.hm.ui;

import android.graphics.Color;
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

import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.control.RegBindContorl;
import com.jay.sdk.hm.net.bean.HmOtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.utils.Validator;

public class RegBindFragment extends RegBindContorl {
	
	protected EditText mName, mPassword, mConfirmPassword;
	
	protected View mView;
	protected ImageView mLeft, mClose;
	protected TextView mTitle, mErrorName, mErrorPassword, mErrorConfirm;
	protected Button mNext;
	/**
	 * Static, so it is shared by every instance and outlives any one fragment. Both bindSuccess
	 * methods skip the notifications when it is null.
	 */
	public static HmCallback mCallback ;
	
	public static RegBindFragment newInstance() {
		return new RegBindFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mView == null){
			mView = inflater.inflate(R.layout.fragment_register, null);
			mNext = (Button)mView.findViewById(R.id.next);
			mErrorConfirm = (TextView) mView.findViewById(R.id.error_confirm);
			mConfirmPassword = (EditText) mView.findViewById(R.id.confirm_password);
			mErrorPassword = (TextView) mView.findViewById(R.id.error_password);
			mPassword = (EditText) mView.findViewById(R.id.password);
			mErrorName = (TextView) mView.findViewById(R.id.error_name);
			mName = (EditText) mView.findViewById(R.id.name);
			mTitle = (TextView) mView.findViewById(R.id.title);
			mLeft = (ImageView) mView.findViewById(R.id.left);
			mClose = (ImageView) mView.findViewById(R.id.close);
			mClose.setOnClickListener(this);
			mTitle.setText(R.string.traffic_permit_register);
			
			mLeft.setOnClickListener(this);
			mNext.setOnClickListener(this);
			
			mName.setOnFocusChangeListener(this);
			mPassword.setOnFocusChangeListener(this);
			mConfirmPassword.setOnFocusChangeListener(this);
			
			// Overrides the button label that comes from the layout, so the shared register layout
			// reads as a bind action.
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
			// Nothing is sent unless all checks pass. The login type is read from UserStore again
			// for each comparison.
			if(checkALLInput()){
				if (UserStore.getLogingType(getContext()) ==2) {
					doOtherBindler(mCallback,mName,mPassword);
				}else if(UserStore.getLogingType(getContext()) ==1){
					doBindler(mCallback,mName,mPassword);
				}else if(UserStore.getLogingType(getContext()) ==0){
					ToastUtil.getInstance(mActivity).showToast("当前为正式账号");
				}else{
					ToastUtil.getInstance(mActivity).showToast("当前没有账号登录");
				}
			}
		} else if (id == R.id.close) {
			mActivity.finish();
		}
	}
	
	private boolean checkALLInput(){
		// The && chain stops at the first failure, so only one field error and one toast appear.
		// For example, an invalid username skips both password checks. The match between the two
		// passwords is tested only after both are individually valid.
		boolean ok = checkAccount() && password() && confirmPassword();
		if(ok) {
			if (mPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
				ok = true;
			}else{
				ok = false;
				mErrorConfirm.setText(R.string.password_different);
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.password_different), Toast.LENGTH_SHORT).show();
			}
		}
		return ok;
	}
	/**
	 * Uses the same hint and colour rule for each field: focused or non-empty gives the lighter
	 * hint, empty and unfocused gives the darker one. Losing focus re-runs that field's own check.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		int id = view.getId();
		if (id == R.id.name) {
			int len = mName.getText().toString().length();
			if (hasFocus || len > 0) {
				mName.setHint(R.string.name_hint);
				mName.setHintTextColor(Color.parseColor("#c0c0c0"));
			} else {
				mName.setHint(R.string.usersname_user);
				mName.setHintTextColor(Color.parseColor("#8a8a8a"));
			}
			if (hasFocus) {
				mErrorName.setText("");
			} else {
				checkAccount();
			}
		} else if (id == R.id.password) {
			int len = mPassword.getText().toString().length();
			if (hasFocus || len > 0) {
				mPassword.setHint(R.string.password_hint);
				mPassword.setHintTextColor(Color.parseColor("#c0c0c0"));
			} else {
				mPassword.setHint(R.string.keyin_password);
				mPassword.setHintTextColor(Color.parseColor("#8a8a8a"));
			}
			if (hasFocus) {
				mErrorPassword.setText("");
			} else {
				password();
			}
		} else if (id == R.id.confirm_password) {
			int len = mConfirmPassword.getText().toString().length();
			if (hasFocus || len > 0) {
				mConfirmPassword.setHint(R.string.confirm_pwd_hint);
				mConfirmPassword.setHintTextColor(Color.parseColor("#c0c0c0"));
			} else {
				mConfirmPassword.setHint(R.string.sure_password);
				mConfirmPassword.setHintTextColor(Color.parseColor("#8a8a8a"));
			}
			if (hasFocus) {
				mErrorConfirm.setText("");
			} else {
				confirmPassword();
			}
		}
	}
	
	/**
	 * 判断账号
	 * @return
	 */
	private boolean checkAccount() {
		boolean ok = true;
		String name = mName.getText().toString();
		// On failure, the name_hint text is reused as both the inline error and the toast.
		if (Validator.isUsername(name)) {
			mErrorName.setText("");
			ok = true;
		} else {
			ok = false;
			mErrorName.setText(mActivity.getResources().getString(R.string.name_hint));
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.name_hint), Toast.LENGTH_SHORT).show();
		}
		return ok;
	}
	
	private boolean password() {
		boolean ok = true;
		String pwd = mPassword.getText().toString();
		if (Validator.isPassword(pwd)) {
			mErrorPassword.setText("");
			ok = true;
		} else {
			ok = false;
			mErrorPassword.setText(mActivity.getResources().getString(R.string.password_hint));
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.password_hint), Toast.LENGTH_SHORT).show();
		}
		return ok;
	}
	
	/**
	 * Checks only the format of the confirmation; whether it equals the password is tested in
	 * checkALLInput.
	 */
	private boolean confirmPassword() {
		boolean ok = true;
		String pwd = mConfirmPassword.getText().toString();
		if (Validator.isPassword(pwd)) {
			mErrorConfirm.setText("");
			ok = true;
		} else {
			ok = false;
			mErrorConfirm.setText(mActivity.getResources().getString(R.string.password_hint));
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.password_hint), Toast.LENGTH_SHORT).show();
		}
		return ok;
	}
	
	/**
	 * Logs in first with the Config credentials, then with the typed name and password read at
	 * response time. It then updates the token, login info, quick-login mode 2 and refresh token.
	 * The callbacks fire after pop, and login info is set a second time just before finish.
	 */
	@Override
	public void bindSuccess(RegisterResult result) {
		UserStore.userALogin(result.access_token, "", Config.username, Config.password, "0", "0", mActivity);
		UserStore.deleteQuickUserInfo(mActivity);
		UserStore.userALogin(result.access_token, "", mName.getText().toString(), mPassword.getText().toString(), "0", "0", mActivity);
		UserStore.updateToken(result.access_token, null, mActivity);
		UserStore.setPlayerLoginInfo(mActivity, 0, false, true);
		UserStore.SetQuickLoginShow(mActivity, 2);
		UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
		new Thread(new Runnable() {
						
				@Override
				public void run() {
					SDUtil.deleteDataFromSD();
				}
			}).start();
		ToastUtil.getInstance(mActivity).showToast(getString(R.string.hmaccount_bindsuccess));
		pop();
		if (mCallback != null) {
			mCallback.bindAccountSuccess(result.access_token);
			mCallback.loginSuccess(result.access_token);
		}
		UserStore.setPlayerLoginInfo(getContext(), 0, false, true);
		mActivity.finish();
	}

	/**
	 * Differs from the RegisterResult overload in four ways. It clears all stored logins rather
	 * than only quick-user data, leaves the quick-login mode unset, notifies mCallback before the
	 * toast, and shows account_bindsuccess instead.
	 */
	@Override
	public void bindSuccess(HmOtherResult result) {
		UserStore.userALogin(result.access_token, "", Config.username, Config.password, "0", "0", mActivity);
		// Logs the Config username to logcat between the two logins.
		Log.i("result.token","||"+Config.username+"||");
		UserStore.userALogin(result.access_token, "", mName.getText().toString(), mPassword.getText().toString(), "0", "0", mActivity);
		UserStore.deleteAllLogin(mActivity);
		UserStore.updateToken(result.access_token, null, mActivity);
		UserStore.setPlayerLoginInfo(mActivity, 0, false, true);
		UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
		new Thread(new Runnable() {
			@Override
			public void run() {
				SDUtil.deleteDataFromSD();
			}
		}).start();
		if (mCallback != null) {
			mCallback.bindAccountSuccess(result.access_token);
			mCallback.loginSuccess(result.access_token);
		}
		ToastUtil.getInstance(mActivity).showToast(getString(R.string.account_bindsuccess));
		pop();
		mActivity.finish();
	}
}
