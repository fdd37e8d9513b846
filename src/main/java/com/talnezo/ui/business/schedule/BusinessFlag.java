/*
 * Read-only enabled flag. Nothing here sets it, so it defaults to false.
 */
package com.talnezo.ui.business.schedule;

public class BusinessFlag {

    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }
}
