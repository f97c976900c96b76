/* Stand-in for Google sign-in's client. getSignInIntent plays the Google sign-in page with the
 * user already accepting: the intent it gives carries a fresh id token, made from the app id (the
 * package name) and a counter plus a random UUID, so the same intent handed back as the activity
 * result is the sign-in answer. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.stand_in.SIGN_IN";
    static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.api.signin.stand_in.idToken";
    private static final AtomicInteger tokenCounter = new AtomicInteger();

    private final String appId;

    GoogleSignInClient(String appId) {
        this.appId = appId;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_ID_TOKEN, "google-" + appId + "-" + tokenCounter.incrementAndGet() + "-" + UUID.randomUUID());
        return intent;
    }
}
