/*
 * Every method except createTracker has a do-nothing body, so callers can hold any subclass as a
 * BaseTracker and call each event method without checking which ones it records; createTracker is
 * the one method with a real body, building a Google Analytics Tracker from the app's resources.
 */
package com.talnezo.manager;

import android.app.Activity;
import android.content.Context;

import com.talnezo.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Base of the app's trackers. A tracker records only the events it overrides; the others are
 * accepted and dropped, so each call can be chained. Subclasses that report to Google Analytics
 * get their Tracker from createTracker.
 */
public abstract class BaseTracker {

    /**
     * False in the base class; only a subclass override can report true.
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * Empty here, so resetting a tracker that keeps no state does nothing.
     */
    public void reset() {
    }

    /**
     * The activity and screen name are ignored; the same tracker comes back for chaining.
     */
    public BaseTracker trackScreen(Activity activity, String screenName) {
        return this;
    }

    public BaseTracker trackEvent(String name) {
        return this;
    }

    public BaseTracker trackEvent(String name, String value) {
        return this;
    }

    public BaseTracker trackEventWithBooking(String name, String value) {
        return this;
    }

    public BaseTracker trackEventWithDetails(String name, String value, String details) {
        return this;
    }

    public BaseTracker trackEventSimple(String name) {
        return this;
    }

    public BaseTracker trackEventWithItem(String name, String value) {
        return this;
    }

    public BaseTracker trackEventFull(String name, String value, String details) {
        return this;
    }

    public BaseTracker trackEventWithItemOnly(String name, String value) {
        return this;
    }

    public BaseTracker trackEventNamed(String name) {
        return this;
    }

    public BaseTracker trackEventWithValue(String name, String value) {
        return this;
    }

    public BaseTracker trackEventBasic(String name) {
        return this;
    }

    public BaseTracker trackEventPair(String name, String value) {
        return this;
    }

    public BaseTracker trackLocationEvent(String name, String value) {
        return this;
    }

    public BaseTracker trackEventTriple(String name, String value, String valueId) {
        return this;
    }

    public BaseTracker trackAnswerEvent(String name, String valueId, int valueIndex) {
        return this;
    }

    public BaseTracker trackFeedbackEvent(String name, String value, String valueId, int valueIndex) {
        return this;
    }

    public BaseTracker trackDeeplinkEvent(String action, String params, String source, String type, String message) {
        return this;
    }

    /**
     * All nine arguments, price and start date included, are ignored here and nothing is checked,
     * so null values pass without error.
     */
    public BaseTracker trackCheckout(String name, String transactionId, String businessName, String itemType, String itemName,
                                     String itemId, org.threeten.bp.LocalDateTime startDate, String reason, double price) {
        return this;
    }

    public BaseTracker trackEventOnly(String name) {
        return this;
    }

    /**
     * Setters such as this and setLocation also return this, so a user id can be set and an event
     * tracked in one chain; in the base class neither has any effect.
     */
    public BaseTracker withUserId(String userId) {
        return this;
    }

    public BaseTracker trackAppointmentEvent(String name, String typeId, String itemName, double price) {
        return this;
    }

    public BaseTracker setLocation(String location) {
        return this;
    }

    public BaseTracker trackDeepLink(Activity activity) {
        return this;
    }

    /**
     * Request failures reported here are dropped unless a subclass overrides this method.
     */
    public BaseTracker trackRequestError(String url, String payload, String httpCode, String errorCode, String details) {
        return this;
    }

    /**
     * A Google Analytics tracker for the app's property (R.string.config_ga_tracking_id).
     */
    protected Tracker createTracker(Context context) {
        // Each call asks the process-wide GoogleAnalytics instance for a new Tracker; the tracking
        // id is read from resources at call time, so the context must resolve the app's strings.
        return GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.config_ga_tracking_id));
    }
}
