/*
 * Extends BusinessAttributes with a nickname and an avatar wrapper for an included user.
 */
package com.talnezo.data.api.auth

import com.talnezo.data.api.base.avatar.AvatarWrapper
import com.talnezo.data.api.business.BusinessAttributes

class UserIncludedAttributes(
    val nickname: String,

    val avatar: AvatarWrapper

): BusinessAttributes()
