/*
 * Runs the SDK under Robolectric as a game would, against a local AccountServer, and resets
 * HmManager's static state before each test. It also offers helpers that drive the login screens
 * and wait for results. Replies arrive on network threads while UI work is queued on the main
 * looper, so every wait idles that looper and polls a condition. RecordingCallback appends
 * "name:argument" strings to a list the tests read. userInfoAnswers swaps the whole account API
 * for a small HttpServer until it is closed.
 */
package com.jay.sdk.hm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.net.bean.StartShowActivityResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.ui.LoginActivity;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;
import me.yokeyword.fragmentation.SupportFragment;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs the SDK as a game would under Robolectric: the account-server stand-in on 127.0.0.1, Config
 * pointed at it, WeChat's OAuth host sent to it, and a callback that records every event it hears.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /** One stand-in per Robolectric sandbox, where the SDK's singletons live too. */
    protected static AccountServer server;

    /**
     * Reassigned in every setUpHost run.
     */
    protected Application app;
    /**
     * A copy-on-write list lets waitForEvent stream over the events while callbacks may still be
     * appending to it.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected final HmCallback callback = new RecordingCallback(events);

    @Before
    public void setUpHost() throws Exception {
        // The server and the OkHttp client are set up only once per class loader; later tests only
        // reset state. The interceptor rewrites the scheme, host and port of every request to the
        // local server and keeps the path and query, so calls meant for any host, such as WeChat's
        // OAuth host, reach it.
        if (server == null) {
            server = AccountServer.start(0);
            Config.BASE_URL = server.baseUrl();
            final HttpUrl local = HttpUrl.get(server.baseUrl());
            OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                    chain.request().newBuilder().url(chain.request().url().newBuilder()
                            .scheme("http").host(local.host()).port(local.port()).build()).build())).build());
        }
        app = RuntimeEnvironment.getApplication();
        // The singleton field is cleared by reflection, so the next getInstance call does not
        // return an instance left over from an earlier test.
        Field instance = HmManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        HmManager.s_callback = null;
        // The chained assignment sets all three flags to 0.
        HmManager.showUI_Login = HmManager.user_Infor = HmManager.user_binder = 0;
        Config.localEnviron = 1;
        Config.GAME_ID = "1001";
        Config.ServerType = "1";
        Config.WECHAT_APP_ID = "wxapp";
        Config.QQ_LOGIN_APP_ID = "qqapp";
        Config.FaceBook_APP_ID = "fbapp";
        // Clearing the WeChat values keeps a token from one test from satisfying another test's
        // checks.
        SdkBase.WXToken = SdkBase.WXopenID = SdkBase.WEReToken = null;
        // All four init flags are set back to 1 before every test, so a flag changed by one test
        // does not carry over into the next.
        for (String flag : new String[]{"login", "pLogin", "quickreg", "user_create"}) {
            server.setInitFlag(flag, 1);
        }
        new StartShowActivityResult().SetNumberToStatic(new StartShowActivityResult());
    }

    /** Idles the main looper until the condition holds, while the stand-in answers on its threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // 1500 rounds of roughly 10 ms each give about 15 seconds before failing. The condition is
        // checked after each idle, so main-looper work posted by a reply has run before the
        // condition is judged.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets a request that should not have been sent come back, if one was. */
    protected static void settle() throws InterruptedException {
        // About 300 ms of idling lets a request that was sent by mistake come back and record an
        // event. That makes a later check for an empty event list meaningful.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Launches the activity HmManager started, as Android would, and waits for its first screen. */
    protected LoginActivity launchStarted() {
        // Robolectric does not launch started activities itself. The Intent is taken from the
        // shadow application, and setup moves the activity through create, start and resume.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("HmManager started no activity", intent);
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The wait also ends if the activity is finishing, so an activity that closes at once does
        // not hang the test for the full timeout.
        waitUntil("a screen", () -> activity.getTopFragment() != null || activity.isFinishing());
        return activity;
    }

    protected static <T extends SupportFragment> T waitForScreen(final LoginActivity activity, final Class<T> type) {
        // Screens shown on top before the requested type are skipped; the wait ends only when the
        // top fragment is of that type.
        waitUntil(type.getSimpleName(), () -> type.isInstance(activity.getTopFragment()));
        return type.cast(activity.getTopFragment());
    }

    protected static void type(SupportFragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    protected static void tap(SupportFragment screen, int id) {
        View view = screen.getView().findViewById(id);
        assertNotNull("no view " + id, view);
        // performClick runs the click listener at once on this thread. Any request it starts is
        // answered later and observed through waitUntil.
        view.performClick();
    }

    protected void waitForEvent(final String prefix) {
        // The description lists the events received so far, so a timeout message shows what did
        // arrive.
        waitUntil("event " + prefix + " in " + events, () -> events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    /** Asks the stand-in directly, as another device of the player's would (e.g. to make an account). */
    protected static Map<?, ?> post(String path, Map<String, String> body) throws Exception {
        // The path gets "/@self" appended; for example, "create/user" goes to baseUrl +
        // "create/user/@self". A plain OkHttpClient is used, so the SDK's interceptor is not
        // involved.
        Request request = new Request.Builder().url(server.baseUrl() + path + "/@self")
                .post(RequestBody.create(MediaType.get("application/json"), new com.google.gson.Gson().toJson(body)))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Gson parses JSON numbers into a raw Map as Double, which is why tests compare such
            // fields with values like 0.0.
            return new com.google.gson.Gson().fromJson(response.body().string(), Map.class);
        }
    }

    /** Registers an own account on the stand-in and gives back its access token. */
    protected static String register(String name, String password) throws Exception {
        Map<?, ?> reply = post("create/user", Map.of("username", name, "password", password));
        // Gives null if the reply carries no access_token.
        return (String) reply.get("access_token");
    }

    /**
     * Until closed, the SDK's account-server calls go to a server of the test's own that answers
     * get/userInfo with the given status and body, and every other call with a success carrying
     * tokens and a guest's name and password.
     */
    protected static AutoCloseable userInfoAnswers(int status, String body) throws Exception {
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", ex -> {
            // Only the path decides the answer: get/userInfo gets the given status and body, and
            // every other path gets a fixed success with status 200.
            boolean info = ex.getRequestURI().getPath().startsWith("/get/userInfo");
            byte[] out = (info ? body : "{\"error\":0,\"access_token\":\"t3-fake\",\"refresh_token\":\"t3-fake-re\","
                    + "\"username\":\"t3fake01\",\"password\":\"secret31\"}").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, which an empty body string
            // needs; otherwise the exact byte count is announced.
            ex.sendResponseHeaders(info ? status : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        fake.start();
        // The fake listens on port 0, so the system picks a free port, which is read back from its
        // address.
        pointApiAt("http://127.0.0.1:" + fake.getAddress().getPort() + "/");
        // Closing points the API back at the shared server before stopping the fake, so calls
        // after the try block reach the shared server again.
        return () -> {
            pointApiAt(server.baseUrl());
            fake.stop(0);
        };
    }

    private static void pointApiAt(String baseUrl) throws Exception {
        Config.BASE_URL = baseUrl;
        Field util = APIUtil.class.getDeclaredField("util");
        util.setAccessible(true);
        // Config.BASE_URL is set first, then APIUtil's static util field is nulled, so no instance
        // made before the change is kept.
        util.set(null, null);
    }

    /** Records each event as "name:argument". */
    static class RecordingCallback extends HmCallback {
        /**
         * The list is the test's own events list, not a copy, so every append is visible to
         * waitForEvent.
         */
        final List<String> events;

        RecordingCallback(List<String> events) {
            this.events = events;
        }

        /**
         * Each override records its event name and, where the event has an argument, a colon
         * followed by that argument.
         */
        @Override public void loginSuccess(String s) { events.add("loginSuccess:" + s); }
        @Override public void loginFailed(String s) { events.add("loginFailed:" + s); }
        @Override public void fastLoginFailed(String s) { events.add("fastLoginFailed:" + s); }
        @Override public void registerSuccess(String s) { events.add("registerSuccess:" + s); }
        @Override public void registerFailed(String s) { events.add("registerFailed:" + s); }
        @Override public void quickRegisterSuccess(String s) { events.add("quickRegisterSuccess:" + s); }
        @Override public void quickRegisterFailed(String s) { events.add("quickRegisterFailed:" + s); }
        @Override public void bindEmailSuccess() { events.add("bindEmailSuccess"); }
        @Override public void bindEmailFailed(String s) { events.add("bindEmailFailed:" + s); }
        @Override public void bindAccountSuccess(String s) { events.add("bindAccountSuccess:" + s); }
        @Override public void bindAccountFailed(String s) { events.add("bindAccountFailed:" + s); }
        @Override public void modifyPasswordSuccess() { events.add("modifyPasswordSuccess"); }
        @Override public void modifyPasswordFailed(String s) { events.add("modifyPasswordFailed:" + s); }
        @Override public void retrievePasswordSuccess() { events.add("retrievePasswordSuccess"); }
        @Override public void retrievePasswordFailed(String s) { events.add("retrievePasswordFailed:" + s); }
        @Override public void autherVerificaSuccess() { events.add("autherVerificaSuccess"); }
        @Override public void autherVerificaFailed() { events.add("autherVerificaFailed"); }
        @Override public void NotbeOnDestory() { events.add("NotbeOnDestory"); }
    }
}
