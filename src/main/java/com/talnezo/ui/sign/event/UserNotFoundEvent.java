package com.talnezo.ui.sign.event;

/**
 * The server knows no user for the login tried.
 */
public class UserNotFoundEvent {
}
