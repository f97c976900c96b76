/*
 * Tests quick (guest) login from the login screen's login_quick button. On a first app open, the
 * button registers a guest and logs in at once; once the open count is 1, it shows
 * LoginQuickFragment, which logs in on its own button. A guest stored in UserStore, or kept on
 * external storage as AESUtil-encrypted "name,password", is offered on that screen without
 * registering again. A refused or unreadable user-info reply is reported as fastLoginFailed.
 */
package com.jay.sdk.hm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.SdkTestBase;
import com.jay.sdk.hm.utils.AESUtil;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.UserStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class QuickLoginTest extends SdkTestBase {

    private String account(LoginQuickFragment screen) {
        return ((TextView) screen.getView().findViewById(R.id.account)).getText().toString();
    }

    @Test
    public void firstQuickLoginRegistersAGuestLogsInAndKeepsItEncrypted() {
        HmManager.getInstance(app).startLogin(callback);
        LoginActivity activity = launchStarted();
        tap(waitForScreen(activity, LoginFragment.class), R.id.login_quick);

        waitForEvent("loginSuccess:");
        // Registration is reported first and the login second, with the token the SDK holds.
        assertTrue(events.get(0).startsWith("quickRegisterSuccess:"));
        assertEquals("loginSuccess:" + HmManager.getInstance(app).getToken(), events.get(1));
        // Login type 1 marks a guest login.
        assertEquals(1, HmManager.getInstance(app).getLoginType());
        assertTrue(activity.isFinishing());
        String kept = UserStore.getQuickUserAccount(app) + "," + UserStore.getQuickUserPwd(app);
        // The external copy is polled until it decrypts to "name,password" of the stored guest.
        waitUntil("guest on external storage", () -> kept.equals(AESUtil.decrypt(SDUtil.readDataFromSD())));
        // The raw file does not hold the password in plain text.
        assertFalse(SDUtil.readDataFromSD().contains(UserStore.getQuickUserPwd(app)));
    }

    @Test
    public void laterQuickRegistrationShowsTheQuickScreenWhichLogsIn() {
        // An open count of 1 makes the quick button show the quick screen instead of logging in
        // directly.
        UserStore.setOpenAppNum(app, 1);
        HmManager.getInstance(app).startLogin(callback);
        LoginActivity activity = launchStarted();
        tap(waitForScreen(activity, LoginFragment.class), R.id.login_quick);

        LoginQuickFragment quick = waitForScreen(activity, LoginQuickFragment.class);
        assertTrue(events.get(0).startsWith("quickRegisterSuccess:"));
        // Only registration is reported until the quick screen's login button is tapped.
        assertEquals(1, events.size());
        assertTrue(account(quick).startsWith("hm"));
        tap(quick, R.id.login);

        waitForEvent("loginSuccess:");
        assertEquals(account(quick), UserStore.getQuickUserAccount(app));
        assertEquals(1, HmManager.getInstance(app).getLoginType());
        assertTrue(activity.isFinishing());
        String kept = UserStore.getQuickUserAccount(app) + "," + UserStore.getQuickUserPwd(app);
        waitUntil("guest on external storage", () -> kept.equals(AESUtil.decrypt(SDUtil.readDataFromSD())));
    }

    @Test
    public void storedOrExternallyKeptGuestOpensTheQuickScreen() throws Exception {
        Map<?, ?> guest = post("get/quickreg", Map.of("appid", "1001"));
        String name = (String) guest.get("username"), password = (String) guest.get("password");
        // A guest is stored with empty tokens, so the quick screen offers it by name.
        UserStore.userQuickLogin("", "", name, password, app);
        HmManager.getInstance(app).startLogin(callback);
        LoginActivity activity = launchStarted();
        tap(waitForScreen(activity, LoginFragment.class), R.id.login_quick);
        LoginQuickFragment quick = waitForScreen(activity, LoginQuickFragment.class);
        assertEquals(name, account(quick));
        tap(quick, R.id.login);
        waitForEvent("loginSuccess:");
        assertEquals(1, HmManager.getInstance(app).getLoginType());

        // The local guest and token are deleted, leaving only the external copy.
        UserStore.deleteQuickUserInfo(app);
        UserStore.deleteToken(app);
        waitUntil("guest on external storage", () -> (name + "," + password).equals(AESUtil.decrypt(SDUtil.readDataFromSD())));
        events.clear();
        HmManager.getInstance(app).startLogin();
        LoginActivity again = launchStarted();
        tap(waitForScreen(again, LoginFragment.class), R.id.login_quick);
        assertEquals(name, account(waitForScreen(again, LoginQuickFragment.class)));
        // The guest read from external storage is shown, and no new guest is registered.
        assertTrue(events.isEmpty());
    }

    /** A refused or unreadable user-info reply after either quick login reaches the game and hides the dialog. */
    @Test
    public void userInfoFailureAfterAQuickLoginIsReportedAndHidesTheDialog() throws Exception {
        HmManager.getInstance(app).startLogin(callback);
        LoginActivity activity = launchStarted();
        LoginFragment login = waitForScreen(activity, LoginFragment.class);
        // userInfoAnswers makes the user-info request answer with HTTP 200 and error 21008 until
        // it is closed.
        try (AutoCloseable fake = userInfoAnswers(200, "{\"error\":21008}")) {
            tap(login, R.id.login_quick);
            waitForEvent("fastLoginFailed:");
        }
        // Index 1, because quickRegisterSuccess comes first.
        assertEquals("fastLoginFailed:" + app.getString(R.string.error_21008), events.get(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        events.clear();
        // A stored guest makes the quick button open the quick screen, so the second failure comes
        // from that screen's login.
        UserStore.userQuickLogin("", "", "t3fake01", "secret31", app);
        tap(login, R.id.login_quick);
        LoginQuickFragment quick = waitForScreen(activity, LoginQuickFragment.class);
        // An HTTP 500 with an empty body is reported with the 00000 message.
        try (AutoCloseable fake = userInfoAnswers(500, "")) {
            tap(quick, R.id.login);
            waitForEvent("fastLoginFailed:");
        }
        assertEquals("[fastLoginFailed:" + app.getString(R.string.error_00000) + "]", events.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed login leaves the activity open.
        assertFalse(activity.isFinishing());
    }
}
