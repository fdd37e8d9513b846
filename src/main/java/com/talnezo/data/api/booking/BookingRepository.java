/*
 * Turns BookingApi responses into the app's models and hands them to a caller's SingleSubscriber.
 * Each public method builds its request and passes the Observable, together with an
 * AuthRetrySubscriber, to subscribe. That subscriber either maps the response and calls onSuccess,
 * forwards an unknown error to onError, or, on onTokenRefreshed, calls the same public method
 * again with the same arguments so the request is rebuilt and resent. AppointmentCallback and
 * VoidCallback hold the shared success and error handling, so each call only supplies its own
 * resend.
 */
package com.talnezo.data.api.booking;

import android.content.Context;

import com.talnezo.data.api.APIServiceFactory;
import com.talnezo.data.api.appointment.AppointmentAvailability;
import com.talnezo.data.api.appointment.AppointmentBody;
import com.talnezo.data.api.appointment.AppointmentResponse;
import com.talnezo.data.api.appointment.ApprovalRequest;
import com.talnezo.data.api.appointment.ApprovalResponse;
import com.talnezo.data.api.appointment.ExecutePaymentRequest;
import com.talnezo.data.api.appointment.PaymentRequest;
import com.talnezo.data.api.appointment.ServiceCategoryList;
import com.talnezo.data.api.appointment.ServiceList;
import com.talnezo.data.api.base.AuthRetrySubscriber;
import com.talnezo.data.model.Appointment;
import com.talnezo.data.model.PaypalPlusPaymentData;
import com.talnezo.data.model.Professional;
import com.talnezo.data.model.Service;
import com.talnezo.data.model.ServiceSummary;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.session.AuthManager;

import org.threeten.bp.LocalDateTime;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Booking on the client side: what a business offers (categories, services, professionals with
 * their free slots), booking, rescheduling and cancelling an appointment, and paying it. Like
 * the other repositories, every call runs on the IO scheduler, answers on the main thread, and is
 * issued again after a token refresh.
 */
public class BookingRepository {

    /**
     * The Retrofit proxy is created once per repository and reused by every method.
     */
    private final BookingApi api;
    /**
     * Supplies the page size for every list request; it is read on each call rather than stored.
     */
    private final ConfigManager config;

    /**
     * APIServiceFactory builds the proxy from the context; ConfigManager is taken from its shared
     * instance.
     */
    public BookingRepository(Context context) {
        api = APIServiceFactory.create(context, BookingApi.class);
        config = ConfigManager.getInstance();
    }

    public void loadBusinessCategories(final String businessId, final int page,
                                       final SingleSubscriber<List<ServiceSummary>> subscriber) {
        // The page size is read when the request is built, so a resend after a token refresh reads
        // it again.
        subscribe(api.getServiceCategories(businessId, page, config.getPageSize()), new AuthRetrySubscriber<ServiceCategoryList>() {
            @Override
            public void onSuccess(ServiceCategoryList response) {
                List<ServiceSummary> data = new ArrayList<>();
                // A missing included list is replaced with an empty one, so fromApi never receives
                // null.
                List<ServiceCategoryList.CategoryIncluded> included = response.included != null
                        ? response.included : new ArrayList<ServiceCategoryList.CategoryIncluded>();
                // Null data gives an empty list rather than an error, so an empty page and a
                // missing data array look the same to the caller.
                if (response.data != null) {
                    for (ServiceCategoryList.CategoryResource resource : response.data) {
                        data.add(ServiceSummary.fromApi(resource, included));
                    }
                }
                subscriber.onSuccess(data);
            }

            @Override
            public void onUnknownError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onTokenRefreshed() {
                // The resend re-enters the public method, which builds a new Observable and a new
                // AuthRetrySubscriber while reusing the caller's subscriber.
                loadBusinessCategories(businessId, page, subscriber);
            }
        });
    }

    public void loadCategoryServices(final String categoryId, final int page,
                                     final SingleSubscriber<List<Service>> subscriber) {
        subscribe(api.getServices(categoryId, page, config.getPageSize()), new AuthRetrySubscriber<ServiceList>() {
            @Override
            public void onSuccess(ServiceList response) {
                List<Service> data = new ArrayList<>();
                if (response.data != null) {
                    for (ServiceList.ServiceResource resource : response.data) {
                        // Each resource is mapped on its own by Service.fromResource; unlike
                        // categories, no included resources are passed in.
                        data.add(Service.fromResource(resource));
                    }
                }
                subscriber.onSuccess(data);
            }

            @Override
            public void onUnknownError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onTokenRefreshed() {
                loadCategoryServices(categoryId, page, subscriber);
            }
        });
    }

    public void loadServiceEmployments(final String serviceId, final int page,
                                       final SingleSubscriber<List<Professional>> subscriber) {
        subscribe(api.getServiceEmployments(serviceId, page, config.getPageSize()), new AuthRetrySubscriber<AppointmentAvailability>() {
            @Override
            public void onSuccess(AppointmentAvailability response) {
                List<Professional> data = new ArrayList<>();
                if (response.data != null) {
                    for (AppointmentAvailability.AvailabilityResource resource : response.data) {
                        // fromProfessionalItem lives on the Kotlin companion, hence the Companion
                        // reference from Java.
                        data.add(Professional.Companion.fromProfessionalItem(resource));
                    }
                }
                subscriber.onSuccess(data);
            }

            @Override
            public void onUnknownError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onTokenRefreshed() {
                loadServiceEmployments(serviceId, page, subscriber);
            }
        });
    }

    /**
     * Books the service with the professional at the given start; the server takes the length of
     * the appointment from the service, so duration is not sent.
     */
    public void bookAppointment(final LocalDateTime startsAt, final String serviceId, final String professionalId,
                                final int duration, final SingleSubscriber<Appointment> subscriber) {
        // A null id marks a new appointment. startsAt.toString() sends an ISO-8601 local date-time
        // with no zone; a start at 14:30:00 ends in T14:30, because seconds are left out when they
        // are zero.
        AppointmentBody body = new AppointmentBody(null, startsAt.toString(), professionalId, serviceId);
        subscribe(api.createAppointment(body), new AppointmentCallback(subscriber) {
            @Override
            public void onTokenRefreshed() {
                // duration is passed back in so the resend calls this method with exactly the same
                // arguments.
                bookAppointment(startsAt, serviceId, professionalId, duration, subscriber);
            }
        });
    }

    /** Moves an appointment to another start, professional or service. */
    public void updateAppointment(final String appointmentId, final LocalDateTime startsAt, final String professionalId,
                                  final String serviceId, final SingleSubscriber<Appointment> subscriber) {
        // Unlike booking, the id goes both in the path and in the body.
        AppointmentBody body = new AppointmentBody(appointmentId, startsAt.toString(), professionalId, serviceId);
        subscribe(api.updateAppointment(appointmentId, body), new AppointmentCallback(subscriber) {
            @Override
            public void onTokenRefreshed() {
                updateAppointment(appointmentId, startsAt, professionalId, serviceId, subscriber);
            }
        });
    }

    public void cancelAppointment(final String appointmentId, final SingleSubscriber<Void> subscriber) {
        // VoidCallback reports success with null, since the DELETE answer is read as Void.
        subscribe(api.cancelAppointment(appointmentId), new VoidCallback(subscriber) {
            @Override
            public void onTokenRefreshed() {
                cancelAppointment(appointmentId, subscriber);
            }
        });
    }

    /** Starts a PayPal Plus payment of the appointment and answers with its checkout URL. */
    public void createPayment(final String userId, final String appointmentId,
                              final SingleSubscriber<PaypalPlusPaymentData> subscriber) {
        // The request carries the user and appointment ids and nothing else.
        subscribe(api.createPaypalPlusPayment(new ApprovalRequest(userId, appointmentId)), new AuthRetrySubscriber<ApprovalResponse>() {
            @Override
            public void onSuccess(ApprovalResponse response) {
                // The approval URL goes first and the transaction id second, the order the
                // PaypalPlusPaymentData constructor takes them.
                subscriber.onSuccess(new PaypalPlusPaymentData(
                        response.getData().getAttributes().getDetails().getApproval_url(),
                        response.getData().getAttributes().getDetails().getTransaction_id()));
            }

            @Override
            public void onUnknownError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onTokenRefreshed() {
                createPayment(userId, appointmentId, subscriber);
            }
        });
    }

    /** Executes the PayPal Plus payment the payer approved at checkout. */
    public void updateAppointment(final String userId, final String appointmentId, final String payerId,
                                  final String transactionUuid, final SingleSubscriber<Void> subscriber) {
        // This overload shares its name with the rescheduling method; only the argument list
        // decides which one runs. Here payerId and transactionUuid come from the approved
        // checkout.
        ExecutePaymentRequest body = new ExecutePaymentRequest(userId, appointmentId, payerId, transactionUuid);
        subscribe(api.executePaypalPlusPayment(body), new VoidCallback(subscriber) {
            @Override
            public void onTokenRefreshed() {
                updateAppointment(userId, appointmentId, payerId, transactionUuid, subscriber);
            }
        });
    }

    /**
     * Pays the appointment with the PayPal billing agreement the signed-in user registered
     * (AccountRepository.createPayment). The card argument is not sent: the server charges the
     * agreement stored for the payer.
     */
    public void executeCardPayment(final String card, final String appointmentId,
                                   final SingleSubscriber<Void> subscriber) {
        // The user id is read from AuthManager when the call is made, and again on each resend,
        // because the resend re-enters this method.
        String userId = AuthManager.getInstance().getUser().getId();
        subscribe(api.createPayment(new PaymentRequest(userId, appointmentId)), new VoidCallback(subscriber) {
            @Override
            public void onTokenRefreshed() {
                executeCardPayment(card, appointmentId, subscriber);
            }
        });
    }

    /**
     * subscribeOn moves the HTTP call to the IO pool and observeOn brings every callback back to
     * the Android main thread, so subscribers can update views directly.
     */
    private static <T> void subscribe(Observable<T> observable, AuthRetrySubscriber<T> callback) {
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Left abstract so each use supplies its own onTokenRefreshed, which resends its own request.
     */
    private abstract static class AppointmentCallback extends AuthRetrySubscriber<AppointmentResponse> {
        private final SingleSubscriber<Appointment> subscriber;

        AppointmentCallback(SingleSubscriber<Appointment> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onSuccess(AppointmentResponse response) {
            // Passes the included resources along with the appointment data, so the model is built
            // with the embedded business, service and employment.
            subscriber.onSuccess(Appointment.fromApiResponse(response.included, response.data, true));
        }

        @Override
        public void onUnknownError(Throwable e) {
            // Errors that AuthRetrySubscriber does not handle itself arrive here and go to the
            // caller unchanged.
            subscriber.onError(e);
        }
    }

    private abstract static class VoidCallback extends AuthRetrySubscriber<Void> {
        private final SingleSubscriber<Void> subscriber;

        VoidCallback(SingleSubscriber<Void> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onSuccess(Void response) {
            // Void has no instances, so null is the only value that can be passed.
            subscriber.onSuccess(null);
        }

        @Override
        public void onUnknownError(Throwable e) {
            // As in AppointmentCallback, unhandled errors go to the caller unchanged.
            subscriber.onError(e);
        }
    }
}
