package com.jay.sdk.hm.ui;

import com.jay.sdk.hm.base.BaseFragment;

/**
 * Login-mode screen. It has no layout of its own; LoginActivity only tests for it, and ignores the
 * back key while it is on top.
 */
public class LoginModeFragment extends BaseFragment {
}
