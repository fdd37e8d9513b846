package com.talnezo.ui.business.review;

import android.view.View;

import com.talnezo.R;
import com.talnezo.data.api.business.remote.BusinessRepository;
import com.talnezo.data.model.Review;
import com.talnezo.manager.ConfigManager;
import com.talnezo.ui.base.BasePresenter;
import com.talnezo.ui.base.event.SnackMessage;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;

import timber.log.Timber;

/**
 * Handles the communication with the background and sending
 * data between the ReviewFragment.
 *
 */
class ReviewPresenter extends BasePresenter<ReviewPresenter.ReviewView> {

  private final BusinessRepository repository;
  private final ArrayList<Review> reviews;
  /**
   * Page numbers start at 1. Page 1 replaces the list, and later pages append.
   */
  private int page = 1;
  private String query;
  private boolean endReached;
  private boolean loading;

  ReviewPresenter(ArrayList<Review> reviews, BusinessRepository repository) {
    this.reviews = reviews;
    this.repository = repository;
  }

  void loadNextPageIfNeeded() {
    synchronized (this) {
      // Pages only after at least one full page is loaded, no empty page has arrived and no
      // request is in flight.
      if (!loading && reviews.size() >= ConfigManager.getInstance().getPageSize() && !endReached) {
        loading = true;
        page += 1;
        Timber.d("Loading page %d", page);
        // Reuses the id from the last loadPage call.
        loadPage(query);
      }
    }
  }

  /** Loads the list again from page 1, as each selection of the reviews tab does. */
  void reload(String catalogItemId) {
    page = 1;
    endReached = false;
    loading = true;
    loadPage(catalogItemId);
  }

  public void loadPage(String catalogItemId) {
    this.query = catalogItemId;
    final int requestedPage = page;
    repository.loadDisplayableReviews(catalogItemId, page, new SingleSubscriber<List<Review>>() {

      @Override
      public void onSuccess(List<Review> data) {
        loading = false;

        if (page == 1) {
          reviews.clear();
        }

        reviews.addAll(data);
        if (data.size() == 0) {
          // An empty page ends paging until the list is loaded again from page 1.
          endReached = true;
        }

        if (getView() != null) {
          getView().onDataChanged();
        }
      }

      @Override
      public void onError(Throwable e) {
        loading = false;
        if (page == requestedPage && requestedPage > 1) {
          page = requestedPage - 1;
        }
        // Retry reloads the failed page; page steps back on error so a later scroll requests it again.
        eventBus.post(new SnackMessage(2, e.getMessage())
                .setAction(R.string.action_general_try_again, v -> retry(catalogItemId, v)));
      }

      private void retry(String catalogItemId, View view) {
        page = requestedPage;
        loadPage(catalogItemId);
      }
    });
  }

  interface ReviewView {
    void onDataChanged();
  }
}
