package com.talnezo.professional.appointment.api;

import com.talnezo.data.api.account.appointment.model.AppointmentIdRequest;
import com.talnezo.data.api.appointment.AppointmentResponse;
import com.talnezo.professional.api.model.AppointmentDetailResponse;
import com.talnezo.professional.api.model.AppointmentNotesRequest;
import com.talnezo.professional.appointment.api.model.AppointmentRequest;
import com.talnezo.professional.api.model.AppointmentUpdateRequest;
import com.talnezo.professional.api.model.AppointmentsResponse;
import com.talnezo.professional.api.model.ClientshipsResponse;
import com.talnezo.professional.api.model.ServiceDetailResponse;
import com.talnezo.professional.api.model.ServiceResponse;

import retrofit2.b.a_2;
import retrofit2.b.b_2;
import retrofit2.b.f;
import retrofit2.b.k;
import retrofit2.b.n;
import retrofit2.b.o;
import retrofit2.b.s;
import retrofit2.b.t;

import rx.e_2;

/**
 * Every method carries the same three header lines, ending with the professional role; change them
 * together.
 */
public interface ProfAppointmentApi {

    /**
     * filter[scope]=enabled is fixed in the path, not a parameter. include=clientship,service
     * yields the included entries that ProfAppointment.fromResponse matches by type.
     */
    @f(a = "appointments/{appointmentID}?filter[scope]=enabled&include=clientship,service")
    @k(a = {"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    e_2<AppointmentDetailResponse> getAppointment(@s(a = "appointmentID") String appointmentID);

    @f(a = "appointments?filter[scope]=enabled&include=clientship,service")
    @k(a = {"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    e_2<AppointmentsResponse> listAppointments(@t(a = "filter[employment_id]") String employmentId,
            @t(a = "filter[since]") String since, @t(a = "filter[until]") String until,
            @t(a = "page[number]") int pageNumber, @t(a = "page[size]") int pageSize,
            @t(a = "sort") String sort);

    @f(a = "clientships?fields[clientships]=user_id,business_id,business_name,avatar,name,cpf,email,phone,aasm_state")
    @k(a = {"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    e_2<ClientshipsResponse> listClientships(@t(a = "filter[business_id]") String businessId,
            @t(a = "filter[autocomplete]") String autocomplete, @t(a = "page[number]") int pageNumber,
            @t(a = "page[size]") int pageSize, @t(a = "sort") String sort);

    @f(a = "employments/{employmentID}?fields[services]=name,slug,description,price,price_range,base_price,has_valid_offer,duration,bitmask,bitmask_values&fields[employments]=name&include=services,hours")
    @k(a = {"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    e_2<ServiceResponse> getEmployment(@s(a = "employmentID") String employmentId);

    /**
     * Requests only scheduled_date, starts_at and ends_at. Appointments built from this response
     * therefore get no state, notes or names.
     */
    @f(a = "appointments?filter[scope]=enabled&fields[appointments]=scheduled_date,starts_at,ends_at")
    @k(a = {"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    e_2<AppointmentsResponse> listAppointmentSchedule(@t(a = "filter[employment_id]") String employmentId,
            @t(a = "filter[since]") String since, @t(a = "filter[until]") String until,
            @t(a = "page[number]") int pageNumber, @t(a = "page[size]") int pageSize,
            @t(a = "sort") String sort);

    /**
     * The argument named businessId fills {employmentID}.
     */
    @f(a = "employments/{employmentID}?fields[shifts]=start_time,end_time,wday&fields[employments]=name,aasm_state&include=hours")
    @k(a = {"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    e_2<ServiceDetailResponse> getEmploymentHours(@s(a = "employmentID") String businessId);

    /**
     * Both create methods use the same path and include list; they differ only in the body type.
     */
    @k(a = {"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    @o(a = "appointments?include" + "=business,service.service_category,employment")
    e_2<AppointmentResponse> createAppointmentFromForm(
            @a_2 AppointmentRequest appointmentRequest);

    @k(a = {"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    @o(a = "appointments?include" + "=business,service.service_category,employment")
    e_2<AppointmentResponse> createAppointment(@a_2 AppointmentIdRequest appointmentRequest);

    @b_2(a = "appointments/{appointmentID}")
    @k(a = {"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    e_2<Void> cancelAppointment(
            @s(a = "appointmentID") String appointmentId
    );

    /**
     * updateAppointment and updateAppointmentStatus share one path; only the body type sets what
     * is changed.
     */
    @n(a = "appointments/{appointmentID}")
    @k(a = {"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    e_2<Void> updateAppointment(
            @s(a = "appointmentID") String appointmentId,
            @a_2 AppointmentNotesRequest request
    );

    @n(a = "appointments/{appointmentID}")
    @k(a = {"Authorization: required", "X-TalneZo-Session-Token: required", "X-TalneZo-Role: professional"})
    e_2<Void> updateAppointmentStatus(
        @s(a = "appointmentID") String appointmentId,
        @a_2 AppointmentUpdateRequest request
    );
}
