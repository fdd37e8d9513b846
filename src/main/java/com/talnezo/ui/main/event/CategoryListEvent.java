/*
 * Wraps a list of Category objects for the event bus; the constructor stores the given list
 * reference itself, not a copy.
 */
package com.talnezo.ui.main.event;

import com.talnezo.data.model.Category;

import java.util.List;

public class CategoryListEvent {
    private final List<Category> categories;

    public CategoryListEvent(List<Category> categories) {
        this.categories = categories;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
