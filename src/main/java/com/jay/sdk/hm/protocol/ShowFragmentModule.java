package com.jay.sdk.hm.protocol;

import android.support.v4.app.FragmentManager;

/**
 * The fragment manager of the login activity now showing the SDK's screens.
 */
public class ShowFragmentModule {
    public static FragmentManager fragmentManager;
}
