/*
 * An OkHttp interceptor that copies a fixed set of headers, built once through Builder, onto every
 * outgoing request.
 */
package com.elvadex.base.factory;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds fixed header values to every request.
 */
public class HttpCommonInterceptor implements Interceptor {
    /**
     * Insertion order is the order headers are applied. Adding the same key twice keeps only the
     * last value.
     */
    private final Map<String, String> headerParams = new LinkedHashMap<>();

    private HttpCommonInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : headerParams.entrySet()) {
            // header() replaces any header of the same name already on the request instead of
            // adding a second one.
            builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }

    public static class Builder {
        /**
         * build() returns this same instance, so headers added after build() still reach the built
         * interceptor.
         */
        private final HttpCommonInterceptor interceptor = new HttpCommonInterceptor();

        public Builder addHeaderParams(String key, String value) {
            interceptor.headerParams.put(key, value);
            return this;
        }

        public HttpCommonInterceptor build() {
            return interceptor;
        }
    }
}
