/*
 * Sits in Retrofit's call-adapter chain in front of RxJava's factory. get asks the RxJava factory
 * for an adapter and, when there is one, wraps it. The wrapper's adapt lets that adapter build the
 * result and, when it is an Observable, turns any error into a RetrofitException built from the
 * failing call's request. Results that are not Observables pass through unchanged.
 */
package com.talnezo.data.api.base;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.functions.Func1;

/**
 * Wraps RxJavaCallAdapterFactory so every error of an Observable call reaches subscribers as a
 * RetrofitException: HTTP errors carry the URL, the request body and the response, I/O errors are
 * network errors, anything else is unexpected.
 */
public class ErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    private final RxJavaCallAdapterFactory original;

    /**
     * Private; instances come only from create, and each holds its own RxJava factory to delegate
     * to.
     */
    private ErrorHandlingCallAdapterFactory() {
        original = RxJavaCallAdapterFactory.create();
    }

    public static CallAdapter.Factory create() {
        return new ErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> adapter = original.get(returnType, annotations, retrofit);
        if (adapter == null) {
            // Null tells Retrofit this factory cannot handle the return type, so Retrofit goes on
            // to the next registered factory.
            return null;
        }
        return new RxCallAdapterWrapper<>(retrofit, adapter);
    }

    private static class RxCallAdapterWrapper<R> implements CallAdapter<R, Object> {
        private final Retrofit retrofit;
        private final CallAdapter<R, ?> wrapped;

        @SuppressWarnings("unchecked")
        RxCallAdapterWrapper(Retrofit retrofit, CallAdapter<?, ?> wrapped) {
            this.retrofit = retrofit;
            this.wrapped = (CallAdapter<R, ?>) wrapped;
        }

        @Override
        public Type responseType() {
            // Reports the RxJava adapter's response type, so Retrofit converts the body exactly as
            // it would without the wrapper.
            return wrapped.responseType();
        }

        @Override
        public Object adapt(final Call<R> call) {
            Object adapted = wrapped.adapt(call);
            if (!(adapted instanceof Observable)) {
                // Any result that is not an Observable is returned as built, so its errors are not
                // converted.
                return adapted;
            }
            @SuppressWarnings("unchecked")
            Observable<Object> observable = (Observable<Object>) adapted;
            return observable.onErrorResumeNext(new Func1<Throwable, Observable<Object>>() {
                @Override
                public Observable<Object> call(Throwable throwable) {
                    // call.request() is read only when an error arrives, and gives the URL and
                    // body of the request that failed.
                    return Observable.error(asRetrofitException(call.request(), throwable));
                }
            });
        }

        private RetrofitException asRetrofitException(Request request, Throwable throwable) {
            // Errors that are already converted pass through unchanged, so wrapping never nests.
            if (throwable instanceof RetrofitException) {
                return (RetrofitException) throwable;
            }
            if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                return RetrofitException.fromHttp(request.url().toString(), bodyOf(request),
                        httpException.response(), retrofit);
            }
            if (throwable instanceof IOException) {
                return RetrofitException.fromNetwork((IOException) throwable);
            }
            // Any other throwable is reported as an unexpected error.
            return RetrofitException.fromUnexpected(throwable);
        }

        private static String bodyOf(Request request) {
            RequestBody body = request.body();
            // A request without a body, as for GET or DELETE, gives an empty string rather than
            // null.
            if (body == null) {
                return "";
            }
            // The body is written into a fresh in-memory Buffer so it can be read as UTF-8 text; a
            // failed write also yields an empty string instead of replacing the original error.
            try {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                return buffer.readUtf8();
            } catch (IOException e) {
                return "";
            }
        }
    }
}
