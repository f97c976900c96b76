/*
 * Hosts the SDK login screens and decides at start whether a stored session can log the user in
 * without showing any UI. onCreate saves the device id, goes fullscreen and passes the saved state
 * to GetInitConfigInfor. onCreateED builds the fragment named by the intent's module extra, then
 * either shows it or tries stored WeChat, QQ, Facebook, Google, token or password logins.
 * userInfoSuccess and userInfoOtherSuccess store the result, show a welcome toast, report
 * loginSuccess to the static mCallback and finish. onDestroy starts login again through HmManager
 * when no token is stored.
 */
package com.jay.sdk.hm.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.auth.GetDeviceId;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.AppCompatActivityMenuKeyInterceptor;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.control.LoginActivityContorl;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.net.bean.UserInforOtherResult;
import com.jay.sdk.hm.protocol.BaseProtocolModule;
import com.jay.sdk.hm.protocol.ProtocolModuleManager;
import com.jay.sdk.hm.protocol.ShowFragmentModule;
import com.jay.sdk.hm.utils.LoginToast;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.Locale;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class LoginActivity extends LoginActivityContorl implements View.OnClickListener{

    /**
     * Built in onCreateED from the protocol module and committed later by showUI. It has to be
     * assigned before any login path can fall back to showUI.
     */
    private BaseFragment fragment=null;
    /**
     * Kept so that showUI, which may run long after onCreateED, adds the fragment only on a fresh
     * start and not while the system is restoring state.
     */
    private Bundle mSavedInstanceState;

    /**
     * Static so that fragments such as ForgetPwdStep1Fragment can report to it. Every use checks
     * for null first, so an unset callback just means nobody is told.
     */
    public static HmCallback mCallback;
    private static BaseFragment bindFragmentConNum;
    private static BaseFragment userInfoFragmentConNum;
    public Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        UserStore.SetDeviceID(this, GetDeviceId.getDeviceId(this));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppCompatActivityMenuKeyInterceptor.intercept(this);//禁止menu按钮出现
        GetInitConfigInfor(savedInstanceState);
    }

    @Override
    public void onCreateED(Bundle savedInstanceState) {
        Log.i("loginother","onCreat LoginActivity");
        mSavedInstanceState=savedInstanceState;

        // The locale comes from Config.Language, not from the device language.
        selectLanguage(Config.Language);


        // The intent's module extra picks the module. An unknown or missing name gives an error
        // toast and closes the activity without building a fragment.
        BaseProtocolModule module = ProtocolModuleManager.getInstance().getModule(getIntent().getStringExtra("module"));
        if (module==null){
            ToastUtil.getInstance(this).showToast("参数错误", Toast.LENGTH_LONG);
            finish();
        }else {
            fragment = module.generateFragment(null);

            // These three screens are shown directly and skip every stored-login attempt below.
            if (fragment instanceof UserInfoFragment || fragment instanceof BindFragment || fragment instanceof RegisterAutherFragment){
                if (savedInstanceState == null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    ShowFragmentModule.fragmentManager = fragmentManager;
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Putting the first fragment on the back stack makes the entry count 1, which
                    // onBackPressedSupport treats as the last screen.
                    fragmentTransaction.addToBackStack(null); //将当前Fragment在transaction提交前加入FragmentManager管理
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                }
            }else {
                Log.i("getWeiChartLogin(this)",UserStore.getWeiChartLogin(this));
                // Stored logins are tried in a fixed order, and only the first match runs: WeChat
                // flag, QQ, Facebook, Google, saved token, then saved account and password. For
                // example, a device with both a QQ flag and a saved token takes the QQ path.
                if (UserStore.getWeiChartLogin(this).equals("login")){
                    weiLogin();
                }else if (UserStore.getQQLogin(this).equals("login")){
                    Log.i("login_login","login_QQQQQQQQQQQQQQQQQQQQQQQ");
                    // For QQ, Facebook and Google, a non-empty long refresh token selects
                    // loginOtherRefresh; otherwise loginOther runs.
                    if (!UserStore.GetLongRefreshToken(this).equals("")) {
                        Log.i("login_login","login_RefreshToken");
                        loginOtherRefresh(this);
                    } else {
                        Log.i("login_login","login_LoginOther");
                        loginOther(this);
                    }
                }else if (UserStore.getFaceBookLogin(this).equals("login")){
                    if (!UserStore.GetLongRefreshToken(this).equals("")) {
                        loginOtherRefresh(this);
                    } else {
                        loginOther(this);
                    }
                }else if (UserStore.getGoogleLogin(this).equals("login")){//谷歌登陆
                    if (!UserStore.GetLongRefreshToken(this).equals("")) {
                        loginOtherRefresh(this);
                    } else {
                        loginOther(this);
                    }

                }else if (!TextUtils.isEmpty(UserStore.getToken(this))){
                    autoLogin();
                } else if (!TextUtils.isEmpty(UserStore.getAUserAccount(this))
                        && !TextUtils.isEmpty(UserStore.getAUserPwd(this))) {
                    // Account login also uses the refresh-token request when a long refresh token
                    // is stored.
                    if (!UserStore.GetLongRefreshToken(this).equals("")) {
                        loginRefresh(this);
                    } else {
                        login(this);
                    }
                }else {
                    // Nothing is stored, so the module's fragment is shown for a manual login.
                    showUI();
                }
            }
        }

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the resources follow Config.Language again after the
        // activity comes back to the front.
        selectLanguage(Config.Language);

        Log.i("onResume _ Activity","onResume _ Start");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("onPause _ Activity","onPause _ Start");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key, so this method reports it as handled without calling
        // super. All other keys go to super.
        return keyCode == KeyEvent.KEYCODE_BACK ? true:super.onKeyDown(keyCode, event);
    }

    /**
     * Maps a language code to a locale and pushes it into this activity's Resources. The codes kr,
     * ko, ko-KR and ko-rKR give Locale.KOREA. zh-TW, zh-tw, zh-rTW, zh-HK and zh-rHK give
     * Locale.TRADITIONAL_CHINESE, and en gives Locale.US. zh and any other value keep the device
     * default. For example, "ko-rKR" selects Korea, while "ja" falls through to
     * Locale.getDefault(). lan must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    protected void selectLanguage(String lan) {

        // 修改为用户的首选语言
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        Log.i("language:","___"+lan);
        switch (lan) {
            case "en":
                Log.i("language:","___"+lan);
                config.locale = Locale.US;
                break;
            case "kr":
                config.locale = Locale.KOREA;
                break;
            case "ko":
                config.locale = Locale.KOREA;
                break;
            case "ko-KR":
                config.locale = Locale.KOREA;
                break;
            case "ko-rKR":
                config.locale = Locale.KOREA;
                break;
            case "zh":
                config.locale = Locale.getDefault();
                break;
            case "zh-TW":
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "zh-tw":
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "zh-rTW":
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "zh-HK":
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "zh-rHK":
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            default:
                if(Config.localEnviron == 2){
                    config.locale = Locale.getDefault();
                }else{
                    config.locale = Locale.getDefault();
                }

        }
        resources.updateConfiguration(config, dm);
}

    /**
     * Logs in with the stored WeChat refresh token through refToken. Unlike the other providers,
     * this path does not look at the long refresh token. The loading dialog opened here stays up
     * until something hides it, such as showUI.
     */
    private void weiLogin(){

        doShowLoadingDialog();

        String refreshToken = UserStore.getWeiChartReToken(this);

        Log.i("GetLongRefreshToken", "loginForWeiRefreshToken");
        refToken(refreshToken);
    }


    /**
     * Rechecks the token, then asks fetchUserInfo to load the user with it. An empty token goes
     * straight to showUI, which also closes the loading dialog.
     */
    private void autoLogin(){
        doShowLoadingDialog();
        if(TextUtils.isEmpty(UserStore.getToken(this))){
            showUI();
        }else {
            fetchUserInfo(UserStore.getToken(this), true,context);
        }
    }
    @Override
    public void showUI() {
        doHideLoadingDialog();
        if (mSavedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            ShowFragmentModule.fragmentManager = fragmentManager;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(null); //将当前Fragment在transaction提交前加入FragmentManager管理
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressedSupport() {
        SupportFragment top =  getTopFragment();
        if (getSupportFragmentManager().getBackStackEntryCount() > 1){
            if (top instanceof BindEmailResultFragment){
                popTo(UserInfoFragment.class,false);
            }else if (top instanceof ForgetPwdResultFragment){
                popTo(LoginFragment.class,false);
            }else if(top instanceof LoginModeFragment){
                // 登录方式页面不响应返回键
            }else {
                pop();
            }
        }else {
            if (top == null || !(top instanceof LoginModeFragment)){
                finish();
            }

        }
    }



    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Fragment changes run without animation; only finish adds a fade.
        return new DefaultNoAnimator();
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void userInfoSuccess(String token,UserInfoResult userInfoResult,String result) {
        UserStore.updateEmail(userInfoResult.is_bind_email, this);

        UserStore.updateReg(userInfoResult.quick_reg, this);

        UserStore.updateToken(token, "",context);

        if("0".equals(userInfoResult.ptype)) {

            // quick_reg "1" records login type 1 with -1 in setPlayerLoginInfo. Otherwise type 0
            // is stored, and is_ID_verified "1" sets the last argument to true.
            if ("1".equals(userInfoResult.quick_reg)) {
                UserStore.setLogingType(context, 1);
                UserStore.setPlayerLoginInfo(getApplicationContext(),-1,false,false);
            } else {
                if ("1".equals(userInfoResult.is_ID_verified)){
                    UserStore.setLogingType(context, 0);
                    UserStore.setPlayerLoginInfo(getApplicationContext(),0,false,true);
                }else {
                    UserStore.setLogingType(context, 0);
                    UserStore.setPlayerLoginInfo(getApplicationContext(),0,false,false);
                }
            }
        }
        UserStore.setUserInfo(this,result);


        String welcome = userInfoResult.username + " " + getApplicationContext().getResources().getString(R.string.welcome_loging);
        // On Android N and later, ToastUtil is always used. Below N, Config.IsToast chooses
        // LoginToast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ToastUtil.getInstance(this).showToast(welcome, Toast.LENGTH_LONG);
        } else {
            if (Config.IsToast) {
                LoginToast.MakeText(getApplicationContext(), welcome).show();
            } else {
                ToastUtil.getInstance(this).showToast(welcome, Toast.LENGTH_LONG);
            }
        }

        // A quick-registered account whose gameAccountExists is 0 is refused. Its quick info and
        // token are deleted and the login fragment is shown again, with no loginSuccess call and
        // no finish.
        if (userInfoResult.gameAccountExists == 0 && "1".equals(userInfoResult.quick_reg)){

            //清除临时账号登录数据
            ToastUtil.getInstance(getApplicationContext()).showToast("当前临时账号已被绑定，请使用正式账号登录", Toast.LENGTH_LONG);
            UserStore.deleteQuickUserInfo(context);
            // With the token gone, a later onDestroy sees no token and starts login again.
            UserStore.deleteToken(context);
            showUI();
            return;
        }

        if (mCallback!=null){
            mCallback.loginSuccess(token);
        }

        finish();
    }

    @Override
    public void userInfoOtherSuccess(String token, UserInforOtherResult infoOther,String result) {

        if (infoOther.auth_type == 11){
            infoOther.userName = getString(R.string.googlelogin_sccount);//谷歌登陆
            UserStore.setOtherUserInfo_Google(this,result);
        }

        if (infoOther.auth_type == 12){
            infoOther.userName = getString(R.string.facebooklogin_sccount);//facebook登陆
            UserStore.setOtherUserInfo_FaceBook(this,result);
        }

        if (infoOther.auth_type == 13){
            infoOther.userName = "QQ登录";//qq登陆
            UserStore.setOtherUserInfo_QQ(this,result);
        }

        if (infoOther.auth_type == 14){
            infoOther.userName = "微信登录";//微信登陆
            UserStore.setOtherUserInfo_WeiChar(this,result);
        }

            UserStore.updateToken(token,"",this);

            // Kept in the static SdkBase.bind_status for use outside this activity.
            SdkBase.bind_status = infoOther.bind_status;
            // bind_status 0 passes true as the third argument. Any other value passes false.
            if (infoOther.bind_status == 0) {
                UserStore.setPlayerLoginInfo(getApplicationContext(),infoOther.auth_type,true,true);
            }else{
                UserStore.setPlayerLoginInfo(getApplicationContext(),infoOther.auth_type,false,true);
            }


            String welcome = infoOther.userName + " " + getApplicationContext().getResources().getString(R.string.welcome_loging);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                ToastUtil.getInstance(this).showToast(welcome, Toast.LENGTH_LONG);
            }else {
                if(Config.IsToast){
                    LoginToast.MakeText(getApplicationContext(),welcome).show();
                }else {
                    ToastUtil.getInstance(this).showToast(welcome, Toast.LENGTH_LONG);
                }
            }

            if (mCallback!=null){
               mCallback.loginSuccess(token);
            }


            finish();
    }

    @Override
    protected void onDestroy() {
        // The HmManager flags are reset before teardown. If no token is stored when the activity
        // is destroyed, the callback (when set) is told and login starts again.
        HmManager.showUI_Login = 0;
        HmManager.user_Infor = 0;
        HmManager.user_binder = 0;
        super.onDestroy();
        Log.i("onDestroy","onDestroyonDestroyonDestroy");
        // Checked after super.onDestroy. A finish from the back key on the last screen without
        // logging in also reaches this branch.
        if(TextUtils.isEmpty(UserStore.getToken(this))){
            if (mCallback != null) {
                mCallback.NotbeOnDestory();
            }
            HmManager.getInstance(this).startLogin();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the zhan view is handled. It opens the stack hierarchy view and logs the fragment
        // stack under the tag "Fragment".
        if (id == R.id.zhan) {
            showFragmentStackHierarchyView();
            logFragmentStackHierarchy("Fragment");
        }
    }
}
