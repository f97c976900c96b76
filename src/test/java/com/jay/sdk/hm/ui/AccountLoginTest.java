/*
 * Logs in through LoginFragment with typed credentials against the local AccountServer and checks
 * what the game sees. An own account ends with loginSuccess, login type 0 and a finishing
 * activity. A guest account from get/quickreg, typed on the same form, gives login type 1 and is
 * stored as the quick user. Empty fields are refused on the screen, and a get/userInfo refusal
 * after login is reported as loginFailed while the activity stays open.
 */
package com.jay.sdk.hm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.SdkTestBase;
import com.jay.sdk.hm.utils.UserStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class AccountLoginTest extends SdkTestBase {

    @Test
    public void typedAccountLogsInAndTheGameHearsTheToken() throws Exception {
        register("player01", "secret01");
        HmManager.getInstance(app).startLogin(callback);
        LoginActivity activity = launchStarted();
        LoginFragment login = waitForScreen(activity, LoginFragment.class);

        type(login, R.id.name, "player01");
        type(login, R.id.password, "secret01");
        tap(login, R.id.login);

        waitForEvent("loginSuccess:");
        String token = HmManager.getInstance(app).getToken();
        // The last event must carry the same token that getToken reports.
        assertEquals("loginSuccess:" + token, events.get(events.size() - 1));
        assertTrue(activity.isFinishing());
        assertEquals(0, HmManager.getInstance(app).getLoginType());
    }

    @Test
    public void emptyNameOrPasswordIsRefusedWithoutARequest() throws Exception {
        HmManager.getInstance(app).startLogin(callback);
        LoginFragment login = waitForScreen(launchStarted(), LoginFragment.class);
        TextView error = login.getView().findViewById(R.id.error);

        // Each empty field shows its own message in the error view, checked right after the click
        // with no waiting.
        type(login, R.id.name, "");
        type(login, R.id.password, "secret01");
        tap(login, R.id.login);
        assertEquals(app.getString(R.string.account_null_error), error.getText().toString());

        type(login, R.id.name, "player01");
        type(login, R.id.password, "");
        tap(login, R.id.login);
        assertEquals(app.getString(R.string.password_null_error), error.getText().toString());

        // settle gives any request sent by mistake time to come back before the event list is
        // checked to be empty.
        settle();
        assertEquals(List.of(), events);
    }

    @Test
    public void guestAccountTypedOnTheFormLogsInAsQuickLogin() throws Exception {
        // The guest account is made on the server directly, so the SDK learns it only as typed
        // text.
        Map<?, ?> guest = post("get/quickreg", Map.of("appid", "1001"));
        HmManager.getInstance(app).startLogin(callback);
        LoginActivity activity = launchStarted();
        LoginFragment login = waitForScreen(activity, LoginFragment.class);

        type(login, R.id.name, (String) guest.get("username"));
        type(login, R.id.password, (String) guest.get("password"));
        tap(login, R.id.login);

        waitForEvent("loginSuccess:");
        assertEquals(1, HmManager.getInstance(app).getLoginType());
        assertEquals(guest.get("username"), UserStore.getQuickUserAccount(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userInfoRefusedAfterTheLoginIsReportedAndHidesTheDialog() throws Exception {
        HmManager.getInstance(app).startLogin(callback);
        LoginActivity activity = launchStarted();
        LoginFragment login = waitForScreen(activity, LoginFragment.class);
        // The fake answers the login with a token and get/userInfo with error 21008. It is closed
        // before the assertions, so later calls go back to the shared server.
        try (AutoCloseable fake = userInfoAnswers(200, "{\"error\":21008}")) {
            type(login, R.id.name, "player01");
            type(login, R.id.password, "secret01");
            tap(login, R.id.login);
            waitForEvent("loginFailed:");
        }
        assertEquals(List.of("loginFailed:" + app.getString(R.string.error_21008)), events);
        // The latest dialog shown must be hidden once the failure arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
