/* Stand-in for the Facebook login SDK's LoginManager. logInWithReadPermissions plays the Facebook
 * login page: the user accepts, a fresh access token is made from the application id and a
 * counter plus a random UUID, it becomes the current token, and onSuccess reaches the registered
 * callback on the main thread. */
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginManager {

    private static LoginManager instance;
    private static final AtomicInteger tokenCounter = new AtomicInteger();

    private String defaultAudience = "friends";
    private String loginBehavior = "native_with_fallback";
    private CallbackManager callbackManager;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public String getDefaultAudience() {
        return defaultAudience;
    }

    public void setDefaultAudience(String defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public String getLoginBehavior() {
        return loginBehavior;
    }

    public void setLoginBehavior(String loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setCallback(callback);
        this.callbackManager = callbackManager;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        String appId = FacebookSdk.getApplicationId();
        final AccessToken token = new AccessToken("fb-" + appId + "-" + tokenCounter.incrementAndGet()
                + "-" + UUID.randomUUID(), appId);
        AccessToken.setCurrentAccessToken(token);
        final CallbackManager manager = callbackManager;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (manager != null && manager.getCallback() != null) {
                    manager.getCallback().onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
