package com.jay.sdk.hm.auth;

import android.content.Context;
import android.provider.Settings;

/**
 * An id of this device: its ANDROID_ID.
 */
public class GetDeviceId {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
