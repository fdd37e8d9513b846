/*
 * Shows the user's news notifications in a swipe-to-refresh list and opens a notification's link
 * when its row is tapped. onViewCreated wires the RecyclerView to the adapter and starts loadNews.
 * loadNews fetches the news through NewsApi and hands the result to
 * NotificationNewsAdapter.setNews, or posts a SnackMessage on error. While rows are bound, the
 * adapter reports them to NewsApi as viewed. A tap on a row that starts an activity also reports
 * that notification as opened.
 */
package com.talnezo.ui.menu.notifications

import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import jp.wasabeef.recyclerview.animators.FadeInAnimator

import com.talnezo.R
import com.talnezo.data.api.client.NewsApi
import com.talnezo.data.model.NotificationNew
import com.talnezo.inflateLayout
import com.talnezo.loadImage
import com.talnezo.manager.session.AuthManager
import com.talnezo.ui.base.BaseFragment
import com.talnezo.ui.base.event.SnackMessage

import rx.SingleSubscriber

import timber.log.Timber

/**
 * Contains list of the user's news notifications, when tapped on
 * opens the notification's link
 */
class NotificationsNewsFragment : BaseFragment() {

    val notificationNewsAdapter by lazy {NotificationNewsAdapter()}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If there is no container, this returns null and no view is inflated.
        return container?.let { it.inflateLayout(R.layout.fragment_notifications_news) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        /* setup recycler and adapter */
        val recyclerView = view.findViewById<RecyclerView>(R.id.notifications_news_rv)
        recyclerView.adapter = notificationNewsAdapter
        recyclerView.layoutManager = object : LinearLayoutManager(recyclerView.context) {
            override fun supportsPredictiveItemAnimations() = false
        }
        recyclerView.itemAnimator = FadeInAnimator()
        // This tells RecyclerView that changes to the adapter's contents do not change the
        // RecyclerView's own size.
        recyclerView.setHasFixedSize(true)

        /* refresh */
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.notifications_news_swipe_refresh)
        // The spinner is hidden at once because the load callbacks never reset it.
        swipeRefresh.setOnRefreshListener {
            swipeRefresh.isRefreshing = false
            loadNews()
        }

        loadNews()
    }

    /**
     * Loads notifications from server
     */
    fun loadNews() {
        // A null user uuid is sent as an empty string. The callbacks run inside the fragment, so
        // an error is shown through the fragment's eventBus.
        NewsApi.fetchNews(AuthManager.getInstance().user.uuid ?: "", 1, subscriber = object : SingleSubscriber<List<NotificationNew>>() {

            override fun onError(e: Throwable?) {
                eventBus.post(SnackMessage(2, e?.message))
            }

            override fun onSuccess(news: List<NotificationNew>) {
                // toList gives the adapter its own copy, so later changes to the list the API
                // returned do not reach the adapter.
                notificationNewsAdapter.setNews(news.toList())
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * View holder for single notification
     */
    class NotificationNewsHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Holders are recycled across rows, so every view is reset or overwritten before this
         * notification's data is shown.
         */
        fun bind(notification: NotificationNew) {

            Timber.d("Bind: $notification")

            // This cancels any Glide load still running for the row's earlier notification, and
            // the next line clears the old image, so a stale picture cannot appear here.
            Glide.with(itemView.context).clear(itemView.findViewById<ImageView>(R.id.notifications_new_image))
            itemView.findViewById<ImageView>(R.id.notifications_new_image).setImageDrawable(null)
            if (notification.imageUrl.isNotEmpty()) itemView.findViewById<ImageView>(R.id.notifications_new_image).loadImage(notification.imageUrl)
            // A positive imageDrawable is applied after the URL load is started.
            if (notification.imageDrawable > 0) itemView.findViewById<ImageView>(R.id.notifications_new_image).setImageResource(notification.imageDrawable)
            itemView.findViewById<TextView>(R.id.notifications_new_title).text = notification.title
            itemView.findViewById<TextView>(R.id.notifications_new_text).text = notification.message

            itemView.setOnClickListener {

                // A row with an empty link ignores taps.
                if (notification.link.isNotEmpty()) {
                    val intent = Intent(android.content.Intent.ACTION_VIEW)
                    intent.data = Uri.parse(notification.link)

                    // startActivity is called only when at least one activity can handle the view
                    // intent. Otherwise the tap shows a toast, and the notification is not marked
                    // as opened.
                    val possibleActivities = itemView.context.packageManager.queryIntentActivities(intent, 0x00010000)
                    if (possibleActivities.isNotEmpty()) {
                        itemView.context.startActivity(intent)
                        NewsApi.markOpened(notification.id, null)
                    } else {
                        Toast.makeText(itemView.context, R.string.error_app_not_available, Toast.LENGTH_SHORT).show()
                    }
                }

            }

        }

    }

    /**
     * Adapter with notifications
     */
    class NotificationNewsAdapter : RecyclerView.Adapter<NotificationNewsHolder>() {

        /**
         * This starts empty, so the list shows no rows until the first setNews.
         */
        private var news: List<NotificationNew> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NotificationNewsHolder(parent.inflateLayout(R.layout.item_list_notifications_news))

        /**
         * Each bind marks the item before it as viewed. In a list of three, binding 0 marks
         * nothing, binding 1 marks item 0, and binding 2 marks items 1 and 2. With a single item,
         * position 0 is also the last position, so only that item is marked. Rows bound again by
         * scrolling are marked again.
         */
        override fun onBindViewHolder(holder: NotificationNewsHolder, position: Int) {
            val item = news[position]
            holder.bind(item)

            /* mark notifications as viewed while the list is scrolled through */
            if (position == news.size - 1) {
                // The last item also marks the one before it, which no later bind would mark.
                if (position > 0) {
                    NewsApi.markViewed(news[position - 1].id, null)
                }
                NewsApi.markViewed(item.id, null)
            } else if (position > 0) {
                NewsApi.markViewed(news[position - 1].id, null)
            }
        }

        override fun getItemCount() = news.size

        fun setNews(news: List<NotificationNew>) {
            this.news = news
            // Each call replaces the whole list and redraws every row, with no item-level change
            // animations.
            notifyDataSetChanged()
        }
    }

}
