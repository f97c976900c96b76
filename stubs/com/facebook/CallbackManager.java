/* Stand-in for the Facebook login SDK's CallbackManager: it holds the callback registered through
 * login.LoginManager. The stand-in login page answers directly on the main thread, never through
 * an activity result, so onActivityResult finds no Facebook answer in any result. */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    private FacebookCallback<LoginResult> callback;

    private CallbackManager() {
    }

    public void setCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public FacebookCallback<LoginResult> getCallback() {
        return callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
