/*
 * Carries the uuid attribute of an authentication request body.
 */
package com.talnezo.data.api.auth

/**
 * When no uuid is passed, the constructor default literal is sent as is.
 */
data class AuthRqt_Attributes(val uuid: String = "YOUR_CONSUMER_UUID")
