package com.jay.sdk.hm.constant;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Keeps the menu key from opening a menu on an activity: its window callback is wrapped so that
 * KEYCODE_MENU key events are consumed and every other call goes to the original callback.
 */
public class AppCompatActivityMenuKeyInterceptor {

    public static void intercept(Activity activity) {
        Window window = activity.getWindow();
        final Window.Callback original = window.getCallback();
        Window.Callback wrapped = (Window.Callback) Proxy.newProxyInstance(
                Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if ("dispatchKeyEvent".equals(method.getName()) && args != null && args.length == 1
                                && args[0] instanceof KeyEvent
                                && ((KeyEvent) args[0]).getKeyCode() == KeyEvent.KEYCODE_MENU) {
                            return true;
                        }
                        try {
                            return method.invoke(original, args);
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
        window.setCallback(wrapped);
    }
}
