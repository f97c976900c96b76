package com.jay.sdk.hm.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The welcome message after a login: a long Toast near the top of the screen.
 */
public class LoginToast {

    private final Toast toast;

    private LoginToast(Toast toast) {
        this.toast = toast;
    }

    public static LoginToast MakeText(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        return new LoginToast(toast);
    }

    public void show() {
        toast.show();
    }
}
