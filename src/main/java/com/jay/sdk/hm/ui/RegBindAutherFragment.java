/*
 * Registers an account from a real name and ID card number. onCreateView inflates the form once
 * and caches it in mView, so later calls return the same views with their listeners already wired.
 * Pressing the button runs doRegister, which sends the Config username and password plus the two
 * typed fields through APIUtil.register. On a non-error result, doOtherBindler binds any active
 * WeChat or QQ login and registerSuccess stores the tokens, notifies LoginActivity.mCallback,
 * clears quick-login and SD data, and closes the host activity. Error 21203 also binds, but then
 * opens LoginFragment instead.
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

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.net.bean.HmOtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆注册绑定验证--name,--cardNumber
 * 
 */

public class RegBindAutherFragment extends BaseFragment {
	
	protected EditText mAutherName, mAutherNumber;
	
	/**
	 * Root view kept across onCreateView calls so the form's text survives when the fragment is
	 * shown again.
	 */
	protected View mView;
	protected ImageView mLeft, mClose;
	protected TextView mTitle, mAuthenNumberError;
	protected Button mNext;
	
	
	public static RegBindAutherFragment newInstance() {
		return new RegBindAutherFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up and listeners attached only on the first call; later calls skip this
		// block and return the cached root.
		if(mView == null){
			mView = inflater.inflate(R.layout.fragment_authentica, null);
			mNext = (Button)mView.findViewById(R.id.log_reg);
			mAutherName = (EditText)mView.findViewById(R.id.authentication_name);
			mAutherNumber = (EditText)mView.findViewById(R.id.authentication_number);
			mAuthenNumberError = (TextView)mView.findViewById(R.id.authen_number_error);
			mTitle = (TextView)mView.findViewById(R.id.title);
			mLeft = (ImageView)mView.findViewById(R.id.left);
			mClose = (ImageView) mView.findViewById(R.id.close);

			// The clicks and focus changes registered here are handled by this fragment's onClick
			// and onFocusChange.
			mClose.setOnClickListener(this);
			mTitle.setText(R.string.traffic_permit_register);
			
			mLeft.setOnClickListener(this);
			mNext.setOnClickListener(this);
			
			mAutherName.setOnFocusChangeListener(this);
			mAutherNumber.setOnFocusChangeListener(this);
		}
		return mView;
	}

	/**
	 * Back pops this fragment, close finishes the whole host activity, and log_reg submits the
	 * form; checkAuthen is not consulted on this path.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left) {
			pop();
		} else if (id == R.id.log_reg) {
			doRegister();
		}  else if (id == R.id.close) {
			mActivity.finish();
		}
	}
	

	/**
	 * Called only after a result with error <= 0. The steps run in this order: notify
	 * registration, save the refresh token, log in with result.uuid, toast, notify binding, log in
	 * again with an empty uuid, drop quick-user data, clear SD data, then pop and finish.
	 */
	protected void registerSuccess(RegisterResult result) {
		if (LoginActivity.mCallback != null) {	
			LoginActivity.mCallback.registerSuccess(result.access_token);
		}
		UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
		
		UserStore.userALogin(result.access_token, result.uuid, Config.username, Config.password, "0", "0", mActivity);
		Toast.makeText(mActivity, "注册成功", Toast.LENGTH_SHORT).show();
		if (LoginActivity.mCallback != null) {
			LoginActivity.mCallback.bindAccountSuccess(result.access_token);
		}
		UserStore.userALogin(result.access_token, "", Config.username, Config.password, "0", "0", mActivity);
		UserStore.deleteQuickUserInfo(mActivity);
		// SD cleanup runs on its own thread so file work stays off the UI thread; pop and finish
		// do not wait for it to complete.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SDUtil.deleteDataFromSD();
			}
		}).start();
		ToastUtil.getInstance(mActivity).showToast(R.string.bind_mailbox_success,Toast.LENGTH_LONG);
		pop();
		mActivity.finish();
	}
	
	/**
	 * A field that is focused or non-empty gets one hint in light grey; an empty, unfocused field
	 * gets the other hint in darker grey. For example, tabbing away from a blank name field shows
	 * authenname_str in #8a8a8a.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		int id = view.getId();
		if (id == R.id.authentication_name) {
			int len = mAutherName.getText().toString().length();
			if (hasFocus || len > 0) {
				mAutherName.setHint(R.string.authentication_name);
				mAutherName.setHintTextColor(Color.parseColor("#c0c0c0"));
			} else {
				mAutherName.setHint(R.string.authenname_str);
				mAutherName.setHintTextColor(Color.parseColor("#8a8a8a"));
			}
			// Focusing the name field clears the old error text, and leaving it re-runs the length
			// check.
			if (hasFocus) {
				mAuthenNumberError.setText("");
			} else {
				checkAuthen();
			}
		} else if (id == R.id.authentication_number) {
			int len = mAutherNumber.getText().toString().length();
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
	 * Fields are sent exactly as typed, so empty inputs go out as empty strings.
	 */
	protected void doRegister() {
		doShowLoadingDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", Config.username);
		map.put("password", Config.password);
		map.put("app_server_type", Config.ServerType);
		map.put("appid", Config.GAME_ID);
		map.put("realname", mAutherName.getText().toString());
		map.put("ID_card", mAutherNumber.getText().toString());
		map.put("ID_verify", "1");
		// Every response first hides the loading dialog. An error greater than 0 is a failure. Any
		// other value, including 0 and negatives, counts as success.
		APIUtil.getUtil().register(map, new HMSubscriber<RegisterResult>() {
			@Override
			public void onNext(RegisterResult registerResult) {
				doHideLoadingDialog();
				super.onNext(registerResult);
				// An exception thrown while handling the result is logged and swallowed, and the
				// remaining steps of that branch are skipped.
				try {
					if (registerResult.error > 0) {
						switch (registerResult.error) {
						// For this code the account was created but the login failed. The binding
						// is still attempted, and the user is sent to the login screen.
						case 21203:
							String errorMsg = "注册成功,登录失败重新登录";
							doOtherBindler();
							ToastUtil.getInstance(mActivity).showToast(errorMsg,Toast.LENGTH_LONG);
							start(LoginFragment.newInstance());
							break;
						default:
							// errorMsg was declared in the case above; the switch body is one
							// scope, so this assignment reuses that variable.
							errorMsg = analysisError(registerResult.error, getContext());
							ToastUtil.getInstance(mActivity).showToast(errorMsg,Toast.LENGTH_LONG);
							if (LoginActivity.mCallback != null) {
								LoginActivity.mCallback.registerFailed(errorMsg);
							}
							break;
						}
					} else {
						// The bind request is asynchronous, so registerSuccess runs at once
						// without waiting for its response.
						doOtherBindler();
						registerSuccess(registerResult);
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
	 * 判断账号
	 * @return
	 */
	private boolean checkAuthen() {
		// Passes when the name has at least 2 characters. For example, "A" (length 1) fails and
		// sets the error text and toast. onFocusChange ignores the returned value.
		boolean ok = true;
		String auName = mAutherName.getText().toString();
		if(auName.length() >= 2){
			mAuthenNumberError.setText("");
		}else{
			ok = false;
			Toast.makeText(mActivity, "请输入正常长度的居民身份证", Toast.LENGTH_SHORT).show();
			mAuthenNumberError.setText("请输入正常长度的居民身份证");
		}
		return ok;
	}
	
	/** 第三方登录从注册后调用该接口
	     *
	     */
	    protected void doOtherBindler() {
	        // The request fields are filled only when the WeChat or QQ flag reads "login". If both
	        // do, the second block writes the same keys again. If neither does, an empty map is
	        // sent.
	        doShowLoadingDialog();
	        Map<String, String> map = new HashMap<>();
	        if (UserStore.getWeiChartLogin(getContext()).equals("login")) {
	            map.put("ptoken", UserStore.getOtherLToken(mActivity));
	            map.put("username", Config.username);
	            map.put("password", Config.password);
	            map.put("os", "0");
	            map.put("appid", Config.GAME_ID);
	        }
	          if (UserStore.getQQLogin(getContext()).equals("login")) {
	            map.put("ptoken", UserStore.getOtherLToken(mActivity));
	            map.put("username", Config.username);
	            map.put("password", Config.password);
	            map.put("os", "0");
	            map.put("appid", Config.GAME_ID);
	        }
	        // Runs alongside whatever the caller does next; its result handling uses mActivity,
	        // which the caller may already be finishing.
	        APIUtil.getUtil().bindOtherToHmAccReg(map, new HMSubscriber<HmOtherResult>() {
	            @Override
	            public void onNext(HmOtherResult registerResult) {
	                doHideLoadingDialog();
	                super.onNext(registerResult);
	                try {
	                    // Here an error of 0 or below means the bind succeeded, and the stored
	                    // quick-user data is dropped. Any positive code is turned into a message
	                    // and reported through bindAccountFailed.
	                    if (registerResult.error <= 0) {
	                        ToastUtil.getInstance(mActivity).showToast("请求成功success" + registerResult.toString(), Toast.LENGTH_LONG);
	                        UserStore.deleteQuickUserInfo(mActivity);
	                    } else {
	                        String errorMsg = analysisError(registerResult.error, mActivity);
	                        ToastUtil.getInstance(mActivity).showToast(errorMsg, Toast.LENGTH_LONG);
	                        if (LoginActivity.mCallback != null) {
	                            LoginActivity.mCallback.bindAccountFailed(errorMsg);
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
	                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg, Toast.LENGTH_LONG);
	            }
	        });
	    }

}
