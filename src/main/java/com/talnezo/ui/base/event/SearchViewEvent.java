/*
 * Carries one enabled flag fixed at construction, with no setter.
 */
package com.talnezo.ui.base.event;

public class SearchViewEvent {

    public SearchViewEvent (boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
