/*
 * Reports AnalyticsAction values as Google Analytics events. It uses its own tracker, separate
 * from AnalyticsTracker's, which init must create first. Until then trackEvent silently sends
 * nothing.
 */
package com.talnezo.manager

import android.content.Context
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

object EventTracker : BaseShareConfig() {

    private var tracker: Tracker? = null

    fun init(context: Context) {
        this.tracker = createTracker(context)
    }

    fun trackEvent(action: AnalyticsAction) {
        // Matching on BusinessAction covers all of its subclasses, including BusinessOffAction.
        val label = when (action) {
            is AnalyticsAction.BusinessAction -> action.businessSlug
            is AnalyticsAction.CancelFeedbackAction -> action.value.toString()
            else -> ""
        }

        val event = HitBuilders
            .EventBuilder()
            .setAction(action.action)
            .setCategory(action.category)
            .setLabel(label)
            .build()
        tracker?.send(event)
    }
}
