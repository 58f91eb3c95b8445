/*
 * Keeps one lazily built ApiInterface that uses Gson for JSON and returns calls as RxJava
 * observables. The property is read on every getApiInterface call, so changing it switches the
 * server for later requests, while callers that already hold the old instance keep using it.
 */
package com.drarenor.youcheckedin.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the organization's server. The base URL is the server's own URL
 * unless the system property youcheckedin.api.baseUrl names another one (runs and tests point it
 * at 127.0.0.1). It must end with "/".
 */
public class ApiClient {

    /**
     * The server's own base URL, used when the property is not set.
     */
    public static final String BASE_URL = "https://app.visitor-desk.example/api/";

    /**
     * The system property that overrides BASE_URL.
     */
    public static final String BASE_URL_PROPERTY = "youcheckedin.api.baseUrl";

    /**
     * Cached together with apiBaseUrl, the URL it was built for; both change together under the
     * class lock.
     */
    private static ApiInterface apiInterface;
    private static String apiBaseUrl;

    /**
     * Gets the api interface. It is built once and reused while the base URL setting stays the
     * same; a changed setting builds a new one for the new URL.
     *
     * @return the api interface
     */
    public static synchronized ApiInterface getApiInterface() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, BASE_URL);
        // Rebuilds when nothing is cached yet or the configured URL differs from the cached one,
        // for example when the property is set after the first call.
        if (apiInterface == null || !baseUrl.equals(apiBaseUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            apiInterface = retrofit.create(ApiInterface.class);
            apiBaseUrl = baseUrl;
        }
        return apiInterface;
    }
}
