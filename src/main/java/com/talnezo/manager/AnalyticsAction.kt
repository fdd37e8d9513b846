/*
 * Defines the fixed set of user actions that EventTracker reports. Each subclass hard-codes the
 * action text and category it passes to the sealed base. Actions scoped to a business extend
 * BusinessAction and carry a slug, which becomes the hit's label. CancelFeedbackAction carries an
 * integer instead. Every other action has no extra data, so its label is empty.
 */
package com.talnezo.manager

sealed class AnalyticsAction (
    val action: String,
    val category: String
) {
    /**
     * Open so that the business-scoped actions can extend it. EventTracker's single `is
     * BusinessAction` check therefore picks up the slug of every one of them.
     */
    open class BusinessAction(
        val businessSlug: String,
        name: String,
        category: String
    ): AnalyticsAction(name, category) {
        private val slugKey = "business_slug"
    }
    class SignupAction: AnalyticsAction(
        "User_Action Signup",
        "Start"
    )
    class SearchAction: AnalyticsAction(
        "User_Action Search",
        "Feed"
    )
    class CheckoutAction(businessSlug: String): BusinessAction(
        businessSlug,
        "User_Action Checkout",
        "Business"
    )
    class EditAction(businessSlug: String): BusinessAction(
        businessSlug,
        "User_Action Edit",
        "Business"
    )
    class CancelAction(businessSlug: String): BusinessAction(
        businessSlug,
        "User_Action Cancel",
        "Business"
    )
    /**
     * Extends the base directly rather than BusinessAction, so it carries no slug. EventTracker
     * labels it with the value as decimal text: a value of 4 gives the label "4".
     */
    class CancelFeedbackAction(val value: Int): AnalyticsAction(
        "User_Action Cancel Feedback",
        "Business"
    ) {
        private val valueKey = "valor"
    }
    class EditFromDetailsAction: AnalyticsAction(
        "User_Action Edit from Details",
        "Appointment"
    )

    class AddAppointmentAction(businessSlug: String): BusinessAction(
        businessSlug,
        "User_Action Add Appointment",
        "Professional"
    )

    class EditAppointmentAction(businessSlug: String): BusinessAction(
        businessSlug,
        "User_Action Edit Appointment",
        "Professional"
    )

    class RemoveAppointmentAction(businessSlug: String): BusinessAction(
        businessSlug,
        "User_Action Remove Appointment",
        "Professional"
    )

    class AddBlockDateAction(businessSlug: String): BusinessAction(
        businessSlug,
        "User_Action Add Block Date",
        "Professional"
    )

    class SwipeRemoveAction(businessSlug: String): BusinessAction(
        businessSlug,
        "User_Action Swipe Remove",
        "Professional"
    )

    class SwipeCalendarAction(businessSlug: String): BusinessAction(
        businessSlug,
        "User_Action Swipe Calendar",
        "Professional"
    )

    class AddNewClientAction(businessSlug: String): BusinessAction(
        businessSlug,
        "User_Action Add New Client",
        "Professional"
    )

    /**
     * Unlike its siblings, this action's text is empty and its descriptive string goes into the
     * category slot instead.
     */
    class BusinessOffAction(businessSlug: String): BusinessAction(
        businessSlug,
        "",
        "Business Off"
    )
}
