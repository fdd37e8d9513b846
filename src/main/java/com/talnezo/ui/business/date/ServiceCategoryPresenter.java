/*
 * Loads a business's service categories page by page and gives the view those that have at least
 * one service. loadCategories fetches the current page, and loadMoreIfNeeded advances the page
 * when scrolling stops far enough down. After a failed page, page is stepped back so it can be
 * fetched again. A category id in the arguments is selected after the first successful load by
 * posting DayText, the same event a row tap posts.
 */
package com.talnezo.ui.business.date;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnezo.R;
import com.talnezo.data.api.booking.BookingRepository;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.ServiceSummary;
import com.talnezo.manager.ConfigManager;
import com.talnezo.ui.base.BasePresenter;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.business.date.event.DayText;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;

import timber.log.Timber;

class ServiceCategoryPresenter extends BasePresenter<ServiceCategoryPresenter.ServiceCategoryView> {

    interface ServiceCategoryView {
        void showCategories(List<ServiceSummary> services);
    }

    private final BookingRepository api;
    private final Business business;
    private boolean loading;
    private boolean endReached;
    private String categoryId;
    /**
     * 1-based page index; loadMoreIfNeeded advances it and a failed load steps it back.
     */
    private int page = 1;

    private final ConfigManager configManager = ConfigManager.getInstance();

    ServiceCategoryPresenter(BookingRepository api, @NonNull Bundle args) {
        this.api = api;
        this.business = args.getParcelable("businessExtra");
        if (args.containsKey("serviceCategoryId")) {
            this.categoryId = args.getString("serviceCategoryId");
        }
    }

    void loadCategories() {
        api.loadBusinessCategories(business.getId(), page, new SingleSubscriber<List<ServiceSummary>>() {
            // Captures the page this request asked for, since page can change before the response
            // arrives.
            private final int requestedPage = page;

            @Override
            public void onSuccess(List<ServiceSummary> list) {
                loading = false;
                if (list.size() == 0) {
                    // Nothing here sets this back to false, so one empty page stops paging for
                    // this presenter.
                    endReached = true;
                }
                // only categories that offer at least one service are shown
                List<ServiceSummary> categoryList = new ArrayList<>();
                for (ServiceSummary serviceSummary : list) {
                    if (serviceSummary.getServiceCount() > 0) {
                        categoryList.add(serviceSummary);
                    }
                }
                if (getView() != null) {
                    getView().showCategories(categoryList);
                }
                if (categoryId != null) {
                    // selectCategory clears categoryId, so the selection happens only once.
                    selectCategory(categoryId);
                }
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                // For example, if page 3 fails, page drops to 2 so a later scroll asks for 3
                // again; page 1 is never lowered.
                if (page == requestedPage && page > 1) page--;
                // The retry action reloads the failed page, not page 1.
                showError(e, view -> reload(view));
            }

            private void reload(View view) {
                page = requestedPage;
                loadCategories();
            }
        });
    }

    /**
     * Advances only when scrolledPosition reaches the page size and position equals
     * SCROLL_STATE_IDLE; otherwise loading stays false and a later call may try again.
     */
    void loadMoreIfNeeded(int scrolledPosition, int position) {
        synchronized (this) {
            if (!loading && scrolledPosition >= configManager.getPageSize() && !endReached) {
                Timber.d("Loading page %d", page);
                if (position == RecyclerView.SCROLL_STATE_IDLE) {
                    loading = true;
                    page += 1;
                    loadCategories();
                }
            }
        }
    }

    private void selectCategory(String categoryId) {
        this.categoryId = null;
        eventBus.post(new DayText(categoryId));
    }

    private void showError(Throwable throwable, View.OnClickListener action) {
        eventBus.post(new SnackMessage(0, throwable.getMessage())
                .setAction(R.string.action_general_try_again, action));
    }

    int getPage() {
        return page;
    }
}
