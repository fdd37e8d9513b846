/*
 * Declares the Retrofit endpoints a client uses to browse what a business offers, then book and
 * pay for it; each method returns an rx Observable that BookingRepository subscribes to. The three
 * browse calls send only the Authorization marker and the client role header, while the booking
 * and payment calls add the session-token marker. A new endpoint should copy the header set of the
 * group it joins.
 */
package com.talnezo.data.api.booking;

import com.talnezo.data.api.appointment.AppointmentAvailability;
import com.talnezo.data.api.appointment.AppointmentBody;
import com.talnezo.data.api.appointment.AppointmentResponse;
import com.talnezo.data.api.appointment.ApprovalRequest;
import com.talnezo.data.api.appointment.ApprovalResponse;
import com.talnezo.data.api.appointment.ExecutePaymentRequest;
import com.talnezo.data.api.appointment.PaymentRequest;
import com.talnezo.data.api.appointment.ServiceCategoryList;
import com.talnezo.data.api.appointment.ServiceList;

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
 * Consumer booking and payment endpoints: the service categories and services of a business, the
 * professionals (employments) of a service with their available slots, booking, rescheduling and
 * cancelling an appointment, and paying it.
 */
public interface BookingApi {

    /**
     * Paging comes from page[number] and page[size]. The fields and include parameters fixed in
     * the path limit the answer to the listed category attributes plus the slug of each category
     * template.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Role: client"
    })
    @GET("service-categories?fields[service_categories]=name,slug,service_count,category_template_id&include=category_template&fields[category_templates]=slug")
    Observable<ServiceCategoryList> getServiceCategories(@Query("filter[business_id]") String businessId,
                                                         @Query("page[number]") int pageNumber,
                                                         @Query("page[size]") int pageSize);

    /**
     * The sparse fieldset keeps only the listed service fields, such as price, base_price and
     * price_range, so any other attribute read from ServiceList stays unset unless it is added to
     * this list.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Role: client"
    })
    @GET("services?fields[services]=name,description,slug,duration,price,base_price,has_valid_offer,price_range,bitmask_values")
    Observable<ServiceList> getServices(@Query("filter[service_category_id]") String categoryId,
                                        @Query("page[number]") int pageNumber,
                                        @Query("page[size]") int pageSize);

    /**
     * available_slots comes back with each employment, so one request returns the professionals
     * for the service together with their free times.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Role: client"
    })
    @GET("employments?fields[employments]=name,nickname,slug,avatar,service,available_slots")
    Observable<AppointmentAvailability> getServiceEmployments(@Query("filter[service_id]") String serviceId,
                                                              @Query("page[number]") int pageNumber,
                                                              @Query("page[size]") int pageSize);

    /**
     * The include list asks the server to embed the business, the service with its category, and
     * the employment, and BookingRepository passes that included list to
     * Appointment.fromApiResponse.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @POST("appointments?include=business,service.service_category,employment")
    Observable<AppointmentResponse> createAppointment(@Body AppointmentBody body);

    /**
     * Uses the same include list as createAppointment, so both answers parse as
     * AppointmentResponse; the appointment id goes in the path, and BookingRepository also puts it
     * in the body.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @PATCH("appointments/{appointmentID}?include=business,service.service_category,employment")
    Observable<AppointmentResponse> updateAppointment(@Path("appointmentID") String appointmentId,
                                                      @Body AppointmentBody body);

    /**
     * Returns Observable<Void>: only success or error matters, and no body is parsed.
     */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @DELETE("appointments/{appointmentID}")
    Observable<Void> cancelAppointment(@Path("appointmentID") String appointmentId);

    /** Starts a PayPal Plus payment; the answer carries the approval URL and transaction id. */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @POST("payments")
    Observable<ApprovalResponse> createPaypalPlusPayment(@Body ApprovalRequest body);

    /** Executes an approved PayPal Plus payment (payer id and transaction id in the details). */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @POST("payments")
    Observable<Void> executePaypalPlusPayment(@Body ExecutePaymentRequest body);

    /** Pays with the PayPal billing agreement stored for the user. */
    @Headers({
            "Authorization: required",
            "X-TalneZo-Session-Token: required",
            "X-TalneZo-Role: client"
    })
    @POST("payments")
    Observable<Void> createPayment(@Body PaymentRequest body);
}
