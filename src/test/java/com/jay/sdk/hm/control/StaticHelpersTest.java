/*
 * Calls the static helpers of RegisterControl, UserInfoContext and WXEntryActivity directly. It
 * checks their effect through UserStore, SdkBase, the recorded events and the server's own
 * get/userInfo and get/pLogin replies. Each helper returns before its request is answered, so
 * every test waits for stored state or events to change. call turns checked exceptions into
 * AssertionError so that server queries can run inside a waitUntil condition.
 */
package com.jay.sdk.hm.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.Gson;
import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.SdkTestBase;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.linkSDK.WeixinLinkSDK;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The static helpers, each run with the context HmManager gives them. */
public class StaticHelpersTest extends SdkTestBase {

    private HmManager hm;

    @Before
    public void setUpContext() {
        // Made before each test, after the base class has cleared the singleton.
        hm = HmManager.getInstance(app);
    }

    private static Object userInfo(String token, String field) throws Exception {
        // Reads one field of the server's get/userInfo reply for the given token; numbers come
        // back as Double.
        return post("get/userInfo", Map.of("access_token", token)).get(field);
    }

    @Test
    public void bindAccontOtherLinksTheStoredQqLoginToTheLoggedInAccount() throws Exception {
        String token = register("t3static1", "secret31");
        // The registered account's token is stored as the current login before a QQ login is
        // stored to link to it.
        UserStore.updateToken(token, null, app);
        UserStore.updataQQLogin("t3-qq-static1", "t3-qq-openid1", app);
        RegisterControl.bindAccontOther();
        // The test takes a bind_status of 0.0 as the link being in place; the server is polled
        // through call because userInfo throws checked exceptions.
        waitUntil("the QQ link", () -> call(() -> userInfo(token, "bind_status")).equals(0.0));
        // Logging in with the same QQ token must lead to the registered account's name.
        String qqToken = (String) post("get/pLogin", Map.of("ptype", Config.QQ, "ptoken", "t3-qq-static1")).get("access_token");
        assertEquals("t3static1", userInfo(qqToken, "username"));
    }

    @Test
    public void loginOtherReplacesTheOtherTokenOrTellsLoginActivitysCallback() throws Exception {
        UserStore.updataQQLogin("t3-qq-static2", "t3-qq-openid2", app);
        // A known old value lets the wait notice when loginOther has stored a new token.
        UserStore.updataOtherLToken("stale", app);
        RegisterControl.loginOther();
        waitUntil("a new other token", () -> !"stale".equals(UserStore.getOtherLToken(app)));
        // The new token's account is expected to report auth_type 13.0.
        assertEquals(13.0, userInfo(UserStore.getOtherLToken(app), "auth_type"));

        LoginActivity.mCallback = callback;
        // With an empty QQ token and LoginActivity.mCallback set, the expected outcome is a single
        // loginFailed event carrying the error_31001 text.
        UserStore.updataQQLogin("", "t3-qq-openid2", app);
        RegisterControl.loginOther();
        waitForEvent("loginFailed:");
        assertEquals("[loginFailed:" + app.getString(R.string.error_31001) + "]", events.toString());
    }

    @Test
    public void fetchOtherUserInfoStoresTheWeChatUserInfo() throws Exception {
        String token = (String) post("get/pLogin", Map.of("ptype", Config.WECHAT, "ptoken", "t3-wx-static3",
                "openid", "t3-wx-openid3")).get("access_token");
        // WeChat login details and login type 2 are stored before the account's info is fetched.
        UserStore.updataWeiChartLogin("t3-wx-static3", "t3-wx-re3", "t3-wx-openid3", app);
        UserStore.setLogingType(app, 2);
        UserInfoContext.fetchOtherUserInfo(token, false);
        waitUntil("the WeChat user info", () -> !hm.getUserInfo().isEmpty());
        Map<?, ?> info = new Gson().fromJson(hm.getUserInfo(), Map.class);
        assertEquals(token, info.get("access_token"));
        // The stored user info must belong to this token and report auth_type 14.0.
        assertEquals(14.0, info.get("auth_type"));
    }

    @Test
    public void onWeiChartRespTakesTheWeChatTokenAndLogsIn() {
        hm.startLogin(callback);
        waitForScreen(launchStarted(), LoginFragment.class);
        // BindReg is emptied before the response arrives; this test expects the response to end in
        // a login, not a bind.
        WeixinLinkSDK.BindReg = "";
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "t3-wx-code4";
        // The code is exchanged through the interceptor at the local server. The WeChat token,
        // openid and refresh token must then appear in SdkBase and UserStore.
        WXEntryActivity.onWeiChartResp(resp);
        waitForEvent("loginSuccess:");
        assertEquals("[loginSuccess:" + hm.getToken() + "]", events.toString());
        assertNotNull(SdkBase.WXToken);
        assertNotNull(SdkBase.WXopenID);
        assertEquals(SdkBase.WEReToken, UserStore.getWeiChartReToken(app));
        assertFalse(SdkBase.WEReToken.isEmpty());
        assertEquals(2, hm.getLoginType());
    }

    @Test
    public void refTokenSucceedsOnlyForAKnownRefreshToken() throws Exception {
        // The grant is fetched from the server's OAuth path directly, so refToken starts from a
        // refresh token that the server has issued.
        Request request = new Request.Builder().url(server.baseUrl()
                + "sns/oauth2/access_token?appid=wxapp&code=t3-wx-code5&grant_type=authorization_code").build();
        Map<?, ?> grant;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            grant = new Gson().fromJson(response.body().string(), Map.class);
        }
        // Set to false first, so the wait can see refToken switch it on.
        SdkBase.isWXRefSuc = false;
        WXEntryActivity.refToken((String) grant.get("refresh_token"));
        waitUntil("a refreshed WeChat token", () -> SdkBase.isWXRefSuc);
        assertEquals(grant.get("openid"), SdkBase.WXopenID);
        // A refresh must keep the openid but hand out a new access token.
        assertNotEquals(grant.get("access_token"), SdkBase.WXToken);

        // The flag is true at this point, so the wait only ends once the unknown refresh token
        // turns it back to false.
        WXEntryActivity.refToken("t3-unknown-refresh");
        waitUntil("a refused refresh", () -> !SdkBase.isWXRefSuc);
    }

    private interface Call<T> {
        T get() throws Exception;
    }

    private static <T> T call(Call<T> c) {
        try {
            return c.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
