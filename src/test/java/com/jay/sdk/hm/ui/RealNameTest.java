/*
 * Tests the real-name verification that HmManager.authentica opens after a token is stored.
 * RegisterAutherFragment comes first, and each refused ID pushes one more OnlyAutherFragment retry
 * screen. The name field's length check on losing focus is checked on all three real-name screens.
 * RegBindAutherFragment registers the account named in Config.username and Config.password, then
 * binds the stored QQ login to it using the stored other-login token.
 */
package com.jay.sdk.hm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.SdkTestBase;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.utils.UserStore;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

public class RealNameTest extends SdkTestBase {

    /**
     * An ID number the test server accepts; "12345" is used as the refused one.
     */
    private static final String ID = "11010519491231002X";

    private LoginActivity openVerification(String token) {
        // The token must be stored before authentica, because verification applies to the
        // logged-in player.
        UserStore.updateToken(token, null, app);
        HmManager.getInstance(app).authentica(callback);
        return launchStarted();
    }

    private static void verify(SupportFragment screen, String name, String id) {
        type(screen, R.id.authentication_name, name);
        type(screen, R.id.authentication_number, id);
        tap(screen, R.id.log_reg);
    }

    @Test
    public void validNameAndIdVerifyTheLoggedInPlayer() throws Exception {
        LoginActivity activity = openVerification(register("real0001", "secret01"));
        verify(waitForScreen(activity, RegisterAutherFragment.class), "张三", ID);

        waitForEvent("autherVerificaSuccess");
        assertEquals(List.of("autherVerificaSuccess"), events);
        assertTrue(HmManager.getInstance(app).isAutherVerifica());
        assertTrue(activity.isFinishing());
    }

    /** The retry screens on the stack, once the screen changes of a reply have gone through. */
    private static long retryScreens(LoginActivity activity) throws InterruptedException {
        // settle first, so the screen changes from the last reply are applied before
        // OnlyAutherFragment instances are counted.
        settle();
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OnlyAutherFragment).count();
    }

    @Test
    public void eachBadIdOpensOneRetryScreenWhereAValidRetrySucceeds() throws Exception {
        LoginActivity activity = openVerification(register("real0002", "secret01"));
        verify(waitForScreen(activity, RegisterAutherFragment.class), "张三", "12345");

        waitForEvent("autherVerificaFailed");
        OnlyAutherFragment retry = waitForScreen(activity, OnlyAutherFragment.class);
        assertEquals(1, retryScreens(activity));
        assertFalse(HmManager.getInstance(app).isAutherVerifica());
        assertFalse(activity.isFinishing());
        events.clear();
        // Failing again on a retry screen pushes a second retry screen on top instead of reusing
        // it.
        verify(retry, "张三", "12345");
        waitForEvent("autherVerificaFailed");
        assertEquals(2, retryScreens(activity));
        verify(waitForScreen(activity, OnlyAutherFragment.class), "张三", ID);
        waitForEvent("autherVerificaSuccess");
        // After the clear, the events are the second failure and then the success.
        assertEquals(List.of("autherVerificaFailed", "autherVerificaSuccess"), events);
        assertTrue(activity.isFinishing());
    }

    /** Leaving the name field flags a name shorter than two characters, on each real-name screen. */
    @Test
    public void leavingTheNameFieldFlagsOnlyATooShortName() throws Exception {
        LoginActivity activity = openVerification(register("real0003", "secret01"));
        SupportFragment screen = waitForScreen(activity, RegisterAutherFragment.class);
        assertNameCheck(screen);
        // Each screen is pushed directly with start so the same check runs on all three.
        screen.start(OnlyAutherFragment.newInstance());
        screen = waitForScreen(activity, OnlyAutherFragment.class);
        assertNameCheck(screen);
        screen.start(RegBindAutherFragment.newInstance());
        assertNameCheck(waitForScreen(activity, RegBindAutherFragment.class));
    }

    private static void assertNameCheck(SupportFragment screen) {
        EditText name = screen.getView().findViewById(R.id.authentication_name);
        TextView error = screen.getView().findViewById(R.id.authen_number_error);
        name.setText("张");
        // The focus listener is called with hasFocus false to simulate leaving the field: one
        // character shows an error, and two characters clear it.
        name.getOnFocusChangeListener().onFocusChange(name, false);
        assertFalse(error.getText().toString().isEmpty());
        name.setText("张三");
        name.getOnFocusChangeListener().onFocusChange(name, false);
        assertEquals("", error.getText().toString());
    }

    private RegBindAutherFragment openRegBindAuther(String token) {
        LoginActivity activity = openVerification(token);
        waitForScreen(activity, RegisterAutherFragment.class).start(RegBindAutherFragment.newInstance());
        return waitForScreen(activity, RegBindAutherFragment.class);
    }

    @Test
    public void regBindAutherRegistersTheConfigAccountAndBindsTheThirdPartyLogin() throws Exception {
        // A QQ login (type "13") with an openid gives the token whose session is verified.
        String token = (String) post("get/pLogin", Map.of("ptype", "13", "ptoken", "qqtok01", "openid", "qqopen01"))
                .get("access_token");
        UserStore.updataQQLogin("qqtok01", "qqopen01", app);
        // The other-login token is set to "stale", so the bind after registration fails.
        UserStore.updataOtherLToken("stale", app);
        RegBindAutherFragment screen = openRegBindAuther(token);
        // The typed name and ID are only verified; the account registered is the one in Config.
        Config.username = "qqbind01";
        Config.password = "secret01";
        // A refused ID stops registration with the 31004 message as the only event.
        verify(screen, "张三", "12345");
        waitForEvent("registerFailed:");
        assertEquals(List.of("registerFailed:" + app.getString(R.string.error_31004)), events);

        events.clear();
        android.app.Activity first = screen.getActivity();
        // With a valid ID, registration succeeds, the bind with the stale token then fails with
        // 21008, and the activity still finishes.
        verify(screen, "张三", ID);
        waitForEvent("bindAccountFailed:");
        assertTrue(events.get(0).startsWith("registerSuccess:"));
        assertEquals("bindAccountFailed:" + app.getString(R.string.error_21008), events.get(events.size() - 1));
        assertTrue(first.isFinishing());

        // The real token is stored and a new account name is used, so this bind can succeed.
        UserStore.updataOtherLToken(token, app);
        Config.username = "qqbind02";
        verify(openRegBindAuther(token), "张三", ID);
        waitUntil("QQ login bound to the registered account", () -> {
            try {
                // A QQ login with the same openid but a new ptoken now opens qqbind02.
                Object qq = post("get/pLogin", Map.of("ptype", "13", "ptoken", "qqtok02", "openid", "qqopen01")).get("access_token");
                return "qqbind02".equals(post("get/userInfo", Map.of("access_token", (String) qq)).get("username"));
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so a failed request becomes an
                // AssertionError.
                throw new AssertionError(e);
            }
        });
    }
}
