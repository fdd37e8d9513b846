package com.talnezo.ui.base.message;

import com.talnezo.ui.base.event.ScreenMessage;

/**
 * A full-screen message given as text.
 */
public class TextMessage extends ScreenMessage {

    public TextMessage(String type, String message) {
        super(type, message);
    }
}
