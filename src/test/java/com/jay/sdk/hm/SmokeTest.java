package com.jay.sdk.hm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() throws Exception {
        AccountServer server = AccountServer.start(0);
        Config.BASE_URL = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        HmManager.getInstance(app).startLogin(new HmCallback() {});
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull(i);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        for (int k = 0; k < 200 && a.getTopFragment() == null; k++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.getTopFragment() instanceof LoginFragment);
    }
}
