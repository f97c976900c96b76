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
        assertTrue(events.get(0).startsWith("quickRegisterSuccess:"));
        assertEquals("loginSuccess:" + HmManager.getInstance(app).getToken(), events.get(1));
        assertEquals(1, HmManager.getInstance(app).getLoginType());
        assertTrue(activity.isFinishing());
        String kept = UserStore.getQuickUserAccount(app) + "," + UserStore.getQuickUserPwd(app);
        waitUntil("guest on external storage", () -> kept.equals(AESUtil.decrypt(SDUtil.readDataFromSD())));
        assertFalse(SDUtil.readDataFromSD().contains(UserStore.getQuickUserPwd(app)));
    }

    @Test
    public void laterQuickRegistrationShowsTheQuickScreenWhichLogsIn() {
        UserStore.setOpenAppNum(app, 1);
        HmManager.getInstance(app).startLogin(callback);
        LoginActivity activity = launchStarted();
        tap(waitForScreen(activity, LoginFragment.class), R.id.login_quick);

        LoginQuickFragment quick = waitForScreen(activity, LoginQuickFragment.class);
        assertTrue(events.get(0).startsWith("quickRegisterSuccess:"));
        assertEquals(1, events.size());
        assertTrue(account(quick).startsWith("hm"));
        tap(quick, R.id.login);

        waitForEvent("loginSuccess:");
        assertEquals(account(quick), UserStore.getQuickUserAccount(app));
        assertEquals(1, HmManager.getInstance(app).getLoginType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedOrExternallyKeptGuestOpensTheQuickScreen() throws Exception {
        Map<?, ?> guest = post("get/quickreg", Map.of("appid", "1001"));
        String name = (String) guest.get("username"), password = (String) guest.get("password");
        UserStore.userQuickLogin("", "", name, password, app);
        HmManager.getInstance(app).startLogin(callback);
        LoginActivity activity = launchStarted();
        tap(waitForScreen(activity, LoginFragment.class), R.id.login_quick);
        LoginQuickFragment quick = waitForScreen(activity, LoginQuickFragment.class);
        assertEquals(name, account(quick));
        tap(quick, R.id.login);
        waitForEvent("loginSuccess:");
        assertEquals(1, HmManager.getInstance(app).getLoginType());

        UserStore.deleteQuickUserInfo(app);
        UserStore.deleteToken(app);
        waitUntil("guest on external storage", () -> (name + "," + password).equals(AESUtil.decrypt(SDUtil.readDataFromSD())));
        events.clear();
        HmManager.getInstance(app).startLogin();
        LoginActivity again = launchStarted();
        tap(waitForScreen(again, LoginFragment.class), R.id.login_quick);
        assertEquals(name, account(waitForScreen(again, LoginQuickFragment.class)));
        assertTrue(events.isEmpty());
    }
}
