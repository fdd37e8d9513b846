/*
 * Sends log records to a remote gRPC logging service and reports the outcome to a
 * SingleSubscriber. The constructor opens a channel on port 443, which uses TLS because plaintext
 * is not requested, and captures the app version name. logError tags a record ERROR, and log runs
 * writeLog on the io scheduler and delivers the result on the main thread through an
 * ApiSubscriber. The callback gets the result data on success, and onError otherwise.
 */
package com.talnezo.data.api.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talnezo.data.api.base.ApiSubscriber;
import com.google.gson.Gson;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.internal.DnsNameResolverProvider;

import java.util.Map;

import proto.common.ClientInfo;
import proto.logging.LogService;
import proto.logging.LoggingProto;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/** Logging client. */
public class LoggingClient {
  private final ManagedChannel loggingChannel;
  private String appVersion;

  public LoggingClient(Context context) {
    this.loggingChannel = ManagedChannelBuilder.forAddress("logging.salonapp.example", 443)
        .nameResolverFactory(new DnsNameResolverProvider())
        .build();

    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

      // The version name is attached to every record. "Unknown" is used when the package lookup
      // fails.
      this.appVersion = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Timber.e(e);
      this.appVersion = "Unknown";
    }
  }

  public void logError(String event, String message, Map<String, String> params, final SingleSubscriber<String> callback) {
    log(event, message, params, LoggingProto.Level.ERROR, callback);
  }

  private void log(String event, String message, Map<String, String> params, LoggingProto.Level level, final SingleSubscriber<String> callback) {
    // subscribeOn(io) keeps writeLog and its service call off the main thread, and
    // observeOn(mainThread) delivers the callbacks there. An exception thrown inside writeLog
    // reaches ApiSubscriber.onError. Since it is not a RetrofitException, it ends in
    // onUnknownError and callback.onError.
    Observable.create((Observable.OnSubscribe<LoggingProto.LogResult>) subscriber -> writeLog(event, message, level, params, subscriber))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<LoggingProto.LogResult>() {

          @Override
          public void onSuccess(LoggingProto.LogResult result) {
            handleResponse(result);
          }

          public void handleResponse(LoggingProto.LogResult result) {
            if (result.getSuccess()) {
              callback.onSuccess(result.getData());
            } else {
              // When success is false, the result's toString is serialized by Gson as a JSON
              // string and becomes the error message.
              callback.onError(new Throwable(new Gson().toJson(result.toString())));
            }
          }

          @Override
          public void onUnknownError(Throwable error) {
            Timber.e(error);
            callback.onError(error);
          }
        });
  }

  private void writeLog(String event,
                        String message,
                        LoggingProto.Level level,
                        Map params,
                        Subscriber<? super LoggingProto.LogResult> subscriber) {
    // Platform and app version are fixed per client. Event, message, level and the caller's params
    // vary per call.
    LoggingProto.LogRecord logRecord = LoggingProto.LogRecord.newBuilder()
        .setEvent(event)
        .setMessage(message)
        .setLevel(level)
        .setPlatform(ClientInfo.Platform.ANDROID)
        .setAppVersion(appVersion)
        .putAllParams(params)
        .build();

    // The single result of the service call is emitted once, followed by completion.
    subscriber.onNext(LogService.create(loggingChannel).log(logRecord));
    subscriber.onCompleted();
  }
}
