package net.zenlavex.freemovie.service;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds Retrofit services with Gson and RxJava 1. */
public class ServiceGenerator {

    /** Server base URL, read at each {@link #create} call; must end with "/". */
    public static String baseUrl = "http://localhost:8090/";

    private ServiceGenerator() {
    }

    public static <S> S create(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }
}
