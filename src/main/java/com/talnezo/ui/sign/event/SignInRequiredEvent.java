package com.talnezo.ui.sign.event;

/**
 * Posted when the server answers that the login is unknown, so the sign screens handle it as a
 * user not found.
 */
public class SignInRequiredEvent extends UserNotFoundEvent {
}
