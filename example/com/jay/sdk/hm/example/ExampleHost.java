/*
 * Drives the SDK's login end to end on a Robolectric device. It starts a local AccountServer,
 * points Config and the OkHttpUtils client at it, and registers a callback that records the last
 * event. It then opens the login screen through HmManager and creates an account on the server
 * with a direct HTTP call. Finally it types the same name and password into the form, taps login
 * and waits for any callback before printing the stored token. Order matters: Config is set before
 * startLogin, and the account exists before the tap.
 */
package com.jay.sdk.hm.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.ui.LoginActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import accountserver.AccountServer;
import me.yokeyword.fragmentation.SupportFragment;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The start: a short host that loads the SDK the way a game does, with Robolectric as the device.
 * It starts the account-server stand-in, sets Config and the game's listener, opens the login screen
 * and prints what shows, then types the player's login (-Dhm.user / -Dhm.password, made on the
 * stand-in first) and taps it.
 * Run: mvn -q test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        AccountServer server = AccountServer.start(0);
        // Set before startLogin, because ServiceManager reads BASE_URL each time it builds a
        // service.
        Config.BASE_URL = server.baseUrl();
        Config.GAME_ID = "1001";
        Config.ServerType = "1";
        Config.WECHAT_APP_ID = "wxexample";
        final HttpUrl local = HttpUrl.get(server.baseUrl());
        // Every request made through OkHttpUtils is rewritten to plain http on the local server's
        // host and port, keeping its path and query, so calls aimed at any address reach this
        // server.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request()
                .newBuilder().url(chain.request().url().newBuilder().scheme("http").host(local.host())
                        .port(local.port()).build()).build())).build());
        System.out.println("account-server stand-in on " + server.baseUrl());

        // A one-element array, so the anonymous callback can record the last event name while the
        // variable stays final; the wait below polls it.
        final String[] heard = new String[1];
        HmCallback callback = new HmCallback() {
            @Override public void loginSuccess(String token) { say("loginSuccess", token); }
            @Override public void loginFailed(String msg) { say("loginFailed", msg); }
            @Override public void fastLoginFailed(String msg) { say("fastLoginFailed", msg); }
            @Override public void quickRegisterSuccess(String msg) { say("quickRegisterSuccess", msg); }
            @Override public void registerSuccess(String msg) { say("registerSuccess", msg); }
            @Override public void registerFailed(String msg) { say("registerFailed", msg); }
            @Override public void NotbeOnDestory() { say("NotbeOnDestory", ""); }

            private void say(String event, String value) {
                heard[0] = event;
                System.out.println("game heard " + event + " " + value);
            }
        };

        Application app = RuntimeEnvironment.getApplication();
        HmManager sdk = HmManager.getInstance(app);
        sdk.setListener(callback);
        sdk.startLogin();
        // startLogin only asks for LoginActivity to start; the intent it fired is taken from the
        // shadow application, and setup() runs the activity through create, start and resume.
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitUntil(() -> activity.getTopFragment() != null);
        SupportFragment screen = activity.getTopFragment();
        System.out.println("screen: " + screen.getClass().getSimpleName() + ", title: "
                + ((TextView) screen.getView().findViewById(R.id.title)).getText());

        String user = System.getProperty("hm.user", "player01");
        String password = System.getProperty("hm.password", "secret01");
        // The account is created with a separate plain OkHttpClient at baseUrl, not through the
        // rewriting client, by posting the name and password as JSON.
        Request create = new Request.Builder().url(server.baseUrl() + "create/user/@self").post(RequestBody.create(
                MediaType.get("application/json"), "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}")).build();
        System.out.println("account made on the stand-in: " + new OkHttpClient().newCall(create).execute().body().string());
        ((EditText) screen.getView().findViewById(R.id.name)).setText(user);
        ((EditText) screen.getView().findViewById(R.id.password)).setText(password);
        screen.getView().findViewById(R.id.login).performClick();
        // Any of the callback methods ends this wait, whether the login succeeded or failed.
        waitUntil(() -> heard[0] != null);
        System.out.println("stored token: " + HmManager.getInstance(app).getToken());
    }

    /**
     * Polls done up to 500 times with a 10 ms sleep, idling the main looper each time so posted
     * work runs; that is about five seconds, and it returns silently if done never becomes true.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
