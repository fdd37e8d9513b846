package com.talnezo.ui.sign.event;

/**
 * A referral link is being read; the intro shows its progress dialog meanwhile.
 */
public class ReferralStartedEvent extends ShowProgressEvent {
}
