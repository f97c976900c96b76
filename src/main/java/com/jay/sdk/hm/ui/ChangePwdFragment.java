/*
 * Builds the change password screen on top of ChangePwdControl, which supplies pop, mActivity and
 * updateUser. onCreateView inflates the layout once and routes clicks on the confirm, back and
 * close views to onClick. Confirm runs checkInput, which tests the old password, then the new one,
 * then the confirmation, and writes the first failure into the error tip. Only when all three pass
 * are the two fields handed to updateUser, new password first. Back pops this screen, and close
 * finishes the hosting activity.
 */
package com.jay.sdk.hm.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.control.ChangePwdControl;
import com.jay.sdk.hm.utils.Validator;

/**
 * Change password screen. The new password must pass Validator.isPassword and match its
 * confirmation before ChangePwdControl sends it with the old one.
 */
public class ChangePwdFragment extends ChangePwdControl {
    private View mView;
    private ImageView mLeft;
    private TextView mTitle;
    private ImageView mClose;

    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;
    private TextView mErrorTip;
    private Button mSure;

    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once; when the fragment comes back, the same view is returned
        // with the typed text and the error tip still in place.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_change_pwd, null);

            mOldPassword = (EditText) mView.findViewById(R.id.old_password);
            mNewPassword = (EditText) mView.findViewById(R.id.new_password);
            mConfirmPassword = (EditText) mView.findViewById(R.id.confirm_password);
            mErrorTip = (TextView) mView.findViewById(R.id.error_tip);
            mSure = (Button) mView.findViewById(R.id.sure);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);

            // The close icon is hidden, so back is the only way out of this screen.
            mClose.setVisibility(View.GONE);
            mTitle.setText(R.string.changepwd_page_title);

            // Passing this as the listener requires ChangePwdControl to implement
            // View.OnClickListener.
            mSure.setOnClickListener(this);
            mClose.setOnClickListener(this);
            mLeft.setOnClickListener(this);
        }
        return mView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left) {
            pop();
        } else if (id == R.id.sure) {
            if (checkInput()) {
                updateUser(mNewPassword, mOldPassword);
            }
        } else if (id == R.id.close) {
            mActivity.finish();
        }
    }

    /**
     * The checks stop at the first failure. For example, a filled old password and a new password
     * that Validator.isPassword rejects show password_hint, and the confirmation is never
     * compared.
     */
    private boolean checkInput() {
        String newPwd = mNewPassword.getText().toString();
        if (TextUtils.isEmpty(mOldPassword.getText().toString())) {
            mErrorTip.setText(R.string.password_null_error);
            return false;
        }
        if (!Validator.isPassword(newPwd)) {
            mErrorTip.setText(R.string.password_hint);
            return false;
        }
        if (!newPwd.equals(mConfirmPassword.getText().toString())) {
            mErrorTip.setText(R.string.password_different);
            return false;
        }
        // Clears a message left by an earlier failed attempt once all checks pass.
        mErrorTip.setText("");
        return true;
    }
}
