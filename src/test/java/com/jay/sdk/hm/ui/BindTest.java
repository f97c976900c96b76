/*
 * Robolectric tests for the binding flow that HmManager.userBind opens: a guest or Facebook
 * session bound to a newly registered account, and QQ, Facebook or Google linked to a logged-in
 * account from BindFragment. Helpers first seed login state in UserStore and on the test server
 * through post, then openBind sets Config.localEnviron and launches the screen. That environment
 * decides which registration screen the account button leads to. Each test checks the outcome
 * through the events recorded by the shared callback, the values left in UserStore and fresh
 * server replies.
 */
package com.jay.sdk.hm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.SdkTestBase;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.utils.UserStore;

import org.junit.Test;

import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

/** The binding screen: a guest or third-party login bound to an account, a third-party account bound. */
public class BindTest extends SdkTestBase {

    /**
     * Set by openBind and read afterwards by assertBoundTo and the Google test, so openBind must
     * run first in each test that uses it.
     */
    private LoginActivity activity;

    /** A guest (quick) login as the quick login leaves it: type 1, the guest's name and password kept. */
    private Map<?, ?> guest() throws Exception {
        // Registers a guest on the test server, then stores its token, name and password the way
        // the quick login does; the raw reply is returned so a test can later try the guest's own
        // credentials.
        Map<?, ?> reg = post("get/quickreg", Map.of("appid", "1001"));
        UserStore.userQuickLogin((String) reg.get("access_token"), "", (String) reg.get("username"),
                (String) reg.get("password"), app);
        // Login type 1 marks the session as a guest one for the bind screen.
        UserStore.setLogingType(app, 1);
        return reg;
    }

    /** A Facebook login as the login screen leaves it: type 2, the Facebook flag and token. */
    private void facebookLogin(String ptoken) throws Exception {
        // The server's third-party login with the Facebook type yields the access token that
        // becomes the current session.
        Map<?, ?> login = post("get/pLogin", Map.of("ptype", Config.FACEBOOK, "ptoken", ptoken));
        UserStore.updataFaceBookLogin(ptoken, app);
        UserStore.updateToken((String) login.get("access_token"), null, app);
        UserStore.setLogingType(app, 2);
    }

    private BindFragment openBind(int localEnviron) {
        // Set before userBind and the launch, because the screens read the environment when they
        // are built.
        Config.localEnviron = localEnviron;
        // userBind only queues the activity start; launchStarted then builds that activity.
        HmManager.getInstance(app).userBind(callback);
        activity = launchStarted();
        return waitForScreen(activity, BindFragment.class);
    }

    private SupportFragment openAccountBind(int localEnviron) {
        tap(openBind(localEnviron), R.id.bind_account);
        // Environment 2 leads to RegBindFragment (password confirmation), and any other value
        // leads to RegBindAllFragment (real name and ID number).
        return localEnviron == 2 ? waitForScreen(activity, RegBindFragment.class) : waitForScreen(activity, RegBindAllFragment.class);
    }

    /** Types a new account into RegBindFragment (confirm) or RegBindAllFragment (real name, ID) and taps next. */
    private static void submit(SupportFragment screen, String name, String password, String confirmOrRealName, String idCard) {
        type(screen, R.id.name, name);
        type(screen, R.id.password, password);
        // The fourth argument fills the confirmation field on RegBindFragment and the real-name
        // field otherwise; idCard is typed only on RegBindAllFragment, so callers pass null for
        // the other screen.
        if (screen instanceof RegBindFragment) {
            type(screen, R.id.confirm_password, confirmOrRealName);
        } else {
            type(screen, R.id.authentication_name, confirmOrRealName);
            type(screen, R.id.authentication_number, idCard);
        }
        tap(screen, R.id.next);
    }

    private void submitValid(SupportFragment screen, String name) {
        // The password is "secret31" on both screens, which is what assertBoundTo later uses to
        // log in with the new account.
        submit(screen, name, "secret31", screen instanceof RegBindFragment ? "secret31" : "张小明", "11010119900101123X");
    }

    /** The game hears the bind and the login with the stored token; the new account is stored and usable. */
    private void assertBoundTo(String name) throws Exception {
        // loginSuccess arrives after bindAccountSuccess, so waiting for it means both events are
        // in.
        waitForEvent("loginSuccess:");
        String token = HmManager.getInstance(app).getToken();
        // Exactly two events, both carrying the token the SDK holds afterwards; no other event may
        // appear.
        assertEquals("[bindAccountSuccess:" + token + ", loginSuccess:" + token + "]", events.toString());
        assertEquals(name, UserStore.getAUserAccount(app));
        assertEquals(name, post("get/userInfo", Map.of("access_token", token)).get("username"));
        // An error value of 0, read back as a double, means the new account logs in with the
        // submitted password.
        assertEquals(0.0, post("get/login", Map.of("username", name, "password", "secret31")).get("error"));
        // A successful bind closes the login activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userBindOpensOnceUntilTheScreenIsGoneButUnguardedUserBindAlwaysOpens() {
        HmManager hm = HmManager.getInstance(app);
        hm.userBind(callback);
        assertEquals("binding", shadowOf(app).getNextStartedActivity().getStringExtra("module"));
        // While the first binding screen is pending, a second guarded call and userBind_Object
        // both start nothing.
        hm.userBind(callback);
        hm.userBind_Object(callback);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The no-argument userBind starts the screen again despite that pending one.
        hm.userBind();
        assertEquals("binding", shadowOf(app).getNextStartedActivity().getStringExtra("module"));
    }

    @Test
    public void guestBindsToAnAccountWithRealNameThroughRegBindAll() throws Exception {
        guest();
        submitValid(openAccountBind(1), "t3bind01");
        assertBoundTo("t3bind01");
        // Binding clears the stored guest account name.
        assertEquals("", UserStore.getQuickUserAccount(app));
    }

    @Test
    public void guestBindsToAnAccountThroughRegBind() throws Exception {
        Map<?, ?> guest = guest();
        submitValid(openAccountBind(2), "t3bind02");
        assertBoundTo("t3bind02");
        // After the bind, the guest's own name and password are refused with error 21001.
        assertEquals(21001.0, post("get/login", Map.of("username", (String) guest.get("username"), "password", (String) guest.get("password"))).get("error"));
    }

    @Test
    public void facebookLoginBindsToANewAccountThroughRegBind() throws Exception {
        facebookLogin("t3-fb-regbind");
        submitValid(openAccountBind(2), "t3bind03");
        assertBoundTo("t3bind03");
        // Binding clears the stored Facebook login flag.
        assertEquals("", UserStore.getFaceBookLogin(app));
    }

    @Test
    public void facebookLoginBindsToANewAccountWithRealNameThroughRegBindAll() throws Exception {
        facebookLogin("t3-fb-regbindall");
        submitValid(openAccountBind(1), "t3bind04");
        assertBoundTo("t3bind04");
    }

    /** The provider's login now opens the account the player was logged in with. */
    private void assertLinked(String ptype, String ptoken, String name) throws Exception {
        waitForEvent("bindAccountSuccess:");
        // Linking a provider reports only bindAccountSuccess, with no login event after it, unlike
        // the account binding above.
        assertEquals(1, events.size());
        // A fresh provider login with the same token is then resolved to the account that was
        // logged in when the link was made.
        String token = (String) post("get/pLogin", Map.of("ptype", ptype, "ptoken", ptoken)).get("access_token");
        assertEquals(name, post("get/userInfo", Map.of("access_token", token)).get("username"));
    }

    @Test
    public void qqAccountBindsFromTheBindScreen() throws Exception {
        // A registered account's token stands in as the current session, so the bind links the
        // provider to that account.
        UserStore.updateToken(register("t3bind05", "secret31"), null, app);
        tap(openBind(1), R.id.bind_qq);
        // The QQ flow stores its token asynchronously, so the test polls until it is non-empty.
        waitUntil("QQ token", () -> !UserStore.getQQAccessToken(app).isEmpty());
        assertLinked(Config.QQ, UserStore.getQQAccessToken(app), "t3bind05");
    }

    @Test
    public void facebookAccountBindsFromTheBindScreen() throws Exception {
        UserStore.updateToken(register("t3bind06", "secret31"), null, app);
        // The Facebook button is used with environment 2.
        tap(openBind(2), R.id.bind_facebook);
        waitUntil("Facebook token", () -> !UserStore.getFaceBookToken(app).isEmpty());
        assertLinked(Config.FACEBOOK, UserStore.getFaceBookToken(app), "t3bind06");
    }

    @Test
    public void googleAccountLinkedElsewhereIsRefused() throws Exception {
        UserStore.updateToken(register("t3bind07", "secret31"), null, app);
        tap(openBind(2), R.id.bind_google);
        // Tapping Google starts a sign-in intent; its first extra is read as the ID token.
        Intent google = shadowOf(activity).getNextStartedActivity();
        String idToken = google.getExtras().getString(google.getExtras().keySet().iterator().next());
        // Logging in with that token first gives the Google account an account of its own on the
        // server, so linking it to t3bind07 must be refused.
        post("get/pLogin", Map.of("ptype", Config.GOOGLE, "ptoken", idToken));
        // The sign-in result is fed straight to the bind screen held in UIInstance.bindFrag with
        // the Google request code, as the sign-in activity would return it.
        UIInstance.bindFrag.onActivityResult(LoginFragment.REQUEST_CODE_GOOGLE_PLUS, Activity.RESULT_OK, google);
        waitForEvent("bindAccountFailed:");
        // The only event is the failure carrying the 31002 message from resources.
        assertEquals("[bindAccountFailed:" + app.getString(R.string.error_31002) + "]", events.toString());
    }

    private static String text(SupportFragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void bindScreensRefuseBadInput() throws Exception {
        guest();
        String nameRule = app.getString(R.string.name_hint), pwdRule = app.getString(R.string.password_hint);
        SupportFragment all = openAccountBind(1);
        // A name starting with a digit fails the name rule.
        submit(all, "9t3bad", "secret31", "张小明", "11010119900101123X");
        assertEquals(nameRule, text(all, R.id.error_name));
        // A password containing a space fails the password rule.
        submit(all, "t3bad01", "se cret", "张小明", "11010119900101123X");
        assertEquals(pwdRule, text(all, R.id.error_password));
        // An empty real name is reported in the name error field.
        submit(all, "t3bad01", "secret31", "", "11010119900101123X");
        assertEquals("请输入正确的姓名", text(all, R.id.error_name));
        // An empty ID number is reported in the confirmation error field.
        submit(all, "t3bad01", "secret31", "张小明", "");
        assertEquals("请输入正确的号码", text(all, R.id.error_confirm));

        // The environment is switched and the same bind screen is tapped again to reach
        // RegBindFragment without relaunching.
        Config.localEnviron = 2;
        tap(UIInstance.bindFrag, R.id.bind_account);
        SupportFragment reg = waitForScreen(activity, RegBindFragment.class);
        // A two-letter name is too short for the name rule.
        submit(reg, "t3", "secret31", "secret31", null);
        assertEquals(nameRule, text(reg, R.id.error_name));
        // A five-letter password fails the password rule.
        submit(reg, "t3bad02", "short", "short", null);
        assertEquals(pwdRule, text(reg, R.id.error_password));
        // A confirmation that differs from the password is flagged.
        submit(reg, "t3bad02", "secret31", "secret13", null);
        assertEquals(app.getString(R.string.password_different), text(reg, R.id.error_confirm));
        // Any pending replies are let through first, so the empty event list proves no request
        // reported anything and the screen stayed open.
        settle();
        assertEquals("[]", events.toString());
        assertTrue(activity.getTopFragment() instanceof RegBindFragment);
    }
}
