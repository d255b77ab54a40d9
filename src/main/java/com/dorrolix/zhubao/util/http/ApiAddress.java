package com.dorrolix.zhubao.util.http;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The API address, one setting read here alone: the system property "zhubao.api" (for example
 * "http://127.0.0.1:8089/"). Unset, requests go to the addresses the code gives; set, every
 * request to one of those hosts goes to that address instead, with the same path and query.
 */
public class ApiAddress {
    public static final String PROPERTY = "zhubao.api";
    private static final List<String> HOSTS = Arrays.asList("api.example", "api.jewelry-app.example",
            "api.shop.example", "api.auction-app.example");

    public static OkHttpClient client() {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(rewrite(chain.request()));
            }
        }).build();
    }

    static Request rewrite(Request request) {
        String base = System.getProperty(PROPERTY);
        HttpUrl to = base == null ? null : HttpUrl.parse(base);
        HttpUrl url = request.url();
        if (to == null || !HOSTS.contains(url.host())) return request;
        HttpUrl.Builder b = url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port());
        return request.newBuilder().url(b.build()).build();
    }
}
