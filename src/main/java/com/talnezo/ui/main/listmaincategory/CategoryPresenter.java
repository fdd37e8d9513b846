/*
 * Loads category cards from BusinessRepository into one list it owns, hands that list out through
 * getCategories and tells the attached view when cards arrive. Construction posts the category
 * menu title on the event bus. On failure it posts a snackbar message whose action runs
 * loadCategories again.
 */
package com.talnezo.ui.main.listmaincategory;

import android.view.View;

import com.talnezo.R;
import com.talnezo.data.api.business.remote.BusinessRepository;
import com.talnezo.data.model.CategoryCard;
import com.talnezo.ui.base.BasePresenter;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.event.TextSource;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;

class CategoryPresenter extends BasePresenter<CategoryPresenter.CategoryView> {

    private final BusinessRepository api;
    private final ArrayList<CategoryCard> categories;

    CategoryPresenter(BusinessRepository api) {
        this.api = api;
        categories = new ArrayList<>();
        eventBus.post(new TextSource(R.string.action_menu_category));
    }

    void loadCategories() {
        api.loadCategoryTemplates(new SingleSubscriber<List<CategoryCard>>() {

            @Override
            public void onSuccess(List<CategoryCard> results) {
                // The list is refilled in place rather than replaced, so an adapter holding the
                // same instance sees the new cards once notified.
                categories.clear();
                categories.addAll(results);

                if (getView() != null) {
                    getView().onCategoriesLoaded();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Cards from an earlier load stay as they were when a load fails.
                eventBus.post(new SnackMessage(2, R.string.error_api_categories)
                                      .withAction(R.string.action_general_try_again, this::retry));
            }

            private void retry(View view) {
                loadCategories();
            }
        });
    }

    /**
     * Returns the live list itself, so callers see later reloads.
     */
    public ArrayList<CategoryCard> getCategories() {
        return categories;
    }

    interface CategoryView {
        void onCategoriesLoaded();
    }
}
