/*
 * Immutable holder of beauty points plus a referring user's name and avatar string.
 */
package com.talnezo.ui.event

import com.talnezo.data.model.BeautyPoints

data class CmdShowInvite(val beautypoints: BeautyPoints,
                         val referringUserName: String,
                         val referringUserAvatar: String)
