/*
 * Reports the status of a notification to a notification gRPC service, sending one of RECEIVED,
 * OPENED or DISMISSED per call, keyed by its request id. The three public methods differ only in
 * the status they hand to trackStatus. trackStatus builds the request on the io scheduler,
 * delivers the reply on the main thread and retries through RetryingCallback. The object creates
 * one plaintext channel, which every call shares.
 */
package com.talnezo.data.api.client

import android.os.Handler
import app.notification.NotificationGrpc
import app.notification.NotificationProto.TrackNotificationRequest
import app.notification.NotificationProto.TrackNotificationResponse
import com.talnezo.data.api.base.avatar.RetryingCallback
import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder
import io.grpc.internal.DnsNameResolverProvider
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.SingleSubscriber
import rx.schedulers.Schedulers
import timber.log.Timber

object NotificationApi {

    private val channel: ManagedChannel = ManagedChannelBuilder.forAddress("notification.salonbooking.example", 80)
            .nameResolverFactory(DnsNameResolverProvider())
            .usePlaintext(true)
            .build()

    /**
     * The subscriber defaults to null for received and dismissed, making them fire-and-forget;
     * markOpened has no default, so callers must pass one, possibly null.
     */
    fun markReceived(requestID: String, subscriber: SingleSubscriber<String?>? = null) {
        trackStatus(requestID, TrackNotificationRequest.TrackStatus.RECEIVED, subscriber)
    }

    fun markOpened(requestID: String, subscriber: SingleSubscriber<String?>?) {
        trackStatus(requestID, TrackNotificationRequest.TrackStatus.OPENED, subscriber)
    }

    fun markDismissed(requestID: String, subscriber: SingleSubscriber<String?>? = null) {
        trackStatus(requestID, TrackNotificationRequest.TrackStatus.DISMISSED, subscriber)
    }

    /**
     * Must run on a thread with a Looper, since the Handler below binds to it. Each attempt,
     * retries included, is logged with its status name.
     */
    private fun trackStatus(requestID: String, status: TrackNotificationRequest.TrackStatus, subscriber: SingleSubscriber<String?>?, retry: Int = 0) {
        Timber.d("TrackNotification %s %s", requestID, status.name)
        Observable.create<TrackNotificationResponse> {
            it.onNext(
                    NotificationGrpc.newStub(channel)
                            .trackNotification(
                                    TrackNotificationRequest.newBuilder()
                                            .setRequestId(requestID)
                                            .setStatus(status)
                                            .build()
                            )
            )
            it.onCompleted()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RetryingCallback<TrackNotificationResponse>(retry, Handler()) {
                    override fun onSuccess(response: TrackNotificationResponse) {
                        // A reply counts only when its success flag is set, and the subscriber
                        // then gets the request id as echoed in the response; an unsuccessful
                        // reply becomes an error carrying the response's text.
                        if (response.success) {
                            subscriber?.onSuccess(response.requestId)
                        } else {
                            subscriber?.onError(Throwable(response.toString()))
                        }
                    }

                    override fun onUnknownError(e: Throwable) {
                        Timber.e(e)
                        subscriber?.onError(e)
                    }

                    // Resends the same id and status with the count RetryingCallback supplies,
                    // rebuilding the request from scratch.
                    override fun onRetry(retry: Int) {
                        trackStatus(requestID, status, subscriber, retry)
                    }
                })
    }

}
