/*
 * Shows up to three services of a business inside a business list row and sends taps to a business
 * dashboard screen. Assigning services binds the three slot views by index and hides any slot with
 * no service. The click listeners are set once in init and read the current services list only
 * when tapped. The service taps and the show-more tap both go to openDashboard with the row's
 * cover image and an intent for either the full or the offline dashboard.
 */
package com.talnezo.ui.menu.search

import android.view.View
import android.widget.ImageView
import com.talnezo.App
import com.talnezo.R
import com.talnezo.data.model.Service
import com.talnezo.ui.business.BusinessDashboardActivity
import com.talnezo.ui.business.BusinessDashboardOfflineActivity
import com.talnezo.ui.main.listbusiness.BusinessViewHolder
import com.talnezo.ui.main.listbusiness.ListBusinessFragment
import com.talnezo.ui.menu.search.widget.ServiceItem
import com.talnezo.ui.widget.RippleWrapper

/**
 * The row layout must contain the three ServiceItem slots, the show-more RippleWrapper and the
 * cover ImageView, because init and the open methods look them up by id.
 */
class BusinessServicesViewHolder(view: View, fragment: ListBusinessFragment, sourceLabel: Int) : BusinessViewHolder(view, fragment, "", sourceLabel) {

    /**
     * Only indices 0 to 2 are shown, and later items are ignored; a null or short list hides the
     * unused slots, so a two-item list leaves slot three GONE.
     */
    var services: List<Service>? = null
        set(value) {
            field = value

            with(itemView) {
                bindServiceItem(findViewById(R.id.item_business_service1), value?.getOrNull(0))
                bindServiceItem(findViewById(R.id.item_business_service2), value?.getOrNull(1))
                bindServiceItem(findViewById(R.id.item_business_service3), value?.getOrNull(2))
            }
        }

    /**
     * Each listener reads services at tap time, so binding a new list to a recycled holder needs
     * no new listeners.
     */
    init {
        with(itemView) {
            findViewById<ServiceItem>(R.id.item_business_service1).setOnClickListener { openService(services?.getOrNull(0)) }
            findViewById<ServiceItem>(R.id.item_business_service2).setOnClickListener { openService(services?.getOrNull(1)) }
            findViewById<ServiceItem>(R.id.item_business_service3).setOnClickListener { openService(services?.getOrNull(2)) }

            findViewById<RippleWrapper>(R.id.item_business_showMoreLayout).setOnClickListener { openBusinessDashboard() }
        }
    }

    /**
     * Both intents are built every time; for example, in test mode a business that is not bookable
     * still gets the full dashboard intent.
     */
    override fun openBusinessDashboard() {
        with(itemView.context) {
            val intent = BusinessDashboardActivity.createIntent(this, getBusiness())
            val intentBusinessOffline = BusinessDashboardOfflineActivity.createIntent(this, getBusiness())
            // Test mode and bookable businesses open the full dashboard, others the offline one
            openDashboard(getBusiness(), itemView.findViewById<ImageView>(R.id.item_business_cover),
                    intent.takeIf { App.isTestMode() || getBusiness()?.isBookable ?: false } ?: intentBusinessOffline)
        }
    }

    private fun openService(service: Service?) {
        if (service == null) openBusinessDashboard()

        with(itemView.context) {
            // This intent carries the service's category id and id; unlike openBusinessDashboard,
            // test mode does not change which intent is chosen.
            val intent = BusinessDashboardActivity.createIntent(this, getBusiness(), service!!.categoryId, service.id)
            val intentBusinessOffline = BusinessDashboardOfflineActivity.createIntent(this, getBusiness())
            // Only bookable businesses open the dashboard on the chosen service
            openDashboard(getBusiness(), itemView.findViewById<ImageView>(R.id.item_business_cover),
                    intent.takeIf { getBusiness()?.isBookable ?: false } ?: intentBusinessOffline)
        }
    }

    /**
     * The locale is assigned before the service because the ServiceItem service setter formats
     * prices with whatever locale is already stored.
     */
    private fun bindServiceItem(item: ServiceItem, service: Service?) {
        item.businessLocale = getBusiness()?.locale
        item.service = service
        item.visibility = if (service != null) View.VISIBLE else View.GONE
    }
}
