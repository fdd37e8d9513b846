package com.talnezo.ui.base.message;

import android.support.annotation.StringRes;

import com.talnezo.ui.base.event.ScreenMessage;

/**
 * A full-screen message given as a string resource.
 */
public class SuccessMessage extends ScreenMessage {

    public SuccessMessage(String type, @StringRes int messageRes) {
        super(type, messageRes);
    }
}
