package com.talnezo.ui.menu.about;

import android.content.Intent;

/**
 * One About row: a title with a subtitle (plain text or a link), or with an intent to start.
 * An external row keeps its link as subtitle but does not show it.
 */
public class AboutItem {
    private final String title;
    private final String subtitle;
    private final Intent intent;
    private final boolean external;

    public AboutItem(String title, String subtitle) {
        this(title, subtitle, false);
    }

    public AboutItem(String title, String subtitle, boolean external) {
        this.title = title;
        this.subtitle = subtitle;
        this.intent = null;
        this.external = external;
    }

    public AboutItem(String title, Intent intent) {
        this.title = title;
        this.subtitle = null;
        this.intent = intent;
        this.external = false;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean isExternal() {
        return external;
    }
}
