/*
 * Wraps Retrofit service calls in RxJava plumbing for business, category, review and favorite
 * data. Each request runs on the io scheduler and delivers on the Android main thread. API items
 * are mapped into model objects and handed to the caller's SingleSubscriber through onSuccess or
 * onError. Every call uses an AuthRetrySubscriber, and when its onTokenRefreshed callback runs,
 * the same request is issued again with the original arguments. Paged calls take their page size
 * from ConfigManager, and calls that read AuthManager's current user need that user to be present
 * when they run.
 */
package com.talnezo.data.api.business.remote;

import android.content.Context;
import android.util.Log;

import com.talnezo.data.api.APIServiceFactory;
import com.talnezo.data.api.base.AuthRetrySubscriber;
import com.talnezo.data.api.account.recover.TalneZoApi;
import com.talnezo.data.api.business.BusinessItem;
import com.talnezo.data.api.business.BusinessResponse;
import com.talnezo.data.api.business.BusinessesResponse;
import com.talnezo.data.api.business.CategoryListResponse;
import com.talnezo.data.api.business.FavoriteRequest;
import com.talnezo.data.api.business.FavoriteResponse;
import com.talnezo.data.api.business.ReviewListResponse;
import com.talnezo.data.api.business.ReviewRequest;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.BusinessSearchResult;
import com.talnezo.data.model.CategoryCard;
import com.talnezo.data.model.Favorite;
import com.talnezo.data.model.Review;
import com.talnezo.data.model.SearchFilters;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.session.AuthManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;

/**
 * Api wrapper for loading businesses from a remote database.
 * These methods produce a subscriber to handle loaded events.
 */
public class BusinessRepository {

    /**
     * ConfigManager singleton, read here only for the page size sent with every paged request.
     */
    private final ConfigManager sessionManager;
    /**
     * Used only by loadUserBusinesses to fetch the user's favorites; every other call goes through
     * service.
     */
    private final TalneZoApi searchApi;
    /**
     * Retrofit proxy for BusinessService, which serves all remaining requests.
     */
    private final BusinessService service;

    /**
     * The context is only passed to APIServiceFactory to build both service proxies; the
     * repository keeps no reference to it.
     */
    public BusinessRepository(Context context) {
        sessionManager = ConfigManager.getInstance();
        searchApi = APIServiceFactory.create(context, TalneZoApi.class);
        service  = APIServiceFactory.create(context, BusinessService.class);
    }

    /********************************************************************************
     * Businesses API
     */

    public void loadBusinessesByCategory(String category_template_id, String user_id, String coords,
                                         int pageNumber, SingleSubscriber<List<Business>> subscriber) {
        // The caller picks only the page number; if getPageSize() returned 20, page 3 would be
        // sent as page[number]=3 and page[size]=20.
        subscribe(service.searchBusinessesByCategory(category_template_id, user_id, coords,
                pageNumber, sessionManager.getPageSize()), subscriber);
    }

    /**
     * Combines the category template filter with the city and state filters in a single search.
     */
    public void loadBusinessesByCategoryInArea(String category_template_id, String user_id, String city,
                                               String state, String coords, int pageNumber,
                                               SingleSubscriber<List<Business>> subscriber) {
        subscribe(service.searchBusinessesByCategoryInArea(category_template_id, user_id, city, state,
                coords, pageNumber, sessionManager.getPageSize()), subscriber);
    }

    /**
     * The endpoint behind this call adds filter[other]=featured, so results are limited to
     * featured businesses, with coords sent as a plain query value.
     */
    public void loadNearbyBusinesses(String user_id, String coords,
                                     int pageNumber, SingleSubscriber<List<Business>> subscriber) {
        subscribe(service.searchNearbyBusinesses(user_id, coords, pageNumber,
                sessionManager.getPageSize()), subscriber);
    }

    /**
     * The caller passes coords before city and state, but the service takes city and state first,
     * so the arguments are reordered here.
     */
    public void loadBusinessesInCity(String user_id, String coords, String city,
                                     String state, int pageNumber, SingleSubscriber<List<Business>> subscriber) {
        subscribe(service.searchBusinessesInArea(user_id, city, state, coords, pageNumber,
                sessionManager.getPageSize()), subscriber);
    }

    /**
     * AuthManager must hold a logged-in user at call time, because the favorites request is keyed
     * on that user's id.
     */
    public void loadUserBusinesses(String coords, int pageNumber, SingleSubscriber<List<Business>> subscriber) {
        String user_id = AuthManager.getInstance().getUser().getId();
        // Favorites arrive as a BusinessesResponse, so they share the same mapping path as the
        // search calls.
        subscribe(searchApi.getFavorites(user_id, coords, pageNumber, sessionManager.getPageSize()), subscriber);
    }

    /**
     * The id goes out as filter[id], so the result is a list that can be empty when nothing
     * matches.
     */
    public void loadBusinessesById(String id, SingleSubscriber<List<Business>> subscriber) {
        subscribe(service.getBusinessesById(id), subscriber);
    }

    /**
     * Same list mapping as the id lookup, filtered by slug instead.
     */
    public void loadBusinessesBySlug(String slug, SingleSubscriber<List<Business>> subscriber) {
        subscribe(service.getBusinessesBySlug(slug), subscriber);
    }

    /**
     * Shared by every list-of-Business call; the observable is kept final so a token refresh can
     * subscribe to the same cold Retrofit Observable again, which re-executes the HTTP request.
     */
    private void subscribe(final Observable<BusinessesResponse> observable, final SingleSubscriber<List<Business>> subscriber) {
        observable
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new AuthRetrySubscriber<BusinessesResponse>() {
                @Override
                public void onSuccess(BusinessesResponse response) {
                    // Sized to the item count; an empty data array yields an empty list delivered
                    // as success, and getData() is expected to be non-null.
                    List<Business> data = new ArrayList<>(response.getData().size());
                    for (BusinessItem businessApi : response.getData()) {
                        // Each item is converted from its id and attributes only, and the response
                        // order is preserved.
                        data.add(Business.factory.fromApi(businessApi.getId(),
                                businessApi.getAttributes()));
                    }
                    // Runs on the main thread because of observeOn, so callers may touch views
                    // here.
                    subscriber.onSuccess(data);
                }

                @Override
                public void onUnknownError(Throwable e) {
                    // Failures that AuthRetrySubscriber does not handle itself are forwarded
                    // unchanged.
                    subscriber.onError(e);
                }

                @Override
                public void onTokenRefreshed() {
                    // Qualified with the outer class so the call resolves to the repository helper
                    // rather than any same-named member of the anonymous subscriber.
                    BusinessRepository.this.subscribe(observable, subscriber);
                }
            });
    }

    /**
     * Fetches a single business by slug, including its hours through the include parameter.
     */
    public void loadBusinessDetail(final String slug, final SingleSubscriber<Business> subscriber) {
        service.getBusinessDetails(slug)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new AuthRetrySubscriber<BusinessesResponse>() {
                @Override
                public void onSuccess(BusinessesResponse response) {
                    // Stays null when no business matches the slug, and null is delivered as a
                    // success, so subscribers must handle it.
                    Business business = null;

                    // use the first matching business, if any
                    if (response.getData().size() > 0) {
                        // Only the first item is used, and any further matches are ignored.
                        BusinessItem businessApi = response.getData().get(0);
                        // The included resources are passed along so the related hours records can
                        // be attached to the business.
                        business = Business.factory.fromApi(businessApi.getId(),
                                businessApi.getAttributes(), response.getIncluded());
                    }

                    subscriber.onSuccess(business);
                }

                @Override
                public void onUnknownError(Throwable e) {
                    subscriber.onError(e);
                }

                @Override
                public void onTokenRefreshed() {
                    // Retrying through the public method builds a fresh Observable from the
                    // service rather than reusing the old one.
                    loadBusinessDetail(slug, subscriber);
                }
            });
    }

    /*
     * Api wrapper for loading category templates from a remote database.
     * These methods produce a subscriber to handle loaded events.
     */

    public void loadCategoryTemplates(final SingleSubscriber<List<CategoryCard>> subscriber) {
        // The user's getValidGender() value is sent as filter[scope], so a logged-in user must be
        // present.
        String scope = AuthManager.getInstance().getUser().getValidGender();
        service.getCategoryTemplates(scope)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new AuthRetrySubscriber<CategoryListResponse>() {
                @Override
                public void onSuccess(CategoryListResponse response) {
                    // Reads the public data field directly, unlike BusinessesResponse, which uses
                    // a getter.
                    List<CategoryCard> data = new ArrayList<>(response.data.size());
                    for (CategoryListResponse.CategoryItem categoryTemplateApi : response.data) {
                        // Each card is built from the template's id and attributes; included
                        // resources are not used.
                        data.add(CategoryCard.fromApi(categoryTemplateApi.id, categoryTemplateApi.attributes));
                    }
                    subscriber.onSuccess(data);
                }

                @Override
                public void onUnknownError(Throwable e) {
                    subscriber.onError(e);
                }

                @Override
                public void onTokenRefreshed() {
                    // Re-runs the whole method, which reads the user's scope again before the
                    // request is re-sent.
                    loadCategoryTemplates(subscriber);
                }
            });
    }

    /*
     * Api wrapper for loading businesses from a remote database.
     * This will allow access to the 'q' parameter and other search parameters.
     * These methods produce a subscriber to handle loaded events.
     */

    public void searchBusinesses(final String user_id, final String coords,
                                 final int pageNumber, final SearchFilters filters,
                                 final SingleSubscriber<List<BusinessSearchResult>> subscriber) {
        // Each SearchFilters getter maps to one query parameter, and Retrofit omits a @Query
        // parameter whose value is null, so unset filters are simply left off the URL.
        service.searchBusinesses(user_id, pageNumber, sessionManager.getPageSize(),
                                 filters.getQuery(), filters.getCity(), filters.getState(),
                                 filters.getNeighborhood(), filters.getMinPrice(), filters.getMaxPrice(),
                                 filters.getDate(), filters.getFacilities())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AuthRetrySubscriber<BusinessResponse>() {
                    @Override
                    public void onSuccess(BusinessResponse response) {
                        List<BusinessSearchResult> data = new ArrayList<>(response.data.size());
                        for (BusinessResponse.BusinessItem businessApi : response.data) {
                            // Debug log of each result's name as it is mapped.
                            Log.d("SearchList:", businessApi.attributes.name);
                            // The whole included list goes to each result so it can resolve its
                            // own services, service categories and hours.
                            data.add(BusinessSearchResult.factory.fromApi(response.included, businessApi));
                        }
                        subscriber.onSuccess(data);
                    }

                    @Override
                    public void onUnknownError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onTokenRefreshed() {
                        // All original arguments, including the same filters object, are reused
                        // for the retry.
                        searchBusinesses(user_id, coords, pageNumber, filters, subscriber);
                    }
                });
    }

    /*
     * Api wrapper for getting a page of the displayable reviews of a business.
     * These methods produce a subscriber to handle loaded events.
     */
    public void loadDisplayableReviews(final String business_id, final int pageNumber,
                                          final SingleSubscriber<List<Review>> subscriber) {
        // The scope is fixed to "displayable", and the endpoint sorts by created_at descending, so
        // each page holds the newest reviews first.
        service.getBusinessReviews(business_id, pageNumber, sessionManager.getPageSize(), "displayable")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AuthRetrySubscriber<ReviewListResponse>() {
                    @Override
                    public void onSuccess(ReviewListResponse response) {
                        List<Review> data = new ArrayList<>(response.data.size());
                        for (ReviewListResponse.ReviewItem reviewApi : response.data) {
                            // Each review is resolved against the included clientship.user
                            // resources so the author can be attached.
                            data.add(Review.fromApiResource(reviewApi, response.included));
                        }
                        subscriber.onSuccess(data);
                    }

                    @Override
                    public void onUnknownError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onTokenRefreshed() {
                        loadDisplayableReviews(business_id, pageNumber, subscriber);
                    }
                });
    }

    /*
     * Api wrapper for creating a review for a business.
     * These methods produce a subscriber to handle loaded events.
     */

    public void createReview(final String businessId, final String userId, final String comment,
                             final int rating, final int clientshipId, final int appointmentId,
                             final SingleSubscriber<Void> subscriber) {
        // build the review request body
        ReviewRequest request = new ReviewRequest(comment, String.valueOf(appointmentId), rating, rating, rating);
        // The appointment id is sent as a string, for example 42 becomes "42", and the single
        // rating value fills all three rating slots of the request.
        service.createReview(businessId, request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AuthRetrySubscriber<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        // The POST has no body to map, so the Void value is passed straight
                        // through.
                        subscriber.onSuccess(response);
                    }

                    @Override
                    public void onUnknownError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onTokenRefreshed() {
                        // Every original argument is forwarded so the retried request is built
                        // identically.
                        createReview(businessId, userId, comment, rating, clientshipId,
                                     appointmentId, subscriber);
                    }
                });
    }

    /*
     * Api wrapper for favorite businesses.
     * These methods produce a subscriber to handle loaded events.
     */

    public void loadFavoriteCountBySlug(final String slug, final SingleSubscriber<Favorite> subscriber) {
        // Despite its name, this method creates a favorite: it POSTs a request with type
        // "Business" and the slug, and the response carries the new favorite's id and updated
        // count.
        FavoriteRequest request = new FavoriteRequest("Business", slug);
        service.createFavorite(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AuthRetrySubscriber<FavoriteResponse>() {
                    @Override
                    public void onSuccess(FavoriteResponse response) {
                        // The server returns the id as a string; a non-numeric value would throw
                        // NumberFormatException inside this callback.
                        int favoriteId = Integer.parseInt(response.data.id);
                        int favoriteCount = response.data.attributes.favoriteCount;
                        // The parsed favorite id is paired with the updated count in one Favorite.
                        subscriber.onSuccess(new Favorite(favoriteId, favoriteCount));
                    }

                    @Override
                    public void onUnknownError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onTokenRefreshed() {
                        loadFavoriteCountBySlug(slug, subscriber);
                    }
                });
    }

    /**
     * Despite its name, this method deletes the favorite with the given id and reports the
     * business's remaining favorite count.
     */
    public void loadFavoriteCount(final int favoriteId, final SingleSubscriber<Favorite> subscriber) {
        service.deleteFavorite(favoriteId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AuthRetrySubscriber<FavoriteResponse>() {
                    @Override
                    public void onSuccess(FavoriteResponse response) {
                        int favoriteCount = response.data.attributes.favoriteCount;
                        // The id is set to 0 because the favorite no longer exists after the
                        // delete; only the count comes from the response.
                        subscriber.onSuccess(new Favorite(0, favoriteCount));
                    }

                    @Override
                    public void onUnknownError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onTokenRefreshed() {
                        // A retry sends the DELETE again for the same favorite id.
                        loadFavoriteCount(favoriteId, subscriber);
                    }
                });
    }

}
