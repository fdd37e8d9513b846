/*
 * Groups a base avatar URL with its tiny, thumb, medium and large image variants.
 */
package com.talnezo.data.api.base.avatar

data class AvatarSizes(
        var url : String,
        var tiny : AvatarImage,
        var thumb : AvatarImage,
        var medium : AvatarImage,
        var large : AvatarImage
) {

    /**
     * Replaces the data class's default text with the AvatarRsp label; each nested image is
     * printed through its own toString.
     */
    override fun toString(): String {
        return "AvatarRsp(url=$url, tiny=$tiny, thumb=$thumb, medium=$medium, large=$large)"
    }


}
