/*
 * Carries no data; posting an instance is itself the signal.
 */
package com.talnezo.ui.main.event;

public class EmptyStateEvent {
}
