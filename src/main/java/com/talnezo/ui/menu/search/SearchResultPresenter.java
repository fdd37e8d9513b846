/*
 * Fetches business search results page by page from the repository's api for the current
 * SearchFilters and keeps the loaded list sorted, updated and in step with the attached view.
 * setSearchParams and refresh start over at page 1, loadMore asks for the next page, and
 * fetchCategory sends the request and handles its outcome. loading, page, endReached and
 * pageFailed together decide whether another page may be requested. sortBy reorders what is
 * already loaded, and updateBusiness swaps in new favorite data for one entry.
 */
package com.talnezo.ui.menu.search;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talnezo.R;
import com.talnezo.data.api.business.remote.BusinessRepository;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.BusinessSearchResult;
import com.talnezo.data.model.SearchFilters;
import com.talnezo.data.model.Service;
import com.talnezo.manager.ConfigManager;
import com.talnezo.ui.base.event.LoadingStateEvent;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.main.listbusiness.ListBusinessPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.SingleSubscriber;

import timber.log.Timber;

/**
 * Keeps the results in searchResults, which the adapter displays directly. Page 1 replaces the list
 * and later pages are appended.
 */
class SearchResultPresenter extends ListBusinessPresenter {

  /**
   * Package-visible and handed out by reference through getSearchResults, so every change here is
   * what the adapter shows.
   */
  ArrayList<BusinessSearchResult> searchResults = new ArrayList<>();
  /**
   * Null until the first setSearchParams; while null, fetchCategory sends no request.
   */
  private SearchFilters searchParams;
  /**
   * True after a failed request until the next success; it stops loadMore from skipping the failed
   * page.
   */
  private boolean pageFailed;

  SearchResultPresenter(BusinessRepository repository) {
    super(repository);
  }

  /**
   * Only the first result whose business id matches is replaced, by a copy carrying the new
   * favorite id and count and the same services; other business fields keep their loaded values.
   * With no match nothing changes and the view is not notified.
   */
  void updateBusiness(Business business) {
    for (BusinessSearchResult result : searchResults) {
      if (!TextUtils.equals(result.getBusiness().getId(), business.getId())) {
        continue;
      }

      Business newBusiness = result.getBusiness()
          .withFavoriteInfo(business.getFavoriteId(), business.getFavoriteCount());
      BusinessSearchResult newSearchResult =
          new BusinessSearchResult(newBusiness, result.getServices());
      // set changes no list structure and the loop ends right after it, so the iteration is not
      // disturbed.
      searchResults.set(searchResults.indexOf(result), newSearchResult);

      if (getView() != null) {
        getView().notifyDataChanged();
      }

      break;
    }
  }

  @Override public void loadMore() {

    synchronized (this) {
      // Gives up while a request is running, when the loaded list is shorter than one page, or
      // once an empty page has been seen. With a page size of 20 and 12 results loaded, the first
      // page was already the last, so nothing is fetched.
      if (loading || searchResults.size() < ConfigManager.getInstance().getPageSize() || endReached)
        return;

      loading = true;
      // page is advanced before the request and not advanced again after a failure, so the retry
      // action and the next scroll ask for the same page.
      if (!pageFailed) {
        page++;
      }
      Timber.d("Loading page %d", page);
      fetchCategory();
    }
  }

  /**
   * Starts again from page 1 whatever is running; the page-1 response then replaces the list.
   */
  @Override public void refresh() {
    page = 1;
    loading = false;
    endReached = false;
    // When a location city is known, the filters are rebuilt around that city and its state before
    // fetching.
    if (!TextUtils.isEmpty(locationManager.getCity())) {
      String city = locationManager.getCity();
      String state = locationManager.getState();
      searchParams = new SearchFilters(searchParams, city, state);
    }
    fetchCategory();
  }

  /**
   * Sorts only the results already loaded, in place, and Collections.sort keeps ties in loaded
   * order. Mode 1 puts the nearest first, 2 the most ratings, 3 the lowest minimum service price
   * and 4 the highest maximum service price; any other mode keeps the order. Later pages are
   * appended unsorted. The view is redrawn and a loading-state event is posted in every case.
   */
  void sortBy(int sortMode) {

    final Comparator<BusinessSearchResult> byDistance =
        (left, right) -> compareByDistance(left, right);
    final Comparator<BusinessSearchResult> byRatingCount =
        (left, right) -> compareByRatingCount(left, right);
    final Comparator<BusinessSearchResult> byMinPrice =
        (left, right) -> compareByMinPrice(left, right);
    final Comparator<BusinessSearchResult> byMaxPrice =
        (left, right) -> compareByMaxPrice(left, right);

    switch (sortMode) {

      case 1:
        Collections.sort(searchResults, byDistance);
        break;

      case 2:
        Collections.sort(searchResults, byRatingCount);
        break;

      case 3:
        Collections.sort(searchResults, byMinPrice);
        break;

      case 4:
        Collections.sort(searchResults, byMaxPrice);
        break;

      default:
        break;
    }

    if (getView() != null) {
      getView().notifyDataChanged();
    }
    eventBus.post(new LoadingStateEvent(true,false));
  }

  /**
   * Returns 1 when right is nearer, placing left after it: left 3 and right 1 give 1, so the order
   * becomes 1, 3.
   */
  private static int compareByDistance(BusinessSearchResult left, BusinessSearchResult right) {

    return right.getBusiness().getDistance() == left.getBusiness()
        .getDistance() ? 0 : right.getBusiness().getDistance() < left.getBusiness().getDistance() ? 1 : -1;
  }

  /**
   * Reversed against compareByDistance: a larger count on the right returns 1, so higher counts
   * come first.
   */
  private static int compareByRatingCount(BusinessSearchResult left, BusinessSearchResult right) {

    return right.getBusiness().getRatingCount() == left.getBusiness()
        .getRatingCount() ? 0 : right.getBusiness().getRatingCount() > left.getBusiness().getRatingCount() ? 1 : -1;
  }

  /**
   * Ascending by minPrice; the minimum is recomputed over the services on each call.
   */
  private int compareByMinPrice(BusinessSearchResult left, BusinessSearchResult right) {

    return minPrice(right.getServices()) == minPrice(left.getServices()) ? 0
            : minPrice(right.getServices()) < minPrice(left.getServices()) ? 1 : -1;
  }

  /**
   * Descending by maxPrice.
   */
  private int compareByMaxPrice(BusinessSearchResult left, BusinessSearchResult right) {

    return maxPrice(right.getServices()) == maxPrice(left.getServices()) ? 0
            : maxPrice(right.getServices()) > maxPrice(left.getServices()) ? 1 : -1;
  }

  // Services priced upon request are left out of the price comparison
  private float minPrice(ArrayList<Service> services) {

    // An empty service list yields 0, which sorts first in mode 3.
    if (services.size() == 0) {
      return 0;
    }

    // If every service is priced upon request, this start value is returned unchanged, about 2.1
    // billion as a float, so such results sort last in mode 3. Prices 30, 20 and an upon-request
    // 10 give 20.
    float currentMin = Integer.MAX_VALUE;

    for (Service service : services) {

      if (service.getPrice() < currentMin
              && !service.isPriceUponRequest()) {

        currentMin = service.getPrice();
      }
    }

    return currentMin;
  }

  /**
   * An empty list, or one whose services are all priced upon request or none above 0, yields 0,
   * which sorts last in mode 4. Prices 30, 20 and an upon-request 50 give 30.
   */
  private float maxPrice(ArrayList<Service> services) {

    if (services.size() == 0) {
      return 0;
    }

    float currentMax = 0;

    for (Service service : services) {

      if (service.getPrice() > currentMax
              && !service.isPriceUponRequest()) {
        currentMax = service.getPrice();
      }
    }

    return currentMax;
  }

  /**
   * New filters reset paging and trigger an immediate fetch of the first page.
   */
  void setSearchParams(SearchFilters params) {

    // Replaces any earlier filters wholesale.
    this.searchParams = params;
    page = 1;
    endReached = false;
    fetchCategory();
  }

  void fetchCategory() {

    // The user id is sent as the auth value, together with the location language.
    String auth = authManager.getUser().getId();
    String lang = locationManager.getLanguage();

    SingleSubscriber subscriber = new SingleSubscriber<List<BusinessSearchResult>>() {

      @Override public void onSuccess(List<BusinessSearchResult> newBusinesses) {

        loading = false;
        pageFailed = false;

        if (getView() != null) {
          getView().hideLoading();
        }

        // page is read when the response arrives, so a page-1 response clears the old list and a
        // later page appends.
        if (page == 1) {
          searchResults.clear();
        }

        searchResults.addAll(newBusinesses);
        // Only an empty page ends paging; a short page that is not empty leaves endReached false.
        if (newBusinesses.size() == 0) {
          endReached = true;
        }

        if (getView() != null) {
          getView().notifyDataChanged();
        }
      }

      @SuppressLint("LongLogTag") @Override public void onError(Throwable e) {

        loading = false;
        pageFailed = true;

        // The retry action calls fetchCategory at once for the current page, without going through
        // the guards in loadMore.
        eventBus.post(new SnackMessage(2, R.string.error_api_business).withAction(
                R.string.action_general_try_again, this::retry));

        // String.valueOf turns a null message into the text null rather than failing.
        Log.i("Erro Busca Estabelecimentos", String.valueOf(e.getMessage()));
      }

      private void retry(View view) {

        fetchCategory();
      }
    };

    if (searchParams != null) {

      // Filters without a city take the location's city and state, and the result is stored so
      // later pages reuse it.
      if (TextUtils.isEmpty(searchParams.getCity())) {
        String city = locationManager.getCity();
        String state = locationManager.getState();
        searchParams = new SearchFilters(searchParams, city, state);
      }

      api.searchBusinesses(auth, lang, page, searchParams, subscriber);
    }
  }

  /**
   * Returns the live list, not a copy; the adapter depends on that.
   */
  public ArrayList<BusinessSearchResult> getSearchResults() {

    return searchResults;
  }
}
