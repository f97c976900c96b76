/*
 * Shows the last screen of the password reset flow, which ForgetPwdStep1Fragment pushes once the
 * server accepts the request. It inflates its layout once, sets a fixed title and a mail-recovery
 * message, and hides the close icon. The back arrow and the confirm button each pop one back-stack
 * entry. The system back key is handled by LoginActivity, which pops straight to LoginFragment.
 */
package com.jay.sdk.hm.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;

public class ForgetPwdResultFragment extends BaseFragment {

    private View mView;
    private TextView mDesc;
    private TextView mTitle;
    private ImageView mLeft;
    private ImageView mClose;
    private Button mSureClose;
    private String mEmail;

    public static ForgetPwdResultFragment newInstance() {
        return new ForgetPwdResultFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached. When the fragment returns from the back stack, the
        // same hierarchy and listeners are reused instead of being inflated again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.forget_password_result, null);
            mDesc = (TextView) mView.findViewById(R.id.desc);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);
            mSureClose = (Button) mView.findViewById(R.id.sure_pasclose);

            // With the close icon gone, the back arrow and the confirm button are the visible ways
            // to leave this screen.
            mClose.setVisibility(View.GONE);

            mLeft.setOnClickListener(this);
            mSureClose.setOnClickListener(this);
            mClose.setOnClickListener(this);

            mTitle.setText(R.string.passgetold_page_title);
            mDesc.setText(R.string.mail_find_password);

        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.close) {
            mActivity.finish();
        } else if (id == R.id.sure_pasclose) {
            getFragmentManager().popBackStack();
        }
    }
}
