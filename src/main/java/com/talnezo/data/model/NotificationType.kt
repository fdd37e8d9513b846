/*
 * Enumerates notification types; ANNOUNCEMENT is its only value.
 */
package com.talnezo.data.model

enum class NotificationType {
    ANNOUNCEMENT
}
