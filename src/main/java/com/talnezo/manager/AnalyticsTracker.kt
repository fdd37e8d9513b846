/*
 * Sends Google Analytics event and screen-view hits through one tracker, which init builds using
 * the inherited createTracker. Until init has run the tracker is null, so both track methods do
 * nothing. Event hits take their category and action from the event and a label chosen by event
 * type.
 */
package com.talnezo.manager

import android.content.Context
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

object AnalyticsTracker: BaseShareConfig() {

    private var tracker: Tracker? = null

    fun init(context: Context) {
        this.tracker = createTracker(context)
    }

    fun trackAction(action: AnalyticsEvent) {
        val event = HitBuilders
            .EventBuilder()
            .setCategory(action.category)
            .setAction(action.name)
            .setLabel(when (action) {
                is AnalyticsEvent.LoginEvent -> action.method.name.toLowerCase()
                is AnalyticsEvent.BusinessViewEvent -> action.businessSlug
                is AnalyticsEvent.BusinessViewOffEvent -> action.businessSlug
                is AnalyticsEvent.BusinessCallEvent -> action.businessSlug
                is AnalyticsEvent.CancelFeedbackEvent -> action.value.toString()
                else -> ""
            }).build()
        tracker?.send(event)
    }

    fun trackScreen(screen: String) {
        // The screen name is stored on the tracker before the hit is built, so the screen-view hit
        // is attributed to it. It also stays set for any later hits from this tracker.
        tracker?.setScreenName(screen)
        tracker?.send(HitBuilders.ScreenViewBuilder().build())
    }
}
