/*
 * Registers a formal account with a name, password, real name and ID number, and binds it to the
 * account currently logged in. On the next button all four inputs are validated in order. The
 * stored login type then picks doBindler for type 1 or doOtherBindler for type 2, both inherited
 * from RegBindAllContorl; type 0 and any other value only show a message. The control layer
 * reports back through the two bindSuccess overloads, which replace the stored credentials and
 * token, delete the SD card backup, notify the static HmCallback and finish the activity.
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
import com.jay.sdk.hm.control.RegBindAllContorl;
import com.jay.sdk.hm.net.bean.HmOtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.utils.Validator;

public class RegBindAllFragment extends RegBindAllContorl {

    protected View mView;
    protected Button mNext;
    protected ImageView mLeft, mClose;
    protected EditText mName, mPassword, mAuthenName, mAuthenNumber;
    protected TextView mTitle, mErrorName, mErrorPassword, mErrorConfirm;
    /**
     * Static and shared by all instances; the result handlers check it for null before each use,
     * so an unset callback only skips the notifications.
     */
    public static HmCallback mCallback;

    public static RegBindAllFragment newInstance() {
        return new RegBindAllFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so the listeners are registered only on first
        // creation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_register_b, null);
            mNext = (Button) mView.findViewById(R.id.next);
            mErrorConfirm = (TextView) mView.findViewById(R.id.error_confirm);
            mErrorPassword = (TextView) mView.findViewById(R.id.error_password);
            mPassword = (EditText) mView.findViewById(R.id.password);
            mErrorName = (TextView) mView.findViewById(R.id.error_name);
            mName = (EditText) mView.findViewById(R.id.name);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);
            mAuthenNumber = (EditText) mView.findViewById(R.id.authentication_number);
            mAuthenName = (EditText) mView.findViewById(R.id.authentication_name);

            mClose.setOnClickListener(this);
            mTitle.setText(R.string.traffic_permit_register);

            mLeft.setOnClickListener(this);
            mNext.setOnClickListener(this);

            mName.setOnFocusChangeListener(this);
            mPassword.setOnFocusChangeListener(this);
            mAuthenNumber.setOnFocusChangeListener(this);
            mAuthenName.setOnFocusChangeListener(this);
            mNext.setText(R.string.regiestlogin_page_title);
        }

        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            pop();
        } else if (id == R.id.next) {
            if (checkALLInput()) {
                // LoginQuickFragment stores type 1 for a quick-registered user and type 0 for
                // other logins with auth_type "0"; the type is read again for each branch.
                if (UserStore.getLogingType(getContext()) == 2) {
                    doOtherBindler(mCallback, mName, mPassword, mAuthenName, mAuthenNumber);
                } else if (UserStore.getLogingType(getContext()) == 1) {
                    doBindler(mCallback, mName, mPassword, mAuthenName, mAuthenNumber);
                } else if (UserStore.getLogingType(getContext()) == 0) {
                    ToastUtil.getInstance(mActivity).showToast(getString(R.string.nowlogin_hmaccount), Toast.LENGTH_LONG);
                } else {
                    ToastUtil.getInstance(mActivity).showToast(getString(R.string.now_no_login_account), Toast.LENGTH_LONG);
                }
            }

        } else if (id == R.id.close) {
            mActivity.finish();
        }
    }

    private boolean checkALLInput() {
        // && stops at the first failing check, so each tap shows at most one error toast; e.g. a
        // bad username skips the password, name and ID checks.
        return checkAccount() && password() && checkName() && checkIdNumber();

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        if (id == R.id.name) {
            int length = mName.getText().toString().length();
            if (hasFocus || length > 0) {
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
            int length = mPassword.getText().toString().length();
            if (hasFocus || length > 0) {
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
        } else if (id == R.id.authentication_name) {
            int length = mAuthenName.getText().toString().length();
            if (hasFocus || length > 0) {
                mAuthenName.setHint(R.string.authentication_name);
                mAuthenName.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mAuthenName.setHint("真实姓名");
                mAuthenName.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
        } else if (id == R.id.authentication_number) {
            int length = mAuthenNumber.getText().toString().length();
            if (hasFocus || length > 0) {
                mAuthenNumber.setHint(R.string.authentication_number);
                mAuthenNumber.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mAuthenNumber.setHint("身份证号");
                mAuthenNumber.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
        }
    }

    /**
     * Rejects only an empty string, so a name of spaces passes; the message goes to the username's
     * error label, which checkAccount also clears or overwrites.
     */
    private boolean checkName() {
        String realName = mAuthenName.getText().toString();
        if (realName.isEmpty()) {
            mErrorName.setText("请输入正确的姓名");
            ToastUtil.getInstance(mActivity).showToast("请输入正确的姓名");
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is checked here and the format is left to the server; the message goes into
     * mErrorConfirm.
     */
    private boolean checkIdNumber() {
        String idNumber = mAuthenNumber.getText().toString();
        if (idNumber.isEmpty()) {
            mErrorConfirm.setText("请输入正确的号码");
            ToastUtil.getInstance(mActivity).showToast("身份证不能为空");
            return false;
        }
        return true;
    }

    /**
     * Validator.isUsername decides; on failure the hint string doubles as the error text, shown
     * both in the label and in a short toast.
     */
    private boolean checkAccount() {
        String account = mName.getText().toString();
        if (Validator.isUsername(account)) {
            mErrorName.setText("");
            return true;
        }
        mErrorName.setText(mActivity.getResources().getString(R.string.name_hint));
        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.name_hint), Toast.LENGTH_SHORT).show();
        return false;
    }

    private boolean password() {
        String pwd = mPassword.getText().toString();
        if (Validator.isPassword(pwd)) {
            mErrorPassword.setText("");
            return true;
        }
        mErrorPassword.setText(mActivity.getResources().getString(R.string.password_hint));
        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.password_hint), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Not an override, unlike bindSuccess; it calls registerSuccess, saves the new name and
     * password with the token, then also calls bindAccountSuccess.
     */
    protected void registerSuccess(RegisterResult result) {
        if (mCallback != null) {
            mCallback.registerSuccess(result.access_token);
        }
        UserStore.userALogin(result.access_token, "", mName.getText().toString(), mPassword.getText().toString(), "0", "0", mActivity);
        Toast.makeText(mActivity, "注册成功", Toast.LENGTH_SHORT).show();
        if (mCallback != null) {
            mCallback.bindAccountSuccess(result.access_token);
        }
    }


    @Override
    public void bindSuccess(RegisterResult result) {
        UserStore.userALogin(result.access_token, "", Config.username, Config.password, "0", "0", mActivity);
        UserStore.deleteQuickUserInfo(mActivity);
        UserStore.userALogin(result.access_token, "", mName.getText().toString(), mPassword.getText().toString(), "0", "0", mActivity);
        // The token is also passed to updateToken with a null second value, the player info gets
        // level 0 with the last flag true, as LoginQuickFragment sets for an ID-verified login,
        // and the quick-login show setting becomes 2.
        UserStore.updateToken(result.access_token, null, mActivity);
        UserStore.setPlayerLoginInfo(mActivity, 0, false, true);
        UserStore.SetQuickLoginShow(mActivity, 2);
        UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
        // Removes, on a background thread, the encrypted credential backup that LoginQuickFragment
        // writes to the SD card.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                SDUtil.deleteDataFromSD();
            }
        });
        thread.start();
        // The host receives bindAccountSuccess before loginSuccess, both with the new token.
        if (mCallback != null) {
            mCallback.bindAccountSuccess(result.access_token);
            mCallback.loginSuccess(result.access_token);
        }
        ToastUtil.getInstance(mActivity).showToast("正式账号绑定成功", Toast.LENGTH_LONG);
        UserStore.setPlayerLoginInfo(getContext(), 0, false, true);
        mActivity.finish();
    }


    @Override
    public void bindSuccess(HmOtherResult result) {
        UserStore.userALogin(result.access_token, "", Config.username, Config.password, "0", "0", mActivity);
        Log.i("result.token", Config.username + "||");
        UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
        UserStore.userALogin(result.access_token, "", mName.getText().toString(), mPassword.getText().toString(), "0", "0", mActivity);
        UserStore.deleteAllLogin(mActivity);
        UserStore.updateToken(result.access_token, null, mActivity);
        UserStore.setPlayerLoginInfo(mActivity, 0, false, true);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                SDUtil.deleteDataFromSD();
            }
        });
        thread.start();
        if (mCallback != null) {
            mCallback.bindAccountSuccess(result.access_token);
            mCallback.loginSuccess(result.access_token);
        }
        ToastUtil.getInstance(mActivity).showToast("账号绑定成功", Toast.LENGTH_LONG);
        mActivity.finish();
    }


}
