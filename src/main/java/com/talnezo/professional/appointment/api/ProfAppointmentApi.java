/*
 * Declares the Retrofit endpoints used on the professional side for appointments, clientships and
 * employment data, each returning an RxJava Observable. Every method sends the same three fixed
 * headers. The fixed filter, include and fields parameters written into each relative URL are
 * combined with the @Query arguments at call time. The list endpoints take page number, page size
 * and sort as arguments. The include lists decide which related resources come back alongside the
 * main data for ProfAppointment.fromResponse to match.
 */
package com.talnezo.professional.appointment.api;

import com.talnezo.data.api.appointment.AppointmentResponse;
import com.talnezo.professional.api.model.AppointmentDetailResponse;
import com.talnezo.professional.api.model.AppointmentNotesRequest;
import com.talnezo.professional.appointment.api.model.AppointmentRequest;
import com.talnezo.professional.api.model.AppointmentUpdateRequest;
import com.talnezo.professional.api.model.AppointmentsResponse;
import com.talnezo.professional.api.model.ClientshipsResponse;
import com.talnezo.professional.api.model.ServiceDetailResponse;
import com.talnezo.professional.api.model.ServiceResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ProfAppointmentApi {

    /**
     * include=clientship,service asks for the linked resources in the response's included list,
     * which ProfAppointment.fromResponse searches by type and id to fill clientship and service.
     */
    @GET("appointments/{appointmentID}?filter[scope]=enabled&include=clientship,service")
    @Headers({"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    Observable<AppointmentDetailResponse> getAppointment(@Path("appointmentID") String appointmentID);

    @GET("appointments?filter[scope]=enabled&include=clientship,service")
    @Headers({"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    Observable<AppointmentsResponse> listAppointments(@Query("filter[employment_id]") String employmentId,
            @Query("filter[since]") String since, @Query("filter[until]") String until,
            @Query("page[number]") int pageNumber, @Query("page[size]") int pageSize,
            @Query("sort") String sort);

    /**
     * Only the listed clientship attributes are requested, so a model that reads another attribute
     * needs it added to this fields list.
     */
    @GET("clientships?fields[clientships]=user_id,business_id,business_name,avatar,name,cpf,email,phone,aasm_state")
    @Headers({"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    Observable<ClientshipsResponse> listClientships(@Query("filter[business_id]") String businessId,
            @Query("filter[autocomplete]") String autocomplete, @Query("page[number]") int pageNumber,
            @Query("page[size]") int pageSize, @Query("sort") String sort);

    @GET("employments/{employmentID}?fields[services]=name,slug,description,price,price_range,base_price,has_valid_offer,duration,bitmask,bitmask_values&fields[employments]=name&include=services,hours")
    @Headers({"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    Observable<ServiceResponse> getEmployment(@Path("employmentID") String employmentId);

    /**
     * Requests only scheduled_date, starts_at and ends_at for each appointment and has no include,
     * so no related resources are asked for, unlike listAppointments.
     */
    @GET("appointments?filter[scope]=enabled&fields[appointments]=scheduled_date,starts_at,ends_at")
    @Headers({"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    Observable<AppointmentsResponse> listAppointmentSchedule(@Query("filter[employment_id]") String employmentId,
            @Query("filter[since]") String since, @Query("filter[until]") String until,
            @Query("page[number]") int pageNumber, @Query("page[size]") int pageSize,
            @Query("sort") String sort);

    /**
     * The argument fills the employmentID path segment, and the shift fields with include=hours
     * request the working hours of that employment.
     */
    @GET("employments/{employmentID}?fields[shifts]=start_time,end_time,wday&fields[employments]=name,aasm_state&include=hours")
    @Headers({"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    Observable<ServiceDetailResponse> getEmploymentHours(@Path("employmentID") String businessId);

    /**
     * Both create methods post to the same URL and differ only in the request body class, which
     * decides the JSON sent. The include list asks for the business, the service with its
     * category, and the employment in the reply.
     */
    @Headers({"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    @POST("appointments?include" + "=business,service.service_category,employment")
    Observable<AppointmentResponse> createAppointmentFromForm(
            @Body AppointmentRequest appointmentRequest);

    @Headers({"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    @POST("appointments?include" + "=business,service.service_category,employment")
    Observable<AppointmentResponse> createAppointment(@Body com.talnezo.data.api.resources.appointment.model.AppointmentRequest appointmentRequest);

    @DELETE("appointments/{appointmentID}")
    @Headers({"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    Observable<Void> cancelAppointment(
            @Path("appointmentID") String appointmentId
    );

    /**
     * updateAppointment and updateAppointmentStatus share this PATCH path, and the body type alone
     * decides which request class is serialized and sent.
     */
    @PATCH("appointments/{appointmentID}")
    @Headers({"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    Observable<Void> updateAppointment(
            @Path("appointmentID") String appointmentId,
            @Body AppointmentNotesRequest request
    );

    @PATCH("appointments/{appointmentID}")
    @Headers({"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    Observable<Void> updateAppointmentStatus(
        @Path("appointmentID") String appointmentId,
        @Body AppointmentUpdateRequest request
    );
}
