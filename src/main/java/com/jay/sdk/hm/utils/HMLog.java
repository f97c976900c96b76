package com.jay.sdk.hm.utils;

import android.util.Log;

/**
 * The SDK's log: writes only while logFlag is true (HmManager.enableLog).
 */
public class HMLog {

    private static final String TAG = "HMSDK";

    public static boolean logFlag = false;

    public static void i(String msg) {
        if (logFlag) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void printStackTrace(Throwable e) {
        if (logFlag && e != null) {
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
    }
}
