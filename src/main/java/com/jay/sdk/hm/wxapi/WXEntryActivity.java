/*
 * Receives WeChat SDK callbacks for login or account binding and exchanges the returned
 * authorization code for tokens at the WeChat OAuth endpoint. The access token, openid and refresh
 * token are stored in static SdkBase fields. WeixinLinkSDK.BindReg decides the next step: either
 * the result is saved as a binding and handed to UIInstance.bindFrag, or it is saved as a login
 * and handed to UIInstance.loginFrag. onResp runs inside this activity and finishes it.
 * onWeiChartResp repeats the exchange statically, using the fragments' activities as context, and
 * refToken renews the tokens from a stored refresh token.
 */
package com.jay.sdk.hm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.base.WXAccessTokenEntity;
import com.jay.sdk.hm.base.WXBaseRespEntity;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.linkSDK.WeixinLinkSDK;
import com.jay.sdk.hm.utils.UserStore;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private String accessToken = "";
	private String openID = "";
	private String refreshToken = "";
	private long expires_in;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("WXTestApi","Api : "+ Config.WECHAT_APP_ID);
		// The api must be created and registered before handleIntent is called here or in
		// onNewIntent.
		api = WXAPIFactory.createWXAPI(this, Config.WECHAT_APP_ID, true);
		api.registerApp(Config.WECHAT_APP_ID);
		try {
			// handleIntent parses the launching intent and calls back onReq or onResp on this
			// handler; false means the SDK did not accept the intent, so the activity closes.
			boolean result = api.handleIntent(getIntent(), this);
			if (!result) {
				Log.i("WXTest", "参数不合法，未被SDK处理，退出");
				finish();
			}
		}catch (Exception e){
			e.printStackTrace();
		}


	}
	@Override
	public void onReq(BaseReq baseReq) {
		Log.i("WXTest",""+baseReq);
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Log.i("MessageLogs", "MessageLogsweixindenglu onResp"+baseResp);
		String result = "";
		// The response is round-tripped through JSON into WXBaseRespEntity so that the
		// authorization code and url can be read through that entity's getters.
		WXBaseRespEntity wxBaseRespEntity = JSON.parseObject(JSON.toJSONString(baseResp), WXBaseRespEntity.class);
		Log.i("WXTest",""+wxBaseRespEntity.getUrl());

		// Every error branch finishes at once, while ERR_OK leaves finish to the HTTP callback so
		// the activity stays alive until the token exchange ends.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_BAN:
			result = "应用签名填写错误，请到微信开放平台重新填写SHA-1值";
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "账号请求被拒绝";
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消登录请求";
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			result = "登录成功";
			//获取ACcess_Token
			Log.i("WXTest","Code received");
			// The code is traded for tokens using the app id and secret; this callback runs later,
			// after the toast at the end of onResp has already shown.
			OkHttpUtils
					.get()
					.url("https://api.weixin.qq.com/sns/oauth2/access_token")
					.addParams("appid", Config.WECHAT_APP_ID)
					.addParams("secret", Config.APP_SECRET_WX)
					.addParams("code", wxBaseRespEntity.getCode())
					.addParams("grant_type", "authorization_code")//填authorization_code
					.build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					Log.i("","onErroronErroronErroronErroronError;");
					Toast.makeText(WXEntryActivity.this, R.string.error_msg, Toast.LENGTH_LONG).show();
					finish();
				}
				@Override
				public void onResponse(String response, int id)
				{
					WXAccessTokenEntity wxAccessTokenEntity  = JSON.parseObject(response,WXAccessTokenEntity.class);
					// A response that parses but has no access_token, such as an error body, falls
					// to the else branch and shows the token error message.
					if(wxAccessTokenEntity!=null && wxAccessTokenEntity.getAccess_token()!=null){
						SdkBase.WXToken=wxAccessTokenEntity.getAccess_token();
						SdkBase.WXopenID=wxAccessTokenEntity.getOpenid();
						SdkBase.WEReToken = wxAccessTokenEntity.getRefresh_token();//存储 Refresh_token
						BaseFragment.nowIsDilog = 0;

						// BindReg must be non-null here, because equals is called on it.
						if(WeixinLinkSDK.BindReg.equals("BindAccountReg")){//这是绑定微信用的
							//本地存储绑定信息
							UserStore.updataWeiChartBind(SdkBase.WXToken,SdkBase.WEReToken,SdkBase.WXopenID,getBaseContext());
							//跳到绑定
							UIInstance.bindFrag.bindToOther();
						}
						else{
							//登录，保存用户信息
							UserStore.updataWeiChartLogin(SdkBase.WXToken,SdkBase.WEReToken,SdkBase.WXopenID,getBaseContext());
							UIInstance.loginFrag.onlyLoginOther();
							Log.i("","LoginFragment.newInstance().onlyLoginOther();");
						}
						Log.i("","finish();finish();finish();");
						finish();

					} else {
						Toast.makeText(WXEntryActivity.this, R.string.worring_error_token, Toast.LENGTH_LONG).show();
						finish();
					}
				}
			});
			break;
		default:
			result = "发送返回";
			finish();
			break;
		}
		// Every case above assigns result, so a message always shows, including "登录成功" before the
		// token request has finished.
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
	/**
	 * Unlike onResp, this ignores every code but ERR_OK and does nothing on a failed request. It
	 * takes the UserStore context from the target fragment's activity, so that fragment must be
	 * attached.
	 */
	public static void onWeiChartResp(BaseResp baseResp){
		Log.i("MessageLogs", "MessageLogsweixindenglu onResp"+baseResp);
		WXBaseRespEntity wxBaseRespEntity = JSON.parseObject(JSON.toJSONString(baseResp), WXBaseRespEntity.class);
		Log.i("WXTest",""+wxBaseRespEntity.getUrl());

		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				//获取ACcess_Token
				Log.i("WXTest","Code received");
				OkHttpUtils
						.get()
						.url("https://api.weixin.qq.com/sns/oauth2/access_token")
						.addParams("appid", Config.WECHAT_APP_ID)
						.addParams("secret", Config.APP_SECRET_WX)
						.addParams("code", wxBaseRespEntity.getCode())
						.addParams("grant_type", "authorization_code")//填authorization_code
						.build().execute(new StringCallback()
				{
					@Override
					public void onError(Call call, Exception e, int id)
					{

					}
					@Override
					public void onResponse(String response, int id)
					{
						WXAccessTokenEntity wxAccessTokenEntity  = JSON.parseObject(response,WXAccessTokenEntity.class);
						if(wxAccessTokenEntity!=null && wxAccessTokenEntity.getAccess_token()!=null){
							SdkBase.WXToken=wxAccessTokenEntity.getAccess_token();
							SdkBase.WXopenID=wxAccessTokenEntity.getOpenid();
							SdkBase.WEReToken = wxAccessTokenEntity.getRefresh_token();//存储 Refresh_token
							Log.i("LoginOther","refresh token updated");
							if(WeixinLinkSDK.BindReg.equals("BindAccountReg")){//这是绑定微信用的
								//本地存储绑定信息
								UserStore.updataWeiChartBind(SdkBase.WXToken,SdkBase.WEReToken,SdkBase.WXopenID,UIInstance.bindFrag.getActivity());
								//跳到绑定
								UIInstance.bindFrag.bindToOther();
							}
							else{
								//登录，保存用户信息
								UserStore.updataWeiChartLogin(SdkBase.WXToken,SdkBase.WEReToken,SdkBase.WXopenID,UIInstance.loginFrag.getActivity());
								UIInstance.loginFrag.onlyLoginOther();
							}

						}
					}
				});
				break;
			default:
				break;
		}
	}
	/**
	 * Sends the refresh request asynchronously; isWXRefSuc becomes true only when the response
	 * parses and carries an access token, and false on a network error or a missing token.
	 */
	public static boolean refToken(String refreshToken){
		OkHttpUtils
				.get()
				.url("https://api.weixin.qq.com/sns/oauth2/refresh_token")
				.addParams("appid", Config.WECHAT_APP_ID)
				.addParams("refresh_token", refreshToken)
				.addParams("grant_type", "refresh_token")
				.build().execute(new StringCallback()
		{
			@Override
			public void onError(Call call, Exception e, int id) {
				SdkBase.isWXRefSuc =false;
			}
			@Override
			public void onResponse(String response, int id)
			{
				WXAccessTokenEntity wxAccessTokenEntity  = JSON.parseObject(response,WXAccessTokenEntity.class);
				// The stored tokens are overwritten whenever the body parses, even when
				// access_token is null, so a refresh with no token also nulls SdkBase.WXToken.
				if(wxAccessTokenEntity!=null){
					SdkBase.WXToken=wxAccessTokenEntity.getAccess_token();
					SdkBase.WXopenID=wxAccessTokenEntity.getOpenid();
					SdkBase.WEReToken = wxAccessTokenEntity.getRefresh_token();//存储 Refresh_token
					Log.i("LoginOther","refresh token updated");
					if(SdkBase.WXToken!=null)
						SdkBase.isWXRefSuc = true;
					else
						SdkBase.isWXRefSuc = false;
				}
				else
					SdkBase.isWXRefSuc = false;
			}
		});
		// Returns the flag as it stands when this method exits; the callback above updates it
		// whenever the request completes.
		return SdkBase.isWXRefSuc;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest launch before handleIntent dispatches
		// it. The activity then finishes without waiting for any token exchange that onResp
		// started.
		setIntent(intent);
		api.handleIntent(intent, this);

		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("onDestroy","onDestroy Loging_doing");
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
}
