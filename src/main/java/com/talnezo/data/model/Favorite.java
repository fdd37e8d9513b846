package com.talnezo.data.model;

/**
 * Result of creating or deleting a favorite: the favorite's id (0 once deleted) and the business's
 * favorite count the server returned.
 */
public class Favorite {
    private final int id;
    private final int count;

    public Favorite(int favoriteId, int favoriteCount) {
        this.id = favoriteId;
        this.count = favoriteCount;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }
}
