/*
 * Stand-in for okhttputils' Callback (com.zhy.http.okhttp.callback), written from this SDK's
 * callers only: turns the response into a result off the main thread, then gets onResponse or
 * onError on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on OkHttp's thread; the response is closed afterwards. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
