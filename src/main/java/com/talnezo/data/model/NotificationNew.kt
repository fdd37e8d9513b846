/*
 * Holds one notification's id, type, image as a URL and a drawable resource, title, message, link
 * and local date-time.
 */
package com.talnezo.data.model

import android.support.annotation.DrawableRes

data class NotificationNew(
    val id: String,
    private val type: NotificationType,
    val imageUrl: String,
    @DrawableRes val imageDrawable: Int,
    val title: String,
    val message: String,
    val link: String,
    val date: org.threeten.bp.LocalDateTime
)
