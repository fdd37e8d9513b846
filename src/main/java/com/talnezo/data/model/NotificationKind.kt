/*
 * Lists the notification kinds, each pairing a drawable icon and a title string resource with a
 * short text description. parse maps a raw kind string to one of these entries. Several kinds
 * share the reminder icon and the no-title string, so those resources alone do not tell those
 * kinds apart.
 */
package com.talnezo.data.model

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import com.talnezo.R

enum class NotificationKind(
    @DrawableRes val iconRes: Int,
    @StringRes val titleRes: Int,
    private val desc: String
) {
    WELCOME(R.drawable.ic_history_reminder, R.string.notification_history_no_title, "Sign up via web"),
    WELCOME_FROM_SYNC(R.drawable.ic_history_reminder, R.string.notification_history_no_title, "Sign up via sync"),
    WELCOME_FROM_BUSINESS(R.drawable.ic_history_reminder, R.string.notification_history_no_title, "Sign up via manager"),
    APPOINTMENT_CONFIRMATION(
        R.drawable.ic_history_confirmation,
        R.string.notification_history_scheduled_title,
        "Appointment confirmation"
    ),
    APPOINTMENT_COMPLETED(
        R.drawable.ic_history_reminder,
        R.string.notification_history_completed_title,
        "Appointment completed"
    ),
    APPOINTMENT_RESCHEDULED(
        R.drawable.ic_history_post_sale,
        R.string.notification_history_rescheduled_title,
        "Appointment rescheduled"
    ),
    APPOINTMENT_CANCELLED(
        R.drawable.ic_history_cancel,
        R.string.notification_history_cancelled_title,
        "Appointment cancelled"
    ),
    APPOINTMENT_REMINDER(
        R.drawable.ic_history_reminder,
        R.string.notification_history_reminder_title,
        "Appointment reminder"
    ),
    CLIENT_ARRIVED(R.drawable.ic_history_reminder, R.string.notification_history_no_title, "Client arrived"),
    APPOINTMENT_POST_SALES(R.drawable.ic_history_reminder, R.string.notification_history_no_title, "Appointment post sales"),
    NEWS(R.drawable.ic_history_reminder, R.string.notification_history_no_title, "Newsletter");

    companion object {

        // Unknown values fall back to APPOINTMENT_REMINDER
        fun parse(value: String): NotificationKind {
            // Upper-casing makes the match case-insensitive, so "appointment_cancelled" gives
            // APPOINTMENT_CANCELLED; toUpperCase here uses the default locale.
            val fixValue = value.toUpperCase()
            // Checking the names first avoids the IllegalArgumentException that valueOf throws for
            // an unknown name; "client-arrived" has a hyphen, matches no name and takes the
            // fallback.
            if (values().map { it.name }.contains(fixValue))
                return valueOf(fixValue)
            return APPOINTMENT_REMINDER
        }
    }

}
