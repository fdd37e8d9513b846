/*
 * An unchecked exception carrying the context of a failed Retrofit call: URL, request body, HTTP
 * response and a kind telling HTTP errors apart from network and unexpected failures. fromHttp
 * builds the message as "code message", for example "404 Not Found", and keeps the response. The
 * other two factories keep only the cause and its message, leaving url, body and response null,
 * which is why ApiSubscriber checks getResponse for null.
 */
package com.talnezo.data.api.base;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitException extends RuntimeException {

    public static RetrofitException fromHttp(String url, String body, Response response, Retrofit retrofit) {
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, body, response, ErrorKind.HTTP, null, retrofit);
    }

    public static RetrofitException fromNetwork(IOException exception) {
        return new RetrofitException(exception.getMessage(), null, null, null, ErrorKind.NETWORK, exception, null);
    }

    public static RetrofitException fromUnexpected(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, null, ErrorKind.UNEXPECTED, exception, null);
    }

    private final String url;
    private final String requestBody;
    private final Response response;
    private final ErrorKind kind;
    private final Retrofit retrofit;

    RetrofitException(String message, String url, String body, Response response, ErrorKind kind, Throwable exception, Retrofit retrofit) {
        super(message, exception);
        this.url = url;
        this.requestBody = body;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    public String getUrl() {
        return url;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public Response getResponse() {
        return response;
    }

    public enum ErrorKind {
        NETWORK,
        HTTP,
        UNEXPECTED
    }
}
