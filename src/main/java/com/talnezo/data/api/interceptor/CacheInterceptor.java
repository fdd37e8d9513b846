/*
 * Replaces the Cache-Control header of every GET response with "public, max-age=2592000" so
 * OkHttp's cache can reuse it. Responses to other methods pass through unchanged, and the
 * ClientConfig given to the constructor is stored.
 */
package com.talnezo.data.api.interceptor;

import android.text.TextUtils;

import com.talnezo.util.ClientConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import retrofit2.http.GET;

import timber.log.Timber;

public class CacheInterceptor implements Interceptor {

    private final ClientConfig config;

    public CacheInterceptor(ClientConfig config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        // The method is compared with the simple name of Retrofit's GET annotation class, which is
        // "GET". The comparison is case-sensitive.
        if (TextUtils.equals(response.request().method(), GET.class.getSimpleName())) {

            Response.Builder builder = response.newBuilder();

            String cache = "public, max-age=2592000";
            Timber.d("Response add %s", cache);

            // header() replaces any Cache-Control value the server sent instead of adding a second
            // one.
            builder.header("Cache-Control", cache);

            return builder.build();
        }

        return response;
    }
}
