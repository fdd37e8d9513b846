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
import rx.j
import rx.schedulers.Schedulers
import timber.log.Timber

object NotificationApi {

    private val channel: ManagedChannel = ManagedChannelBuilder.forAddress("notification.salonbooking.example", 80)
            .nameResolverFactory(DnsNameResolverProvider())
            .usePlaintext(true)
            .build()

    fun markReceived(requestID: String, subscriber: j<String?>? = null) {
        trackStatus(requestID, TrackNotificationRequest.TrackStatus.RECEIVED, subscriber)
    }

    fun markOpened(requestID: String, subscriber: j<String?>?) {
        trackStatus(requestID, TrackNotificationRequest.TrackStatus.OPENED, subscriber)
    }

    fun markDismissed(requestID: String, subscriber: j<String?>? = null) {
        trackStatus(requestID, TrackNotificationRequest.TrackStatus.DISMISSED, subscriber)
    }

    private fun trackStatus(requestID: String, status: TrackNotificationRequest.TrackStatus, subscriber: j<String?>?, retry: Int = 0) {
        Timber.d("TrackNotification %s %s", requestID, status.name)
        Observable.a {
            it.onNext(
                    NotificationGrpc.newStub(channel)
                            .trackNotification(
                                    TrackNotificationRequest.newBuilder()
                                            .setRequestId(requestID)
                                            .setStatus(status)
                                            .e()
                            )
            )
        }
                .b(Schedulers.a())
                .a(AndroidSchedulers.a())
                .a(object : RetryingCallback<TrackNotificationResponse>(retry, Handler()) {
                    override fun onSuccess(response: TrackNotificationResponse) {
                        if (response.success) {
                            subscriber?.a(response.requestId)
                        } else {
                            subscriber?.a(Throwable(response.toString()))
                        }
                    }

                    override fun onUnknownError(e: Throwable) {
                        Timber.e(e)
                        subscriber?.a(e)
                    }

                    override fun onRetry(retry: Int) {
                        trackStatus(requestID, status, subscriber, retry)
                    }
                })
    }

}
