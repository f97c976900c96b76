/*
 * Shows a form with one email field. A tap on the confirm button checks only that the field is not
 * empty, showing an error under it otherwise. A non-empty field goes, together with the error
 * view, to bindEmail inherited from BindEmailControl. The back arrow pops this screen; the close
 * icon is hidden.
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
import com.jay.sdk.hm.control.BindEmailControl;

/**
 * Bind email screen. A non-empty email goes to BindEmailControl, which opens the result screen on
 * success.
 */
public class BindEmailFragment extends BindEmailControl {
    private View mView;
    private ImageView mLeft;
    private TextView mTitle;
    private ImageView mClose;

    private EditText mEmail;
    private TextView mErrorTip;
    private Button mSure;

    public static BindEmailFragment newInstance() {
        return new BindEmailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept; when the fragment comes back from the back stack,
        // the same view is returned with what was typed.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_bind_email, null);

            mEmail = (EditText) mView.findViewById(R.id.email);
            mErrorTip = (TextView) mView.findViewById(R.id.error_tip);
            mSure = (Button) mView.findViewById(R.id.sure);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);

            mClose.setVisibility(View.GONE);
            mTitle.setText(R.string.bind_mailbox_account);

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
            // Only emptiness is checked here; text of spaces alone is not empty and is passed on.
            if (TextUtils.isEmpty(mEmail.getText().toString())) {
                mErrorTip.setText(R.string.email_null_error);
            } else {
                mErrorTip.setText("");
                bindEmail(mEmail, mErrorTip);
            }
        } else if (id == R.id.close) {
            // Closing finishes the whole host activity, not only this screen.
            mActivity.finish();
        }
    }
}
