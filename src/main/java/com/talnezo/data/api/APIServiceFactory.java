/*
 * Builds Retrofit service proxies that all share one OkHttp disk cache, a Moshi converter that
 * tolerates nulls in primitive fields, and a fixed chain of caching, header and logging
 * interceptors. create reads the stored environment id and turns it into a base URL through
 * baseUrl. buildService then assembles the client, converter and call adapters, and wraps the
 * proxy in a ServiceHolder. The cache is a static created lazily under a lock, so every service
 * built here uses the same directory and size limit.
 */
package com.talnezo.data.api;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

import com.talnezo.data.api.base.ErrorHandlingCallAdapterFactory;
import com.talnezo.data.api.interceptor.CacheInterceptor;
import com.talnezo.data.api.interceptor.HeaderInterceptor;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.CrashlyticsTree;
import com.talnezo.util.ClientConfig;
import com.talnezo.util.PreferencesStore;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.Moshi;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

import timber.log.Timber;

public abstract class APIServiceFactory {

    @Retention(RetentionPolicy.RUNTIME)
    @interface Nullable {
    }

    /** Maps JSON nulls of boxed primitives to their default values. */
    public static class PrimitiveJsonAdapters {
        /**
         * A JSON null becomes false, and any other value is unboxed as is.
         */
        @FromJson
        public boolean booleanFromJson(@Nullable Boolean b) {
            return b != null && b;
        }

        @FromJson
        public int intFromJson(@Nullable Integer i) {
            // A JSON null becomes 0, and the same rule applies to the double and float adapters
            // below.
            return (i != null) ? i : 0;
        }

        @FromJson
        public double doubleFromJson(@Nullable Double l) {
            return (l != null) ? l : 0;
        }

        @FromJson
        public float floatFromJson(@Nullable Float f) {
            return (f != null) ? f : 0;
        }
    }

    /**
     * The stored environment id defaults to 0, which baseUrl maps to production. The ServiceHolder
     * is dropped and only the proxy is returned.
     */
    public static <T> T create(Context context, Class<T> service) {
        PreferencesStore preferences = new PreferencesStore(context);
        int environmentPRID = preferences.getInt("environmentPRID", 0);

        return buildService(context, baseUrl(environmentPRID), new ClientConfig(), service).getService();
    }

    @VisibleForTesting
    private static <T> ServiceHolder<T> buildService(Context context,
                                                     String baseUrl,
                                                     ClientConfig config,
                                                     Class<T> service) {
        // The first planted Timber tree supplies the logging interceptors. The cast requires that
        // tree to be a CrashlyticsTree, and a new one is created only when no tree is planted.
        CrashlyticsTree tree;
        List<Timber.Tree> trees = Timber.forest();
        if (trees.size() > 0) {
            tree = (CrashlyticsTree) trees.get(0);
        } else {
            tree = new CrashlyticsTree();
        }

        // The directory is named after this class's fully qualified name. Because sharedCache
        // keeps the first Cache it creates, later calls pass a file that is ignored.
        File cacheFile = new File(context.getCacheDir(), APIServiceFactory.class.getName());
        Cache cache = sharedCache(cacheFile);

        // Application interceptors (CacheInterceptor and the logging one) run once per call, while
        // network interceptors (HeaderInterceptor and the tree's two) run only when a request
        // actually goes to the network. The read timeout is in seconds, taken from ConfigManager.
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new CacheInterceptor(config))
                .addNetworkInterceptor(new HeaderInterceptor())
                .addInterceptor(tree.getLoggingInterceptor())
                .addNetworkInterceptor(tree.getNetworkInterceptor())
                .addNetworkInterceptor(tree.getInterceptor())
                .cache(cache)
                .readTimeout(ConfigManager.getInstance().getTimeout(), TimeUnit.SECONDS);

        Moshi moshi = new Moshi.Builder()
                .add(new PrimitiveJsonAdapters())
                .build();

        // Retrofit asks call adapter factories in registration order, so
        // ErrorHandlingCallAdapterFactory gets the first chance at each return type before the
        // RxJava one. The lenient converter lets Moshi accept loosely formed JSON.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(ErrorHandlingCallAdapterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi).asLenient())
                .baseUrl(baseUrl)
                .client(okHttpClient.build())
                .build();

        return new ServiceHolder<>(retrofit.create(service), cache);
    }

    /**
     * An id of -1 selects beta. A positive id n inserts n into the staging URL, with Locale.US
     * keeping the digits ASCII, so 42 gives "staging-pr-42". Zero and any other negative value
     * fall through to production.
     */
    public static String baseUrl(int environmentPRID) {
        if (environmentPRID == -1) {
            return ApiUrls.BETA_API_URL;
        } else if (environmentPRID > 0) {
            return String.format(Locale.US, "https://staging-pr-%d.salonapp.example/api/v2/", environmentPRID);
        }

        return ApiUrls.PRODUCTION_API_URL;
    }

    private static Cache sCache;

    /**
     * Synchronized so that concurrent first calls cannot create two Cache objects on the same
     * directory. The 10 MiB limit is 10 * 1024 * 1024 bytes.
     */
    private static synchronized Cache sharedCache(File cacheFile) {
        if (sCache == null) {
            sCache = new Cache(cacheFile, 10 * 1024 * 1024L);
        }
        return sCache;
    }

    /**
     * Pairs the proxy with the cache it was built with. Only the service is read back here.
     */
    private static class ServiceHolder<T> {

        private T service;
        private Cache cache;

        ServiceHolder(T service, Cache cache) {
            this.service = service;
            this.cache = cache;
        }

        T getService() {
            return service;
        }
    }
}
