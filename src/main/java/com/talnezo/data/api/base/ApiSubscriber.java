/*
 * An Rx Observer that passes each emitted item to onSuccess and turns failures into analytics
 * reports, user messages and token-refresh requests. onError unpacks an HTTP RetrofitException,
 * parses its error body with getErrorRsp, reports the first JSON:API error, then lets the
 * inherited handleErrorRsp decide. Anything not marked handled falls through to onUnknownError.
 * The refresh hooks here only post events on the shared bus, and subclasses may replace them.
 */
package com.talnezo.data.api.base;

import com.talnezo.R;
import com.talnezo.data.api.base.ErrorResponse;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.base.event.RefreshTokenEvent;
import com.talnezo.ui.base.event.SnackMessage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;

import rx.Observer;

import timber.log.Timber;

public abstract class ApiSubscriber<T> extends BaseErrorHandler implements Observer<T> {

    public abstract void onSuccess(T response);

    public abstract void onUnknownError(Throwable error);

    private static final String ERROR_DOCTYPE_HTML = "DOCTYPE html";
    private static final String UNKNOWN_INFO = "UNKNOWN";

    @Override
    public void onCompleted() {
    }

    /**
     * Only a RetrofitException with a response gets specific handling. Network failures carry a
     * null response, and other throwables go straight to onUnknownError.
     */
    @Override
    public void onError(Throwable error) {
        Timber.d(error);
        try {
            if (error instanceof RetrofitException) {
                RetrofitException retrofitEx = (RetrofitException) error;
                retrofit2.Response response = retrofitEx.getResponse();
                if (response != null) {
                    ErrorResponse errorRsp = getErrorRsp(response.code(), response.message(), response.errorBody());
                    if (errorRsp != null) {

                        // Only the first error in the list is reported. An empty or missing list
                        // is tracked with UNKNOWN placeholders.
                        if (errorRsp.errors != null && errorRsp.errors.size() > 0) {
                            ErrorResponse.JsonApiError jsonApiError = errorRsp.errors.get(0);

                            // authorization errors are not tracked
                            boolean authError = (jsonApiError.code == ERROR_CODE_INVALID_AUTH_TOKEN) ||
                                    (jsonApiError.code == ERROR_CODE_INVALID_USER_TOKEN);

                            if (!authError) {
                                AnalyticsTracker2.getInstance().trackRequestError(
                                        retrofitEx.getUrl(),
                                        retrofitEx.getRequestBody(),
                                        jsonApiError.status,
                                        String.valueOf(jsonApiError.code),
                                        String.valueOf(jsonApiError.detail));
                            }

                        } else {
                            AnalyticsTracker2.getInstance().trackRequestError(
                                    retrofitEx.getUrl(),
                                    UNKNOWN_INFO,
                                    UNKNOWN_INFO,
                                    UNKNOWN_INFO,
                                    UNKNOWN_INFO);
                        }

                        // Returning here skips onUnknownError only when the handler reports the
                        // error as fully dealt with. A false result still ends in onUnknownError
                        // below.
                        if (handleErrorRsp(errorRsp)) {
                            return;
                        }
                    } else if (response.code() == 500) {
                        AnalyticsTracker2.getInstance()
                                .trackRequestError(retrofitEx.getUrl(), UNKNOWN_INFO, "500", "500", UNKNOWN_INFO);
                    }
                }
            }

            error.printStackTrace();
            onUnknownError(error);
        } catch (Exception e) {
            e.printStackTrace();
            onUnknownError(e);
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    protected void refreshAuthToken() {
        mEventBus.post(new RefreshTokenEvent());
        mEventBus.post(new SnackMessage(0, R.string.error_login));
    }

    @Override
    protected void refreshUserToken() {
        mEventBus.post(new SnackMessage(0, R.string.error_login));
    }

    /**
     * The body text replaces the status message when a body is present. Reading its bytes consumes
     * the body, so it can be read once only. A 500 or an HTML page posts the server-out message
     * and returns null. Other text is parsed by Gson, and a parse failure or read failure also
     * gives null. For example, a 422 with a JSON errors array returns a filled ErrorResponse.
     */
    protected ErrorResponse getErrorRsp(final int code, final String message, ResponseBody errorBody) {
        try {
            String bodyString = message;
            if (errorBody != null) {
                bodyString = new String(errorBody.bytes(), Charset.defaultCharset());
            }

            if (code == 500 || (bodyString != null && bodyString.contains(ERROR_DOCTYPE_HTML))) {
                mEventBus.post(new SnackMessage(2, R.string.error_server_out));
            } else if (bodyString != null) {
                Timber.e(bodyString);
                Gson gson = new Gson();
                return gson.fromJson(bodyString, ErrorResponse.class);
            }
        } catch (IOException e) {
            Timber.e(e.getMessage());
        } catch (JsonParseException e) {
            Timber.e(e.getMessage());
        }
        return null;
    }

}
