/*
 * Stand-in for the "okhttputils" library (com.zhy.http.okhttp), written from this SDK's callers only:
 * OkHttpUtils.get().url(..).addParams(k, v).build().execute(callback) makes a real GET through
 * okhttp3 and answers on the main thread. initClient sets the OkHttpClient every request uses (the
 * host may give one that sends api.weixin.qq.com elsewhere); by default a plain new OkHttpClient().
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient sClient;
    private static Handler sMainHandler;

    /** Sets the client every later request goes through. */
    public static void initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            sClient = client;
        }
    }

    public static OkHttpClient getOkHttpClient() {
        synchronized (OkHttpUtils.class) {
            if (sClient == null) {
                sClient = new OkHttpClient();
            }
            return sClient;
        }
    }

    /** The handler on the main looper that callbacks are answered on. */
    public static Handler getMainHandler() {
        synchronized (OkHttpUtils.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
            return sMainHandler;
        }
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
