package com.jay.sdk.hm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.SdkTestBase;

import org.junit.Test;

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
        assertEquals("loginSuccess:" + token, events.get(events.size() - 1));
        assertTrue(activity.isFinishing());
        assertEquals(0, HmManager.getInstance(app).getLoginType());
    }
}
