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
 * request to one of those hosts goes to that address instead, with the same path and query. The
 * auction bid socket (paths under /ws/) has its own server, set likewise by "zhubao.ws".
 */
public class ApiAddress {
    public static final String PROPERTY = "zhubao.api";
    public static final String SOCKET_PROPERTY = "zhubao.ws";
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
        HttpUrl url = request.url();
        String base = System.getProperty(url.encodedPath().startsWith("/ws/") ? SOCKET_PROPERTY : PROPERTY);
        HttpUrl to = base == null ? null : HttpUrl.parse(base.replaceFirst("^ws", "http"));
        if (to == null || !HOSTS.contains(url.host())) return request;
        HttpUrl.Builder b = url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port());
        return request.newBuilder().url(b.build()).build();
    }
}
