/*
 * Holds five integer point counts, each zero by default, with a fixed-format toString.
 */
package com.talnezo.data.model

data class BeautyPoints(val click: Int = 0, val install: Int = 0,
                        val open: Int = 0, val share: Int = 0,
                        val signUp: Int = 0) {
    override fun toString(): String {
        return "Beautypoints(click=$click, install=$install, open=$open, share=$share, signUp=$signUp)"
    }
}
