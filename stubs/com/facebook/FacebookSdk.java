/* Stand-in for the Facebook SDK's set-up entry: it keeps the application id that the stand-in
 * login page (login.LoginManager) makes its tokens from, and reports initialization at once. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static String applicationId;

    public interface InitializeCallback {
        void onInitialized();
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
