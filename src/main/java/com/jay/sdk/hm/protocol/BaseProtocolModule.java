package com.jay.sdk.hm.protocol;

import com.jay.sdk.hm.base.BaseFragment;

/**
 * A screen the SDK can open by name: makes the fragment that LoginActivity shows first.
 */
public interface BaseProtocolModule {
    BaseFragment generateFragment(Object param);
}
