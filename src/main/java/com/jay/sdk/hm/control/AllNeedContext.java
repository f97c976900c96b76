package com.jay.sdk.hm.control;

import android.content.Context;

/**
 * Holds the application context for the SDK's static helpers (RegisterControl, UserInfoContext).
 */
public class AllNeedContext {

    protected static Context context;

    /**
     * HmManager calls this with the application context when it is created, before any helper
     * that reads context can run.
     */
    public static void init(Context applicationContext) {
        context = applicationContext;
    }
}
