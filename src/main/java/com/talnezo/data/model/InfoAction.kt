package com.talnezo.data.model

import android.support.annotation.DrawableRes

/**
 * One row of a business's info list: a label, the value shown under it (phone, site, profile...),
 * the kind of action a tap starts ("actionPhoneType", "actionWebType", "actionNoneType") and its
 * icon.
 */
data class InfoAction(
    val title: String,
    val subtitle: String?,
    val actionType: String,
    @DrawableRes val icon: Int
)
