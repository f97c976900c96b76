/*
 * Tests what startLogin and its variants do at launch. open() takes the queued intent, builds
 * LoginActivity and waits until it either shows a screen or finishes. The tests cover which login
 * buttons show under the server's init flags and Config.localEnviron, and the guard against
 * opening the screen twice. They also cover automatic login from a stored token, refresh token,
 * password or Facebook login, and the screen reopening when it is left without a login.
 */
package com.jay.sdk.hm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.SdkTestBase;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.utils.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

public class LoginStartTest extends SdkTestBase {

    /**
     * Fails unless the next started activity is LoginActivity; the wait also ends on finishing,
     * because a stored login can close the activity without showing any screen.
     */
    private ActivityController<LoginActivity> open() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        final ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        waitUntil("a screen", () -> c.get().getTopFragment() != null || c.get().isFinishing());
        return c;
    }

    private static int vis(SupportFragment screen, int id) {
        return screen.getView().findViewById(id).getVisibility();
    }

    @Test
    public void loginScreenOpensOnceUntilDestroyedWithAllButtonsShown() throws Exception {
        HmManager sdk = HmManager.getInstance(app);
        sdk.startLogin(callback);
        ActivityController<LoginActivity> c = open();
        LoginFragment login = waitForScreen(c.get(), LoginFragment.class);
        // With the default environment, quick, QQ, WeChat, register and forgot-password are shown,
        // while Google and Facebook are hidden.
        for (int id : new int[]{R.id.login_quick, R.id.login_qq, R.id.login_weixin, R.id.register, R.id.forget_password}) {
            assertEquals(View.VISIBLE, vis(login, id));
        }
        assertEquals(View.GONE, vis(login, R.id.google_signIn_bt));
        assertEquals(View.GONE, vis(login, R.id.faceBook_login_bt));

        // While the first screen is alive, neither startLogin nor startLogin_Object starts another
        // one.
        sdk.startLogin(callback);
        sdk.startLogin_Object(callback);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A token is stored before destroy, so leaving counts as logged in: the screen does not
        // reopen and no NotbeOnDestory event is sent.
        UserStore.updateToken(register("player21", "secret21"), "", app);
        c.destroy();
        assertNull("a stored token must not reopen the screen", shadowOf(app).getNextStartedActivity());
        assertFalse(events.contains("NotbeOnDestory"));
        // After destroy, the three HmManager counters sum to zero, and startLogin_Object can open
        // the screen again.
        assertEquals(0, HmManager.showUI_Login + HmManager.user_Infor + HmManager.user_binder);
        sdk.startLogin_Object(callback);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void initConfigFlagsHideQuickThirdPartyAndRegister() {
        // Zero flags from the server hide quick and third-party login as GONE, while register and
        // forgot-password become INVISIBLE.
        server.setInitFlag("quickreg", 0);
        server.setInitFlag("pLogin", 0);
        server.setInitFlag("user_create", 0);
        HmManager.getInstance(app).setListener(callback);
        // The listener is set separately and the no-argument startLogin is used.
        HmManager.getInstance(app).startLogin();
        LoginFragment login = waitForScreen(open().get(), LoginFragment.class);
        assertEquals(View.GONE, vis(login, R.id.login_quick));
        assertEquals(View.GONE, vis(login, R.id.login_qq));
        assertEquals(View.GONE, vis(login, R.id.login_weixin));
        assertEquals(View.INVISIBLE, vis(login, R.id.register));
        assertEquals(View.INVISIBLE, vis(login, R.id.forget_password));
    }

    @Test
    public void overseasEnvironmentShowsGoogleAndFacebookInsteadOfQqAndWeChat() {
        // Environment 2 swaps QQ and WeChat for Google and Facebook.
        Config.localEnviron = 2;
        HmManager.getInstance(app).startLogin_Object(callback);
        LoginFragment login = waitForScreen(open().get(), LoginFragment.class);
        assertEquals(View.VISIBLE, vis(login, R.id.google_signIn_bt));
        assertEquals(View.VISIBLE, vis(login, R.id.faceBook_login_bt));
        assertEquals(View.GONE, vis(login, R.id.login_qq));
        assertEquals(View.GONE, vis(login, R.id.login_weixin));
    }

    @Test
    public void storedTokenLogsInAtStartAndClosesTheScreen() throws Exception {
        String token = register("player22", "secret22");
        UserStore.updateToken(token, "", app);
        HmManager.getInstance(app).startLogin(callback);
        LoginActivity activity = open().get();
        waitForEvent("loginSuccess:");
        // The login event carries the stored token, and the activity closes without showing a
        // fragment.
        assertEquals("loginSuccess:" + token, events.get(events.size() - 1));
        assertTrue(activity.isFinishing());
        assertNull(activity.getTopFragment());
        // Login type 0 after a stored account token.
        assertEquals(0, HmManager.getInstance(app).getLoginType());
        assertTrue(HmManager.getInstance(app).getUserInfo().contains("player22"));
    }

    @Test
    public void storedAccountTriesRefreshTokenFirstThenPassword() throws Exception {
        register("player23", "secret23");
        String refresh = (String) post("get/login", Map.of("username", "player23", "password", "secret23")).get("refresh_token");
        // The stored password is wrong, so only the refresh token can log in.
        UserStore.userALogin("", "", "player23", "wrongpass", "0", "0", app);
        UserStore.SetLongRefreshToken(app, refresh);
        HmManager.getInstance(app).startLogin(callback);
        assertTrue("refresh token ignored", open().get().isFinishing());
        waitForEvent("loginSuccess:");
        String token = HmManager.getInstance(app).getToken();
        assertEquals("loginSuccess:" + token, events.get(0));
        // A successful refresh-token login stores a new refresh token.
        assertNotEquals(refresh, UserStore.GetLongRefreshToken(app));

        UserStore.userALogin("", "", "player23", "secret23", "0", "0", app);
        // A refresh token the server will not accept forces the fallback to the stored password,
        // which is now correct.
        UserStore.SetLongRefreshToken(app, "stale");
        HmManager.getInstance(app).setListener(callback);
        HmManager.getInstance(app).startLogin();
        LoginActivity second = open().get();
        waitUntil("second login", () -> events.size() == 2);
        assertTrue(events.get(1).startsWith("loginSuccess:"));
        // The second login issues a token that differs from the first.
        assertNotEquals(events.get(0), events.get(1));
        assertTrue(second.isFinishing());
    }

    @Test
    public void storedWrongPasswordFallsBackToLoginScreen() throws Exception {
        register("player24", "secret24");
        // A wrong password with no refresh token stored.
        UserStore.userALogin("", "", "player24", "wrongpass", "0", "0", app);
        HmManager.getInstance(app).startLogin(callback);
        LoginActivity activity = open().get();
        waitForScreen(activity, LoginFragment.class);
        waitForEvent("loginFailed:");
        assertEquals("loginFailed:" + app.getString(R.string.error_21002), events.get(0));
        // The failure event carries the 21002 message, the login screen stays open and no token is
        // kept.
        assertFalse(activity.isFinishing());
        assertEquals("", HmManager.getInstance(app).getToken());
    }

    @Test
    public void storedFacebookLoginBoundToAnAccountLogsInThroughPLogin() throws Exception {
        Config.localEnviron = 2;
        // The Facebook token is bound to a registered account on the server before the SDK starts.
        post("create/pBindAccount", Map.of("access_token", register("fbbound24", "secret24"),
                "ptype", Config.FACEBOOK, "ptoken", "fbtoken24"));
        UserStore.updataFaceBookLogin("fbtoken24", app);
        HmManager.getInstance(app).startLogin(callback);
        LoginActivity activity = open().get();
        waitForEvent("loginSuccess:");
        String token = HmManager.getInstance(app).getToken();
        assertEquals("loginSuccess:" + token, events.get(0));
        // The token from the Facebook login is also stored as the other-login token.
        assertEquals(token, UserStore.getOtherLToken(app));
        assertTrue(activity.isFinishing());
        assertEquals(2, HmManager.getInstance(app).getLoginType());
        // The login is reported as type 2, the user info holds auth_type 12, and the session
        // counts as bound.
        assertTrue(HmManager.getInstance(app).getUserInfo().contains("\"auth_type\":12"));
        assertTrue(HmManager.getInstance(app).isBindState());
    }

    @Test
    public void leavingWithoutLoginReopensTheLoginScreen() {
        HmManager.getInstance(app).startLogin(callback);
        ActivityController<LoginActivity> c = open();
        waitForScreen(c.get(), LoginFragment.class);
        c.destroy();
        // Leaving without a login sends NotbeOnDestory and queues a new login intent with module
        // "login".
        assertEquals("[NotbeOnDestory]", events.toString());
        Intent again = shadowOf(app).getNextStartedActivity();
        assertNotNull("login screen not reopened", again);
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("login", again.getStringExtra("module"));

        // The reopened screen has no listener (startLogin() without one set), and leaving it reopens it too.
        ActivityController<LoginActivity> reopened = Robolectric.buildActivity(LoginActivity.class, again).setup();
        waitForScreen(reopened.get(), LoginFragment.class);
        reopened.destroy();
        assertNotNull("login screen not reopened again", shadowOf(app).getNextStartedActivity());
    }
}
