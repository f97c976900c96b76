/*
 * Wraps the Facebook login SDK so that one shared helper sets up the SDK, clears any earlier
 * Facebook session, and sends the resulting access token into either a bind flow or a login flow.
 * Callers get the single instance through FaceBookSDK, which also replaces the stored context on
 * every call. They then call initFacebook before a login starts, so the callback manager exists.
 * Both the success and cancel callbacks read the static BindReg to pick the path. The token is
 * stored through UserStore with the saved context and then handed to a fragment held by
 * UIInstance.
 */
package com.jay.sdk.hm.linkSDK;

import android.content.Context;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.utils.UserStore;

/*
 *     FaceBook登录注册和绑定的帮助类
 */
public class FacebookHelper {

    /**
     * Picks the path in the callbacks: "BindAccountReg" routes the token to binding, and any other
     * value routes it to login.
     */
    public static String BindReg;
    /**
     * Static and replaced by every FaceBookSDK call, so SDK setup and UserStore writes use the
     * most recently passed context.
     */
    private static Context context;
    private static final String PERMISSION = "public_profile";
    /**
     * Null until initFacebook runs. Per the Facebook SDK, the host must forward activity results
     * to it before the registered callback fires.
     */
    public CallbackManager facebookCallbackManager;        // 用户回调
    private static FacebookHelper _facebookHelper;

    /**
     * Creates the helper only on the first call, but overwrites the context on every call, even
     * when the instance already exists.
     */
    public static FacebookHelper FaceBookSDK(Context con)
    {
        context = con;
        if (_facebookHelper == null) {
            _facebookHelper = new FacebookHelper();
        }
        return _facebookHelper;
    }

    public   void initFacebook() {
        // A new manager is made on every call, so calling initFacebook again replaces the one
        // callers held before.
        facebookCallbackManager = CallbackManager.Factory.create();

        FacebookSdk.setApplicationId(Config.FaceBook_APP_ID);

        // The init callback is empty, and the login setup below does not wait for it.
        FacebookSdk.sdkInitialize(context, new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {

            }
        });

        final LoginManager loginManager = LoginManager.getInstance();
        // Reapplies the current audience and login behaviour, so neither value changes.
        loginManager.setDefaultAudience(loginManager.getDefaultAudience());
        loginManager.setLoginBehavior(loginManager.getLoginBehavior());
        // Logging out first drops any cached Facebook session, so the next login asks afresh.
        loginManager.logOut();
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                Log.i("AlexFB", "获取facebook用户信息成功:" + accessToken);

                // Only the raw token string goes on to UserStore; the AccessToken object itself is
                // not kept.
                String  access_token = accessToken.getToken();
                Log.i("AlexFB", "获取facebook用户信息成功");
                // Bind path stores the token as a bind, then tells the bind fragment; the other
                // path stores it as a login and tells the login fragment.
                if (BindReg.equals("BindAccountReg")) {
                        UserStore.updataFaceBookBind(access_token,context);
                        UIInstance.bindFrag.bindFacebookOrGoogle();
                } else {
                        UserStore.updataFaceBookLogin(access_token,context);
                        UIInstance.loginFrag.onlyLoginOther();
                }
            }

            @Override
            public void onCancel() {
                Log.i("AlexFB", "onCancel");
                // 取消时可能没有当前令牌
                AccessToken currentToken = AccessToken.getCurrentAccessToken();
                // A cancel may leave no current token, so null becomes an empty string, which the
                // check below treats as nothing to use.
                String  access_token = currentToken == null ? "" : currentToken.getToken();
                // With no token, the cached token and profile are cleared and nothing is stored.
                // Otherwise an existing token is routed exactly as in onSuccess.
                if(access_token.isEmpty())  {
                    AccessToken.setCurrentAccessToken(null);
                    Profile.setCurrentProfile(null);
                }   else {
                    //登录注册和直接选择登录注册
                    if (BindReg.equals("BindAccountReg")) {
                        UserStore.updataFaceBookBind(access_token,context);
                    UIInstance.bindFrag.bindFacebookOrGoogle();
                } else {
                        UserStore.updataFaceBookLogin(access_token,context);
                    UIInstance.loginFrag.onlyLoginOther();
                }
                }
            }
            @Override
            public void onError(FacebookException exception) {
                // Only authorization failures log out; other Facebook errors are ignored here.
                if (exception instanceof FacebookAuthorizationException) {
                    LoginManager.getInstance().logOut();
                }
            }
        });
    }
}
