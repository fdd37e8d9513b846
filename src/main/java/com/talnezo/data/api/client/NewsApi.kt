/*
 * Client for a news gRPC service. fetchNews pulls one page of a user's news and turns it into
 * NotificationNew items, while markViewed and markOpened report a status for a single news id.
 * Each request is built inside Observable.create, runs on the RxJava io scheduler and is delivered
 * on the Android main thread, and results reach the caller only through the SingleSubscriber
 * passed in. All calls share the object's one channel, with a fresh stub made per request. Retries
 * go through RetryingCallback, whose onRetry re-enters the same method with the count it supplies,
 * so the request is rebuilt from the original arguments.
 */
package com.talnezo.data.api.client

import android.os.Handler
import app.news.NewsGrpc
import app.news.NewsProto.ListNewsRequest
import app.news.NewsProto.ListNewsResponse
import app.news.NewsProto.TrackNewsRequest
import app.news.NewsProto.TrackNewsResponse
import com.talnezo.data.api.base.avatar.RetryingCallback
import com.talnezo.data.model.NotificationNew
import com.talnezo.data.model.NotificationType
import com.talnezo.ui.base.event.HideLoadingEvent
import com.talnezo.ui.base.event.LoadingShowEvent
import com.talnezo.util.ViewUtils
import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder
import io.grpc.internal.DnsNameResolverProvider
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.SingleSubscriber
import rx.schedulers.Schedulers
import timber.log.Timber

object NewsApi {

    /**
     * Built once, when the object is first used, and never shut down here; DNS resolution is set
     * explicitly and traffic is sent unencrypted on port 80.
     */
    private val channel: ManagedChannel = ManagedChannelBuilder.forAddress("news.salonbooking.example", 80)
            .nameResolverFactory(DnsNameResolverProvider())
            .usePlaintext(true)
            .build()

    /**
     * Callers count pages from 1. retry defaults to 0 for a first attempt and is set otherwise
     * only by onRetry. Call this from a thread with a Looper, because Handler() binds to the
     * calling thread's Looper.
     */
    fun fetchNews(userUuid: String, page: Int, subscriber: SingleSubscriber<List<NotificationNew>>, retry: Int = 0) {
        // Posted on every attempt, retries included, so loading UI appears before the network call
        // starts.
        EventBus.getDefault().post(LoadingShowEvent())
        // Emits the stub's reply and then completes, with this lambda running on the io thread
        // because of subscribeOn below; the page sent is zero-based, so page 1 from the caller
        // goes out as 0 and page 3 as 2.
        Observable.create<ListNewsResponse?> {
            it.onNext(
                    NewsGrpc.newStub(channel)
                            .listNews(
                                    ListNewsRequest.newBuilder()
                                            .setUserUuid(userUuid)
                                            .setPage(page - 1)
                                            .build()
                            )
            )
            it.onCompleted()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RetryingCallback<ListNewsResponse?>(retry, Handler()) {
                    override fun onSuccess(rsp: ListNewsResponse?) {
                        // Loading is hidden before branching, so both the mapped list and the
                        // null-response error leave the UI idle.
                        EventBus.getDefault().post(HideLoadingEvent())
                        // A null reply reaches the subscriber as an error rather than as an empty
                        // list.
                        if (null != rsp) {
                            subscriber.onSuccess(
                                    rsp.newsList
                                            .map {
                                                val newsDate = ViewUtils.fromEpochSeconds(it.date)
                                                // The news type maps by position: its proto number
                                                // indexes NotificationType.values(), so the enum's
                                                // declaration order must match the proto numbering,
                                                // e.g. number 2 picks the third constant, and a
                                                // number past the enum's size throws.
                                                NotificationNew(
                                                        it.id,
                                                        NotificationType.values()[it.type.number],
                                                        it.coverImage,
                                                        0,
                                                        it.title,
                                                        it.message,
                                                        it.deepLink,
                                                        newsDate
                                                )
                                            }
                                            // newest news first
                                            .sortedByDescending { it.date }
                            )
                        } else {
                            subscriber.onError(Throwable(rsp.toString()))
                        }
                    }

                    // Hides loading and logs before forwarding the error, matching the cleanup
                    // done in onSuccess.
                    override fun onUnknownError(throwable: Throwable?) {
                        EventBus.getDefault().post(HideLoadingEvent())
                        Timber.e(throwable)
                        subscriber.onError(throwable)
                    }

                    override fun onRetry(retry: Int) {
                        // Starts a complete new fetch with the same user, page and subscriber; the
                        // caller's one-based page is passed, so the subtraction is applied only
                        // once per attempt.
                        fetchNews(userUuid, page, subscriber, retry)
                    }
                })
    }

    /**
     * Both trackers only report a status and post no loading events; the subscriber may be null
     * when the caller does not need the outcome.
     */
    fun markViewed(id: String, subscriber: SingleSubscriber<Void>?) {
        trackStatus(id, TrackNewsRequest.TrackStatus.VIEWED, subscriber)
    }

    fun markOpened(id: String, subscriber: SingleSubscriber<Void>?) {
        trackStatus(id, TrackNewsRequest.TrackStatus.OPENED, subscriber)
    }

    /**
     * Same pipeline as fetchNews but without loading events. On success the subscriber gets null,
     * since Void carries no value, and each fresh call starts again at retry 0.
     */
    private fun trackStatus(id: String, status: TrackNewsRequest.TrackStatus, subscriber: SingleSubscriber<Void>?, retry: Int = 0) {
        Observable.create<TrackNewsResponse?> {
            it.onNext(
                    NewsGrpc.newStub(channel)
                            .trackNews(
                                    TrackNewsRequest.newBuilder()
                                            .setId(id)
                                            .setStatus(status)
                                            .build()
                            )
            )
            it.onCompleted()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RetryingCallback<TrackNewsResponse?>(retry, Handler()) {
                    override fun onSuccess(response: TrackNewsResponse?) {
                        if (null != response) {
                            subscriber?.onSuccess(null as Void?)
                        } else {
                            subscriber?.onError(Throwable(response.toString()))
                        }
                    }

                    override fun onUnknownError(throwable: Throwable?) {
                        Timber.e(throwable)
                        subscriber?.onError(throwable)
                    }

                    override fun onRetry(retry: Int) {
                        trackStatus(id, status, subscriber, retry)
                    }
                })
    }

}
