package com.talnezo.ui.sign.event;

/**
 * The referral link has been read (or failed); the intro hides its progress dialog.
 */
public class ReferralFinishedEvent extends HideProgressEvent {
}
