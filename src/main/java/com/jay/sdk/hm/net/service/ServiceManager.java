/*
 * Hands out Retrofit service objects for the account server, with Gson for bodies and RxJava call
 * adapters, from one lazily created instance.
 */
package com.jay.sdk.hm.net.service;

import com.jay.sdk.hm.constant.Config;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the account server at Config.BASE_URL.
 */
public class ServiceManager {

    private static ServiceManager instance;

    public static ServiceManager getInstance() {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    private ServiceManager() {
    }

    /**
     * A new Retrofit is built on each call and reads Config.BASE_URL at that moment, so a URL set
     * later applies only to services created afterwards; Retrofit rejects a base URL that does not
     * end in "/".
     */
    public <T> T createService(Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
