/*
 * Builds one shared Retrofit instance and hands out BmService proxies from it. getService() goes
 * through the singleton from getInstance() to createService(). On first use, createService()
 * builds Retrofit with a Gson converter and an OkHttp client whose connect, write and read
 * timeouts are 60 seconds.
 */
package com.bm.usecar.retrofit;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    private static final long DEFAULT_TIMEOUT = 60L;

    private Retrofit retrofit;

    public static ServiceFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static BmService getService() {
        Log.e("devlog","HttpUrl：https://app.example/nbtaxi/");
        return getInstance().createService(BmService.class);
    }

    public <T> T createService(Class<T> service) {
        if (retrofit == null) {
            Log.e("devlog","createService");
            // The base URL comes from the system property bm.api.base when it is set. It is read
            // only on this first build, and Retrofit rejects a base URL that lacks a trailing
            // slash.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("bm.api.base", "https://app.example/nbtaxi/"))
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    private OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * The JVM initialises this holder on the first getInstance() call, so the instance is created
     * lazily and only once.
     */
    private static class SingletonHolder {
        private static final ServiceFactory INSTANCE = new ServiceFactory();
    }

}
