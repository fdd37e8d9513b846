/*
 * Holds one avatar image URL; toString prints the label AvatarRsp_ImageURL instead of the class
 * name.
 */
package com.talnezo.data.api.base.avatar

data class AvatarImage(var url : String) {

    override fun toString(): String {
        return "AvatarRsp_ImageURL(url=$url)"
    }
}
