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
import rx.j
import rx.schedulers.Schedulers
import timber.log.Timber

object NewsApi {

    private val channel: ManagedChannel = ManagedChannelBuilder.forAddress("news.salonbooking.example", 80)
            .nameResolverFactory(DnsNameResolverProvider())
            .usePlaintext(true)
            .build()

    fun fetchNews(userUuid: String, page: Int, subscriber: j<List<NotificationNew>>, retry: Int = 0) {
        EventBus.a().d(LoadingShowEvent())
        Observable.a {
            it.onNext(
                    NewsGrpc.newStub(channel)
                            .listNews(
                                    ListNewsRequest.newBuilder()
                                            .setUserUuid(userUuid)
                                            .setPage(page - 1)
                                            .e()
                            )
            )
        }
                .b(Schedulers.a())
                .a(AndroidSchedulers.a())
                .a(object : RetryingCallback<ListNewsResponse?>(retry, Handler()) {
                    override fun onSuccess(rsp: ListNewsResponse?) {
                        EventBus.a().d(HideLoadingEvent())
                        if (null != rsp) {
                            subscriber.a(
                                    rsp.newsList
                                            .map {
                                                val newsDate = ViewUtils.fromEpochSeconds(it.date)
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
                                            .sortedByDescending { it.newsDate }
                            )
                        } else {
                            subscriber.a(Throwable(rsp.toString()))
                        }
                    }

                    override fun onUnknownError(throwable: Throwable?) {
                        EventBus.a().d(HideLoadingEvent())
                        Timber.e(throwable)
                        subscriber.a(throwable)
                    }

                    override fun onRetry(retry: Int) {
                        fetchNews(userUuid, page, subscriber, retry)
                    }
                })
    }

    fun markViewed(id: String, subscriber: j<Void>?) {
        trackStatus(id, TrackNewsRequest.TrackStatus.VIEWED, subscriber)
    }

    fun markOpened(id: String, subscriber: j<Void>?) {
        trackStatus(id, TrackNewsRequest.TrackStatus.OPENED, subscriber)
    }

    private fun trackStatus(id: String, status: TrackNewsRequest.TrackStatus, subscriber: j<Void>?, retry: Int = 0) {
        Observable.a {
            it.onNext(
                    NewsGrpc.newStub(channel)
                            .trackNews(
                                    TrackNewsRequest.newBuilder()
                                            .setId(id)
                                            .setStatus(status)
                                            .e()
                            )
            )
        }
                .b(Schedulers.a())
                .a(AndroidSchedulers.a())
                .a(object : RetryingCallback<TrackNewsResponse?>(retry, Handler()) {
                    override fun onSuccess(response: TrackNewsResponse?) {
                        if (null != response) {
                            subscriber?.a(null as Void?)
                        } else {
                            subscriber?.a(Throwable(response.toString()))
                        }
                    }

                    override fun onUnknownError(throwable: Throwable?) {
                        Timber.e(throwable)
                        subscriber?.a(throwable)
                    }

                    override fun onRetry(retry: Int) {
                        trackStatus(id, status, subscriber, retry)
                    }
                })
    }

}
