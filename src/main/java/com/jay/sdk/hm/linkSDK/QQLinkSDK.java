package com.jay.sdk.hm.linkSDK;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.utils.UserStore;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *     QQ登录注册和绑定的帮助类
 */
public class QQLinkSDK {

    /**
     * "BindAccountReg" sends the QQ token to the bind flow; any other value sends it to the login
     * flow.
     */
    public static String BindReg = "";
    private static Context context;
    private static final String SCOPE = "all";
    private static QQLinkSDK _qqLinkSDK;
    private Tencent mTencent;

    public static QQLinkSDK qqLinkSDK() {
        if (_qqLinkSDK == null) {
            _qqLinkSDK = new QQLinkSDK();
        }
        return _qqLinkSDK;
    }

    /**
     * Creates the Tencent instance for Config.QQ_LOGIN_APP_ID; the activity is kept as the
     * context the token is stored with.
     */
    public void regToQQ(Activity activity) {
        context = activity;
        mTencent = Tencent.createInstance(Config.QQ_LOGIN_APP_ID, activity.getApplicationContext());
    }

    public Tencent regToQQout() {
        return mTencent;
    }

    public void LoginQQ(Fragment fragment, IUiListener listener) {
        mTencent.login(fragment, SCOPE, listener);
    }

    /**
     * Reads openid and access_token from the QQ answer, stores the token (bind or login, as
     * BindReg says), then advances the bind screen or the login screen.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String openid = jsonObject.getString("openid");
            String access_token = jsonObject.getString("access_token");
            Log.i("AlexQQ", "获取QQ用户信息成功");
            if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(access_token)) {
                return;
            }
            if (BindReg.equals("BindAccountReg")) {
                UserStore.updataQQBind(access_token, openid, context);
                UIInstance.bindFrag.bindToOther();
            } else {
                UserStore.updataQQLogin(access_token, openid, context);
                UIInstance.loginFrag.onlyLoginOther();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
