/*
 * Checks how account-server errors reach the player. A wrong password on the login screen must
 * send loginFailed with the error_21002 text, show that text in the screen's error view, and leave
 * the activity open with no token. HMSubscriber.analysisError must map known codes to their
 * strings and all other codes to an empty string.
 */
package com.jay.sdk.hm.net.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.SdkTestBase;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;

import org.junit.Test;

public class ErrorMessageTest extends SdkTestBase {

    @Test
    public void wrongPasswordOnLoginScreenShowsTheServersMessage() throws Exception {
        register("player14", "secret14");
        HmManager.getInstance(app).startLogin(callback);
        LoginActivity activity = launchStarted();
        LoginFragment login = waitForScreen(activity, LoginFragment.class);
        type(login, R.id.name, "player14");
        type(login, R.id.password, "wrong014");
        tap(login, R.id.login);
        waitForEvent("loginFailed:");
        String text = app.getString(R.string.error_21002);
        // A non-empty message keeps the equality checks below from passing on two empty strings.
        assertFalse(text.isEmpty());
        assertEquals("loginFailed:" + text, events.get(0));
        assertEquals(text, ((TextView) login.getView().findViewById(R.id.error)).getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals("", HmManager.getInstance(app).getToken());
    }

    @Test
    public void analysisErrorMapsKnownCodesAndLeavesOthersEmpty() {
        // An empty anonymous subclass is enough to reach analysisError.
        HMSubscriber<Object> subscriber = new HMSubscriber<Object>() { };
        assertEquals(app.getString(R.string.error_21002), subscriber.analysisError(21002, app));
        assertEquals(app.getString(R.string.error_50005), subscriber.analysisError(50005, app));
        assertNotEquals(app.getString(R.string.error_24001), subscriber.analysisError(50005, app));
        // Codes without a mapping, 0 included, give an empty string.
        assertEquals("", subscriber.analysisError(99999, app));
        assertEquals("", subscriber.analysisError(0, app));
    }
}
