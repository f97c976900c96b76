/*
 * Singleton entry point that keeps the application context and one process-wide callback, and
 * opens LoginActivity on a chosen screen. The setters either store an HmCallback or wrap another
 * listener type in an anonymous HmCallback that forwards to it, all into the static s_callback.
 * showUI copies the chosen callback into static fields of the activity, the control class and each
 * fragment before starting the activity with a "module" extra. getInstance must run before any
 * instance method, because its constructor initializes AllNeedContext. Account queries and logout
 * delegate to UserStore with the application context.
 */
package com.jay.sdk.hm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.control.AllNeedContext;
import com.jay.sdk.hm.control.LoginActivityContorl;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.ui.OnlyAutherFragment;
import com.jay.sdk.hm.ui.RegBindAllFragment;
import com.jay.sdk.hm.ui.RegBindFragment;
import com.jay.sdk.hm.ui.RegisterAllFragment;
import com.jay.sdk.hm.ui.RegisterAutherFragment;
import com.jay.sdk.hm.ui.UserInfoFragment;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.UserStore;

/**
 * HMSdk入口
 * 
 */
public class HmManager {
	/**
	 * volatile makes the double-checked locking in getInstance safe, so no thread can see a partly
	 * constructed instance.
	 */
	private volatile static HmManager mInstance = null;
	/**
	 * Holds the application context, not the caller's Activity, so the singleton does not keep a
	 * screen alive.
	 */
	private Context mContext;
	
	/**
	 * Shared default callback. The no-argument entry points use it, and methods given a null
	 * callback fall back to it.
	 */
	public static HmCallback s_callback;
	
	/**
	 * Gate for startLogin(HmCallback) and startLogin_Object. It starts at 0 and becomes 1 on the
	 * first call. While it is nonzero those calls do nothing until it is set back to 0.
	 */
	public static int showUI_Login = 0;//弹出界面的次数，只弹一次
	/**
	 * Same gate for userInfo(HmCallback) and userInfo_Object.
	 */
	public static int user_Infor   = 0;
	/**
	 * Same gate for userBind(HmCallback) and userBind_Object.
	 */
	public static int user_binder  = 0;

	/**
	 * Replaces any existing callback unconditionally, and a null argument clears it.
	 */
	public void setLisnerStatic(HmCallback mCallback) {
		Log.i("41HmCallback,HmCallback","HmCallback" + " ++++ "+mCallback);
		s_callback = mCallback;
	}

	/**
	 * Wraps the listener in an HmCallback that forwards every IHmCallBack method one-to-one,
	 * overwriting any existing callback.
	 */
	public void setLisnerStatic(IHmCallBack mCallback) {
		Log.i("47HmCallback,HmCallback","HmCallback" + " ++++ "+mCallback);
		// Captured by the anonymous class. A null listener is not rejected here and only throws
		// NullPointerException once an event is forwarded.
		final IHmCallBack listener = mCallback; 
		s_callback = new HmCallback(){
			@Override
			public void loginSuccess(String token) {
				listener.loginSuccess(token);
			}
			@Override
			public void loginFailed(String msg) {
				listener.loginFailed(msg);
			}
			@Override
			public void fastLoginSuccess(String msg) {
				listener.fastLoginSuccess(msg);
			}
			@Override
			public void fastLoginFailed(String msg) {
				listener.fastLoginFailed(msg);
			}
			@Override
			public void registerSuccess(String msg) {
				listener.registerSuccess(msg);
			}
			@Override
			public void registerFailed(String msg) {
				listener.registerFailed(msg);
			}
			@Override
			public void quickRegisterSuccess(String msg) {
				listener.quickRegisterSuccess(msg);
			}
			@Override
			public void quickRegisterFailed(String msg) {
				listener.quickRegisterFailed(msg);
			}
			@Override
			public void bindEmailSuccess() {
				listener.bindEmailSuccess();
			}
			@Override
			public void bindEmailFailed(String msg) {
				listener.bindEmailFailed(msg);
			}
			@Override
			public void bindAccountSuccess(String msg) {
				listener.bindAccountSuccess(msg);
			}
			@Override
			public void bindAccountFailed(String msg) {
				listener.bindAccountFailed(msg);
			}
			@Override
			public void modifyPasswordSuccess() {
				listener.modifyPasswordSuccess();
			}
			@Override
			public void modifyPasswordFailed(String msg) {
				listener.modifyPasswordFailed(msg);
			}
			@Override
			public void retrievePasswordSuccess() {
				listener.retrievePasswordSuccess();
			}
			@Override
			public void retrievePasswordFailed(String msg) {
				listener.retrievePasswordFailed(msg);
			}
			@Override
			public void BindUserAccount(String msg) {//绑定帐号
				listener.BindUserAccount(msg);
				
			}
			@Override
			public void switchUserAccount(String msg) {//切换帐号
				listener.switchUserAccount(msg);
			}
			@Override
			public void signOutNowPlayer() {//当前游戏退出
				listener.signOutNowPlayer();
			}
			@Override
			public void autherVerificaSuccess() {
				listener.autherVerificaSuccess();
			}
			@Override
			public void autherVerificaFailed() {
				listener.autherVerificaFailed();
			}
		};
	}
	
	/**
	 * Same forwarding adapter, but it is installed only when no callback is set yet. Otherwise the
	 * argument is ignored and the current callback stays.
	 */
	public void setLisnerStatic_Sync(IHmCallBack mCallback) {//只在尚未设置回调时设置
		Log.i("47HmCallback,HmCallback","HmCallback" + " ++++ "+mCallback);
		final IHmCallBack listener = mCallback; 
		if(s_callback == null){
			synchronized (HmCallback.class) {
				 s_callback = new HmCallback(){
					@Override
					public void loginSuccess(String token) {
						listener.loginSuccess(token);
					}
					@Override
					public void loginFailed(String msg) {
						listener.loginFailed(msg);
					}
					@Override
					public void fastLoginSuccess(String msg) {
						listener.fastLoginSuccess(msg);
					}
					@Override
					public void fastLoginFailed(String msg) {
						listener.fastLoginFailed(msg);
					}
					@Override
					public void registerSuccess(String msg) {
						listener.registerSuccess(msg);
					}
					@Override
					public void registerFailed(String msg) {
						listener.registerFailed(msg);
					}
					@Override
					public void quickRegisterSuccess(String msg) {
						listener.quickRegisterSuccess(msg);
					}
					@Override
					public void quickRegisterFailed(String msg) {
						listener.quickRegisterFailed(msg);
					}
					@Override
					public void bindEmailSuccess() {
						listener.bindEmailSuccess();
					}
					@Override
					public void bindEmailFailed(String msg) {
						listener.bindEmailFailed(msg);
					}
					@Override
					public void bindAccountSuccess(String msg) {
						listener.bindAccountSuccess(msg);
					}
					@Override
					public void bindAccountFailed(String msg) {
						listener.bindAccountFailed(msg);
					}
					@Override
					public void modifyPasswordSuccess() {
						listener.modifyPasswordSuccess();
					}
					@Override
					public void modifyPasswordFailed(String msg) {
						listener.modifyPasswordFailed(msg);
					}
					@Override
					public void retrievePasswordSuccess() {
						listener.retrievePasswordSuccess();
					}
					@Override
					public void retrievePasswordFailed(String msg) {
						listener.retrievePasswordFailed(msg);
					}
					@Override
					public void BindUserAccount(String msg) {
						listener.BindUserAccount(msg);
						
					}
					@Override
					public void switchUserAccount(String msg) {
						listener.switchUserAccount(msg);
					}
					@Override
					public void signOutNowPlayer() {
						listener.signOutNowPlayer();
					}
					@Override
					public void autherVerificaSuccess() {
						listener.autherVerificaSuccess();
					}
					@Override
					public void autherVerificaFailed() {
						listener.autherVerificaFailed();
					}
				};
			}//synchronized
		}

	}
	
	
	/**
	 * Only loginSuccess is forwarded. Every other event falls through to the empty HmCallback
	 * methods.
	 */
	public void setLisnerStatic(IHmCallBackOnes mCallback) {
		Log.i("53HmCallback,HmCallback","HmCallback" + " ++++ "+mCallback);
		final IHmCallBackOnes listener = mCallback;
		s_callback = new HmCallback() {
			@Override
			public void loginSuccess(String token) {
				listener.loginSuccess(token);
			}
		};
	}
	
	/**
	 * Installs the login-only adapter only when s_callback is still null.
	 */
	public void setLisnerStatic_Sync(IHmCallBackOnes mCallback) {
		Log.i("53HmCallback,HmCallback","HmCallback" + " ++++ "+mCallback);
		final IHmCallBackOnes listener = mCallback;
		if(s_callback == null){
			synchronized (HmCallback.class) {
				s_callback = new HmCallback() {
					@Override
					public  void loginSuccess(String token) {
						listener.loginSuccess(token);
					}
				};
			}
		}
	}
	
	/**
	 * The argument must already be an HmCallback, otherwise the cast throws ClassCastException.
	 * Null passes the cast and clears the callback.
	 */
	public void setLisnerStatic(Object mCallback) {
		Log.i("59HmCallback,HmCallback","HmCallback" + " ++++ "+mCallback);
		s_callback = (HmCallback) mCallback;
	}

	//传入的回调必须是 HmCallback 的子类
	public void setListener(HmCallback mCallback) {
		Log.i("65HmCallback,HmCallback","HmCallback" + " ++++ "+mCallback);
		s_callback = mCallback;
	}

	/**
	 * Unlike setLisnerStatic(IHmCallBack) this casts instead of wrapping, so the object must also
	 * extend HmCallback.
	 */
	public void setListener(IHmCallBack mCallback) {
		Log.i("IHmCallBack,IHmCallBack","IHmCallBack" + " ++++ "+mCallback);
		s_callback = (HmCallback) mCallback;
	}
	
	public void setListener(Object mCallback) {
		Log.i("IHmCallBack,IHmCallBack","IHmCallBack" + " ++++ "+mCallback);
		s_callback = (HmCallback) mCallback;
	}

	/**
	 * Rejects a null context. It runs only from getInstance, so AllNeedContext is initialized once
	 * with the application context.
	 */
	private HmManager(Context context) {
		if (context == null) {
			throw new NullPointerException("context == null");
		}
		this.mContext = context.getApplicationContext();
		AllNeedContext.init(this.mContext);
	}

	/**
	 * After the first call the context argument is ignored and the existing instance is returned.
	 * Creating the instance switches logging off, so enableLog(true) only takes effect when called
	 * after the first getInstance.
	 */
	public static HmManager getInstance(Context mContext) {
		if (mInstance == null) {
			synchronized (HmManager.class) {
				if (mInstance == null) {
					mInstance = new HmManager(mContext);
					HMLog.logFlag = false;
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Read from UserStore on each call, not cached here.
	 */
	public String getUserInfo() {
		return UserStore.getUserInfo(mContext);
	}

	public String getToken() {
		return UserStore.getAllToken(mContext);
	}
	
	/**
	 * 开始日志
	 * 开启日志打印
	 */
	public void enableLog(boolean flag) {
		HMLog.logFlag = flag;
	}
	
	//外部方法  打开登陆界面
	public void startLogin() {
		// Skips the showUI_Login gate, so it opens the screen on every call and passes s_callback
		// even when that is null.
		showUI("login",s_callback);
	}
	
	public void startLogin(HmCallback mCallback) {
		// Example: the first call sees 0, sets it to 1 and opens login. A second call sees 1 and
		// returns without opening anything.
		if(showUI_Login == 0){
			showUI_Login++;
			mCallback = mCallback == null?s_callback:mCallback;
			showUI("login",mCallback);
		}
	}

	public void startLogin_Object(Object mCallback) {
		if(showUI_Login == 0){
			showUI_Login++;
			mCallback = mCallback == null?s_callback:mCallback;
			// The counter is already incremented before this cast. A non-HmCallback argument
			// throws ClassCastException and leaves the gate closed.
			showUI("login",(HmCallback) mCallback);
		}
	}
	
	public void userInfo(HmCallback mCallback) {
		if(user_Infor == 0){
			user_Infor++;
			mCallback = mCallback == null?s_callback:mCallback;
			showUI("info",mCallback);
		}
	}
	
	public void userInfo_Object(Object mCallback) {
		if(user_Infor == 0){
			user_Infor++;
			mCallback = mCallback == null?s_callback:mCallback;
			showUI("info",(HmCallback)mCallback);
		}
	}
	
	public void userBind(HmCallback mCallback) {
		if(user_binder == 0){
			user_binder++;
			mCallback = mCallback == null?s_callback:mCallback;
			showUI("binding",mCallback);
		}
	}
	
	public void userBind_Object(Object mCallback) {
		if(user_binder == 0){
			user_binder++;
			mCallback = mCallback == null?s_callback:mCallback;
			showUI("binding",(HmCallback)mCallback);
		}
	}
	
	/**
	 * 绑定帐号
	 */
	public void userBind() {
		// No gate here, unlike userBind(HmCallback).
		showUI("binding",s_callback);
	}
	
	public void userInfo() {
		// No gate here, unlike userInfo(HmCallback).
		showUI("info",s_callback);
	}
	
	/**
	 * 判断账号是否登陆过
	 */
	public boolean userInfoAc() {
		// True only for a stored account that is non-empty. A null or empty value gives false.
		return !TextUtils.isEmpty(UserStore.getAUserAccount(mContext));
	}
	
	/**
	 * Opens the real-name verification screen. A null argument falls back to s_callback.
	 */
	public void authentica(HmCallback mCallback) {
		// Has no once-only counter, so every call opens the screen.
		showUI("authentica", mCallback == null ? s_callback : mCallback);
	}

	public void authentica() {
		showUI("authentica", s_callback);
	}
	
	/**
	 * 是否过验证了？
	 */
	public boolean isAutherVerifica(){
		return UserStore.getAutherState(mContext);
	}

	/**
	 * 是否 绑定 的的账号
	 * true 为绑定，false为没有绑定
	 */
	public boolean isBindState(){
		return UserStore.getBindState(mContext);
	}

	/**
	 * 登陆类型
	 */
	public int getLoginType(){
		return UserStore.getLogingType(mContext);
	}
	
	/**
	 * 删除优先登陆（快速登陆）的用户信息
	 */
	public void DeleteQuickUser(){
		UserStore.deleteQuickUserInfo(mContext);
	}

	/**
	 * Clears the stored token, password, other-login data and user info in that order. It does not
	 * reset the once-only counters or s_callback.
	 */
	public void OutLogin(){
		UserStore.deleteToken(mContext);
		UserStore.deleteAPwd(mContext);
		UserStore.deletOtherLogin(mContext);
		UserStore.deleteUserInfo(mContext);
	}
	
	//最终跳转
	private void showUI(String module,HmCallback mCallback) {
		BaseFragment.nowIsDilog = 2;
		//所有界面共用同一个回调
		LoginActivityContorl.mCallback = mCallback;
		// These are static fields, so each showUI call overwrites the callback for every screen,
		// including one that is already open.
		LoginActivity.mCallback  	   = mCallback;
		LoginFragment.mCallback        = mCallback;
		RegBindFragment.mCallback      = mCallback;
		RegisterAllFragment.mCallback  = mCallback;
		RegBindAllFragment.mCallback   = mCallback;
		UserInfoFragment.mCallback     = mCallback;
		RegisterAutherFragment.mCallback = mCallback;
		OnlyAutherFragment.mCallback = mCallback;

		Intent mIntent = new Intent(mContext, LoginActivity.class);
		// Needed because mContext is the application context. Android requires this flag to start
		// an activity from a non-Activity context.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// LoginActivity reads this. The callers pass login, info, binding or authentica.
		mIntent.putExtra("module", module);

		mContext.startActivity(mIntent);
	}
	
}
