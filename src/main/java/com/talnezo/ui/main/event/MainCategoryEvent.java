/*
 * Carries one CategoryCard on the event bus; getMainCategory returns the same reference that was
 * passed to the constructor.
 */
package com.talnezo.ui.main.event;

import com.talnezo.data.model.CategoryCard;

public class MainCategoryEvent {
    private final CategoryCard mainCategory;

    public MainCategoryEvent(CategoryCard mainCategory) {
        this.mainCategory = mainCategory;
    }

    public CategoryCard getMainCategory() {
        return mainCategory;
    }
}
