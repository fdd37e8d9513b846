package com.talnezo.data.api.business.remote;

import com.talnezo.data.api.business.BusinessResponse;
import com.talnezo.data.api.business.BusinessesResponse;
import com.talnezo.data.api.business.CategoryListResponse;
import com.talnezo.data.api.business.FavoriteRequest;
import com.talnezo.data.api.business.FavoriteResponse;
import com.talnezo.data.api.business.ReviewListResponse;
import com.talnezo.data.api.business.ReviewRequest;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit service for the businesses, reviews, category templates and favorites endpoints.
 */
interface BusinessService {

    /**
     * Api call to get the details of a business, including its hours.
     * @param slug a slugified business name
     * @return Observable for cooperative async operations.
     */
    @Headers({
        "Authorization: required",
        "X-TalneZo-Role: client"
    })
    @GET("businesses?fields[businesses]=id,uuid,aasm_state,name,slug,country,currency,street," +
            "street_number,neighborhood,city,state,rating_average,rating_count,favorite_count," +
            "cover_image,pictures,distance,location,user_favorite,phone,services," +
            "service_categories,displayable,schedulable,manageable,has_valid_offer," +
            "description,website,facebook_fanpage,twitter_profile,googleplus_profile," +
            "instagram_profile,accepts_credit_card,accepts_debit_card,accepts_check," +
            "has_parking_lot&include=hours")
    Observable<BusinessesResponse> getBusinessDetails(@Query("filter[slug]") String slug);

    /**
     * Api call to search for featured businesses.
     * @param user_id currently logged in user id
     * @param coords coordinates, represent user's current location
     * @param pageNumber currently displayed page number
     * @param pageSize number of results per page
     * @see com.talnezo.manager.ConfigManager#getPageSize()
     * @return Observable for cooperative async operations.
     */
    @Headers({
        "Authorization: required",
        "X-TalneZo-Role: client"
    })
    @GET("businesses/search?fields[businesses]=id,uuid,aasm_state,name,slug,country,currency,street," +
            "street_number,neighborhood,city,state,rating_average,rating_count," +
            "favorite_count,cover_image,pictures,distance,location,user_favorite," +
            "phone,services,service_categories,displayable,schedulable,manageable,has_valid_offer" +
            "&filter[other]=featured")
    Observable<BusinessesResponse> searchNearbyBusinesses(@Query("user_id") String user_id,
                                                   @Query("coords") String coords,
                                                   @Query("page[number]") int pageNumber,
                                                   @Query("page[size]") int pageSize);

    /**
     * Api call to search for businesses based on category templates.
     * @param category_template_id category template we want to search by
     * @param user_id currently logged in user id
     * @param coords coordinates, represent user's current location
     * @param pageNumber currently displayed page number
     * @param pageSize number of results per page
     * @return Observable for cooperative async operations.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Role: client"
    })
    @GET("businesses/search?fields[businesses]=id,uuid,aasm_state,name,slug,country,currency,street," +
            "street_number,neighborhood,city,state,rating_average,rating_count," +
            "favorite_count,cover_image,pictures,distance,location,user_favorite," +
            "phone,services,service_categories,displayable,schedulable,manageable,has_valid_offer")
    Observable<BusinessesResponse> searchBusinessesByCategory(@Query("category_template_id") String category_template_id,
                                                       @Query("user_id") String user_id,
                                                       @Query("coords") String coords,
                                                       @Query("page[number]") int pageNumber,
                                                       @Query("page[size]") int pageSize);

    /**
     * Api call to search for featured businesses in a city.
     * @param user_id currently logged in user id
     * @param city area city
     * @param state area state
     * @param coords coordinates, represent user's current location
     * @param pageNumber currently displayed page number
     * @param pageSize number of results per page
     * @return Observable for cooperative async operations.
     */
    @Headers({
        "Authorization: required",
        "X-TalneZo-Role: client"
    })
    @GET("businesses/search?fields[businesses]=id,uuid,aasm_state,name,slug,country,currency,street," +
            "street_number,neighborhood,city,state,rating_average,rating_count," +
            "favorite_count,cover_image,pictures,distance,location,user_favorite," +
            "phone,services,service_categories,displayable,schedulable,manageable,has_valid_offer" +
            "&filter[other]=featured")
    Observable<BusinessesResponse> searchBusinessesInArea(@Query("user_id") String user_id,
                                                   @Query("filter[city]") String city,
                                                   @Query("filter[state]") String state,
                                                   @Query("coords") String coords,
                                                   @Query("page[number]") int pageNumber,
                                                   @Query("page[size]") int pageSize);

    /**
     * Api call to search for businesses of a category template within a city.
     * @param category_template_id category template we want to search by
     * @param user_id currently logged in user id
     * @param city area city
     * @param state area state
     * @param coords coordinates, represent user's current location
     * @param pageNumber currently displayed page number
     * @param pageSize number of results per page
     * @return Observable for cooperative async operations.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Role: client"
    })
    @GET("businesses/search?fields[businesses]=id,uuid,aasm_state,name,slug,country,currency,street," +
            "street_number,neighborhood,city,state,rating_average,rating_count," +
            "favorite_count,cover_image,pictures,distance,location,user_favorite," +
            "phone,services,service_categories,displayable,schedulable,manageable,has_valid_offer")
    Observable<BusinessesResponse> searchBusinessesByCategoryInArea(@Query("category_template_id") String category_template_id,
                                                             @Query("user_id") String user_id,
                                                             @Query("filter[city]") String city,
                                                             @Query("filter[state]") String state,
                                                             @Query("coords") String coords,
                                                             @Query("page[number]") int pageNumber,
                                                             @Query("page[size]") int pageSize);

    /**
     * Api call to get an array of raw JSON business objects to be mapped to simple business objects.
     * @param slug a slugified business name
     * @return Observable for cooperative async operations.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Role: client"
    })
    @GET("businesses")
    Observable<BusinessesResponse> getBusinessesBySlug(@Query("filter[slug]") String slug);

    /**
     * Api call to get an array of raw JSON business objects to be mapped to simple business objects.
     * @param id a business identifier
     * @return Observable for cooperative async operations.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Role: client"
    })
    @GET("businesses")
    Observable<BusinessesResponse> getBusinessesById(@Query("filter[id]") String id);

    /**
     * Api call to get an array of raw JSON category objects to be mapped to simple category card objects.
     * @param scope scope filter of the category templates
     * @return Observable for cooperative async operations.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Role: client"
    })
    @GET("category-templates?fields[category_templates]=id,name,slug,cover_image,show_label")

    Observable<CategoryListResponse> getCategoryTemplates(@Query("filter[scope]") String scope);

    /**
     * Api call to search businesses by a text query and search filters,
     * including their services, service categories and hours.
     * @param user_id currently logged in user (used for checking if a business is a favorite)
     * @param pageNumber currently displayed page number
     * @param pageSize number of results per page
     * @return Observable for cooperative async operations.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Role: client"
    })
    @GET("businesses/search?fields[businesses]=id,uuid,aasm_state,name,slug,country,currency,street," +
            "street_number,neighborhood,city,state,rating_average,rating_count," +
            "favorite_count,cover_image,pictures,distance,location,user_favorite,phone,services," +
            "service_categories,displayable,schedulable,manageable,has_valid_offer" +
            "&include=services.service_category,service_categories,businesses.hours")
    Observable<BusinessResponse> searchBusinesses(@Query("user_id") String user_id,
                                           @Query("page[number]") int pageNumber,
                                           @Query("page[size]") int pageSize,
                                           @Query("q") String q,
                                           @Query("filter[city]") String city,
                                           @Query("filter[state]") String state,
                                           @Query("filter[neighborhood]") String neighborhood,
                                           @Query("filter[min_price]") String min_price,
                                           @Query("filter[max_price]") String max_price,
                                           @Query("filter[date]") String date,
                                           @Query("filter[facilities]") String facilities);

    /**
     * Api call for creating a review, with headers set for the case where authentication is required.
     * @param businessId a business identifier we are leaving a review for
     * @param review content object
     * @return Observable for cooperative async operations.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @POST("businesses/{businessID}/reviews")
    Observable<Void> createReview(@Path("businessID") String businessId,
                           @Body ReviewRequest review);

    /**
     * Api call for getting a page of the reviews of a business, newest first.
     * @param businessId a business identifier
     * @return Observable for cooperative async operations.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Role: client"
    })
    @GET("businesses/{businessID}/reviews?fields[reviews]=id,comment,rating,business_id,user_id,created_at" +
            "&include=clientship.user" +
            "&sort=-created_at")
    Observable<ReviewListResponse> getBusinessReviews(@Path("businessID") String businessId,
                                               @Query("page[number]") int pageNumber,
                                               @Query("page[size]") int pageSize,
                                               @Query("filter[scope]") String scope);

    /**
     * Api call for creating a user favorite business.
     * @param favorite content object
     * @return Observable for cooperative async operations.
     */
    @Headers({
        "Authorization: required",
        "X-TalneZo-Session-Token: required",
        "X-TalneZo-Role: client"
    })
    @POST("users/{userID}/favorites?fields[favorites]=favorable_id,favorable_type,favorite_count")
    Observable<FavoriteResponse> createFavorite(@Body FavoriteRequest favorite);

    /**
     * Api call for deleting a user favorite business.
     *
     * @param favoriteId unique favorite identifier
     * @return Observable for cooperative async operations.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @DELETE("favorites/{favoriteID}?fields[favorites]=favorable_id,favorable_type,favorite_count")
    Observable<FavoriteResponse> deleteFavorite(@Path("favoriteID") int favoriteId);

}
