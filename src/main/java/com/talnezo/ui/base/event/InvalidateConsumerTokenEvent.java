package com.talnezo.ui.base.event;

/**
 * Asks the open activity to drop the API consumer token, so the next check fetches a new one.
 */
public class InvalidateConsumerTokenEvent {
}
