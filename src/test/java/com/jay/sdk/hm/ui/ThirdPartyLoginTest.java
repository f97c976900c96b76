/*
 * Presses each provider's button on LoginFragment and follows the sign-in to assertLoggedIn with
 * that provider's auth_type: 14 for WeChat, 13 for QQ, 12 for Facebook and 11 for Google. WeChat
 * goes on in WXEntryActivity, which the test builds from the intent the tap started. Google goes
 * on when the test feeds a result to UIInstance.loginFrag.onActivityResult, while QQ and Facebook
 * need only the tap. The tests open WeChat and QQ with localEnviron 1 and Facebook and Google with
 * 2.
 */
package com.jay.sdk.hm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.SdkTestBase;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.wxapi.WXEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;

/** Each provider's sign-in -> get/pLogin -> user info -> loginSuccess, type 2, screen closed. */
public class ThirdPartyLoginTest extends SdkTestBase {

    private LoginActivity activity;

    private LoginFragment open(int localEnviron) {
        Config.localEnviron = localEnviron;
        HmManager.getInstance(app).startLogin(callback);
        activity = launchStarted();
        return waitForScreen(activity, LoginFragment.class);
    }

    /**
     * The game hears the stored token once; the provider's user info (auth_type) is what getUserInfo
     * gives; isBindState says whether the provider's login is bound to an own account.
     */
    private void assertLoggedIn(int authType, boolean bound) {
        waitForEvent("loginSuccess:");
        HmManager hm = HmManager.getInstance(app);
        String token = hm.getToken();
        assertFalse(token.isEmpty());
        // The whole event list is compared, so exactly one loginSuccess carrying the stored token
        // may have been recorded.
        assertEquals("[loginSuccess:" + token + "]", events.toString());
        assertEquals(2, hm.getLoginType());
        // The user info JSON doubles as the failure message, so a wrong auth_type shows what came
        // back.
        assertTrue(hm.getUserInfo(), hm.getUserInfo().contains("\"auth_type\":" + authType));
        assertEquals(bound, hm.isBindState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatLogin() {
        tap(open(1), R.id.login_weixin);
        Intent wx = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        // Creating the entry from the tap's intent runs the step that follows WeChat's return.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).create().get();
        assertLoggedIn(14, false);
        assertTrue(entry.isFinishing());
    }

    /** A code the token service refuses, or no network, closes WeChat's entry with no login. */
    @Test
    public void weChatCodeThatBringsNoTokenClosesTheEntryWithoutALogin() throws Exception {
        tap(open(1), R.id.login_weixin);
        Intent wx = shadowOf(activity).getNextStartedActivity();
        // An empty code, which AccountServer's WeChat token path refuses with errcode 40029.
        wx.putExtra("com.tencent.mm.opensdk.stand_in.code", "");
        WXEntryActivity refused = Robolectric.buildActivity(WXEntryActivity.class, wx).create().get();
        waitUntil("the refused entry to close", refused::isFinishing);
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        // Every request now fails with an IOException, so the second entry sees no network; the
        // old client is restored in finally so later tests keep a working one.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        try {
            WXEntryActivity offline = Robolectric.buildActivity(WXEntryActivity.class, wx).create().get();
            waitUntil("the offline entry to close", offline::isFinishing);
        } finally {
            OkHttpUtils.initClient(client);
        }
        settle();
        // Neither entry recorded an event or stored a WeChat login, and the login screen is still
        // open.
        assertEquals("[]", events.toString());
        assertEquals("", UserStore.getWeiChartLogin(app));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void qqLogin() {
        tap(open(1), R.id.login_qq);
        assertLoggedIn(13, false);
    }

    @Test
    public void facebookLogin() {
        tap(open(2), R.id.faceBook_login_bt);
        assertLoggedIn(12, false);
    }

    @Test
    public void googleLoginAfterACancelledSignInOpensTheBoundAccount() throws Exception {
        LoginFragment screen = open(2);
        tap(screen, R.id.google_signIn_bt);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A cancelled Google result with no data must close the progress dialog the tap opened.
        UIInstance.loginFrag.onActivityResult(LoginFragment.REQUEST_CODE_GOOGLE_PLUS, Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Drops the intents already started, so the next read returns the second tap's sign-in
        // intent.
        shadowOf(activity).clearNextStartedActivities();
        tap(screen, R.id.google_signIn_bt);
        Intent google = shadowOf(activity).getNextStartedActivity();
        // The id token is read as the value under the intent's first extra key.
        String idToken = google.getExtras().getString(google.getExtras().keySet().iterator().next());
        // Binding that token to a fresh own account before the result arrives makes the login come
        // back bound; on AccountServer, get/pLogin then resolves the bound third-party id to the
        // own account.
        post("create/pBindAccount", Map.of("access_token", register("t3google1", "secret31"),
                "ptype", Config.GOOGLE, "ptoken", idToken));
        UIInstance.loginFrag.onActivityResult(LoginFragment.REQUEST_CODE_GOOGLE_PLUS, Activity.RESULT_OK, google);
        assertLoggedIn(11, true);
    }
}
