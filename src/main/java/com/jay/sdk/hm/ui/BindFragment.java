/*
 * Lets a logged-in player attach a second sign-in to the current account. The buttons shown depend
 * on Config.localEnviron: 2 shows Facebook and Google, anything else WeChat and QQ. A provider tap
 * records the provider in mBindType, marks its helper's BindReg and starts that provider's
 * sign-in. The result returns through onActivityResult or the WeChat entry activity to the helper,
 * which stores the token and calls bindToOther or bindFacebookOrGoogle. Both end in sendBind,
 * which posts the current access token with the provider token and reports the outcome to
 * LoginActivity.mCallback.
 */
package com.jay.sdk.hm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.linkSDK.FacebookHelper;
import com.jay.sdk.hm.linkSDK.GooglePlusHelper;
import com.jay.sdk.hm.linkSDK.QQLinkSDK;
import com.jay.sdk.hm.linkSDK.WeixinLinkSDK;
import com.jay.sdk.hm.net.bean.OtherResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binding screen (the "binding" module). It binds the current login either to an account
 * (RegBindFragment / RegBindAllFragment) or to a third-party account. Each third-party button
 * marks its helper's BindReg as "BindAccountReg", so the provider's token comes back to
 * bindToOther (WeChat, QQ) or bindFacebookOrGoogle (Facebook, Google) instead of the login flow.
 */
public class BindFragment extends BaseFragment {
    /**
     * Must equal the string the helpers compare BindReg against; any other value routes the
     * provider token to the login screen instead.
     */
    private static final String BIND_REG = "BindAccountReg";

    private View mView;
    private ImageView mLeft;
    private TextView mTitle;
    private ImageView mClose;

    private Button mBindAccount;
    private ImageButton mBindWeixin;
    private ImageButton mBindQQ;
    private ImageButton mBindFacebook;
    private ImageButton mBindGoogle;

    private IWXAPI iwxapi;
    /**
     * One listener serves both the QQ login call and the results forwarded in onActivityResult.
     */
    private BaseUiListener baseUiListener = new BaseUiListener();
    /** ptype of the provider last tapped; the two callbacks use it to tell their pair apart. */
    private String mBindType = "";

    public static BindFragment newInstance() {
        return new BindFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; later calls return the cached view, so the SDK setup below runs only on the
        // first call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_bind, null);

            mBindAccount = (Button) mView.findViewById(R.id.bind_account);
            mBindWeixin = (ImageButton) mView.findViewById(R.id.bind_weixin);
            mBindQQ = (ImageButton) mView.findViewById(R.id.bind_qq);
            mBindFacebook = (ImageButton) mView.findViewById(R.id.bind_facebook);
            mBindGoogle = (ImageButton) mView.findViewById(R.id.bind_google);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);

            mLeft.setVisibility(View.GONE);
            mTitle.setText(R.string.bind_page_title);

            // Only the value 2 selects the overseas buttons; every other value, such as 0 or 3,
            // gets WeChat and QQ.
            if (Config.localEnviron == 2) {
                mBindWeixin.setVisibility(View.GONE);
                mBindQQ.setVisibility(View.GONE);
                mBindFacebook.setVisibility(View.VISIBLE);
                mBindGoogle.setVisibility(View.VISIBLE);
                FacebookHelper.FaceBookSDK(mActivity).initFacebook();
                GooglePlusHelper.GoogleSdk();
                // The helper starts sign-in from this button and still calls onClick below.
                GooglePlusHelper.initGooglePlus(mActivity, mBindGoogle, BindFragment.this);
                mBindFacebook.setOnClickListener(this);
            } else {
                // Registered with Config.WECHAT_APP_ID, so the game must set it before this screen
                // opens.
                iwxapi = WXAPIFactory.createWXAPI(mActivity, Config.WECHAT_APP_ID, true);
                iwxapi.registerApp(Config.WECHAT_APP_ID);
                // regToQQ creates the Tencent instance that LoginQQ and onActivityResult use, so
                // it has to run before a QQ tap.
                QQLinkSDK.qqLinkSDK().regToQQ(mActivity);
                mBindFacebook.setVisibility(View.GONE);
                mBindGoogle.setVisibility(View.GONE);
                mBindWeixin.setVisibility(View.VISIBLE);
                mBindQQ.setVisibility(View.VISIBLE);
                mBindWeixin.setOnClickListener(this);
                mBindQQ.setOnClickListener(this);
            }

            mBindAccount.setOnClickListener(this);
            mClose.setOnClickListener(this);
            mLeft.setOnClickListener(this);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bind_account) {
            if (Config.localEnviron == 2) {
                start(RegBindFragment.newInstance());
            } else {
                start(RegBindAllFragment.newInstance());
            }
        } else if (id == R.id.bind_weixin) {
            // BindReg and mBindType are set before the request goes out, because the reply arrives
            // later in another activity that reads BindReg to pick the bind flow.
            if (iwxapi.isWXAppInstalled()) {
                WeixinLinkSDK.BindReg = BIND_REG;
                mBindType = Config.WECHAT;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_微信登录";
                iwxapi.sendReq(req);
            } else {
                ToastUtil.getInstance(mActivity).showToast(R.string.wechat_not_installed);
            }
        } else if (id == R.id.bind_qq) {
            // QQ answers through baseUiListener; with BindReg set, QQLinkSDK stores the token and
            // calls bindToOther.
            QQLinkSDK.BindReg = BIND_REG;
            mBindType = Config.QQ;
            QQLinkSDK.qqLinkSDK().LoginQQ(this, baseUiListener);
        } else if (id == R.id.bind_facebook) {
            FacebookHelper.BindReg = BIND_REG;
            mBindType = Config.FACEBOOK;
            LoginManager.getInstance().logInWithReadPermissions(BindFragment.this, Arrays.asList("public_profile", "user_friends"));
        } else if (id == R.id.bind_google) {
            // No sign-in starts here: GooglePlusHelper's listener calls this method first and then
            // starts the sign-in itself, so BindReg is already set when the result arrives.
            GooglePlusHelper.BindReg = BIND_REG;
            mBindType = Config.GOOGLE;
        } else if (id == R.id.left || id == R.id.close) {
            // The back arrow is hidden, yet both it and close finish the whole host activity.
            mActivity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ results are forwarded only in the non-overseas mode, where onCreateView created the
        // Tencent instance.
        if (Config.localEnviron != 2) {
            QQLinkSDK.qqLinkSDK().regToQQout().onActivityResult(requestCode, resultCode, data);
            Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // With BindReg set, the helper stores the Google id token and calls bindFacebookOrGoogle.
        if (requestCode == LoginFragment.REQUEST_CODE_GOOGLE_PLUS) {
            GooglePlusHelper.GoogleSdk();
            GooglePlusHelper.handleSignInResult(data);
        }
        // Every result, whatever its request code, is also offered to the Facebook callback
        // manager when one exists.
        if (FacebookHelper.FaceBookSDK(mActivity) != null)
            if (FacebookHelper.FaceBookSDK(mActivity).facebookCallbackManager != null)
                FacebookHelper.FaceBookSDK(mActivity).facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /** Called with the WeChat or QQ token stored. */
    public void bindToOther() {
        // Any mBindType other than QQ is taken as WeChat: after a QQ tap mBindType is "13" and QQ
        // is sent, while an empty mBindType sends WeChat.
        sendBind(Config.QQ.equals(mBindType) ? Config.QQ : Config.WECHAT);
    }

    /** Called with the Facebook or Google token stored. */
    public void bindFacebookOrGoogle() {
        // Likewise only "11" selects Google; any other value, empty included, sends Facebook.
        sendBind(Config.GOOGLE.equals(mBindType) ? Config.GOOGLE : Config.FACEBOOK);
    }

    /**
     * Binds the current login (its access token) to the provider's account, with the fields that
     * RegisterControl.bindAccontOther sends.
     */
    private void sendBind(String ptype) {
        // Each provider token is read from where its helper stored it: WeChat's from SdkBase, the
        // others from UserStore; Google has no app id, so its appid is empty.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", UserStore.getToken(mActivity));
        if (Config.WECHAT.equals(ptype)) {
            map.put("ptoken", SdkBase.WXToken);
            map.put("openid", SdkBase.WXopenID);
            map.put("appid", Config.WECHAT_APP_ID);
        } else if (Config.QQ.equals(ptype)) {
            map.put("ptoken", UserStore.getQQAccessToken(mActivity));
            map.put("appid", Config.QQ_LOGIN_APP_ID);
        } else if (Config.FACEBOOK.equals(ptype)) {
            map.put("ptoken", UserStore.getFaceBookToken(mActivity));
            map.put("appid", Config.FaceBook_APP_ID);
        } else {
            map.put("ptoken", UserStore.getGoogleToken(mActivity));
            map.put("appid", "");
        }
        map.put("ptype", ptype);
        map.put("os", "0");
        map.put("area_id", "");
        // The dialog shown here is hidden at the start of both onNext and onError, so it closes on
        // success, server error or network failure.
        doShowLoadingDialog();
        APIUtil.getUtil().bindOtherQuickReg(map, new HMSubscriber<OtherResult>() {
            @Override
            public void onNext(OtherResult result) {
                doHideLoadingDialog();
                super.onNext(result);
                try {
                    // An error of 0 or below is success, as for every account-server reply, and
                    // the game is handed the access_token from this reply; a null mCallback just
                    // skips the report.
                    if (result.error <= 0) {
                        ToastUtil.getInstance(mActivity).showToast(R.string.bind_success);
                        if (LoginActivity.mCallback != null)
                            LoginActivity.mCallback.bindAccountSuccess(result.access_token);
                    } else {
                        // The failure message is both shown and passed to bindAccountFailed.
                        String errorMsg = analysisError(result.error, mActivity);
                        ToastUtil.getInstance(mActivity).showToast(errorMsg);
                        if (LoginActivity.mCallback != null)
                            LoginActivity.mCallback.bindAccountFailed(errorMsg);
                    }
                } catch (Exception e) {
                    // An exception while reporting, such as one thrown by the game's callback, is
                    // logged and goes no further.
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network or parse failures show a generic message and tell the game nothing.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });
    }

    /**
     * Receives QQ login answers: onComplete turns the response text into JSON for QQLinkSDK, which
     * routes it by BindReg. A response that is not JSON is only logged, and errors and cancels
     * change nothing.
     */
    public class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString().trim());
                QQLinkSDK.qqLinkSDK().initOpenidAndToken(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }
}
