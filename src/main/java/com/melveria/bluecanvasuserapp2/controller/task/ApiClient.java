package com.melveria.bluecanvasuserapp2.controller.task;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @ Class name : ApiClient
 * @ Class info : Retrofit 공통 클라이언트. Every call passes an absolute @Url, so the base URL only
 * has to be valid.
 */
public class ApiClient {

    private static final String BASE_URL = "https://api.service.example/";

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        }
        return retrofit;
    }
}
