/*
 * Constant string tables shared through an interface: analytics event names, plus the allowed
 * call-result and change-reason codes. Three professional event names appear in both
 * trackingEvents and professionalEvents, while "Professional Save Appointment" appears only in the
 * second.
 */
package com.talnezo.tracking;

public interface TrackingLabels {

    String[] trackingEvents = {
            "Intro Skip",
            "Business Favored",
            "Cancel Appointment",
            "Update Photo Camera",
            "Update Photo Gallery",
            "Update User",
            "Menu My Appointments",
            "Menu My Payment Methods",
            "Review Service",
            "Professional Add Appointment",
            "Professional Add Block Date",
            "Professional Remove",
            "Payment Paypal Add"
    };
    String[] professionalEvents = {
            "Professional Add Appointment",
            "Professional Add Block Date",
            "Professional Save Appointment",
            "Professional Remove"
    };
    /**
     * These are lower-case underscore codes, unlike the human-readable event names above.
     */
    String[] callResults = {
            "answered",
            "no_answered",
            "phone_wrong",
            "address_wrong",
            "both_wrong",
            "cancelled"
    };
    String[] changeReasons = {
            "invalid_time",
            "wrong_appointment",
            "change_date_time",
            "change_business_pro",
            "other"
    };
}
