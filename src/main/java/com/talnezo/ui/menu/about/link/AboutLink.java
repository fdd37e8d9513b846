package com.talnezo.ui.menu.about.link;

/**
 * Posted when an About row holding a link is tapped; AboutActivity opens the page in a web view.
 */
public class AboutLink {
    private final String name;
    private final String url;

    public AboutLink(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
