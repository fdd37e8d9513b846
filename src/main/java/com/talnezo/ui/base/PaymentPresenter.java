/*
 * Runs payment for one appointment. onAppointmentSelected stores the appointment and shows either
 * its price or that payment is unavailable. For PayPal, requestPaypalCheckout first creates a
 * payment on the server, keeps its transaction uuid and opens the checkout URL with the payer's
 * details added, and submitPayment then sends the returned token together with that uuid.
 * confirmPayment charges a card for the stored appointment, so onAppointmentSelected must come
 * first. Results go out as bus SnackMessages and view callbacks.
 */
package com.talnezo.ui.base;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.talnezo.R;
import com.talnezo.data.api.booking.BookingRepository;
import com.talnezo.data.model.Appointment;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.PaypalPlusPaymentData;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.menu.paymentmethods.PayPalPresenter;
import com.talnezo.ui.menu.schedule.event.UpdateAppointmentCmd;

import java.util.Locale;

import rx.SingleSubscriber;

public class PaymentPresenter<T extends PaymentPresenter.PaymentView> extends PayPalPresenter<T> {

    /**
     * Query parameter names used when building the checkout URL; they are fixed in the
     * constructor.
     */
    private String holderNameKey;
    private String emailKey;
    private String phoneKey;
    private String cpfKey;

    protected BookingRepository apiService;

    protected String userId;
    private Appointment appointment;
    private String transactionUuid;

    public PaymentPresenter(BookingRepository bookingRepository) {
        holderNameKey = "holder_name";
        emailKey = "email";
        phoneKey = "phone";
        cpfKey = "cpf";
        // Captured once at construction, so every request made by this presenter uses this user
        // id.
        userId = AuthManager.getInstance().getUser().getId();
        apiService = bookingRepository;
    }

    public void onAppointmentSelected(Appointment appointment) {
        this.appointment = appointment;

        if (getView() != null) {
            // A price is shown only to a user who already has a PayPal account.
            if (AuthManager.getInstance().getUser().hasPaypalAccount()) {
                getView().showPrice(appointment.getBusiness().getLocale(), appointment.getPrice());
            } else {
                getView().showPaymentUnavailable();
            }
        }
    }

    @Override
    public void startPayPalAuthorization(Activity activity) {
        // Authorization starts only when the user has no PayPal account yet.
        if (!AuthManager.getInstance().getUser().hasPaypalAccount()) {
            super.startPayPalAuthorization(activity);
        }
    }

    /**
     * After a cancelled PayPal flow, shows the unpaid appointment's price again; it does nothing
     * when no appointment is selected or when it is already paid.
     */
    public void postPayPalCancel() {
        if (appointment != null && !appointment.isPaid()) {
            onAppointmentSelected(appointment);
        }
    }

    /**
     * On success it posts a success snack, asks for the appointment to be reloaded, tells the view
     * and records the checkout with method "paypal"; on failure it posts a payment failure snack.
     */
    public void confirmPayment(String card) {
        apiService.executeCardPayment(card, appointment.getAppointmentId(), new SingleSubscriber<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                eventBus.post(new SnackMessage(0, R.string.payment_success));
                eventBus.post(new UpdateAppointmentCmd(appointment.getAppointmentId()));
                if (getView() != null) {
                    getView().postAuthSuccess();
                }
                Business business = appointment.getBusiness();
                analytics.trackCheckout("Pay Appointment", appointment.getAppointmentId(),
                        business.getName(), business.getDisplayName(), appointment.getService().getName(),
                        appointment.getProfessional().getName(), appointment.getDateTime(), "paypal", appointment.getPrice());
            }

            @Override
            public void onError(Throwable e) {
                eventBus.post(new SnackMessage(2, R.string.payment_fail));
            }
        });
    }

    public void requestPaypalCheckout(Appointment appointment,
                                      String holderName,
                                      String email,
                                      String phone,
                                      String cpf) {
        // The retry action repeats the whole request with the same arguments, which creates the
        // payment on the server again.
        apiService.createPayment(userId,
                appointment.getAppointmentId(),
                new SingleSubscriber<PaypalPlusPaymentData>() {
            @Override
            public void onSuccess(PaypalPlusPaymentData paypalData) {
                if (getView() != null) {
                    // Stored only while a view is attached; otherwise the uuid is dropped and
                    // submitPayment will refuse to run.
                    transactionUuid = paypalData.getTransactionUuid();
                    // Uri.Builder encodes each value, so a checkout URL that already has a query
                    // keeps it and gains holder_name, email, phone and cpf after it.
                    Uri uri = Uri.parse(paypalData.getCheckoutUrl()).buildUpon()
                            .appendQueryParameter(holderNameKey, holderName)
                            .appendQueryParameter(emailKey, email)
                            .appendQueryParameter(phoneKey, phone)
                            .appendQueryParameter(cpfKey, cpf)
                            .build();
                    getView().openPaypalCheckout(uri.toString());
                }
            }

            @Override
            public void onError(Throwable e) {
                eventBus.post(new SnackMessage(2, e.getMessage())
                        .setAction(R.string.action_general_try_again, v -> retryCheckout(appointment, holderName, email, phone, cpf, v)));
            }

            private void retryCheckout(Appointment appointment,
                                       String holderName,
                                       String email,
                                       String phone,
                                       String cpf,
                                       View view) {
                requestPaypalCheckout(appointment, holderName, email, phone, cpf);
            }
        });
    }

    public void submitPayment(Appointment appointment, String token) {
        // Needs a successful requestPaypalCheckout first; without one it reports the missing uuid
        // and sends nothing.
        if (transactionUuid == null) {
            eventBus.post(new SnackMessage(2, "Paypal transactionUuid is null"));
            return;
        }

        // Sends the uuid from the latest successful checkout request along with the PayPal token.
        apiService.updateAppointment(userId, appointment.getAppointmentId(), token, transactionUuid, new SingleSubscriber<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (getView() != null) {
                    getView().postAuthSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                eventBus.post(new SnackMessage(2, e.getMessage())
                        .setAction(R.string.action_general_try_again, v -> retrySubmit(appointment, token, v)));
            }

            // Goes back through submitPayment, so the uuid check runs again on each retry.
            private void retrySubmit(Appointment appointment, String token, View view) {
                submitPayment(appointment, token);
            }
        });
    }

    /**
     * Callbacks the payment screen implements; the presenter calls them only while the view is
     * attached.
     */
    public interface PaymentView {
        void postAuthSuccess();
        void openPaypalCheckout(String url);
        void showPrice(Locale locale, float price);
        void showPaymentUnavailable();
    }
}
