package com.talnezo.data.api.base.avatar

import android.support.annotation.StringRes

/**
 * Model which can validate itself. Subclasses may store the string resource id of a
 * validation error message in [invalidMsg].
 */
abstract class ValidatedModel {

    abstract fun isValid(): Boolean

    /**
     * Transient keeps this id out of serialized output; it stays 0 until set.
     */
    @StringRes
    @Transient
    var invalidMsg: Int = 0
        /**
         * Only this class and its subclasses can assign the message id.
         */
        protected set
}
