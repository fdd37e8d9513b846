/*
 * Loads the signed-in user's appointments from the remote API and delivers each result to an
 * RxJava SingleSubscriber on the Android main thread. Every public method builds a request with
 * the user id captured at construction, runs it on the io scheduler, and hands the JsonApiDocument
 * to an AuthRetrySubscriber. The list requests share toAppointmentList, which turns resources into
 * Appointment objects and drops expired leases. When the subscriber reports a refreshed token, the
 * same method is called again with the same arguments and the same caller subscriber.
 */
package com.talnezo.data.api.account.recover;

import android.content.Context;

import com.talnezo.data.api.APIServiceFactory;
import com.talnezo.data.api.repository.dto.JsonApiDocument;
import com.talnezo.data.api.base.AuthRetrySubscriber;
import com.talnezo.data.model.Appointment;
import com.talnezo.manager.session.AuthManager;

import java.util.ArrayList;

import org.threeten.bp.LocalDateTime;

import rx.Observable;
import rx.SingleSubscriber;

public class AppointmentRepository {

    final TalneZoApi api;
    private final String userId;

    /**
     * The user id is read once, here, so this instance keeps querying for whoever was signed in at
     * construction; a null user from AuthManager would throw at this point.
     */
    AppointmentRepository(Context context) {
        this.api = APIServiceFactory.create(context, TalneZoApi.class);

        userId = AuthManager.getInstance().getUser().getId();
    }

    /**
     * Delivers the number of resources in one response's data list. The request asks only for
     * starts_at, so the payload stays small.
     */
    public void countAppointments(String startsAt, rx.SingleSubscriber<Integer> observable) {
        api.getAppointments(startsAt, userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AuthRetrySubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        handleCount((JsonApiDocument) o);
                    }

                    public void handleCount(JsonApiDocument response) {
                        observable.onSuccess(Integer.valueOf(response.data.size()));
                    }

                    @Override
                    public void onUnknownError(Throwable e) {
                        observable.onError(e);
                    }

                    @Override
                    public void onTokenRefreshed() {
                        // Issues the whole request again after a token refresh; the caller's
                        // subscriber still receives the eventual result or error.
                        countAppointments(startsAt, observable);
                    }
                });
    }

    public void getUpcomingAppointments(String date, SingleSubscriber<ArrayList<Appointment>> observable) {
        // The user id fills both user_id and filter[user_id]; "starts_at" sorts ascending, so the
        // nearest upcoming appointment comes first.
        Observable<JsonApiDocument> apiObservable = api.getUserAppointments(userId, date, userId, "starts_at");

        // True asks Appointment.fromApiResponse to take payment into account for upcoming entries.
        toAppointmentList(apiObservable, true, observable);

    }

    public void getPastAppointments(String date, rx.SingleSubscriber<ArrayList<Appointment>> observable) {
        // filter[until] with "-starts_at" returns appointments up to the date, newest first.
        Observable<JsonApiDocument> apiObservable = api.getAppointmentsUntil(userId, date, userId, "-starts_at");
        toAppointmentList(apiObservable, false, observable);
    }

    public void fetchPendingReviews(String date, final rx.SingleSubscriber<ArrayList<Appointment>> observable) {
        // Uses the reviewable-scope endpoint sorted newest first.
        Observable<JsonApiDocument> apiObservable = api.getReviewableAppointments(userId, "-starts_at");
        toAppointmentList(apiObservable, false, observable);
    }

    public void fetchAppointment(final String id, final rx.SingleSubscriber<Appointment> observable) {
        // The API answers with a filtered collection rather than a single resource, so the handler
        // below picks one entry from a list.
        api.getAppointmentById(id, userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AuthRetrySubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        handleAppointment((JsonApiDocument) o);
                    }

                    public void handleAppointment(JsonApiDocument response) {
                        ArrayList<Appointment> appointments = new ArrayList<>(response.data.size());
                        for (JsonApiDocument.AppointmentResource object : response.data) {
                            Appointment appointmentVO = Appointment.fromApiResponse(response.included, object, true);
                            appointments.add(appointmentVO);
                        }
                        // Only the first match is delivered; an empty data list becomes an error
                        // carrying "Not found" instead of a null success.
                        if (appointments.size() > 0) {
                            observable.onSuccess(appointments.get(0));
                        } else {
                            observable.onError(new Throwable("Not found"));
                        }
                    }

                    @Override
                    public void onUnknownError(Throwable e) {
                        observable.onError(e);
                    }

                    @Override
                    public void onTokenRefreshed() {
                        fetchAppointment(id, observable);
                    }
                });
    }

    /**
     * Shared by the upcoming, past and pending-review calls; checkPayment is passed through to
     * every Appointment conversion.
     */
    private void toAppointmentList(Observable<JsonApiDocument> apiObservable, final boolean checkPayment, final SingleSubscriber<ArrayList<Appointment>> observable) {
        apiObservable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AuthRetrySubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        handleAppointments((JsonApiDocument) o);
                    }

                    public void handleAppointments(JsonApiDocument response) {
                        ArrayList<Appointment> appointments = new ArrayList<>(response.data.size());
                        for (JsonApiDocument.AppointmentResource object : response.data) {
                            Appointment appointment = Appointment.fromApiResponse(response.included, object, checkPayment);
                            // Lease expiration minus now is negative once the lease has run out;
                            // for example, an expiration at 10:00 checked at 10:05 gives -300
                            // seconds. Appointments that are not leases are kept whatever this
                            // value is.
                            org.threeten.bp.Duration diff = org.threeten.bp.Duration.between(LocalDateTime.now(), appointment.getLeaseExpirationDateTime());
                            // Skip appointments whose expiration time is already in the past
                            boolean isAppointmentExpired = appointment.isLease() && diff.getSeconds() < 0L;
                            if (!isAppointmentExpired) {
                                appointments.add(appointment);
                            }
                        }
                        observable.onSuccess(appointments);
                    }

                    @Override
                    public void onUnknownError(Throwable e) {
                        observable.onError(e);
                    }

                    @Override
                    public void onTokenRefreshed() {
                        // Resubscribes the same request observable, keeping checkPayment and the
                        // subscriber unchanged.
                        toAppointmentList(apiObservable, checkPayment, observable);
                    }
                });
    }
}
