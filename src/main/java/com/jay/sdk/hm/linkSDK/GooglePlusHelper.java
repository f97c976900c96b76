package com.jay.sdk.hm.linkSDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.utils.UserStore;

/*
 *     Google登录注册和绑定的帮助类
 */
public class GooglePlusHelper {

    /**
     * "BindAccountReg" sends the Google token to the bind flow; any other value sends it to the
     * login flow. The fragment's own onClick sets it when the button is tapped.
     */
    public static String BindReg = "";
    private static Context context;
    private static GooglePlusHelper _googlePlusHelper;

    public static GooglePlusHelper GoogleSdk() {
        if (_googlePlusHelper == null) {
            _googlePlusHelper = new GooglePlusHelper();
        }
        return _googlePlusHelper;
    }

    /**
     * A tap on the button first reaches the fragment's own onClick (when the fragment is a click
     * listener), then starts the Google sign-in page for result REQUEST_CODE_GOOGLE_PLUS. The
     * hosting fragment has to pass that result to handleSignInResult.
     */
    public static void initGooglePlus(final Activity activity, ImageButton button, final Fragment fragment) {
        context = activity;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment instanceof View.OnClickListener) {
                    ((View.OnClickListener) fragment).onClick(v);
                }
                Intent signInIntent = GoogleSignIn.getClient(activity).getSignInIntent();
                fragment.startActivityForResult(signInIntent, LoginFragment.REQUEST_CODE_GOOGLE_PLUS);
            }
        });
    }

    /**
     * Reads the id token from the sign-in result and stores it (bind or login, as BindReg says),
     * then advances the bind screen or the login screen. A result without an account (a cancelled
     * sign-in) only hides the login screen's loading dialog; the bind screen shows none.
     */
    public static void handleSignInResult(Intent data) {
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (account == null) {
            if (!BindReg.equals("BindAccountReg")) {
                UIInstance.loginFrag.doHideLoadingDialog();
            }
            return;
        }
        String idToken = account.getIdToken();
        Log.i("AlexGoogle", "获取google用户信息成功");
        if (BindReg.equals("BindAccountReg")) {
            UserStore.updataGoogleBind(idToken, context);
            UIInstance.bindFrag.bindFacebookOrGoogle();
        } else {
            UserStore.updataGoogleLogin(idToken, context);
            UIInstance.loginFrag.onlyLoginOther();
        }
    }
}
