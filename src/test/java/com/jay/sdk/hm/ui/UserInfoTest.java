/*
 * Tests the account screens reached through HmManager's userInfo entry points: the info screen,
 * the password change and the email bind. loggedIn registers an account and writes it to
 * UserStore, so the screens find a login without going through the login flow. openChangePassword
 * and openBindEmail then start LoginActivity, wait for UserInfoFragment and tap through to their
 * form. Each test checks the error text under the form, the events the game callback recorded and,
 * through post, what the server now holds.
 */
package com.jay.sdk.hm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.SdkTestBase;
import com.jay.sdk.hm.utils.UserStore;

import org.junit.Test;

import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

/** The user info screen, change password, bind email. */
public class UserInfoTest extends SdkTestBase {

    /**
     * Set by the open helpers so tests can press back or read the top fragment.
     */
    private LoginActivity activity;

    /** An account logged in as the login screen leaves it (token, name, password, type 0). */
    private String loggedIn(String name, String password) throws Exception {
        String token = register(name, password);
        UserStore.userALogin(token, "", name, password, "0", "0", app);
        UserStore.setLogingType(app, 0);
        return token;
    }

    private static String text(SupportFragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return app.getString(id);
    }

    @Test
    public void userInfoOpensOnceUntilTheScreenIsGoneButUnguardedUserInfoAlwaysOpens() {
        // Reading the started intent removes it from the list. The later null therefore shows that
        // the repeated guarded call and userInfo_Object started nothing, even though that first
        // screen was never created. userInfo() without a callback starts another intent anyway.
        HmManager hm = HmManager.getInstance(app);
        hm.userInfo(callback);
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals("info", first.getStringExtra("module"));
        hm.userInfo(callback);
        hm.userInfo_Object(callback);
        assertNull(shadowOf(app).getNextStartedActivity());
        hm.userInfo();
        assertEquals("info", shadowOf(app).getNextStartedActivity().getStringExtra("module"));
    }

    @Test
    public void screenShowsTheStoredAccountAndEmailState() throws Exception {
        String token = loggedIn("t3user21", "secret21");
        // Binding an email on the server and storing the fresh user info JSON gives the screen an
        // is_bind_email of 1, the value AccountServer reports once an email is set.
        post("update/user", Map.of("access_token", token, "email", "t3p21@example.com"));
        UserStore.setUserInfo(app, new Gson().toJson(post("get/userInfo", Map.of("access_token", token))));
        // userInfo() takes no callback, so the listener has to be set first.
        HmManager.getInstance(app).setListener(callback);
        HmManager.getInstance(app).userInfo();
        UserInfoFragment info = waitForScreen(launchStarted(), UserInfoFragment.class);
        assertEquals(app.getString(R.string.userinfo_account, "t3user21"), text(info, R.id.user_account));
        assertEquals(string(R.string.email_bound), text(info, R.id.email_state));
    }

    private ChangePwdFragment openChangePassword() {
        HmManager.getInstance(app).userInfo(callback);
        activity = launchStarted();
        tap(waitForScreen(activity, UserInfoFragment.class), R.id.change_password);
        return waitForScreen(activity, ChangePwdFragment.class);
    }

    private static void fill(ChangePwdFragment screen, String old, String nw, String confirm) {
        type(screen, R.id.old_password, old);
        type(screen, R.id.new_password, nw);
        type(screen, R.id.confirm_password, confirm);
        // Each fill call is one complete submit of the form.
        tap(screen, R.id.sure);
    }

    @Test
    public void changePasswordStoresTheNewTokenAndTellsTheGame() throws Exception {
        String oldToken = loggedIn("t3user22", "secret22");
        ChangePwdFragment screen = openChangePassword();
        fill(screen, "secret22", "newpass22", "newpass22");
        waitForEvent("modifyPasswordSuccess");
        String token = HmManager.getInstance(app).getToken();
        // On AccountServer a password change drops every session of the account and issues new
        // tokens, so the stored token must change, the new token must work and the new password
        // must log in.
        assertNotEquals(oldToken, token);
        assertEquals(0.0, post("get/userInfo", Map.of("access_token", token)).get("error"));
        assertNotNull(post("get/login", Map.of("username", "t3user22", "password", "newpass22")).get("access_token"));
        // A successful change returns to the info screen.
        waitForScreen(activity, UserInfoFragment.class);
    }

    @Test
    public void changePasswordRefusesBadInputAndReportsAWrongOldPassword() throws Exception {
        String token = loggedIn("t3user23", "secret23");
        ChangePwdFragment screen = openChangePassword();
        // The first three submits are refused on the screen: an empty old password, a new password
        // holding a space and a mismatched confirm. The final list check shows none of them raised
        // an event.
        fill(screen, "", "newpass23", "newpass23");
        assertEquals(string(R.string.password_null_error), text(screen, R.id.error_tip));
        fill(screen, "secret23", "new 23", "new 23");
        assertEquals(string(R.string.password_hint), text(screen, R.id.error_tip));
        fill(screen, "secret23", "newpass23", "newpass32");
        assertEquals(string(R.string.password_different), text(screen, R.id.error_tip));
        // Only the wrong old password reaches the server. AccountServer refuses it before touching
        // any session, so the stored token stays the same.
        fill(screen, "wrong23", "newpass23", "newpass23");
        waitForEvent("modifyPasswordFailed:");
        assertEquals("[modifyPasswordFailed:" + string(R.string.oldpassword_error) + "]", events.toString());
        assertEquals(token, HmManager.getInstance(app).getToken());
        assertTrue(activity.getTopFragment() instanceof ChangePwdFragment);
    }

    private BindEmailFragment openBindEmail(String name) throws Exception {
        loggedIn(name, "secret24");
        // The email tests open the screen through userInfo_Object rather than userInfo(callback).
        HmManager.getInstance(app).userInfo_Object(callback);
        activity = launchStarted();
        tap(waitForScreen(activity, UserInfoFragment.class), R.id.bind_email);
        return waitForScreen(activity, BindEmailFragment.class);
    }

    @Test
    public void bindEmailShowsTheResultAndBackReturnsToUserInfo() throws Exception {
        BindEmailFragment screen = openBindEmail("t3user24");
        type(screen, R.id.email, "t3p24@example.com");
        tap(screen, R.id.sure);
        waitForEvent("bindEmailSuccess");
        waitForScreen(activity, BindEmailResultFragment.class);
        // Back from the result screen goes to the info screen, not to the email form.
        activity.onBackPressed();
        waitForScreen(activity, UserInfoFragment.class);
        assertEquals("[bindEmailSuccess]", events.toString());
    }

    @Test
    public void bindEmailRefusesAnEmptyEmailAndReportsAnInvalidOne() throws Exception {
        BindEmailFragment screen = openBindEmail("t3user25");
        // An empty email is refused on the screen and sends no request.
        tap(screen, R.id.sure);
        assertEquals(string(R.string.email_null_error), text(screen, R.id.error_tip));
        // "not-an-email" has no @, so AccountServer's email pattern fails with 21011. That code's
        // text is expected both in the event and under the field.
        type(screen, R.id.email, "not-an-email");
        tap(screen, R.id.sure);
        waitForEvent("bindEmailFailed:");
        assertEquals("[bindEmailFailed:" + string(R.string.error_21011) + "]", events.toString());
        assertEquals(string(R.string.error_21011), text(screen, R.id.error_tip));
        assertTrue(activity.getTopFragment() instanceof BindEmailFragment);
    }
}
