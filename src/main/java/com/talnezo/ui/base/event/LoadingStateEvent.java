package com.talnezo.ui.base.event;

/**
 * Tells the refine sheet whether its actions show (visible) and whether its state starts over
 * (reset).
 */
public class LoadingStateEvent {

    private final boolean visible;
    private final boolean reset;

    public LoadingStateEvent(boolean visible, boolean reset) {
        this.visible = visible;
        this.reset = reset;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isReset() {
        return reset;
    }
}
