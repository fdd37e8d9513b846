package com.talnezo.ui.sign.event;

/**
 * Asks the screen to hide its progress dialog.
 */
public class HideProgressEvent {
}
