/*
 * Builds a Retrofit client for a base URL on top of an OkHttp client. The client has a 10-second
 * connect timeout, a logging interceptor and a header interceptor, and the Retrofit instance uses
 * Gson conversion and RxJava call adaptation. serverUrl lets one system property send every base
 * URL to another server.
 */
package com.elvadex.base.factory;

import com.elvadex.base.AppCache;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    /**
     * With the system property "lifecube.server" set (for example http://127.0.0.1:8080/), the
     * scheme, host and port of the url are replaced by it; unset, the url stays.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("lifecube.server");
        return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+/", server);
    }

    public Retrofit getRetrofit(String baseUrl) {
        // Log output is discarded
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String str) {
                    }
                });
        // BODY level makes the interceptor read request and response bodies, even though the
        // logger above drops every line.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // The header values are whatever AppCache returns at this call, so build a new Retrofit
        // after the token or uid changes.
        HttpCommonInterceptor commonInterceptor = new HttpCommonInterceptor.Builder()
                .addHeaderParams("paltform", "android")
                .addHeaderParams("userToken", AppCache.getInstance().getUserToken())
                .addHeaderParams("uid", AppCache.getInstance().getUid())
                .build();

        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults. The
        // logging interceptor runs first, so it sees each request before the common headers are
        // added.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(commonInterceptor)
                .build();

        return new Retrofit.Builder()
                .baseUrl(serverUrl(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }
}
