/*
 * Item ordered alphabetically by name, ignoring case, with enabled and featured flags and an
 * optional business.
 */
package com.talnezo.data.model;

/**
 * Alphabetical sortable model representation
 */
public class SortableItem implements Comparable {
    private final String name;
    private final boolean enabled;
    private final boolean featured;
    private final Business business;

    public SortableItem(String name, boolean enabled, boolean featured){
        // name.trim() throws NullPointerException on a null name; the four-argument constructor
        // stores the name untrimmed.
        this(name.trim(), enabled, null, featured);
    }

    public SortableItem(String name, boolean enabled, Business business){
        this(name.trim(), enabled, business, false);
    }

    public SortableItem(String name, boolean enabled, Business business, boolean featured){
        this.name = name;
        this.enabled = enabled;
        this.featured = featured;
        this.business = business;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFeatured() {
        return featured;
    }

    public Business getBusiness() {
        return business;
    }

    @Override
    public int compareTo(Object other) {
        return compareByName((SortableItem) other);
    }

    /**
     * Both names are lowercased in the default locale before comparing, so "apple" sorts before
     * "Banana"; a null other returns -1, which orders this item first.
     */
    public int compareByName(SortableItem other) {
        if(other != null) {
            return this.name.toLowerCase().compareTo(other.getName().toLowerCase());
        }
        return -1;
    }
}
