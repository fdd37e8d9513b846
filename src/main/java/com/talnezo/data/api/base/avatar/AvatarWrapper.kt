/*
 * Wraps the avatar size set in an avatar field; toString uses a custom label.
 */
package com.talnezo.data.api.base.avatar

data class AvatarWrapper(var avatar: AvatarSizes) {

    override fun toString(): String {
    return "AvatarRsp_Avatar_(avatar=$avatar)"
    }
}
