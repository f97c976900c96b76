package com.jay.sdk.hm.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.UserStore;

/**
 * User info screen (the "info" module). It shows the stored account and whether an email is bound,
 * and leads to the change password and bind email screens. After an email bind, back returns here.
 */
public class UserInfoFragment extends BaseFragment {
    public static HmCallback mCallback;

    private View mView;
    private ImageView mLeft;
    private TextView mTitle;
    private ImageView mClose;

    private TextView mAccount;
    private TextView mEmailState;
    private Button mChangePassword;
    private Button mBindEmail;

    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_user_info, null);

            mAccount = (TextView) mView.findViewById(R.id.user_account);
            mEmailState = (TextView) mView.findViewById(R.id.email_state);
            mChangePassword = (Button) mView.findViewById(R.id.change_password);
            mBindEmail = (Button) mView.findViewById(R.id.bind_email);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);

            mLeft.setVisibility(View.GONE);
            mTitle.setText(R.string.userinfo_page_title);

            mChangePassword.setOnClickListener(this);
            mBindEmail.setOnClickListener(this);
            mClose.setOnClickListener(this);
            mLeft.setOnClickListener(this);
        }
        // Read again on every call, so the texts follow the stored info when the view comes back.
        showUserInfo();
        return mView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.change_password) {
            start(ChangePwdFragment.newInstance());
        } else if (id == R.id.bind_email) {
            start(BindEmailFragment.newInstance());
        } else if (id == R.id.left || id == R.id.close) {
            mActivity.finish();
        }
    }

    /**
     * The account comes from the stored user info JSON; when that is missing or has no name, the
     * stored account name is shown instead.
     */
    private void showUserInfo() {
        String account = UserStore.getAUserAccount(mActivity);
        boolean emailBound = false;
        String info = UserStore.getUserInfo(mActivity);
        if (!TextUtils.isEmpty(info)) {
            try {
                UserInfoResult result = new Gson().fromJson(info, UserInfoResult.class);
                if (result != null) {
                    if (!TextUtils.isEmpty(result.username)) {
                        account = result.username;
                    }
                    emailBound = "1".equals(result.is_bind_email);
                }
            } catch (Exception e) {
                HMLog.printStackTrace(e);
            }
        }
        mAccount.setText(getString(R.string.userinfo_account, account));
        mEmailState.setText(emailBound ? R.string.email_bound : R.string.email_unbound);
    }
}
