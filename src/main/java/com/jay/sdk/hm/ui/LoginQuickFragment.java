/*
 * Shows a one-tap login screen for an account whose name and password arrive as fragment
 * arguments, and carries the login through to storage and the host callback. A tap on the login
 * button calls the inherited login, whose success passes the access token to fetchUserInfo.
 * userInfoSuccess then saves the session, greets the user and backs up the credentials, encrypted,
 * on the SD card. Depending on the server flags it either pops back after binding a quick account
 * or reports success to LoginActivity.mCallback and finishes the activity.
 */
package com.jay.sdk.hm.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.control.LoginQucikControl;
import com.jay.sdk.hm.net.bean.LoginResult;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.utils.AESUtil;
import com.jay.sdk.hm.utils.LoginToast;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.view.UnderLineTextView;

public class LoginQuickFragment extends LoginQucikControl {

    private View mView;
    private UnderLineTextView mOtherLogin;
    private Button mLogin;
    private TextView mAccount, mTitle;
    private ImageView mLeft, mClose;
    private String userName, password;

    /**
     * The credentials go into the argument Bundle rather than into fields, so they survive the
     * fragment being recreated; onCreateView reads them back.
     */
    public static LoginQuickFragment newInstance(String name, String password) {
        LoginQuickFragment fragment = new LoginQuickFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userName", name);
        bundle.putString("password", password);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so returning from the back stack
        // reuses it and the listeners are attached only once.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_login_quick, null);
            mOtherLogin = (UnderLineTextView) mView.findViewById(R.id.other_login);
            mLogin = (Button) mView.findViewById(R.id.login);
            mAccount = (TextView) mView.findViewById(R.id.account);

            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);
            mClose.setVisibility(View.GONE);
            mTitle.setText(R.string.quicklogin_page_title);

            mClose.setOnClickListener(this);
            mLeft.setOnClickListener(this);
            mLogin.setOnClickListener(this);
            mOtherLogin.setOnClickListener(this);
        }

        // The arguments are read again on every onCreateView; when the Bundle exists, a missing
        // key yields an empty string rather than null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userName = bundle.getString("userName", "");
            password = bundle.getString("password", "");

        }

        mAccount.setText(userName);
        return mView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.login) {
            Log.i("LogingSuccess", "UserInfor Success");
            login(userName, password, LoginActivity.mCallback);
        } else if (id == R.id.other_login) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.close) {
            mActivity.finish();
        }
    }

    @Override
    public void loginSuccess(LoginResult result) {
        // Chains the login token into the user-info request, whose success arrives in
        // userInfoSuccess.
        fetchUserInfo(result.access_token);
    }

    @Override
    public void userInfoSuccess(final String token, UserInfoResult result, String userInfo) {
        Log.i("LogingSuccess", "UserInfor Success");
        UserStore.userQuickLogin(token, "", userName, password, mActivity);
        UserStore.setUserInfo(mActivity, userInfo);
        UserStore.deleteAllLogin(mActivity);
        String welcome = userName + " " + mActivity.getResources().getString(R.string.welcome_loging);
        // On Android N and later ToastUtil is always used; below N, Config.IsToast chooses
        // LoginToast with the application context, and otherwise ToastUtil is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ToastUtil.getInstance(mActivity).showToast(welcome, Toast.LENGTH_LONG);
        } else if (Config.IsToast) {
            LoginToast.MakeText(mActivity.getApplicationContext(), welcome).show();
        } else {
            ToastUtil.getInstance(mActivity).showToast(welcome, Toast.LENGTH_LONG);
        }
        // Store the encrypted credentials on the SD card in the background
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs off the main thread; the name and password are joined with a comma before
                // encryption, e.g. user1 and pw9 become "user1,pw9".
                String json = AESUtil.encrypt(String.format("%s,%s", userName, password));
                SDUtil.writeDataToSD(json);
            }
        });
        thread.start();
        // Login type and player info change only when auth_type is "0": quick_reg "1" stores type
        // 1 with level -1, otherwise type 0 is stored with the last flag set by whether
        // is_ID_verified is "1".
        if ("0".equals(result.auth_type)) {
            if ("1".equals(result.quick_reg)) {
                UserStore
                        .setLogingType(getContext(), 1);
                UserStore.setPlayerLoginInfo(getContext(), -1, false, false);
            } else {
                if ("1".equals(result.is_ID_verified)) {
                    UserStore
                            .setLogingType(getContext(), 0);
                    UserStore.setPlayerLoginInfo(getContext(), 0, false, true);
                } else {
                    UserStore
                            .setLogingType(getContext(), 0);
                    UserStore.setPlayerLoginInfo(getContext(), 0, false, false);

                }
            }
        }
        Log.i("gameAccountExists", "if has" + result.gameAccountExists);
        // A quick-registered user with no game account (gameAccountExists 0, quick_reg "1") has
        // the quick info and token removed and is sent back without the host callback being
        // notified; every other case reports the token and closes the activity.
        if (result.gameAccountExists == 0 && "1".equals(result.quick_reg)) {
            ToastUtil.getInstance(mActivity).showToast(this.getString(R.string.bindsuccess_to_hmaccount), Toast.LENGTH_LONG);
            UserStore.deleteQuickUserInfo(getContext());
            UserStore.deleteToken(mActivity);
            getFragmentManager().popBackStack();
        } else {
            if (LoginActivity.mCallback != null) {
                LoginActivity.mCallback.loginSuccess(token);
            }
            mActivity.finish();

            // finish() only schedules the activity to close, so this cleanup still runs after it.
            UserStore.deletOtherLogin(mActivity);
        }
    }
}
