package com.talnezo.ui.base.event;

/**
 * Posted when the server rejects the auth token: refreshing it means dropping the held consumer
 * token, which BaseActivity does for every InvalidateConsumerTokenEvent.
 */
public class RefreshTokenEvent extends InvalidateConsumerTokenEvent {
}
