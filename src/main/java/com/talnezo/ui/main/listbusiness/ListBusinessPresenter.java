/*
 * Keeps a paged list of businesses and fetches pages from BusinessRepository according to mode: 1
 * for a category, 2 for businesses near the user, 3 for the user's favorites. load and reload pick
 * the fetch by mode, and every fetch hands a successful page to onBusinessesLoaded, which records
 * the page's ids, replaces or extends the list and notifies the view. The page number, the loading
 * and endReached flags and the list are shared by all fetches. load does nothing until setMode
 * gives 1, 2 or 3. sortBy reorders the loaded list in place and can return to load order from the
 * recorded page ids.
 */
package com.talnezo.ui.main.listbusiness;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.talnezo.AppExtensionsKt;
import com.talnezo.R;
import com.talnezo.data.api.business.remote.BusinessRepository;
import com.talnezo.data.model.Business;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.manager.LocationManager;
import com.talnezo.ui.base.BasePresenter;
import com.talnezo.ui.base.event.LoadingStateEvent;
import com.talnezo.ui.base.event.SnackMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import rx.SingleSubscriber;

import timber.log.Timber;

public class ListBusinessPresenter extends BasePresenter<ListBusinessPresenter.ListBusinessView> {

    public interface ListBusinessView {
        void notifyDataChanged();
        void hideLoading();
        void showFavorites();
    }


    /**
     * Final, so its identity never changes; loads, sorts and updates all change it in place.
     */
    public final ArrayList<Business> businesses;
    protected final BusinessRepository api;
    /**
     * Ids of each loaded page keyed by page number, written in onBusinessesLoaded and read by
     * sortBy(0) to rebuild load order.
     */
    protected Map<Integer, List<String>> pageIds = new HashMap<>();
    public AuthManager authManager = AuthManager.getInstance();
    protected LocationManager locationManager = LocationManager.getInstance();
    /**
     * True while a loadMore request is in flight; a success or error clears it, and until then
     * further loadMore calls are ignored.
     */
    protected boolean loading;
    /**
     * Set when a page comes back empty; loadMore stops requesting pages until refresh clears it.
     */
    protected boolean endReached;
    protected String categoryId;
    protected String query;
    /**
     * 1-based page to request; fetches read it when they start and onBusinessesLoaded reads it
     * again when results arrive.
     */
    protected int page;
    /**
     * Selects the fetch in load and reload; any value other than 1, 2 or 3 makes both do nothing.
     */
    int mode;

    public ListBusinessPresenter(BusinessRepository api) {
        this.api = api;
        businesses = new ArrayList<>();
        page = 1;
    }

    /**
     * Replaces or removes the loaded entry whose id matches newBusiness, then notifies the view;
     * if no id matches, nothing changes. In favorites mode a changed favorite count removes the
     * entry, otherwise the entry is swapped for the Business returned by withFavoriteInfo with
     * newBusiness's own favorite id and count.
     */
    void updateBusiness(@NonNull Business newBusiness) {
        for (Business business : businesses) {
            if (TextUtils.equals(business.getId(), newBusiness.getId())) {
                if (isFavoriteMode() && business.getFavoriteCount() != newBusiness.getFavoriteCount()) {
                    businesses.remove(business);
                } else {
                    Business updatedBusiness = newBusiness.withFavoriteInfo(newBusiness.getFavoriteId(), newBusiness.getFavoriteCount());
                    businesses.set(businesses.indexOf(business), updatedBusiness);
                }
                if (getView()  != null) {
                    getView().notifyDataChanged();
                }
                // Stops at the first match; the list was just modified, so advancing the for-each
                // iterator after a remove would throw ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * Requests the next page only if no load is running, no empty page has been seen and at least
     * a page size of items is loaded. With a page size of 20 and 20 items, page becomes 2 and load
     * runs; with 15 items nothing happens.
     */
    public void loadMore() {
        // Checking and updating loading and page under the presenter's lock keeps two calls from
        // both advancing the page.
        synchronized (this) {
            if (!loading && businesses.size() >= ConfigManager.getInstance().getPageSize() && !endReached) {
                loading = true;
                page++;

                Timber.d("Loading page %d", page);
                load();
            }
        }
    }

    /**
     * Starts over from page 1; onBusinessesLoaded clears the list only when page 1 arrives, so the
     * old items stay visible until then.
     */
    public void refresh() {
        page = 1;
        loading = false;
        endReached = false;
        load();
    }

    public void load() {
        switch (mode) {
            // businesses of a category
            case 1:
                loadCategoryBusinesses();
                break;
            // all businesses
            case 2:
                loadBusinesses();
                break;
            // favorites
            case 3:
                loadFavorites();
                break;
        }
    }

    protected boolean isFavoriteMode() {
        return mode == 3;
    }

    void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Same dispatch as load, except that in favorites mode an anonymous user gets showFavorites on
     * the view instead of a silent return.
     */
    void reload() {
        switch (mode) {
            case 1:
                fetchCategory();
                break;
            case 2:
                fetchBusinesses();
                break;
            case 3:
                refreshFavorites();
                break;
        }
    }

    private void fetchCategory() {
        loadCategoryBusinesses();
    }

    private void loadCategoryBusinesses() {
        SingleSubscriber<List<Business>> subscriber = new SingleSubscriber<List<Business>>() {
            // Page this request was made for, captured when the subscriber is created so onError
            // and retry know which page failed.
            private final int requestedPage = page;

            @Override
            public void onSuccess(List<Business> results) {
                onBusinessesLoaded(results);
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                // Steps back only if no other request has moved the page since and it is above 1,
                // so a later loadMore asks for the same page again; page 3 failing leaves page at
                // 2. Page 1 is never decremented.
                if (page == requestedPage && page > 1) page--;

                eventBus.post(new SnackMessage(2, R.string.error_api_business)
                        .withAction(R.string.action_general_try_again, this::retry));
            }

            private void retry(View view) {
                // Puts page back to the failed page before fetching, since onError may have
                // stepped it back.
                page = requestedPage;
                loadCategoryBusinesses();
            }
        };

        String userId = authManager.getUser().getId();
        String coords = locationManager.getCurrentLocation();
        // City and state are sent only when location is enabled. Both branches send the
        // getCurrentLocation value.
        if (locationManager.isLocationEnabled()) {
            api.loadBusinessesByCategoryInArea(categoryId, userId,
                    locationManager.getCity(), locationManager.getState(),
                    coords, page, subscriber);
        } else {
            api.loadBusinessesByCategory(categoryId, userId, coords, page, subscriber);
        }
    }

    private void fetchBusinesses() {
        loadBusinesses();
    }

    private void loadBusinesses() {
        SingleSubscriber<List<Business>> subscriber = new SingleSubscriber<List<Business>>() {
            // Same page step-back and retry rules as in loadCategoryBusinesses.
            private final int requestedPage = page;

            @Override
            public void onSuccess(List<Business> results) {
                onBusinessesLoaded(results);
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                if (page == requestedPage && page > 1) page--;

                eventBus.post(new SnackMessage(2, R.string.error_api_business)
                        .withAction(R.string.action_general_try_again, this::retry));
            }

            private void retry(View view) {
                page = requestedPage;
                loadBusinesses();
            }
        };

        String userId = authManager.getUser().getId();
        String coords = locationManager.getCurrentLocation();
        // With location enabled the city and state are sent too; otherwise only user id,
        // coordinates and page.
        if (locationManager.isLocationEnabled()) {
            api.loadBusinessesInCity(userId,
                    coords, locationManager.getCity(), locationManager.getState(),
                    page, subscriber);
        } else {
            api.loadNearbyBusinesses(userId, coords, page, subscriber);
        }
    }

    /**
     * For anonymous users no request is made; the view's showFavorites is called instead.
     */
    private void refreshFavorites() {
        if (!authManager.isAnonymous()) {
            loadFavorites();
        } else {
            if (getView() != null) {
                getView().showFavorites();
            }
        }
    }

    private void loadFavorites() {
        // load reaches here directly in favorites mode, so an anonymous user gets neither a
        // request nor a view callback.
        if (authManager.isAnonymous()) {
            return;
        }

        api.loadUserBusinesses(locationManager.getCurrentLocation(), page, new SingleSubscriber<List<Business>>() {
            private final int requestedPage = page;

            @Override
            public void onSuccess(List<Business> results) {
                onBusinessesLoaded(results);
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                if (page == requestedPage && page > 1) page--;

                // Uses the favorites error message; step-back and retry follow the same rules as
                // the other fetches.
                eventBus.post(new SnackMessage(2, R.string.error_api_favorite)
                        .withAction(R.string.action_general_try_again, this::retry));
            }

            private void retry(View view) {
                page = requestedPage;
                loadFavorites();
            }
        });
    }

    void sortBy(int sortBy) {
        // 0 restores the order in which the pages were loaded
        if (sortBy == 0) {
            // The list is rebuilt only from recorded page ids; an id with no matching loaded
            // business is skipped by mapNotNull.
            List<Business> businessesInLoadOrder = CollectionsKt.mapNotNull(AppExtensionsKt.flattenValues(pageIds), this::findBusiness);
            businesses.clear();
            businesses.addAll(businessesInLoadOrder);
        } else {
            // 1 sorts by distance, any other value by rating count; open businesses come first
            Comparator<Business> byDistance = ListBusinessPresenter::compareByDistance;
            Comparator<Business> byRatingCount = (lhs, rhs) -> ListBusinessPresenter.compareByRatingCount(lhs, rhs);
            Collections.sort(businesses, sortBy == 1 ? byDistance : byRatingCount);
            // Collections.sort is stable, so this second sort puts bookable businesses first while
            // keeping the distance or rating order inside each group. Distances 5 (bookable), 1, 3
            // (bookable) end as 3, 5, 1.
            Collections.sort(businesses, ListBusinessPresenter::compareByOpen);
        }

        if (getView() != null) {
            getView().notifyDataChanged();
        }
        eventBus.post(new LoadingStateEvent(true, false));
    }

    /**
     * Linear search by id; returns null when no loaded business has it.
     */
    private Business findBusiness(String id) {
        for (Business b : businesses)
            if (TextUtils.equals(b.getId(), id))
                return b;
        return null;

    }

    /**
     * Ascending distance: the smaller distance sorts first, equal distances compare as 0.
     */
    private static int compareByDistance(@NonNull Business lhs, @NonNull Business rhs) {
        return rhs.getDistance() == lhs.getDistance() ? 0 : rhs.getDistance() < lhs.getDistance() ? 1 : -1;
    }

    /**
     * Descending rating count: more ratings sort first.
     */
    private static int compareByRatingCount(@NonNull Business lhs, @NonNull Business rhs) {
        return rhs.getRatingCount() == lhs.getRatingCount()
                ? 0
                : rhs.getRatingCount() > lhs.getRatingCount()
                ? 1
                : -1;
    }

    /**
     * Bookable sorts before not bookable; two of the same kind compare as 0.
     */
    private static int compareByOpen(@NonNull Business lhs, @NonNull Business rhs) {
        return rhs.isBookable() == lhs.isBookable()
                ? 0
                : rhs.isBookable()
                ? 1
                : -1;
    }

    private static String businessId(Business business) { return business.getId(); }

    /**
     * Receives every successful page from the three fetches. Page 1 replaces the whole list and
     * later pages append; an empty result sets endReached so loadMore stops.
     */
    protected void onBusinessesLoaded(List<Business> results) {
        List<String> ids = CollectionsKt.map(results, ListBusinessPresenter::businessId);
        // Keyed by page at arrival, so a page fetched again overwrites its earlier ids.
        pageIds.put(page, ids);
        loading = false;
        if (getView() != null) {
            getView().hideLoading();
        }
        if (page == 1) {
            businesses.clear();
        }
        businesses.addAll(results);
        if (results.size() == 0) {
            endReached = true;
        }
        if (getView() != null) {
            getView().notifyDataChanged();
        }
    }

}
