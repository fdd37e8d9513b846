/*
 * Retrofit declaration of the client-role REST calls for passwords, payments, devices, addresses,
 * user profile, favorites and appointments, all returning RxJava Observables. Each method's
 * Headers annotation lists which headers the call carries. Every method here sends Authorization
 * and X-TalneZo-Role: client, and all but recoverPassword and createDevice also send
 * X-TalneZo-Session-Token. Fixed query strings inside the paths set JSON:API sparse fieldsets,
 * includes and scopes, and Retrofit appends the Query parameters to them.
 */
package com.talnezo.data.api.account.recover;

import com.talnezo.data.api.auth.AuthUserRsp;
import com.talnezo.data.api.business.BusinessesResponse;
import com.talnezo.data.api.repository.dto.AddressEntries;
import com.talnezo.data.api.repository.dto.DeviceRegistrationRequest;
import com.talnezo.data.api.repository.dto.JsonApiDocument;
import com.talnezo.data.api.repository.dto.PasswordResetRequest;
import com.talnezo.data.api.repository.dto.PaymentRequest;
import com.talnezo.data.api.repository.dto.UserAddressRequest;
import com.talnezo.data.api.repository.dto.UserUpdateRequest;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every method returns a cold Observable, so nothing is sent until a caller subscribes, and each
 * new subscription sends the request again.
 */
public interface TalneZoApi {

    /**
     * Sends no session token, so it can be called without an active session.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Role: client"
    })
    @POST("users/recover-password")
    Observable<Void> recoverPassword(@Body PasswordResetRequest body);

    /**
     * Void means the response body is discarded; success shows only as completion without an
     * error.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @POST("payments")
    Observable<Void> createPayment(@Body PaymentRequest body);

    /**
     * Registers a device without a session token, like recoverPassword.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Role: client"
    })
    @POST("devices")
    Observable<Void> createDevice(@Body DeviceRegistrationRequest body);

    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @POST("addresses")
    Observable<Void> createAddress(@Body UserAddressRequest body);

    /**
     * The only call that sends X-BDT-language; include=employments.business embeds the user's
     * employments and their businesses in the response.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-BDT-language: required",
            "X-TalneZo-Role: client"
    })
    @GET("users/{userID}?include=employments.business")
    Observable<AuthUserRsp> getUser(@Path("userID") String userID);

    /**
     * Returns the updated user with the same embedded employments as getUser, so callers can
     * replace their copy from the response.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @PATCH("users/{userID}?include=employments.business")
    Observable<AuthUserRsp> updateUser(@Path("userID") String user_id, @Body UserUpdateRequest body);

    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @PATCH("addresses/{userAddressID}")
    Observable<Void> updateAddress(@Path("userAddressID") String user_address_id,
                                 @Body UserAddressRequest body);

    /**
     * Sparse fieldset of starts_at only, limited to the enabled scope; the appointment repository
     * counts the results returned.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @GET("appointments?fields[appointments]=starts_at&filter[scope]=enabled")
    Observable<JsonApiDocument> getAppointments(@Query("filter[since]") String date,
                                                @Query("filter[user_id]") String userID);

    /**
     * Pages through favorited businesses using page[number] and page[size]; coords is sent as a
     * query value beside the fixed business field list.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @GET("users/{userID}/favorites?fields[businesses]=id,uuid,aasm_state,name,slug,country,currency,street,street_number,neighborhood,city,state,rating_average,rating_count,favorite_count,cover_image,pictures,distance,location,user_favorite,phone,services,service_categories,displayable,schedulable,manageable,has_valid_offer&type=businesses")
    Observable<BusinessesResponse> getFavorites(@Query("user_id") String userId, @Query("coords") String coords,
                                                @Query("page[number]") int pageNumber, @Query("page[size]") int pageSize);

    /**
     * Takes the user id twice, as user_id and filter[user_id], and embeds business, service
     * category and employment in the included list.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @GET("appointments?fields[appointments]=uuid,aasm_state,price,starts_at,duration,paid,payable,payable_service,reviewable,cancellable,client_notes,manager_notes,business,employment,service,payable_service,lease_expiration_time&fields[businesses]=id,uuid,aasm_state,name,slug,country,currency,street,street_number,neighborhood,city,state,rating_average,rating_count,favorite_count,cover_image,pictures,distance,location,user_favorite,phone,services,service_categories,displayable,schedulable,manageable,has_valid_offer&include=business,service.service_category,employment&filter[scope]=enabled")
    Observable<JsonApiDocument> getUserAppointments(@Query("user_id") String userId, @Query("filter[since]") String date,
                                                    @Query("filter[user_id]") String userID, @Query("sort") String sort);

    /**
     * Lists the addresses whose filter[user_id] matches the given id.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @GET("addresses")
    Observable<AddressEntries> getAddresses(@Query("filter[user_id]") String userID);

    /**
     * Filters the collection by id, so the response is a list even for one appointment; unlike the
     * list calls, this path adds no filter[scope].
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @GET("appointments?fields[appointments]=aasm_state,lease_expiration_time,notes,starts_at,ends_at,duration,paid,payable,payable_service,price,reviewable,business,employment,service,cancellable&fields[businesses]=id,uuid,slug,country,currency,aasm_state,name,displayable,schedulable,cover_image,location,street,street_number,neighborhood,city,state&fields[services]=id,name,aasm_state,requires_payment,bitmask_values,price,price_range,base_price&fields[employments]=id,slug,avatar,name,nickname&include=business,service.service_category,employment")
    Observable<JsonApiDocument> getAppointmentById(@Query("filter[id]") String id, @Query("filter[user_id]") String userID);

    /**
     * Same fields and includes as getAppointmentById, bounded by filter[until] and with a
     * caller-supplied sort; no enabled scope is applied.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @GET("appointments?fields[appointments]=aasm_state,lease_expiration_time,notes,starts_at,ends_at,duration,paid,payable,payable_service,price,reviewable,business,employment,service,cancellable&fields[businesses]=id,uuid,slug,country,currency,aasm_state,name,displayable,schedulable,cover_image,location,street,street_number,neighborhood,city,state&fields[services]=id,name,aasm_state,requires_payment,bitmask_values,price,price_range,base_price&fields[employments]=id,slug,avatar,name,nickname&include=business,service.service_category,employment")
    Observable<JsonApiDocument> getAppointmentsUntil(@Query("user_id") String userId, @Query("filter[until]") String date,
                                                     @Query("filter[user_id]") String userID, @Query("sort") String sort);

    /**
     * Deletes one address by id; as with the other Void calls, only completion or error is
     * reported.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @DELETE("addresses/{userAddressID}")
    Observable<Void> deleteAddress(@Path("userAddressID") String user_address_id);

    /**
     * Repeats filter[scope] for both enabled and reviewable, and also includes event data beside
     * business, service category and employment.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @GET("appointments?fields[appointments]=uuid,aasm_state,price,starts_at,duration,paid,payable,payable_service,reviewable,cancellable,client_notes,manager_notes,business,employment,service,payable_service,lease_expiration_time,event&filter[scope]=enabled&filter[scope]=reviewable&include=business,service.service_category,employment,event")
    Observable<JsonApiDocument> getReviewableAppointments(@Query("filter[user_id]") String userID, @Query("sort") String sort);

}
