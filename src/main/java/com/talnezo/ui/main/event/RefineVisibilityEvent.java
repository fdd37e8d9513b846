/*
 * Carries a visibility flag; MainDashboardFragment posts it with true on every resume.
 */
package com.talnezo.ui.main.event;

public class RefineVisibilityEvent {
    private boolean visible;

    public RefineVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
