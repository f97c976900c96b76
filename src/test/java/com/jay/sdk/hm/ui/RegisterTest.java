/*
 * Drives the two register forms reached from the login screen's register button through a
 * successful sign-up and through a table of refused inputs. RegisterAllFragment has real-name
 * fields and RegisterFragment has a confirm-password field. openRegister sets Config.localEnviron
 * before startLogin, and these tests expect 1 or 3 to lead to RegisterAllFragment and 2 to
 * RegisterFragment. Both success tests end in assertRegisteredAndLoggedIn, which matches the token
 * HmManager kept against the events the game callback recorded.
 */
package com.jay.sdk.hm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.SdkTestBase;
import com.jay.sdk.hm.constant.Config;

import org.junit.Test;

import java.util.List;
import me.yokeyword.fragmentation.SupportFragment;

public class RegisterTest extends SdkTestBase {

    /**
     * Set by openRegister; the checks later read whether it is finishing or which fragment is on
     * top.
     */
    private LoginActivity activity;

    private <T extends SupportFragment> T openRegister(int environ, Class<T> screen) {
        Config.localEnviron = environ;
        HmManager.getInstance(app).startLogin(callback);
        activity = launchStarted();
        tap(waitForScreen(activity, LoginFragment.class), R.id.register);
        return waitForScreen(activity, screen);
    }

    private static String text(SupportFragment screen, int id) {
        // Reads the text shown in one view of the fragment, here the error labels; the id must
        // name a TextView.
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    private void assertRegisteredAndLoggedIn() {
        waitForEvent("loginSuccess:");
        String token = HmManager.getInstance(app).getToken();
        // The register event must carry the same token, and the login event must be the last one
        // recorded, so registration is reported before login.
        assertTrue(events.contains("registerSuccess:" + token));
        assertEquals("loginSuccess:" + token, events.get(events.size() - 1));
        assertTrue(HmManager.getInstance(app).userInfoAc());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerWithRealNameCreatesTheAccountAndLogsTheGameIn() throws Exception {
        RegisterAllFragment form = openRegister(1, RegisterAllFragment.class);
        type(form, R.id.name, "newbie01");
        type(form, R.id.password, "secret01");
        type(form, R.id.authentication_name, "张三");
        type(form, R.id.authentication_number, "11010519491231002X");
        tap(form, R.id.next);

        assertRegisteredAndLoggedIn();
        assertTrue(HmManager.getInstance(app).isAutherVerifica());
        // Logging in directly with the new name and password and getting error 0 shows the account
        // exists on the server with that password.
        assertEquals(0.0, post("get/login", java.util.Map.of("username", "newbie01", "password", "secret01")).get("error"));
    }

    @Test
    public void registerWithRealNameRefusesBadInputAndReportsATakenName() throws Exception {
        // Registering taken001 first makes the last table row hit a name already in use.
        register("taken001", "secret01");
        RegisterAllFragment form = openRegister(3, RegisterAllFragment.class);
        // Each row holds a name, password, real name, ID number, error view id and expected text;
        // a null text means the row passes the screen's checks and goes to the server. The sample
        // ID has 17 digits then an X, the shape AccountServer's checkRealName accepts.
        Object[][] cases = {
                {"1badname", "secret01", "张三", "11010519491231002X", R.id.error_name, app.getString(R.string.name_hint)},
                {"newbie02", "short", "张三", "11010519491231002X", R.id.error_password, app.getString(R.string.password_hint)},
                {"newbie02", "secret01", "", "11010519491231002X", R.id.error_name, "请输入正确的姓名"},
                {"newbie02", "secret01", "张三", "", R.id.error_confirm, "请输入正确的号码"},
                {"taken001", "secret01", "张三", "11010519491231002X", 0, null}};
        for (Object[] c : cases) {
            type(form, R.id.name, (String) c[0]);
            type(form, R.id.password, (String) c[1]);
            type(form, R.id.authentication_name, (String) c[2]);
            type(form, R.id.authentication_number, (String) c[3]);
            tap(form, R.id.next);
            if (c[5] != null) {
                assertEquals(c[5], text(form, (Integer) c[4]));
            }
        }
        // Only the taken-name row reaches the server, so the list must hold exactly one failure
        // with the text for 21005, the code AccountServer's checkNew answers for a name in use;
        // the four refused rows raised no event.
        waitForEvent("registerFailed:");
        assertEquals(List.of("registerFailed:" + app.getString(R.string.error_21005)), events);
        // After the failure the form stays open for another try and userInfoAc stays false.
        assertTrue(activity.getTopFragment() instanceof RegisterAllFragment);
        assertFalse(HmManager.getInstance(app).userInfoAc());
    }

    @Test
    public void registerWithConfirmedPasswordCreatesTheAccountAndLogsTheGameIn() {
        RegisterFragment form = openRegister(2, RegisterFragment.class);
        type(form, R.id.name, "newbie03");
        type(form, R.id.password, "secret01");
        type(form, R.id.confirm_password, "secret01");
        tap(form, R.id.next);

        assertRegisteredAndLoggedIn();
        // The registered name is also left in Config.username.
        assertEquals("newbie03", Config.username);
    }

    @Test
    public void registerWithConfirmedPasswordRefusesBadInputAndReportsATakenName() throws Exception {
        register("taken002", "secret01");
        RegisterFragment form = openRegister(2, RegisterFragment.class);
        // "ab" is shorter than six characters, "has space" holds whitespace, the third row's
        // passwords differ, and the last row reuses the name registered just above.
        Object[][] cases = {
                {"ab", "secret01", "secret01", R.id.error_name, app.getString(R.string.name_hint)},
                {"newbie04", "has space", "has space", R.id.error_password, app.getString(R.string.password_hint)},
                {"newbie04", "secret01", "secret02", R.id.error_confirm, app.getString(R.string.password_different)},
                {"taken002", "secret01", "secret01", 0, null}};
        for (Object[] c : cases) {
            type(form, R.id.name, (String) c[0]);
            type(form, R.id.password, (String) c[1]);
            type(form, R.id.confirm_password, (String) c[2]);
            tap(form, R.id.next);
            if (c[4] != null) {
                assertEquals(c[4], text(form, (Integer) c[3]));
            }
        }
        waitForEvent("registerFailed:");
        assertEquals(List.of("registerFailed:" + app.getString(R.string.error_21005)), events);
        assertTrue(activity.getTopFragment() instanceof RegisterFragment);
        assertFalse(HmManager.getInstance(app).userInfoAc());
    }
}
