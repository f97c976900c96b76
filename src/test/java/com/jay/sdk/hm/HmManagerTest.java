/*
 * Drives HmManager's listener setters and state queries against the local AccountServer. A Proxy
 * listener records each IHmCallBack event it receives. fireAll invokes every IHmCallBack method on
 * whatever HmCallback sits in HmManager.s_callback, so comparing the record with allEvents shows
 * whether a setter wrapped the listener, kept the stored callback or replaced it. The login tests
 * go through the LoginFragment screen, and the last test checks what OutLogin and DeleteQuickUser
 * clear from UserStore.
 */
package com.jay.sdk.hm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.UserStore;

import org.junit.Test;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class HmManagerTest extends SdkTestBase {

    /** An IHmCallBack that records "method:arg" for each of its own events. */
    private static IHmCallBack listener(List<String> heard) {
        return (IHmCallBack) Proxy.newProxyInstance(IHmCallBack.class.getClassLoader(), new Class<?>[]{IHmCallBack.class},
                (p, m, a) -> {
                    // Object's own methods are answered here so that printing or comparing the
                    // proxy never lands in the record: toString gives "listener", hashCode gives
                    // 0, and equals is identity with its argument.
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("toString") ? "listener" : m.getName().equals("hashCode") ? 0 : p == a[0];
                    }
                    // The argument array is null for a no-argument method, so that event records
                    // the bare name, such as "bindEmailSuccess". A one-argument event records, for
                    // example, "loginSuccess:x".
                    heard.add(m.getName() + (a == null ? "" : ":" + a[0]));
                    return null;
                });
    }

    /** Fires every IHmCallBack event on the stored callback, argument "x". */
    private static void fireAll() throws Exception {
        for (Method m : IHmCallBack.class.getMethods()) {
            // Each interface method is looked up on HmCallback by name and parameter types. Every
            // IHmCallBack method must therefore exist there with the same signature, or getMethod
            // throws NoSuchMethodException.
            HmCallback.class.getMethod(m.getName(), m.getParameterTypes())
                    .invoke(HmManager.s_callback, m.getParameterCount() == 0 ? new Object[0] : new Object[]{"x"});
        }
    }

    private static List<String> allEvents() {
        // Builds what the proxy would record if every event reached it. It walks getMethods just
        // as fireAll does, and the list comparison depends on both walks giving the same order.
        return Arrays.stream(IHmCallBack.class.getMethods())
                .map(m -> m.getName() + (m.getParameterCount() == 0 ? "" : ":x")).collect(Collectors.toList());
    }

    @Test
    public void wrappedListenerHearsTheLoginOfTheScreenItOpened() throws Exception {
        register("player11", "secret11");
        List<String> heard = new ArrayList<>();
        HmManager sdk = HmManager.getInstance(app);
        // The listener passed here is a bare IHmCallBack proxy, not an HmCallback. The assertion
        // below expects it to hear the login exactly once, carrying the token that getToken
        // reports.
        sdk.setLisnerStatic(listener(heard));
        sdk.startLogin(null);
        LoginFragment login = waitForScreen(launchStarted(), LoginFragment.class);
        type(login, R.id.name, "player11");
        type(login, R.id.password, "secret11");
        tap(login, R.id.login);
        waitUntil("loginSuccess", () -> !heard.isEmpty());
        assertEquals(List.of("loginSuccess:" + sdk.getToken()), heard);
    }

    @Test
    public void listenerSettersStoreWrapOrKeepTheCallback() throws Exception {
        HmManager sdk = HmManager.getInstance(app);
        sdk.setListener(callback);
        assertSame(callback, HmManager.s_callback);
        // A null Object, then the callback itself passed as an Object: the assertion expects that
        // same HmCallback instance to be stored, not wrapped.
        sdk.setLisnerStatic((Object) null);
        sdk.setLisnerStatic((Object) callback);
        assertSame(callback, HmManager.s_callback);

        List<String> heard = new ArrayList<>();
        sdk.setLisnerStatic(listener(heard));
        fireAll();
        assertEquals(allEvents(), heard);

        heard.clear();
        // Of all the events fired, the IHmCallBackOnes lambda is expected to receive exactly one,
        // with argument x.
        sdk.setLisnerStatic((IHmCallBackOnes) u -> heard.add("ones:" + u));
        fireAll();
        assertEquals(List.of("ones:x"), heard);

        // Both _Sync calls below must leave an already stored callback in place, so s_callback is
        // still this instance afterwards.
        HmCallback kept = HmManager.s_callback;
        sdk.setLisnerStatic_Sync(listener(heard));
        sdk.setLisnerStatic_Sync((IHmCallBackOnes) u -> heard.add("late:" + u));
        assertSame(kept, HmManager.s_callback);

        heard.clear();
        // Clearing s_callback first lets the _Sync setter store a wrapper that then relays every
        // event.
        sdk.setLisnerStatic((HmCallback) null);
        sdk.setLisnerStatic_Sync(listener(heard));
        fireAll();
        assertEquals(allEvents(), heard);

        heard.clear();
        // Clearing through setListener instead has the same effect for the IHmCallBackOnes
        // variant.
        sdk.setListener((HmCallback) null);
        sdk.setLisnerStatic_Sync((IHmCallBackOnes) u -> heard.add("sync:" + u));
        fireAll();
        assertEquals(List.of("sync:x"), heard);
    }

    @Test
    public void stateQueriesAfterLoginAndLogout() throws Exception {
        // The account is created directly on the server with ID_verify and identity fields; the
        // assertions below expect isAutherVerifica to be true for it. A quick-login guest is
        // stored beforehand so that OutLogin and DeleteQuickUser can be told apart.
        post("create/user", Map.of("username", "player12", "password", "secret12", "ID_verify", "1",
                "realname", "Zhang San", "ID_card", "11010519491231002X"));
        UserStore.userQuickLogin("", "", "hmguest01", "guestpw1", app);
        HmManager sdk = HmManager.getInstance(app);
        // userInfoAc is still false here, even though a quick-login guest is stored.
        assertFalse(sdk.userInfoAc());
        sdk.startLogin(callback);
        LoginActivity activity = launchStarted();
        LoginFragment login = waitForScreen(activity, LoginFragment.class);
        type(login, R.id.name, "player12");
        type(login, R.id.password, "secret12");
        tap(login, R.id.login);
        waitForEvent("loginSuccess:");

        assertEquals("loginSuccess:" + sdk.getToken(), events.get(0));
        assertTrue(sdk.getUserInfo().contains("\"username\":\"player12\""));
        assertTrue(sdk.userInfoAc());
        assertTrue(sdk.isAutherVerifica());
        assertFalse(sdk.isBindState());
        assertEquals(0, sdk.getLoginType());

        // A Facebook login is stored so that its clearing by OutLogin can be seen.
        UserStore.updataFaceBookLogin("fbtoken12", app);
        sdk.OutLogin();
        assertEquals("", sdk.getToken());
        assertEquals("", UserStore.getAUserPwd(app));
        assertEquals("", UserStore.getFaceBookLogin(app));
        assertEquals("", UserStore.getFaceBookToken(app));
        assertEquals("", sdk.getUserInfo());
        // OutLogin keeps the quick-login guest; only DeleteQuickUser removes its account and
        // password.
        assertEquals("hmguest01", UserStore.getQuickUserAccount(app));
        sdk.DeleteQuickUser();
        assertEquals("", UserStore.getQuickUserAccount(app));
        assertEquals("", UserStore.getQuickUserPwd(app));

        // enableLog switches the static HMLog.logFlag, which is read directly here.
        sdk.enableLog(true);
        assertTrue(HMLog.logFlag);
        sdk.enableLog(false);
        assertFalse(HMLog.logFlag);
    }
}
