/*
 * Stamps each outgoing request with fixed content-type and agent headers and replaces placeholder
 * headers it already carries with live values. It also swaps a "{userID}" path segment for the
 * current user's id and wraps the network call in loading show and hide events. A header is
 * rewritten only when the original request already has it, so a service method opts in by
 * declaring it with any value. getLanguage is also used by the session refresh request.
 */
package com.talnezo.data.api.interceptor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnezo.App;
import com.talnezo.data.model.User;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.manager.session.TokenManager;
import com.talnezo.ui.base.event.HideLoadingEvent;
import com.talnezo.ui.base.event.LoadingShowEvent;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // A signed-in or anonymous user object must exist, because its gender and id are read
        // without a null check.
        User currentUser = AuthManager.getInstance().getUser();

        Request originalRequest = chain.request();

        Request.Builder requestBuilder = originalRequest.newBuilder()
                .header("Content-Type", "application/vnd.api+json")
                .header("X-TalneZo-Agent", "ios")
                .header("X-TalneZo-Agent-Version", "3.9.51")
                .method(originalRequest.method(), originalRequest.body());
        // Only the names of the original headers matter here. Their values are discarded and
        // rebuilt below.
        Set<String> headers = originalRequest.headers().names();

        String gender = currentUser.getValidGender();
        if (!TextUtils.isEmpty(gender)) {
            requestBuilder.header("X-TalneZo-Gender", gender);
        }

        if (headers.contains("X-BDT-language")) {
            String language = getLanguage();
            requestBuilder.header("X-BDT-language", language);
        }

        // The token is read on every request, so a refreshed token applies without rebuilding the
        // service.
        if (headers.contains("Authorization")) {
            String jwtAuth = TokenManager.getInstance().getToken();
            requestBuilder.header("Authorization", String.format("Bearer %s", jwtAuth));
            Timber.d("Auth added");
        }

        if (headers.contains("X-TalneZo-Session-Token")) {
            requestBuilder.header("X-TalneZo-Session-Token", String.format("Token token=\"%s\"", AuthManager.getInstance().getAccessToken()));
            Timber.d("Session token added");
        }

        // An empty or null session id leaves the original referrer value in place.
        if (headers.contains("X-TalneZo-Referrer")) {
            if (App.getSessionId() != null && !App.getSessionId().isEmpty()) {
                String referrer = App.getSessionId();
                requestBuilder.header("X-TalneZo-Referrer", referrer);
                Timber.d("Referrer added: " + referrer);
            }
        }

        // replace the "{userID}" path placeholder with the current user's id
        List<String> pathSegments = originalRequest.url().pathSegments();
        // Example: the segments [api, v2, users, {userID}, visits] give index 3, which is replaced
        // with the user id. indexOf finds only the first placeholder.
        int userIdIndex = pathSegments.indexOf(String.format(Locale.getDefault(), "{%s}", "userID"));
        if (userIdIndex >= 0) {
            String userId = currentUser.getId();
            requestBuilder.url(originalRequest.url().newBuilder().setPathSegment(userIdIndex, userId).build());
        }


        // The hide event is posted in finally, so it follows the show event even when proceed
        // throws.
        EventBus.getDefault().post(new LoadingShowEvent());
        Response response;
        try {
            response = chain.proceed(requestBuilder.build());
        } finally {
            EventBus.getDefault().post(new HideLoadingEvent());
        }

        return response;
    }

    @NonNull
    public static String getLanguage() {
        // Always "pt_BR" whatever the device locale. The default locale affects only formatting.
        String language = "pt";
        String country = "BR";
        return String.format(Locale.getDefault(), "%s_%s", language, country);
    }
}
