/*
 * Runs the SDK login screen. It builds the account and password form and picks which third-party
 * sign-in buttons appear, based on Config.localEnviron and the StartShowActivityResult start-up
 * flags. It pre-fills credentials from UserStore or from an encrypted file on external storage.
 * Clicks call the parent LoginResultControl's login, quickreg and loginOther methods, and their
 * results come back through the overridden callbacks here: loginSuccess leads to fetchUserInfo and
 * then userInfoSuccess, QucikloginSuccess has its own user-info callback, and userInfoOtherSuccess
 * handles third-party logins. Each success path writes account state to UserStore, shows a welcome
 * toast, reports the token to the static HmCallback and finishes the host activity, unless a quick
 * account has just been bound.
 */
package com.jay.sdk.hm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.control.LoginResultControl;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.linkSDK.FacebookHelper;
import com.jay.sdk.hm.linkSDK.GooglePlusHelper;
import com.jay.sdk.hm.linkSDK.QQLinkSDK;
import com.jay.sdk.hm.linkSDK.WeixinLinkSDK;
import com.jay.sdk.hm.net.bean.LoginResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.bean.StartShowActivityResult;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.net.bean.UserInforOtherResult;
import com.jay.sdk.hm.utils.AESUtil;
import com.jay.sdk.hm.utils.LoginToast;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.view.UnderLineTextView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to setOnClickListener and setOnFocusChangeListener, so the parent type must
 * implement View.OnClickListener and View.OnFocusChangeListener; onClick and onFocusChange below
 * are those implementations.
 */
public class LoginFragment extends LoginResultControl {
    public Context context;
    /**
     * Lazy singleton used only by getInstance. It is independent of UIInstance.loginFrag, so
     * newInstance and getInstance can return two different fragments.
     */
    public static LoginFragment loginFragment;
    /**
     * Static welcome suffix, filled from resources in onCreateView and appended to the third-party
     * user name in userInfoOtherSuccess.
     */
    private static String loginStr;
    private Activity activity;
    /**
     * Static, so it is shared by every LoginFragment instance. Each use below checks it for null
     * first, so a missing callback only skips the notification.
     */
    public static HmCallback mCallback;
    /**
     * userName and password are set only in quickregSuccess and read later by
     * QuickuserInfoSuccess, which depends on that order.
     */
    private String password;
    private String userName;
    private BaseUiListener baseUiListener = new BaseUiListener();

    public static final int REQUEST_CODE_GOOGLE_PLUS = 10001;
    public static final int REQUEST_CODE_TWITTER = 140;
    /**
     * Created only for localEnviron values other than 2; in environment 2 it stays null and the
     * WeChat button is hidden.
     */
    private IWXAPI iwxapi;

    /**
     * Every call replaces UIInstance.loginFrag with a fresh fragment and returns it.
     */
    public static LoginFragment newInstance() {
        UIInstance.loginFrag = new LoginFragment();
        Log.i("loginOther", "UIInstance.loginFrag" + UIInstance.loginFrag);
        return UIInstance.loginFrag;
    }

    public static LoginFragment getInstance() {
        if (loginFragment == null)
            loginFragment = new LoginFragment();
        return loginFragment;
    }

    private Button mLogin;
    private TextView mError;
    private UnderLineTextView mRegister;
    private UnderLineTextView mForgetPassword;
    private EditText mPassword;
    private EditText mName;
    private TextView mTitle;
    private ImageView mLeft;
    private ImageView mClose;
    private View mView1;
    private View mView2;
    private View mView3;
    private View mView4;
    private ImageButton mLoginQQ;
    private ImageButton mLogingWeixin;
    private ImageButton mLogingoogleSignIn;
    private ImageButton mFacebookLogingButton;
    private UnderLineTextView mLoginQuick;
    private TextView mOtherLoginText;

    /**
     * Root view cached across onCreateView calls so the form and its listeners are built only once
     * per fragment.
     */
    private View mView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment returns from the back stack, the cached view is returned as is,
        // keeping typed text and the visibility choices made here.
        if (mView == null) {
            mView = inflater.inflate(R.layout.layout_login, null);
            Log.i("onActivityCreated", "singOut");
            mLogin = (Button) mView.findViewById(R.id.login);
            mError = (TextView) mView.findViewById(R.id.error);
            mRegister = (UnderLineTextView) mView.findViewById(R.id.register);
            mForgetPassword = (UnderLineTextView) mView.findViewById(R.id.forget_password);
            mPassword = (EditText) mView.findViewById(R.id.password);
            mName = (EditText) mView.findViewById(R.id.name);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);
            mView1 = mView.findViewById(R.id.view_l1);
            mView2 = mView.findViewById(R.id.view_l2);
            mView3 = mView.findViewById(R.id.view_l3);
            mView4 = mView.findViewById(R.id.view_l4);
            mLoginQQ = (ImageButton) mView.findViewById(R.id.login_qq);
            mLogingWeixin = (ImageButton) mView.findViewById(R.id.login_weixin);
            mLogingoogleSignIn = (ImageButton) mView.findViewById(R.id.google_signIn_bt);
            mFacebookLogingButton = (ImageButton) mView.findViewById(R.id.faceBook_login_bt);
            mLoginQuick = (UnderLineTextView) mView.findViewById(R.id.login_quick);
            mOtherLoginText = (TextView) mView.findViewById(R.id.other_login);
            mClose.setVisibility(View.GONE);
            mLeft.setVisibility(View.GONE);
            // The static_user_create check further down sets mRegister's visibility again, so that
            // later check decides the final state.
            if (Config.IsCBT) {
                mRegister.setVisibility(View.INVISIBLE);
            } else {
                mRegister.setVisibility(View.VISIBLE);
            }

            activity = mActivity;

            // Value 1 and any unknown value both set up WeChat and QQ and show quick login; value
            // 2 sets up Google and Facebook instead. For example, localEnviron 3 falls to default
            // and behaves like 1.
            switch (Config.localEnviron) {
                case 1:
                    iwxapi = WXAPIFactory.createWXAPI(activity, Config.WECHAT_APP_ID, true);
                    iwxapi.registerApp(Config.WECHAT_APP_ID);
                    QQLinkSDK.qqLinkSDK().regToQQ(mActivity);
                    mLogingoogleSignIn.setVisibility(View.GONE);
                    mFacebookLogingButton.setVisibility(View.GONE);
                    mLoginQQ.setVisibility(View.VISIBLE);
                    mLogingWeixin.setVisibility(View.VISIBLE);
                    mLoginQuick.setVisibility(View.VISIBLE);
                    mView1.setVisibility(View.GONE);
                    mView2.setVisibility(View.GONE);
                    mView3.setVisibility(View.GONE);
                    mView4.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mLogingoogleSignIn.setVisibility(View.VISIBLE);
                    mFacebookLogingButton.setVisibility(View.VISIBLE);
                    mLoginQuick.setVisibility(View.GONE);
                    FacebookHelper.FaceBookSDK(mActivity).initFacebook();
                    GooglePlusHelper.GoogleSdk();
                    GooglePlusHelper.initGooglePlus(mActivity, mLogingoogleSignIn, LoginFragment.this);
                    mLoginQQ.setVisibility(View.GONE);
                    mLogingWeixin.setVisibility(View.GONE);
                    mView1.setVisibility(View.VISIBLE);
                    mView2.setVisibility(View.VISIBLE);
                    mView3.setVisibility(View.GONE);
                    mView4.setVisibility(View.GONE);
                    break;
                default:
                    iwxapi = WXAPIFactory.createWXAPI(activity, Config.WECHAT_APP_ID, true);
                    iwxapi.registerApp(Config.WECHAT_APP_ID);
                    QQLinkSDK.qqLinkSDK().regToQQ(mActivity);
                    mLogingoogleSignIn.setVisibility(View.GONE);
                    mFacebookLogingButton.setVisibility(View.GONE);
                    mLoginQQ.setVisibility(View.VISIBLE);
                    mLogingWeixin.setVisibility(View.VISIBLE);
                    mLoginQuick.setVisibility(View.VISIBLE);
                    mView1.setVisibility(View.GONE);
                    mView2.setVisibility(View.GONE);
                    mView3.setVisibility(View.GONE);
                    mView4.setVisibility(View.VISIBLE);
                    break;
            }
            setClick();
            // Runs after the environment switch, so it overrides the quick-login visibility set
            // there. For example, with environment 1 and static_quickreg 0, the button is hidden.
            if (UserStore.GetQuickLoginShow(mActivity) == 2 || StartShowActivityResult.static_quickreg == 0) {
                mLoginQuick.setVisibility(View.GONE);
            } else {
                mLoginQuick.setVisibility(View.VISIBLE);
            }
            // A server value of 0 hides every third-party button and its caption, whatever the
            // environment showed.
            if (StartShowActivityResult.static_pLogin == 0) {
                mLoginQQ.setVisibility(View.GONE);
                mLogingWeixin.setVisibility(View.GONE);
                mLogingoogleSignIn.setVisibility(View.GONE);
                mFacebookLogingButton.setVisibility(View.GONE);
                mOtherLoginText.setVisibility(View.GONE);
            }
            if (StartShowActivityResult.static_user_create == 0) {
                mRegister.setVisibility(View.INVISIBLE);
                mForgetPassword.setVisibility(View.INVISIBLE);
            } else {
                mRegister.setVisibility(View.VISIBLE);
                mForgetPassword.setVisibility(View.VISIBLE);
            }
            loginStr = mActivity.getResources().getString(R.string.welcome_loging);
            // Pre-fill order: saved account login first, then saved quick account, then the
            // encrypted file on external storage.
            if (!TextUtils.isEmpty(UserStore.getAUserAccount(mActivity))) {
                mName.setText(UserStore.getAUserAccount(mActivity));
                mPassword.setText(UserStore.getAUserPwd(mActivity));
            } else if (!TextUtils.isEmpty(UserStore.getQuickUserAccount(mActivity))) {
                mName.setText(UserStore.getQuickUserAccount(mActivity));
                mPassword.setText(UserStore.getQuickUserPwd(mActivity));
            } else {
                // The decrypted file is expected to hold "name,password". Only exactly two parts
                // fill the form: "a,b,c" gives three parts and "a," gives one (split drops
                // trailing empties), so neither fills anything.
                String content = AESUtil.decrypt(SDUtil.readDataFromSD());
                if (TextUtils.isEmpty(content)) {
                } else {
                    String[] arr = content.split(",");
                    if (arr.length == 2) {
                        mName.setText(arr[0]);
                        mPassword.setText(arr[1]);
                    }
                }
            }
        }
        return mView;
    }

    /**
     * Only the Facebook button gets its own listener here; the Google button is not registered
     * here and is handed to GooglePlusHelper.initGooglePlus in environment 2.
     */
    public void setClick() {
        mTitle.setText(R.string.login_page_title);
        mLoginQuick.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mLogingWeixin.setOnClickListener(this);
        mLoginQQ.setOnClickListener(this);
        mPassword.setOnFocusChangeListener(this);
        mName.setOnFocusChangeListener(this);
        mFacebookLogingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each third-party path clears its helper's BindReg to an empty string before
                // starting, as the WeChat, QQ and Google branches of onClick also do.
                FacebookHelper.BindReg = "";
                // Passing the fragment makes the login activity report back to this fragment's
                // onActivityResult, which forwards it to facebookCallbackManager.
                LoginManager.getInstance().logInWithReadPermissions(LoginFragment.this, Arrays.asList("public_profile", "user_friends"));
            }
        });
        mLeft.setVisibility(View.GONE);
        // context stays null until this runs. userInfoSuccess and userInfoOtherSuccess pass it to
        // UserStore.
        context = mActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.password) {
            if (hasFocus) {
                mPassword.setHintTextColor(Color.parseColor("#00000000"));
            } else {
                mPassword.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
        }
        if (id == R.id.name) {
            if (hasFocus) {
                mName.setHintTextColor(Color.parseColor("#00000000"));
            } else {
                mName.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ results are forwarded to the QQ helper and the Tencent SDK, with baseUiListener, only
        // when localEnviron is exactly 1.
        if (Config.localEnviron == 1) {
            QQLinkSDK.qqLinkSDK().regToQQout().onActivityResult(requestCode, resultCode, data);
            Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Google sign-in results are recognised only by REQUEST_CODE_GOOGLE_PLUS; other request
        // codes skip this step.
        if (requestCode == REQUEST_CODE_GOOGLE_PLUS) {
            GooglePlusHelper.GoogleSdk();
            GooglePlusHelper.handleSignInResult(data);
        }
        // The Facebook callback manager receives every result, whatever the request code; the null
        // checks skip forwarding when Facebook was never initialised.
        if (FacebookHelper.FaceBookSDK(mActivity) != null)
            if (FacebookHelper.FaceBookSDK(mActivity).facebookCallbackManager != null)
                FacebookHelper.FaceBookSDK(mActivity).facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.forget_password) {
            start(ForgetPwdStep1Fragment.newInstance());
        } else if (id == R.id.register) {
            // Environment 2 uses RegisterFragment; 1 and any other value use RegisterAllFragment.
            if (Config.localEnviron == 1) {
                start(RegisterAllFragment.newInstance());
            } else if (Config.localEnviron == 2) {
                start(RegisterFragment.newInstance());
            } else {
                start(RegisterAllFragment.newInstance());
            }
        } else if (id == R.id.left) {
            mActivity.finish();
        } else if (id == R.id.close) {
            mActivity.finish();
        } else if (id == R.id.login_quick) {
            LoginQuick();
        } else if (id == R.id.login) {
            // login runs only after both fields pass validation; failures have already written
            // their message into mError.
            if (checkAllInput()) {
                login(mName.getText().toString(), mPassword.getText().toString(), mCallback, mError);
            }
        } else if (id == R.id.login_weixin) {
            // When WeChat is missing, isWeiXinInstalled shows a toast and no request is sent.
            if (isWeiXinInstalled()) {
                WeixinLinkSDK.BindReg = "";
                SendAuth.Req req = new SendAuth.Req();
                // Asks WeChat for user-info scope; the state string is sent along with the
                // request.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_微信登录";
                iwxapi.sendReq(req);
            }
        } else if (id == R.id.login_qq) {
            QQLinkSDK.BindReg = "";
            Log.i("loginOther", "fetchOtherUserInfo doShowLoadingDialog onLer_8" + mActivity);
            // The QQ result arrives in baseUiListener, also through the Tencent forwarding in
            // onActivityResult.
            QQLinkSDK.qqLinkSDK().LoginQQ(this, baseUiListener);
            UserStore.setQQLogin(mActivity);
        } else if (id == R.id.google_signIn_bt) {
            // This branch only shows the loading dialog and clears BindReg; it does not start a
            // sign-in itself.
            doShowLoadingDialog();
            GooglePlusHelper.BindReg = "";
        }
    }

    /**
     * Returns false and shows a short toast when the WeChat client is not installed; returns true
     * otherwise.
     */
    private boolean isWeiXinInstalled() {
        boolean installed = true;
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(mActivity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            installed = false;
        }
        return installed;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including when the user returns from another app.
        doShowLoadingDialogToWeiChat();
    }

    /**
     * Opens LoginQuickFragment with a stored quick account if there is one, otherwise with a
     * two-part "name,password" from the encrypted file. When neither exists or the file does not
     * split into exactly two parts, it registers a new quick account through quickreg.
     */
    public void LoginQuick() {
        if (!TextUtils.isEmpty(UserStore.getQuickUserAccount(mActivity))) {
            start(LoginQuickFragment.newInstance(UserStore.getQuickUserAccount(mActivity), UserStore.getQuickUserPwd(mActivity)));
        } else {
            String content = AESUtil.decrypt(SDUtil.readDataFromSD());
            if (TextUtils.isEmpty(content)) {
                quickreg(mCallback);
            } else {
                String[] arr = content.split(",");
                if (arr.length == 2) {
                    start(LoginQuickFragment.newInstance(arr[0], arr[1]));
                } else {
                    quickreg(mCallback);
                }
            }
        }
    }

    private boolean checkAllInput() {
        // Short-circuits: when the name fails, the password is not checked and its error is not
        // shown.
        return checkUserName() && checkPassword();
    }

    /**
     * Writes the error into mError and also shows it as a toast. On success it clears mError,
     * which can erase an earlier password message.
     */
    private boolean checkUserName() {
        boolean flag = true;
        String userName = mName.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            flag = false;
            mError.setText(R.string.account_null_error);
            Toast.makeText(mActivity, R.string.account_null_error, Toast.LENGTH_SHORT).show();
        } else if (userName.length() < 1) {
            flag = false;
            mError.setText(R.string.erroraccpass_cui);
            Toast.makeText(mActivity, R.string.erroraccpass_cui, Toast.LENGTH_SHORT).show();
        } else {
            mError.setText("");
        }
        return flag;
    }

    @Override
    public void quickregSuccess(RegisterResult result) {
        if (mCallback != null)
            mCallback.quickRegisterSuccess(result.access_token);
        if (UserStore.getOpenAppNum(mActivity) <= 0) {
            userName = result.username;
            password = result.password;
            // Setting the count to 1 makes later quick registrations take the LoginQuickFragment
            // branch.
            UserStore.setOpenAppNum(mActivity, 1);
            login(userName, password, mCallback);
        } else {
            start(LoginQuickFragment.newInstance(result.username, result.password));
        }
    }

    /**
     * Same pattern as checkUserName, but for the password field and its own empty-field message.
     */
    private boolean checkPassword() {
        boolean flag = true;
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            flag = false;
            mError.setText(R.string.password_null_error);
            Toast.makeText(mActivity, R.string.password_null_error, Toast.LENGTH_SHORT).show();
        } else if (password.length() < 1) {
            flag = false;
            mError.setText(R.string.erroraccpass_cui);
            Toast.makeText(mActivity, R.string.erroraccpass_cui, Toast.LENGTH_SHORT).show();
        } else {
            mError.setText("");
        }
        return flag;
    }

    @Override
    public void userInfoOtherSuccess(String token, UserInforOtherResult result, String respBody) {
        super.userInfoOtherSuccess(token, result, respBody);
        if (result.auth_type == 11) {
            result.userName = getString(R.string.googlelogin_sccount);
            UserStore.setOtherUserInfo_Google(mActivity, respBody);
        }
        if (result.auth_type == 12) {
            result.userName = getString(R.string.facebooklogin_sccount);
            UserStore.setOtherUserInfo_FaceBook(mActivity, respBody);
        }
        if (result.auth_type == 13) {
            result.userName = "QQ登录";
            UserStore.setOtherUserInfo_QQ(mActivity, respBody);
        }
        if (result.auth_type == 14) {
            result.userName = "微信登录";
            UserStore.setOtherUserInfo_WeiChar(mActivity, respBody);
        }
        // An empty name after the mapping falls back to a generic third-party label.
        if (result.userName.isEmpty()) {
            result.userName = "第三方用户";
        }
        SdkBase.bind_status = result.bind_status;
        // bind_status 0 records the player login with true, true; any other value records false,
        // true.
        if (result.bind_status == 0) {
            UserStore.setPlayerLoginInfo(mActivity, result.auth_type, true, true);
        } else {
            UserStore.setPlayerLoginInfo(mActivity, result.auth_type, false, true);
        }

        String otherAccount = result.userName + " " + loginStr;
        // On API 24 and above ToastUtil is always used; below that, Config.IsToast picks
        // LoginToast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ToastUtil.getInstance(mActivity).showToast(otherAccount, Toast.LENGTH_LONG);
        } else {
            if (Config.IsToast) {
                LoginToast.MakeText(mActivity.getApplicationContext(), otherAccount).show();
            } else {
                ToastUtil.getInstance(mActivity).showToast(otherAccount, Toast.LENGTH_LONG);
            }
        }
        // The token is stored before the host is notified and the activity finishes.
        UserStore.updateToken(token, result.uuid, context);
        if (mCallback != null)
            mCallback.loginSuccess(token);
        mActivity.finish();
    }

    @Override
    public void loginSuccess(LoginResult result) {
        Log.i("LogingSuccess", "GetUserInfo");
        fetchUserInfo(result.access_token, mCallback, mError);
    }

    @Override
    public void userInfoSuccess(String token, UserInfoResult result, String respBody) {
        super.userInfoSuccess(token, result, respBody);
        UserStore.userALogin(token, result.uuid, mName.getText().toString(), mPassword.getText().toString(),
                result.is_bind_email, result.quick_reg, mActivity);
        UserStore.setUserInfo(mActivity, respBody);
        // Runs after the account is saved, so the record just written is kept while other stored
        // login state is removed.
        UserStore.deleteAllLogin(mActivity);
        String welcome = result.username + " " + mActivity.getResources().getString(R.string.welcome_loging);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ToastUtil.getInstance(mActivity).showToast(welcome, Toast.LENGTH_LONG);
        } else {
            if (Config.IsToast) {
                LoginToast.MakeText(mActivity.getApplicationContext(), welcome).show();
            } else {
                ToastUtil.getInstance(mActivity).showToast(welcome, Toast.LENGTH_LONG);
            }
        }

        // Only a plain account (auth_type "0") updates the login type. quick_reg "1" gives type 1
        // and player info -1; otherwise type 0, with the verified flag true only when
        // is_ID_verified is "1".
        if ("0".equals(result.auth_type)) {
            if ("1".equals(result.quick_reg)) {
                UserStore.setLogingType(context, 1);
                UserStore.userQuickLogin(token, "", mName.getText().toString(), mPassword.getText().toString(), mActivity);
                UserStore.setPlayerLoginInfo(mActivity, -1, false, false);
            } else {
                if ("1".equals(result.is_ID_verified)) {
                    UserStore.setLogingType(context, 0);
                    UserStore.setPlayerLoginInfo(mActivity, 0, false, true);
                } else {
                    UserStore.setLogingType(context, 0);
                    UserStore.setPlayerLoginInfo(mActivity, 0, false, false);
                }
            }
        }
        // gameAccountExists 0 with quick_reg "1" is the quick-account-bound case: the quick
        // account and token are removed and the screen stays open with the dialog hidden. Every
        // other case notifies the host and finishes.
        if (result.gameAccountExists == 0 && "1".equals(result.quick_reg)) {
            ToastUtil.getInstance(mActivity).showToast(getString(R.string.bindsuccess_to_hmaccount), Toast.LENGTH_LONG);
            UserStore.deleteQuickUserInfo(context);
            UserStore.deleteToken(context);
            doHideLoadingDialog();
        } else {
            if (mCallback != null)
                mCallback.loginSuccess(token);
            mActivity.finish();
        }
    }

    /**
     * Receives QQ login results. Only onComplete does anything; an error or cancel returns
     * silently without showing the loading dialog.
     */
    public class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            try {
                Log.i("loginOther", "fetchOtherUserInfo doShowLoadingDialog onLer_9.1" + mActivity);
                // A response that is not valid JSON only prints the stack trace; the dialog is not
                // shown and openid setup is skipped.
                JSONObject jsonObject = new JSONObject(response.toString().trim());
                doShowLoadingDialog();
                QQLinkSDK.qqLinkSDK().initOpenidAndToken(jsonObject);
                Log.i("loginOther", "fetchOtherUserInfo doShowLoadingDialog onLer_9.5" + mActivity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Public entry point that runs the parent's third-party login with the shared static callback
     * and this fragment's error view.
     */
    public void onlyLoginOther() {
        loginOther(mCallback, mError);
    }

    @Override
    public void QucikloginSuccess(LoginResult result) {
        // Calls the one-argument fetchUserInfo, unlike loginSuccess, passing no callback or error
        // view.
        fetchUserInfo(result.access_token);
    }

    @Override
    public void QuickuserInfoSuccess(String token, UserInfoResult result, String respBody) {
        Log.i("LogingSuccess", "UserInfor Success");
        // Uses the userName and password fields set by quickregSuccess rather than the form, so
        // this expects quickregSuccess to have run first on this instance.
        UserStore.userQuickLogin(token, "", userName, password, mActivity);
        UserStore.setUserInfo(mActivity, respBody);
        UserStore.deleteAllLogin(mActivity);
        String welcome = userName + " " + mActivity.getResources().getString(R.string.welcome_loging);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ToastUtil.getInstance(mActivity).showToast(welcome, Toast.LENGTH_LONG);
        } else {
            if (Config.IsToast) {
                LoginToast.MakeText(mActivity.getApplicationContext(), welcome).show();
            } else {
                ToastUtil.getInstance(mActivity).showToast(welcome, Toast.LENGTH_LONG);
            }
        }

        // Save the quick account credentials, encrypted, to external storage
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // With userName "u1" and password "p1" this writes the encryption of "u1,p1", the
                // same two-part form that onCreateView and LoginQuick parse back. The thread is
                // not awaited, so finish may happen before the write completes.
                SDUtil.writeDataToSD(AESUtil.encrypt(String.format("%s,%s", userName, password)));
            }
        });
        thread.start();

        // Same login-type rules as userInfoSuccess; the quick account itself was already saved
        // above.
        if ("0".equals(result.auth_type)) {
            if ("1".equals(result.quick_reg)) {
                UserStore.setLogingType(mActivity, 1);
                UserStore.setPlayerLoginInfo(mActivity, -1, false, false);
            } else {
                if ("1".equals(result.is_ID_verified)) {
                    UserStore.setLogingType(mActivity, 0);
                    UserStore.setPlayerLoginInfo(mActivity, 0, false, true);
                } else {
                    UserStore.setLogingType(mActivity, 0);
                    UserStore.setPlayerLoginInfo(mActivity, 0, false, false);
                }
            }
        }
        Log.i("gameAccountExists", "if has" + result.gameAccountExists);
        // In the bind case the fragment is popped from the back stack instead of hiding the
        // dialog.
        if (result.gameAccountExists == 0 && "1".equals(result.quick_reg)) {
            ToastUtil.getInstance(mActivity).showToast(getString(R.string.bindsuccess_to_hmaccount), Toast.LENGTH_LONG);
            UserStore.deleteQuickUserInfo(mActivity);
            UserStore.deleteToken(mActivity);
            getFragmentManager().popBackStack();
        } else {
            if (mCallback != null)
                mCallback.loginSuccess(token);
            mActivity.finish();
            // finish only schedules the activity's end, so this cleanup still runs right after it.
            UserStore.deletOtherLogin(mActivity);
        }
    }
}
