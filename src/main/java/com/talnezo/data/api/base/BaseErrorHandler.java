/*
 * A shared decision table that maps the first JSON:API error of a response to a user message, a
 * sign-in prompt or a token refresh. handleErrorRsp returns true when the error has been fully
 * dealt with, which lets callers skip their generic handling. The two refresh hooks are left to
 * subclasses. All user feedback goes out on the default EventBus as SnackMessage or sign-in
 * events.
 */
package com.talnezo.data.api.base;

import android.text.TextUtils;

import com.talnezo.App;
import com.talnezo.R;
import com.talnezo.data.api.base.ErrorResponse;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.sign.event.SignInRequiredEvent;
import com.talnezo.util.ActivityNavigator;
import com.talnezo.util.AppUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public abstract class BaseErrorHandler {

    /**
     * HTTP statuses are kept as strings because JsonApiError.status is a String and is switched on
     * as one.
     */
    protected static final String HTTP_ERROR_UNAUTHORIZED = "401";
    protected static final String HTTP_ERROR_FORBIDDEN = "403";
    protected static final String HTTP_ERROR_UNPROCESSABLE_ENTITY = "422";

    /**
     * API error codes are compared against the integer JsonApiError.code.
     */
    protected static final int ERROR_CODE_INVALID_AUTH_TOKEN = 126;
    protected static final int ERROR_CODE_INVALID_LOGIN = 124;
    protected static final int ERROR_CODE_INVALID_USER_TOKEN = 127;
    protected static final int ERROR_CODE_OBJECT_REQUEST = 125;
    protected static final int ERROR_CODE_NOT_AUTHORIZED = 133;

    protected EventBus mEventBus;

    protected BaseErrorHandler() {
        this.mEventBus = EventBus.getDefault();
    }

    /**
     * A 401 or 403 goes to handleUnauthorizedError, and a 422 goes to handleUnprocessableEntity,
     * and both return directly, so an unknown code under those statuses returns false without any
     * message. Only other statuses, or an empty error list, reach the auth-failure message below.
     * The status must not be null, because switching on a null String throws.
     */
    boolean handleErrorRsp(ErrorResponse errorRsp) {
        if (errorRsp.errors != null && errorRsp.errors.size() > 0) {
            ErrorResponse.JsonApiError jsonApiError = errorRsp.errors.get(0);
            switch (jsonApiError.status) {
                case HTTP_ERROR_UNAUTHORIZED:
                case HTTP_ERROR_FORBIDDEN:
                    return handleUnauthorizedError(jsonApiError.code);
                case HTTP_ERROR_UNPROCESSABLE_ENTITY:
                    return handleUnprocessableEntity(jsonApiError);
            }
        }

        mEventBus.post(new SnackMessage(2, R.string.error_auth_failure));
        return false;
    }

    /**
     * Code 126 refreshes the auth token. Code 127 prompts anonymous users to log in and refreshes
     * the session for signed-in users. Code 133 shows a not-authorized message, and 124 requests
     * sign-in. Each of these counts as handled.
     */
    private boolean handleUnauthorizedError(int code) {
        switch (code) {
            case ERROR_CODE_INVALID_AUTH_TOKEN:
                Timber.d("Invalid auth token");
                refreshAuthToken();
                return true;
            case ERROR_CODE_INVALID_USER_TOKEN:
                Timber.d("Invalid user token");
                if (AuthManager.getInstance().isAnonymous()) {
                    handleAnonymousError();
                } else {
                    refreshUserToken();
                }
                return true;
            case ERROR_CODE_NOT_AUTHORIZED:
                mEventBus.post(new SnackMessage(2, R.string.error_auth_not_authorized));
                return true;
            case ERROR_CODE_INVALID_LOGIN:
                mEventBus.post(new SignInRequiredEvent());
                return true;
        }

        // unknown codes are left to the default handling
        return false;
    }

    /**
     * For code 125 the detail is expected to be the LinkedTreeMap that Gson produces for a JSON
     * object. The value of its first key is used, or of the second key if the first is empty or
     * contains "{}". Text from the first "=" onward is kept, then all "=", brackets and braces are
     * stripped. For example, {date=[busy]} becomes "=[busy]}" and then "busy". The title is always
     * empty, so only the message carries text.
     */
    private boolean handleUnprocessableEntity(ErrorResponse.JsonApiError error) {
        switch (error.code) {
            case ERROR_CODE_OBJECT_REQUEST:
                LinkedTreeMap detail = (LinkedTreeMap) error.detail;
                if (detail != null && detail.size() > 0) {
                    String title = "";
                    Iterator iterator = detail.keySet().iterator();
                    String key = ((String) iterator.next());
                    String message = detail.get(key).toString();

                    // workaround to remove element with "unknown" message (ex. {}]
                    if ((TextUtils.isEmpty(message) || message.contains("{}")) && iterator.hasNext()) {
                        key = ((String) iterator.next());
                        message = detail.get(key).toString();
                    }

                    if (message.contains("=")) {
                        message = message.substring(message.indexOf("="));
                    }

                    message = String.format(Locale.getDefault(), "%s %s", AppUtils.capitalize(title.replace("=", "")), message.replace("=", "").replace("]", "").replace("[", "").replace("{", "").replace("}", ""));

                    // A message containing this phrase is not shown and returns false, so the
                    // caller falls back to its generic handling.
                    if (message.contains("escolha outro horário")) {
                        return false;
                    }

                    mEventBus.post(new SnackMessage(2, message));
                }
                // Code 125 counts as handled even when the detail map is empty and nothing was
                // shown.
                return true;
            case ERROR_CODE_INVALID_LOGIN:
                mEventBus.post(new SnackMessage(2, R.string.error_invalid_login));
                return true;
            default:
                // Unlisted 422 codes show the raw detail text but return false, so callers still
                // run their unknown-error path.
                mEventBus.post(new SnackMessage(2, error.detail.toString()));
                return false;
        }
    }

    protected abstract void refreshAuthToken();

    protected abstract void refreshUserToken();

    /**
     * Static so that code outside a handler can use it. It shows an error message whose login
     * action opens the sign-in screen.
     */
    public static void handleAnonymousError() {
        final SnackMessage msg = new SnackMessage(2, R.string.error_get_user)
                .setAction(R.string.action_login_ab, v -> {
                    ActivityNavigator navigator = new ActivityNavigator();
                    navigator.startSignIn(App.getAppContext());
                });
        EventBus.getDefault().post(msg);
    }
}
