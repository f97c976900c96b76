package com.jay.sdk.hm.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the SDK's screens. The loading dialog belongs to the host activity; these methods pass
 * through to it when the host is a BaseActivity.
 */
public class BaseFragment extends SupportFragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * WeChat login state. HmManager.showUI sets 2 (a new login screen, nothing pending);
     * WXEntryActivity sets 0 once the WeChat token has arrived and the SDK login with it starts;
     * doShowLoadingDialogToWeiChat sets 1 after it has shown the dialog for that login. It starts
     * at 2, so a screen opened without HmManager shows no dialog on resume.
     */
    public static int nowIsDilog = 2;

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    public void doShowLoadingDialog() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).doShowLoadingDialog();
        }
    }

    public void doShowLoadingDialog(boolean cancelable) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).doShowLoadingDialog(cancelable);
        }
    }

    public void doHideLoadingDialog() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).doHideLoadingDialog();
        }
    }

    /**
     * Called when the screen resumes. If it resumes because the WeChat app came back with a token
     * (nowIsDilog 0), the loading dialog is shown while the SDK login with that token goes on; the
     * login's own result hides it. The state is then set to 1, so later resumes show nothing.
     */
    public void doShowLoadingDialogToWeiChat() {
        if (nowIsDilog == 0) {
            nowIsDilog = 1;
            doShowLoadingDialog();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
