package com.jay.sdk.hm.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows messages through one Toast, reused, so a new message replaces the one on screen.
 */
public class ToastUtil {

    private static ToastUtil instance;

    private final Context context;
    private Toast toast;

    private ToastUtil(Context context) {
        this.context = context;
    }

    /**
     * One instance per application context; a new application (a new run) gets a new one.
     */
    public static ToastUtil getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (ToastUtil.class) {
            if (instance == null || instance.context != app) {
                instance = new ToastUtil(app);
            }
            return instance;
        }
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(int resId) {
        showToast(context.getString(resId), Toast.LENGTH_SHORT);
    }

    public void showToast(int resId, int duration) {
        showToast(context.getString(resId), duration);
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public void showToast(String text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
