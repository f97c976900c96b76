package com.jay.sdk.hm.base;

import android.app.ProgressDialog;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the SDK's activities. It owns the one loading dialog that the activity and its
 * fragments (through BaseFragment) show while a request runs.
 */
public class BaseActivity extends SupportActivity {

    private ProgressDialog mLoadingDialog;

    public void doShowLoadingDialog() {
        doShowLoadingDialog(true);
    }

    /**
     * Shows the loading dialog unless it is already showing or the activity is finishing.
     * {@code cancelable} says whether the back key may close it; a tap outside never does.
     */
    public void doShowLoadingDialog(boolean cancelable) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setIndeterminate(true);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setCancelable(cancelable);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void doHideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog's window belongs to this activity, so it goes with it.
        doHideLoadingDialog();
        super.onDestroy();
    }
}
