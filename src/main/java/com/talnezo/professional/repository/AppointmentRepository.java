/*
 * Sends the selected professional's appointment requests to the server and passes the results back
 * through rx SingleSubscriber callbacks. Every call subscribes on the io scheduler and observes on
 * the Android main thread, so callback methods run on the main thread. Any error that reaches
 * onUnknownError is passed on to callback.onError. The professional id is read once in the
 * constructor and sent with create, update and list calls. Loading a day or a month walks the
 * result pages one after another: each page goes to callback.onSuccess as it arrives, and
 * onFinished runs after the first page that is shorter than the page size.
 */
package com.talnezo.professional.repository;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talnezo.data.api.APIServiceFactory;
import com.talnezo.data.api.base.ApiSubscriber;
import com.talnezo.data.api.resources.appointment.model.AppointmentRequest;
import com.talnezo.data.api.appointment.AppointmentResponse;
import com.talnezo.data.model.Appointment;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.professional.appointment.api.ProfAppointmentApi;
import com.talnezo.professional.api.model.AppointmentDetailResponse;
import com.talnezo.professional.api.model.AppointmentNotesRequest;
import com.talnezo.professional.api.model.AppointmentUpdateRequest;
import com.talnezo.professional.api.model.AppointmentsResponse;
import com.talnezo.professional.appointment.model.Client;
import com.talnezo.professional.appointment.model.ProfAppointment;
import com.talnezo.professional.appointment.model.ProfessionalProfile;
import com.talnezo.util.DateTimeUtils;

import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoUnit;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;

import timber.log.Timber;

public class AppointmentRepository {
    private final ProfAppointmentApi api;
    /**
     * The id is fixed for the life of this repository, so a change of the selected professional
     * needs a new instance.
     */
    private final String userId;

    public AppointmentRepository(Context context) {
        api = APIServiceFactory.create(context, ProfAppointmentApi.class);
        ProfessionalProfile profile = AuthManager.getInstance().getUser().getSelectedProfessional();

        // When no professional is selected, userId becomes an empty string rather than the
        // constructor failing.
        userId = profile != null ? profile.getProfessional().getId() : "";
    }

    /**
     * Builds the create body from the payload's start time, client, service and notes, and
     * delivers the created appointment as converted by Appointment.fromApiResponse. A missing
     * client or service leaves its id null.
     */
    public void createAppointment(final ProfAppointment payload, final SingleSubscriber<Appointment> callback, boolean skipAvailabilityCheck) {
        // getDateTime() must not be null; its toString() text is sent as the start time.
        String startsAt = payload.getDateTime().toString();
        Client c = payload.getClientship();
        String clientshipID = c != null ? c.getId() : null;
        String serviceId = payload.getService() != null ? payload.getService().getId() : null;
        AppointmentRequest body;
        // A client flagged as new is passed to the AppointmentRequest constructor as the Client
        // object itself, which selects a different overload; any other client, or none, is passed
        // as its id, which may be null.
        if(c != null && c.isNew()) {
            body = new AppointmentRequest(startsAt, c, serviceId, userId, payload.getNotes(), skipAvailabilityCheck);
        }
        else {
            body = new AppointmentRequest(startsAt, clientshipID, serviceId, userId, payload.getNotes(), skipAvailabilityCheck);
        }

        api.createAppointment(body).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<AppointmentResponse>() {
                    @Override
                    public void onSuccess(AppointmentResponse appointmentResponse) {
                        handleAppointment(appointmentResponse);
                    }

                    @Override
                    public void onUnknownError(Throwable o) {
                        callback.onError(o);
                    }

                    public void handleAppointment(AppointmentResponse response) {
                        Appointment app = Appointment.fromApiResponse(null, response.data, true);
                        callback.onSuccess(app);
                    }

                });
    }

    /**
     * Creates an appointment from the start time, duration and notes alone, with no client or
     * service, through createAppointmentFromForm.
     */
    public void createEmployment(ProfAppointment payload, final SingleSubscriber<Appointment> callback, boolean skipAvailabilityCheck) {
        String startsAt = payload.getDateTime().toString();
        // The duration is added as seconds: a start at 10:00 with a duration of 1800 gives an end
        // of 10:30.
        String endsAt = payload.getDateTime().plusSeconds(payload.getDuration()).toString();
        // The fully qualified name selects the AppointmentRequest in the
        // professional.appointment.api.model package, because the simple name already refers to
        // the imported data-layer class.
        com.talnezo.professional.appointment.api.model.AppointmentRequest request = new com.talnezo.professional.appointment.api.model.AppointmentRequest(startsAt, endsAt, userId, payload.getDuration(), payload.getNotes(), skipAvailabilityCheck);
        api.createAppointmentFromForm(request).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<AppointmentResponse>() {
            @Override
            public void onSuccess(AppointmentResponse appointmentResponse) {
                handleAppointment(appointmentResponse);
            }

            @Override
            public void onUnknownError(Throwable o) {
                callback.onError(o);
            }

            public void handleAppointment(AppointmentResponse response) {
                Appointment app = Appointment.fromApiResponse(null, response.data, true);
                callback.onSuccess(app);
            }

        });
    }

    /**
     * Sends the edited start, client, service, employment and notes to updateAppointmentStatus
     * under the payload's id. Success is reported with the Void value, which is always null.
     */
    public void updateAppointment(final ProfAppointment payload, final SingleSubscriber<Void> callback, boolean skipAvailabilityCheck) {
        String id = payload.getId();
        String startsAt = payload.getDateTime().toString();
        String endsAt = payload.getDateTime().plusSeconds(payload.getDuration()).toString();
        String clientshipID = payload.getClientship() != null ? payload.getClientship().getId() : null;
        // A missing service gives a null id, which AppointmentUpdateRequest still wraps in an
        // identifier of type services.
        String serviceID = payload.getService() != null ? payload.getService().getId() : null;
        AppointmentUpdateRequest body = new AppointmentUpdateRequest(id, startsAt, endsAt, clientshipID, serviceID, userId, payload.getDuration(), payload.getNotes(), skipAvailabilityCheck);
        api.updateAppointmentStatus(id, body).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new com.talnezo.data.api.base.ApiSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        handleVoid(aVoid);
                    }

                    @Override
                    public void onUnknownError(Throwable o) {
                        callback.onError(o);
                    }

                    public void handleVoid(Void v) {
                        callback.onSuccess(v);
                    }
                });
    }

    /**
     * Changes only the manager notes of the appointment with this id; the body always asks the
     * server to skip its availability check. Success is reported with a null Void.
     */
    public void updateNotes(String id, String notes, final SingleSubscriber<Void> callback) {
        AppointmentNotesRequest body = new AppointmentNotesRequest(id, notes);
        api.updateAppointment(id, body).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new com.talnezo.data.api.base.ApiSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        handleVoid(aVoid);
                    }

                    @Override
                    public void onUnknownError(Throwable o) {
                        callback.onError(o);
                    }

                    public void handleVoid(Void v) {
                        callback.onSuccess(v);
                    }
                });
    }

    /**
     * Deletes by calling cancelAppointment for the id; success is reported with a null Void, and
     * errors go to callback.onError.
     */
    public void deleteAppointment(String id, final SingleSubscriber<Void> callback) {
        api.cancelAppointment(id).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new com.talnezo.data.api.base.ApiSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        handleVoid(aVoid);
                    }

                    @Override
                    public void onUnknownError(Throwable o) {
                        callback.onError(o);
                    }

                    public void handleVoid(Void v) {
                        callback.onSuccess(v);
                    }
                });
    }

    /**
     * Lists one day's appointments using a range from date to the next day, both formatted with
     * apiDateFormat. Only the first page is requested together with the included resources.
     */
    public void loadDay(@NonNull LocalDate date, final SingleSubscriber<List<ProfAppointment>> callback, final Runnable onFinished) {
        LocalDate nextDay = date.plusDays(1L);
        final String startsAt = date.format(DateTimeUtils.apiDateFormat);
        final String endsAt = nextDay.format(DateTimeUtils.apiDateFormat);
        // Paging always starts at page 1; the fetch methods request the later pages themselves.
        final int page = 1;
        final int pageSize = ConfigManager.getInstance().getAppointmentsPageSize();
        boolean dt = date.isBefore( date.plusDays( ChronoUnit.DAYS.between(date, nextDay) / 2 ) );

        fetchAppointmentPageWithIncluded(startsAt, endsAt, page, pageSize, dt, callback, onFinished);
    }

    /**
     * Lists the appointments in a window around the given month, from six weeks before its first
     * day to six days after the first day of the next month. Every page uses the basic schedule
     * list call, without included resources.
     */
    public void loadMonth(int year, int month, @NonNull LocalDate date, final SingleSubscriber<List<ProfAppointment>> callback, final Runnable onFinished) {
        // month is 1-based, as LocalDate.of expects; an out-of-range year or month throws
        // DateTimeException.
        final LocalDate firstDate = LocalDate.of(year, month, 1);
        LocalDate currentDate = firstDate.minusWeeks(6L);
        // For a 30-day month the window is 42 + 30 + 6 = 78 days long.
        LocalDate untupDate = firstDate.plusMonths(1L).plusDays(6L);

        Timber.d(month+"/"+year+" ->"+firstDate.toString()+": "+currentDate.toString()+" - "+untupDate.toString());

        final String startsAt = currentDate.format(DateTimeUtils.apiDateFormat);
        final String endsAt = untupDate.format(DateTimeUtils.apiDateFormat);
        final int page = 1;
        final int pageSize = ConfigManager.getInstance().getAppointmentsPageSize();
        // If date lies before the window's midpoint, pages are sorted ascending by start time;
        // otherwise they are sorted descending. For a 30-day month the midpoint falls 78 / 2 = 39
        // days after the window start, which is three days before the month's first day.
        boolean dt = date.isBefore( currentDate.plusDays( ChronoUnit.DAYS.between(currentDate, untupDate) / 2 ) );

        fetchAppointmentPage(startsAt, endsAt, page, pageSize, dt, callback, onFinished);
    }

    /**
     * Fetches a single appointment and converts it with ProfAppointment.fromResponse, passing both
     * the resource and the included list.
     */
    public void loadAppointment(String id, final SingleSubscriber<ProfAppointment> callback) {
        api.getAppointment(id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<AppointmentDetailResponse>() {
                    @Override
                    public void onSuccess(AppointmentDetailResponse response) {
                        handleAppointmentDetail(response);
                    }

                    @Override
                    public void onUnknownError(Throwable o) {
                        callback.onError(o);
                    }

                    public void handleAppointmentDetail(AppointmentDetailResponse response) {
                        ProfAppointment appointment = ProfAppointment.fromResponse(response.data, response.included);

                        callback.onSuccess(appointment);
                    }
                });
    }

    /**
     * Requests one page of the schedule list, then requests the next page from its success
     * handler, so pages are fetched strictly one at a time and in order. callback.onSuccess runs
     * once per page with only that page's items. A failing page stops the walk, calls
     * callback.onError and never runs onFinished.
     */
    private void fetchAppointmentPage(
            final String startsAt,
            final String endsAt,
            final int page,
            final int pageSize,
            final boolean startOnTop,
            final SingleSubscriber<List<ProfAppointment>> callback,
            final Runnable onFinished) {
        // startOnTop sorts by start time ascending; the minus prefix asks for the reverse order.
        String sort =  startOnTop ? "starts_at" : "-starts_at";

        api.listAppointmentSchedule(userId,startsAt, endsAt, page, pageSize, sort)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<AppointmentsResponse>() {
                    @Override
                    public void onSuccess(AppointmentsResponse appointmentsResponse) {
                        handleAppointments(appointmentsResponse);
                    }

                    @Override
                    public void onUnknownError(Throwable o) {
                        callback.onError(o);
                    }

                    public void handleAppointments(AppointmentsResponse response) {
                        // Sized to the page. An empty page gives an empty list, and that list is
                        // still delivered.
                        List<ProfAppointment> appointments = new ArrayList<>(response.data.size());

                        for (AppointmentsResponse.AppointmentResource res : response.data) {
                            // Each item is converted from the resource alone; this response's
                            // included list is not used.
                            ProfAppointment pa = ProfAppointment.fromResponseBasic(res);
                            appointments.add(pa);
                        }
                        callback.onSuccess(appointments);

                        // A full page means there may be more to fetch
                        if (response.data.size() >= pageSize) {
                            // With a pageSize of 20, a page of 20 items fetches the next page,
                            // while a page of 19 or an empty page ends the walk. When the total is
                            // an exact multiple of 20, the last request returns an empty page.
                            fetchAppointmentPage(startsAt, endsAt, page+1, pageSize, startOnTop, callback, onFinished);
                        }
                        else {
                            // onFinished runs once, after the last page has been delivered.
                            onFinished.run();
                        }
                    }

                });
    }

    /**
     * Follows the same paging contract as fetchAppointmentPage, but this page comes from
     * listAppointments, and each item is converted together with response.included.
     */
    private void fetchAppointmentPageWithIncluded(
            final String startsAt,
            final String endsAt,
            final int page,
            final int pageSize,
            final boolean startOnTop,
            final SingleSubscriber<List<ProfAppointment>> callback,
            final Runnable onFinished) {
        String sort =  startOnTop ? "starts_at" : "-starts_at";

        api.listAppointments(userId,startsAt, endsAt, page, pageSize, sort)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<AppointmentsResponse>() {
                    @Override
                    public void onSuccess(AppointmentsResponse appointmentsResponse) {
                        handleAppointments(appointmentsResponse);
                    }

                    @Override
                    public void onUnknownError(Throwable o) {
                        callback.onError(o);
                    }

                    public void handleAppointments(AppointmentsResponse response) {
                        List<ProfAppointment> appointments = new ArrayList<>(response.data.size());

                        for (AppointmentsResponse.AppointmentResource res : response.data) {
                            // Every item receives the whole page's included list.
                            ProfAppointment pa = ProfAppointment.fromResponse(res, response.included);
                            appointments.add(pa);
                        }
                        callback.onSuccess(appointments);

                        // Following pages are fetched without the included resources
                        if (response.data.size() >= pageSize) {
                            fetchAppointmentPage(startsAt, endsAt, page+1, pageSize, startOnTop, callback, onFinished);
                        }
                        else {
                            onFinished.run();
                        }
                    }

                });
    }
}
