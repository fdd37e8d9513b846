/*
 * Binds one business to a list row and opens that business's dashboard when the row content is
 * tapped. bind stores the business and fills each optional view, with the bookable flag choosing
 * the status dot, the schedule text and whether the rating shows. A tap runs
 * openBusinessDashboard, which picks the online or offline dashboard intent and hands it to
 * openDashboard. openDashboard launches it with a shared cover transition and then logs analytics
 * events labelled by sourceType.
 */
package com.talnezo.ui.main.listbusiness

import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talnezo.App
import com.talnezo.R
import com.talnezo.data.model.Business
import com.talnezo.loadImage
import com.talnezo.manager.AnalyticsEvent
import com.talnezo.manager.AnalyticsTracker
import com.talnezo.manager.AnalyticsTracker2
import com.talnezo.ui.business.BusinessDashboardActivity
import com.talnezo.ui.business.BusinessDashboardOfflineActivity
import com.talnezo.ui.main.widget.HeartFavorite
import com.talnezo.ui.main.widget.StarsRating

/**
 * sourceType selects the analytics label in sourceLabel. The click handler and the image callback
 * read the business field when they fire, not when they are set up, so they see whatever bind last
 * stored.
 */
open class BusinessViewHolder(itemView: View, private val fragment: ListBusinessFragment, private val tag: String?, private val sourceType: Int) : RecyclerView.ViewHolder(itemView) {
    private var business: Business? = null

    init {
        val itemContent = itemView.findViewById<View>(R.id.item_business_content)
        itemContent?.setOnClickListener { openBusinessDashboard() }
    }

    fun bind(business: Business?) {
        this.business = business

        val itemCover = itemView.findViewById<ImageView>(R.id.item_business_cover)
        if (itemCover != null) {
            // The callback calls getBusiness() when the load finishes, so it marks whichever
            // business is bound at that moment.
            itemCover.loadImage(business?.coverImage ?: "", R.drawable.fallback_cover) {
                getBusiness()?.selected = true
            }
        }
        val itemName = itemView.findViewById<TextView>(R.id.item_business_name)
        itemName?.text = business?.name

        val itemDistance = itemView.findViewById<TextView>(R.id.item_business_distance)
        itemDistance?.text = String.format("%.1f km", business?.distance)

        val itemAddress = itemView.findViewById<TextView>(R.id.item_business_address)
        // With street Main, number 10, neighborhood Center, city Town and state ST this gives
        // "Main, 10, Center, Town - ST".
        itemAddress?.text = String.format("%s, %s, %s, %s - %s", business?.street, business?.streetNumber,
                business?.neighborhood, business?.city, business?.state)

        val itemOnline = itemView.findViewById<ImageView>(R.id.item_business_online)
        itemOnline?.setImageResource(if (business?.isBookable == true)
            R.drawable.xml_circle_green
        else
            R.drawable.xml_circle_gray)

        val itemOnlineSchedule = itemView.findViewById<TextView>(R.id.item_business_online_schedule)
        itemOnlineSchedule?.text = itemView.context.getString(if (business?.isBookable == true)
            R.string.business_online_schedule
        else
            R.string.business_offline_schedule)

        val itemRating = itemView.findViewById<StarsRating>(R.id.item_business_rating)
        if (itemRating != null) {
            // INVISIBLE keeps the rating's space in the layout for non-bookable rows, while the
            // offer badge below uses GONE and frees its space.
            itemRating.visibility = if (business?.isBookable == true) View.VISIBLE else View.INVISIBLE
            itemRating.setRatingAverage(business?.ratingAverage ?: 0f)
            itemRating.setRatingCountWithReviewText(business?.ratingCount ?: 0)
        }

        val itemFavorites = itemView.findViewById<HeartFavorite>(R.id.item_business_favorites)
        itemFavorites?.setFavorites(business?.favoriteCount ?: 0)

        val itemHasOffer = itemView.findViewById<TextView>(R.id.item_business_has_offer)
        itemHasOffer?.visibility = if (business?.hasOffer == true) View.VISIBLE else View.GONE

    }

    fun getBusiness(): Business? {
        return business
    }

    protected open fun openBusinessDashboard() {
        val context = itemView.context
        // Both intents are built up front. The online one is used only if it is non-null and
        // either the app is in test mode or the business is bookable; otherwise the offline one is
        // used.
        val businessDashboard = BusinessDashboardActivity.createIntent(context, business)

        val businessDashboardOffline = BusinessDashboardOfflineActivity.createIntent(context, business)

        val businessCover = itemView.findViewById<ImageView>(R.id.item_business_cover)
        // Test mode always opens the online dashboard
        openDashboard(business, businessCover, if ((App.isTestMode() || business?.isBookable == true) && businessDashboard != null)
            businessDashboard
        else
            businessDashboardOffline)

    }

    /**
     * Does nothing unless the fragment is attached and business is non-null. The activity starts
     * for result with request code 345 and animates the cover into the dashboard under the shared
     * transition name. The analytics events are logged even when the fragment has no activity.
     */
    protected fun openDashboard(business: Business?, businessCover: ImageView, intent: Intent) {
        if (fragment.isAdded && business != null) {
            val activity = fragment.activity
            if (activity != null) {
                ActivityCompat.startActivityForResult(activity, intent, 345, ActivityOptionsCompat
                        .makeSceneTransitionAnimation(activity, businessCover, fragment.getString(R.string.transition_business_photo))
                        .toBundle())
            }

            val itemName = business.displayName
            val t = AnalyticsTracker2.getInstance()
            val source = sourceLabel(sourceType)

            t.trackEventWithItemOnly(source, itemName)

            // Analytics follow isBookable alone, so in test mode a non-bookable business opens the
            // online dashboard yet is logged as an off view.
            if (business.isBookable) {
                t.trackEventPair("Business View", itemName)
                AnalyticsTracker.trackAction(AnalyticsEvent.BusinessViewEvent(itemName))

            } else {
                t.trackLocationEvent("Business Off View", itemName)
                AnalyticsTracker.trackAction(AnalyticsEvent.BusinessViewOffEvent(itemName))

            }
        }
    }

    /**
     * Types outside 1 to 4 yield null, which is then passed as the event name to
     * trackEventWithItemOnly.
     */
    private fun sourceLabel(sourceType: Int): String? {
        when (sourceType) {
            1 -> return "Business from Category"
            2 -> return "Business from Featured"
            3 -> return "Business from Favorite"
            4 -> return "Business from Search"
        }
        return null
    }
}
