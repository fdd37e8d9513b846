package com.talnezo.ui.sign.event;

/**
 * Asks the screen to show its progress dialog.
 */
public class ShowProgressEvent {
}
