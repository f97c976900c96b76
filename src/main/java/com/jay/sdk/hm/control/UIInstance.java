package com.jay.sdk.hm.control;

import com.jay.sdk.hm.ui.BindFragment;
import com.jay.sdk.hm.ui.LoginFragment;

/**
 * The login and binding screens now shown, for the sign-in helpers that hand a token back.
 */
public class UIInstance {
    public static LoginFragment loginFrag;
    public static BindFragment bindFrag;
}
