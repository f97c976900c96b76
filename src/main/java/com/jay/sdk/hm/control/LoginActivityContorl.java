/*
 * Base activity that runs automatic sign-in. It first tries a stored refresh token, then stored
 * account credentials or a third-party token, and then fetches the user's profile. loginRefresh
 * falls back to login. loginOtherRefresh falls back to loginOther, and refToken leads to
 * loginOther once WeChat tokens are renewed. loginOther stores tokens and calls
 * fetchOtherUserInfo. showUI, onCreateED and the two success hooks are empty in this class, and
 * the flows end by handing control to them. The static mCallback, when set, is told of login
 * failures.
 */
package com.jay.sdk.hm.control;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseActivity;
import com.jay.sdk.hm.base.WXAccessTokenEntity;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.net.bean.LoginResult;
import com.jay.sdk.hm.net.bean.OtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.bean.StartShowActivityResult;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.net.bean.UserInforOtherResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.AESUtil;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.LoginToast;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 登录页面
 */
public class LoginActivityContorl extends BaseActivity {

	/**  游戏回调 */
	public static HmCallback mCallback;

	/** 另外账号登录 */
	public void loginOtherRefresh(final Context context) {
		doShowLoadingDialog();
		final Map<String, String> map = new HashMap<>();
		map.put("refresh_token", UserStore.GetLongRefreshToken(context));
		// The request carries only the refresh token saved by an earlier login. On success it goes
		// straight to userInfoSuccess, with no separate profile fetch.
		APIUtil.getUtil().updataRefreshTokenLogin(map, new HMSubscriber<RegisterResult>() {
			@Override
			public void onNext(RegisterResult mResponse) {
				super.onNext(mResponse);
				doShowLoadingDialog();
				try{
					Log.i("", "Log.ionErroronErroronErroronErroronError;");
					// The reply's string form is parsed by Gson as UserInfoResult. A positive
					// error code or any parse failure falls back to a full third-party login
					// through loginOther.
					String result = mResponse.toString();
					Gson gs = new Gson();
					UserInfoResult userInfoResult = gs.fromJson(result, UserInfoResult.class);
					if (userInfoResult.error <= 0) {
						userInfoSuccess(userInfoResult.access_token, userInfoResult,result);
					} else {
						loginOther(context);
					}
				}catch (Exception e){
					HMLog.printStackTrace(e);
					loginOther(context);
				}
			}
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				doHideLoadingDialog();
				ToastUtil.getInstance(context).showToast(R.string.error_msg, Toast.LENGTH_LONG);
				// After the toast, a network failure still falls through to loginOther.
				loginOther(context);
			}
		});
	}

	/** 刷新用户token */
	public void loginRefresh(final Context context) {
		doShowLoadingDialog();
		Map<String, String> map = new HashMap<>();
		map.put("refresh_token", UserStore.GetLongRefreshToken(context));
		APIUtil.getUtil().updataRefreshTokenLogin(map, new HMSubscriber<RegisterResult>() {
			@Override
			public void onNext(RegisterResult mResponse) {
				super.onNext(mResponse);
				doShowLoadingDialog();
				try{
					String result = mResponse.toString();
					Gson gs = new Gson();
					UserInfoResult userInfoResult = gs.fromJson(result, UserInfoResult.class);
					if (userInfoResult.error <= 0) {
						// The refresh token from the reply replaces the stored one before the
						// success hook runs.
						UserStore.SetLongRefreshToken(context, userInfoResult.refresh_token);
						userInfoSuccess(userInfoResult.access_token, userInfoResult,result);
					} else {
						// Positive codes, parse failures and network errors all fall back to login
						// with stored credentials.
						login(context);
					}
				}catch (Exception e){
					HMLog.printStackTrace(e);
					login(context);
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				doHideLoadingDialog();
				ToastUtil.getInstance(context).showToast(R.string.error_msg, Toast.LENGTH_LONG);
				login(context);
			}
		});
	}

	/** 刷新用户token */
	public void refToken(String refToken) {
		// Calls the WeChat OAuth refresh endpoint directly over OkHttp, not through APIUtil, using
		// the app id from Config.
		OkHttpUtils
				.get()
				.url("https://api.weixin.qq.com/sns/oauth2/refresh_token")
				.addParams("appid", Config.WECHAT_APP_ID)
				.addParams("refresh_token", refToken)
				.addParams("grant_type", "refresh_token")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// Records the failed refresh in the shared SdkBase flag before the toast
						// and showUI.
						SdkBase.isWXRefSuc=false;
						String tokenError = getApplicationContext().getResources().getString(R.string.worring_error_token);
						// On Android N (API 24) and newer, the ToastUtil toast is always used.
						// Older versions use LoginToast only when Config.IsToast is set.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
							ToastUtil.getInstance(getBaseContext()).showToast(tokenError, Toast.LENGTH_LONG);
						}else if(Config.IsToast) {
							LoginToast.MakeText(getBaseContext(), tokenError).show();
						}else{
							ToastUtil.getInstance(getBaseContext()).showToast(tokenError, Toast.LENGTH_LONG);
						}
						showUI();
					}

					@Override
					public void onResponse(String response, int id) {
						doShowLoadingDialog();
						// fastjson maps the reply. A null entity or a missing access token counts
						// as failure, so an error body without access_token lands in the else
						// branch.
						WXAccessTokenEntity accessTokenEntity = JSON.parseObject(response, WXAccessTokenEntity.class);
						if (accessTokenEntity != null && accessTokenEntity.getAccess_token() != null) {
							// The new access token, openid and refresh token go into static
							// SdkBase fields. loginOther reads the first two when the WeChat flag
							// is set.
							SdkBase.WXToken = accessTokenEntity.getAccess_token();
							SdkBase.WXopenID = accessTokenEntity.getOpenid();
							SdkBase.WEReToken=accessTokenEntity.getRefresh_token();
							loginOther(getApplicationContext());
						} else {
							String tokenError = getApplicationContext().getResources().getString(R.string.worring_error_token);
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
								ToastUtil.getInstance(getBaseContext()).showToast(tokenError, Toast.LENGTH_LONG);
							}else if(Config.IsToast) {
								LoginToast.MakeText(getBaseContext(), tokenError).show();
							}else{
								ToastUtil.getInstance(getBaseContext()).showToast(tokenError, Toast.LENGTH_LONG);
							}
							showUI();
						}
					}
				});
	}

	/** 初始显示 */
	public void showUI() {

	}

	/** 创建ED */
	public void onCreateED(Bundle savedInstanceState) {
	}

	/** 另外账号登录 */
	public void loginOther(final Context context) {
		doShowLoadingDialog();
		Map<String, String> map = new HashMap<>();
		// Each platform whose stored flag equals "login" fills the same keys. If several flags are
		// set, later blocks overwrite ptoken and ptype, in the order WeChat, QQ, Facebook, Google.
		// Only WeChat adds openid, which survives a later overwrite.
		if (UserStore.getWeiChartLogin(LoginActivityContorl.this).equals("login")) {

			map.put("ptoken", SdkBase.WXToken);
			map.put("openid", SdkBase.WXopenID);
			map.put("ptype", Config.WECHAT);
			map.put("os", "0");
			map.put("platform", "0");
			map.put("appid", Config.GAME_ID);
			map.put("area_id", "");
		}
		if (UserStore.getQQLogin(LoginActivityContorl.this).equals("login")) {

			map.put("ptoken", UserStore.getQQAccessToken(LoginActivityContorl.this));
			map.put("ptype", Config.QQ);
			map.put("os", "0");
			map.put("platform", "0");
			map.put("appid", Config.GAME_ID);
			map.put("area_id", "");
		}
		if (UserStore.getFaceBookLogin(LoginActivityContorl.this).equals("login")) {

			map.put("ptoken",UserStore.getFaceBookToken(LoginActivityContorl.this));
			map.put("ptype", Config.FACEBOOK);
			map.put("os", "0");
			map.put("platform", "0");
			map.put("appid", Config.GAME_ID);
			map.put("area_id", "");

		}
		if (UserStore.getGoogleLogin(LoginActivityContorl.this).equals("login")) {

			map.put("ptoken", UserStore.getGoogleToken(LoginActivityContorl.this));
			map.put("ptype", Config.GOOGLE);
			map.put("os", "0");
			map.put("platform", "0");
			map.put("appid", Config.GAME_ID);
			map.put("area_id", "");
		}
		// This key is added in every case. If no flag is set, it is the only key sent.
		map.put("app_server_type", Config.ServerType);
		APIUtil.getUtil().loginOtherReg(map, new HMSubscriber<OtherResult>() {
			@Override
			public void onNext(OtherResult otherResult) {
				super.onNext(otherResult);
				doHideLoadingDialog();
				try{
					if (otherResult.error <= 0) {
						// Both tokens are stored and the login type is set to 2 before the profile
						// fetch. The fetch uses reLogin false, so a profile error is reported
						// instead of retried.
						UserStore.updataOtherLToken(otherResult.access_token, context);
						UserStore.setLogingType(context,2);
						UserStore.SetLongRefreshToken(context, otherResult.refresh_token);
						fetchOtherUserInfo(otherResult.access_token, false, context);
					} else {
						doHideLoadingDialog();
						showUI();
					}
				}catch (Exception e){
					HMLog.printStackTrace(e);
					showUI();
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				doHideLoadingDialog();
				showUI();
			}
		});
	}

	/**
	 * Reads the raw response body and parses it as UserInforOtherResult, then passes the sent
	 * token, the parsed object and the raw JSON to userInfoOtherSuccess. With reLogin true a
	 * profile error would retry login, but the call in loginOther passes false.
	 */
	private void fetchOtherUserInfo(final String token, final boolean reLogin, final Context context) {
		doShowLoadingDialog();
		Map<String, String> map = new HashMap<>();
		map.put("access_token", token);
		APIUtil.getUtil().GetUserInfoReg(map, new HMSubscriber<Response<ResponseBody>>() {
			@Override
			public void onNext(Response<ResponseBody> mResponse) {
				super.onNext(mResponse);
				doShowLoadingDialog();
				try{
					// A null body makes this throw, and the catch then shows the UI.
					String result=mResponse.body().string();
					Gson gs = new Gson();
					UserInforOtherResult userInfoResult = gs.fromJson(result, UserInforOtherResult.class);
					Log.i("","");
					if (userInfoResult.error <= 0) {
						userInfoOtherSuccess(token, userInfoResult,result);
					} else if (reLogin) {
						login(context);
					} else {
						if(mCallback != null){
							mCallback.loginFailed(analysisError(userInfoResult.error,context));
						}
						showUI();
					}
				}catch (Exception e){
					HMLog.printStackTrace(e);
					showUI();
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				doHideLoadingDialog();
				ToastUtil.getInstance(context).showToast(R.string.error_msg, Toast.LENGTH_LONG);
				showUI();
			}
		});
	}

	public void login(final Context context) {

		// Credentials are tried in order: the saved account pair, then the quick-account pair,
		// then an AES-encrypted "name,password" string read from storage. A pair is used only if
		// both parts are non-empty.
		String userName = "";
		String pwd = "";
		if (!TextUtils.isEmpty(UserStore.getAUserAccount(LoginActivityContorl.this))
				&& !TextUtils.isEmpty(UserStore.getAUserPwd(LoginActivityContorl.this))) {
			userName = UserStore.getAUserAccount(LoginActivityContorl.this);
			pwd = UserStore.getAUserPwd(LoginActivityContorl.this);
		} else if (!TextUtils.isEmpty(UserStore.getQuickUserAccount(LoginActivityContorl.this))
				&& !TextUtils.isEmpty(UserStore.getQuickUserPwd(LoginActivityContorl.this))) {
			userName = UserStore.getQuickUserAccount(LoginActivityContorl.this);
			pwd = UserStore.getQuickUserPwd(LoginActivityContorl.this);
		} else {
			String content = AESUtil.decrypt( SDUtil.readDataFromSD());
			if (!TextUtils.isEmpty(content)) {
				String[] str = content.split(",");
				// Exactly two parts are required. Content with no comma, a trailing empty part
				// such as "a," (which splits to one element), or a comma inside either value
				// leaves the fields empty and ends at showUI.
				if (str.length == 2) {
					userName = str[0];
					pwd = str[1];
				}
			}
		}
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
			showUI();
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("username", userName);
		map.put("password", pwd);
		map.put("platform", "0");
		map.put("app_server_type", Config.ServerType);
		map.put("appid", Config.GAME_ID);
		APIUtil.getUtil().login(map, new HMSubscriber<LoginResult>() {
			@Override
			public void onNext(LoginResult loginResult) {
				super.onNext(loginResult);
				try{
					if (loginResult.error <= 0) {
						// The profile fetch starts before the refresh token is stored. reLogin
						// false means a profile error goes to mCallback and showUI instead of
						// looping back into login.
						fetchUserInfo(loginResult.access_token, false, context);
						UserStore.SetLongRefreshToken(context, loginResult.refresh_token);
					} else {
						if(mCallback != null){
							mCallback.loginFailed(analysisError(loginResult.error,context));
						}
						showUI();
					}
				}catch (Exception e){
					HMLog.printStackTrace(e);
					showUI();
				}
			}
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				doHideLoadingDialog();
				showUI();
			}
		});
	}

	/**
	 * 对登录成功的处理
	 */
	public void userInfoSuccess(String token, UserInfoResult userinfo,String value) {
	}

	/**
	 * 对登录成功的处理
	 */
	public void userInfoOtherSuccess(String token, UserInforOtherResult userinfo,String value) {
	}

	/**
	 * Works like fetchOtherUserInfo, but parses UserInfoResult and calls userInfoSuccess. On a
	 * parse exception it also toasts the loginlong_time_error string.
	 */
	public void fetchUserInfo(final String token, final boolean reLogin, final Context context) {
		doShowLoadingDialog();
		Map<String, String> map = new HashMap<>();
		map.put("access_token", token);
		APIUtil.getUtil().GetUserInfoReg(map, new HMSubscriber<Response<ResponseBody>>() {
			@Override
			public void onNext(Response<ResponseBody> mResponse) {
				super.onNext(mResponse);
				try {
					String result=mResponse.body().string();
					Gson gs = new Gson();
					UserInfoResult userInfoResult = gs.fromJson(result, UserInfoResult.class);
					if (userInfoResult.error <= 0) {
						userInfoSuccess(token, userInfoResult,result);
					} else if (reLogin) {
						login(context);
					} else {
						if(mCallback != null){
							mCallback.loginFailed(analysisError(userInfoResult.error,context));
						}
						showUI();
					}
				}catch (Exception e){
					HMLog.printStackTrace(e);
					ToastUtil.getInstance(context).showToast(context.getString(R.string.loginlong_time_error), Toast.LENGTH_LONG);
					showUI();
				}
			}
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				doHideLoadingDialog();
				showUI();
			}
		});
	}

	/**
	 * Requests SDK config with an empty parameter map. Every outcome handled here ends in
	 * onCreateED with the saved state: success, a positive code, a handler exception, an error
	 * callback, or a throw while subscribing.
	 */
	public void GetInitConfigInfor( Bundle savedInstanceState) {
		Log.i("result_result_result_", "result_result_result_1001.101");
		doShowLoadingDialog();
		//获取SDK配置
		Map<String, String> map = new HashMap<>();

		try {
			APIUtil.getUtil().getInitConfig(map, new HMSubscriber<StartShowActivityResult>() {
				@Override
				public void onNext(StartShowActivityResult mResponse) {
					super.onNext(mResponse);
					doShowLoadingDialog();
					try {
						Log.i("result_result_result_", "result" );

						String result= new Gson().toJson(mResponse);
						// SetNumberToStatic is called with the reply before the error code is
						// checked, so it runs whatever the code is.
						mResponse.SetNumberToStatic(mResponse);
						Log.i("result_result_result_", "result"+result);
						if (mResponse.error <= 0) {
							doHideLoadingDialog();
							onCreateED(savedInstanceState);
						} else {
							doHideLoadingDialog();
							onCreateED(savedInstanceState);
						}
					}catch (Exception e){
						Log.i("result_result_result_", "result_result_result_1001.14455" );
						doHideLoadingDialog();
						onCreateED(savedInstanceState);
					}
				}
				@Override
				public void onError(Throwable e) {
					super.onError(e);
					Log.i("result_result_result_", "result_result_result_1001.17766533" );
					doHideLoadingDialog();
					onCreateED(savedInstanceState);
				}
			});
		} catch (Throwable e) {
			onCreateED(savedInstanceState);
		}
	}
}
