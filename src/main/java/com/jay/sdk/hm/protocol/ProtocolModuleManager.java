/*
 * Maps the module names LoginActivity receives to factories of its first screen. The four
 * factories are registered once, in the constructor of the single instance, and getModule looks
 * them up by exact name. Each call to generateFragment makes a new fragment, and none of them
 * reads its param.
 */
package com.jay.sdk.hm.protocol;

import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.ui.BindFragment;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.ui.RegisterAutherFragment;
import com.jay.sdk.hm.ui.UserInfoFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The screens LoginActivity opens by the "module" name it is given: "login", "info", "binding"
 * and "authentica".
 */
public class ProtocolModuleManager {

    private static ProtocolModuleManager instance;

    private final Map<String, BaseProtocolModule> modules = new HashMap<>();

    public static ProtocolModuleManager getInstance() {
        if (instance == null) {
            synchronized (ProtocolModuleManager.class) {
                if (instance == null) {
                    instance = new ProtocolModuleManager();
                }
            }
        }
        return instance;
    }

    private ProtocolModuleManager() {
        modules.put("login", new BaseProtocolModule() {
            @Override
            public BaseFragment generateFragment(Object param) {
                return LoginFragment.newInstance();
            }
        });
        modules.put("info", new BaseProtocolModule() {
            @Override
            public BaseFragment generateFragment(Object param) {
                return UserInfoFragment.newInstance();
            }
        });
        // The binding screen is also stored in UIInstance.bindFrag, because the Google and QQ
        // helpers hand a bind token back through that field; without it they would have no screen
        // to call.
        modules.put("binding", new BaseProtocolModule() {
            @Override
            public BaseFragment generateFragment(Object param) {
                BindFragment fragment = BindFragment.newInstance();
                UIInstance.bindFrag = fragment;
                return fragment;
            }
        });
        modules.put("authentica", new BaseProtocolModule() {
            @Override
            public BaseFragment generateFragment(Object param) {
                return RegisterAutherFragment.newInstance();
            }
        });
    }

    /**
     * @return the module of that name, or null for an unknown (or null) name
     */
    public BaseProtocolModule getModule(String name) {
        // The lookup is case-sensitive, so "Login" finds nothing and returns null like an unknown
        // name.
        return modules.get(name);
    }
}
