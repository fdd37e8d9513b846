/*
 * Defines a closed set of analytics event types, each fixing a display name and a category string
 * when constructed. Events carry no behaviour beyond those two values. Subclasses that take a
 * parameter expose it as a public property, next to a private string naming the key for that
 * parameter.
 */
package com.talnezo.manager

/**
 * Being sealed, every event type is declared here, so a when over AnalyticsEvent can cover all
 * cases without an else branch.
 */
sealed class AnalyticsEvent(val name: String, val category: String)
{
    enum class LoginMethod
    {
        EMAIL, GOOGLE, FACEBOOK
    }

    //System

    class AppOpenEvent : AnalyticsEvent("App Open", "Start")

    class CreateUserEvent : AnalyticsEvent("Create User", "Start")

    /**
     * method is one of the three LoginMethod constants.
     */
    class LoginEvent(val method: LoginMethod) : AnalyticsEvent("Login", "Start")
    {
        private val methodKey = "method"
    }

    //Feed

    class SearchEvent : AnalyticsEvent("Search", "Feed")

    class BusinessViewEvent(val businessSlug: String) : AnalyticsEvent("Business View", "Business")
    {
        private val businessSlugKey = "business_slug"
    }

    //Business

    class CheckoutEvent : AnalyticsEvent("Checkout", "Business")

    class CancelEvent : AnalyticsEvent("Cancel", "Business")

    class CancelFeedbackEvent(val value: Int) : AnalyticsEvent("Cancel Feedback", "Business")
    {
        private val valueKey = "valor"
    }

    //Professional

    class AddAppointmentEvent : AnalyticsEvent("Add Appointment", "Professional")

    class SaveAppointmentEvent : AnalyticsEvent("Save Appointment", "Professional")

    class RemoveEvent : AnalyticsEvent("Remove", "Professional")

    class AddBlockDateEvent : AnalyticsEvent("Add Block Date", "Professional")

    class RemoveBlockDateEvent : AnalyticsEvent("Remove Block Date", "Professional")

    class SwipeRemoveEvent : AnalyticsEvent("Swipe Remove", "Professional")

    class SwipeCalendarEvent : AnalyticsEvent("Swipe Calendar", "Professional")

    class NewClientEvent : AnalyticsEvent("New Client", "Professional")

    //Business not authenticated

    class BusinessViewOffEvent(val businessSlug: String) :
      AnalyticsEvent("View", "Business Off")
    {
        private val businessSlugKey = "business_slug"
    }

    /**
     * Shares the Business Off category and business_slug key with BusinessViewOffEvent and differs
     * only in its name, Call.
     */
    class BusinessCallEvent(val businessSlug: String) :
      AnalyticsEvent("Call", "Business Off")
    {
        private val businessSlugKey = "business_slug"
    }
}
