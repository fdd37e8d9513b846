package com.talnezo.data.model;

/**
 * A location suggestion from place autocomplete: the place id (null for the "use GPS" entry), the
 * main text and the secondary text (null when there is none).
 */
public class Category {
    private final String placeId;
    private final String title;
    private final String subtitle;

    public Category(String placeId, String title, String subtitle) {
        this.placeId = placeId;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
