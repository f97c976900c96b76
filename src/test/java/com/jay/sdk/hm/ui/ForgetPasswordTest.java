/*
 * Tests the forgotten-password path that starts from the login screen's forget_password button and
 * opens ForgetPwdStep1Fragment. A known account reaches the result screen and reports
 * retrievePasswordSuccess. An empty account is refused on the screen itself with no event, while
 * an unknown account is refused by the server with one message shown both in the event and in the
 * tip.
 */
package com.jay.sdk.hm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.SdkTestBase;

import org.junit.Test;

import java.util.List;

public class ForgetPasswordTest extends SdkTestBase {

    /**
     * Set by openStep1, which each test calls before reading it.
     */
    private LoginActivity activity;

    private ForgetPwdStep1Fragment openStep1() {
        HmManager.getInstance(app).startLogin(callback);
        activity = launchStarted();
        tap(waitForScreen(activity, LoginFragment.class), R.id.forget_password);
        return waitForScreen(activity, ForgetPwdStep1Fragment.class);
    }

    @Test
    public void knownAccountGetsTheResultScreenAndBackReturnsToLogin() throws Exception {
        register("forgot01", "secret01");
        ForgetPwdStep1Fragment step1 = openStep1();
        type(step1, R.id.account, "forgot01");
        tap(step1, R.id.next);

        waitForScreen(activity, ForgetPwdResultFragment.class);
        assertEquals(List.of("retrievePasswordSuccess"), events);
        activity.onBackPressed();
        waitForScreen(activity, LoginFragment.class);
        // Back from the result screen returns to login with a single back-stack entry, so step 1
        // is no longer on the stack.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void emptyOrUnknownAccountIsRefused() {
        ForgetPwdStep1Fragment step1 = openStep1();
        TextView tip = step1.getView().findViewById(R.id.error_tip);
        // With the account field empty, the refusal comes from the screen itself and no event is
        // sent.
        tap(step1, R.id.next);
        assertEquals(app.getString(R.string.account_null_error), tip.getText().toString());

        type(step1, R.id.account, "nobody01");
        tap(step1, R.id.next);
        // The unknown account goes to the server, so the test waits for its failure event.
        waitForEvent("retrievePasswordFailed:");
        String unknown = app.getString(R.string.error_21001);
        assertEquals(List.of("retrievePasswordFailed:" + unknown), events);
        assertEquals(unknown, tip.getText().toString());
        assertTrue(activity.getTopFragment() instanceof ForgetPwdStep1Fragment);
    }
}
