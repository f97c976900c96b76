/* Stand-in for the QQ (Tencent) login SDK. login() plays the QQ app: the user accepts, and
 * onComplete gets, on the main thread, a JSON answer {"openid","access_token","expires_in"} whose
 * openid and access token are made fresh from the app id, a counter and a random UUID.
 * The stand-in answers directly, so an activity result carries a QQ answer only when it has the
 * EXTRA_ANSWER extra (the answer's JSON text). */
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Tencent {

    public static final String EXTRA_ANSWER = "com.tencent.tauth.stand_in.answer";
    private static final AtomicInteger loginCounter = new AtomicInteger();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Fragment fragment, String scope, final IUiListener listener) {
        int n = loginCounter.incrementAndGet();
        final JSONObject answer = new JSONObject();
        try {
            answer.put("openid", "qq-openid-" + appId + "-" + n);
            answer.put("access_token", "qq-" + appId + "-" + n + "-" + UUID.randomUUID());
            answer.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return data != null && data.hasExtra(EXTRA_ANSWER);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (data == null || !data.hasExtra(EXTRA_ANSWER)) {
            return false;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(EXTRA_ANSWER)));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
        return true;
    }
}
