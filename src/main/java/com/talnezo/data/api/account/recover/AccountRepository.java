/*
 * Wraps account-related REST calls in callback-style methods. Each public method builds a request,
 * runs it on the RxJava io scheduler, and delivers the mapped result or the error to the caller's
 * SingleSubscriber on the Android main thread. Every method creates an AuthRetrySubscriber whose
 * onTokenRefreshed calls the same method again with the same arguments, so a request that failed
 * on an expired token is rebuilt and sent again from scratch. All calls go through the inherited
 * api field. Three methods also read the signed-in user's id from AuthManager at the moment they
 * are called.
 */
package com.talnezo.data.api.account.recover;

import android.content.Context;

import com.talnezo.data.api.base.AuthRetrySubscriber;
import com.talnezo.data.api.repository.dto.AddressEntries;
import com.talnezo.data.api.repository.dto.DeviceRegistrationRequest;
import com.talnezo.data.api.repository.dto.PasswordResetRequest;
import com.talnezo.data.api.repository.dto.PaymentRequest;
import com.talnezo.data.api.repository.dto.UserAddressItem;
import com.talnezo.data.api.repository.dto.UserAddressRequest;
import com.talnezo.data.api.repository.dto.UserUpdateRequest;
import com.talnezo.data.api.auth.AuthUserRsp;
import com.talnezo.data.model.PlaceAddress;
import com.talnezo.data.model.User;
import com.talnezo.manager.session.AuthManager;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;

public class AccountRepository extends AppointmentRepository {

    public AccountRepository(Context context) {
        super(context);
    }

    /**
     * Fetches one user by id. The AuthUserRsp is converted with User.Companion.fromResponse before
     * it reaches the listener, so callers never see the raw response.
     */
    public void getUser(final String userId, final SingleSubscriber<User> listener) {
        final AuthRetrySubscriber<AuthUserRsp> callback = new AuthRetrySubscriber<AuthUserRsp>() {
            @Override
            public void onSuccess(AuthUserRsp rsp) {
                User user = User.Companion.fromResponse(rsp);
                listener.onSuccess(user);
            }

            @Override
            public void onUnknownError(Throwable error) {
                listener.onError(error);
            }

            // Retrying re-enters getUser, which builds a fresh subscriber and a fresh request;
            // this subscriber is not reused.
            @Override
            public void onTokenRefreshed() {
                getUser(userId, listener);
            }
        };

        // subscribeOn moves the network call off the caller's thread and observeOn brings every
        // callback back to the main thread, so listeners may touch the UI. Every method below uses
        // the same pair.
        api.getUser(userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Sends a password-recovery request for the email, wrapped in a PasswordResetRequest envelope;
     * the Void result is passed through unchanged.
     */
    public void resetPassword(final String email, final SingleSubscriber<Void> listener) {
        final AuthRetrySubscriber<Void> callback = new AuthRetrySubscriber<Void>() {
            @Override
            public void onSuccess(Void rsp) {
                listener.onSuccess(rsp);
            }

            @Override
            public void onUnknownError(Throwable error) {
                listener.onError(error);
            }

            @Override
            public void onTokenRefreshed() {
                resetPassword(email, listener);
            }
        };

        api.recoverPassword(new PasswordResetRequest(email))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
    
    /**
     * Posts a PaymentRequest that ties the billing agreement to the user as payer; success carries
     * no data.
     */
    public void createPayment(final String userId, final String billingAgreement, final SingleSubscriber<Void> listener) {
        final AuthRetrySubscriber<Void> callback = new AuthRetrySubscriber<Void>() {
            @Override
            public void onSuccess(Void result) {
                listener.onSuccess(result);
            }

            @Override
            public void onUnknownError(Throwable error) {
                listener.onError(error);
            }

            @Override
            public void onTokenRefreshed() {
                createPayment(userId, billingAgreement, listener);
            }
        };
    
        api.createPayment(new PaymentRequest(userId, billingAgreement))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Registers a push token for the user via a DeviceRegistrationRequest, which also fixes the
     * device type and, in test mode, adds the session id.
     */
    public void registerDevice(final String userId, final String token, final SingleSubscriber<Void> listener) {
        final AuthRetrySubscriber<Void> callback = new AuthRetrySubscriber<Void>() {
            @Override
            public void onSuccess(Void result) {
                listener.onSuccess(result);
            }

            @Override
            public void onUnknownError(Throwable error) {
                listener.onError(error);
            }

            @Override
            public void onTokenRefreshed() {
                registerDevice(userId, token, listener);
            }
        };

        api.createDevice(new DeviceRegistrationRequest(userId, token))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Sends the user's fields to the endpoint keyed by user.getId(). The listener receives a new
     * User built from the server's response, not the object passed in.
     */
    public void updateUser(final User user, final SingleSubscriber<User> listener) {
        final AuthRetrySubscriber<AuthUserRsp> callback = new AuthRetrySubscriber<AuthUserRsp>() {
            @Override
            public void onSuccess(AuthUserRsp rsp) {
                User updatedUser = User.Companion.fromResponse(rsp);
                listener.onSuccess(updatedUser);
            }

            @Override
            public void onUnknownError(Throwable error) {
                listener.onError(error);
            }

            @Override
            public void onTokenRefreshed() {
                // The retry reuses the same User object, so any change made to it between the
                // failure and the refresh goes out in the retried request.
                updateUser(user, listener);
            }
        };

        api.updateUser(user.getId(), new UserUpdateRequest(user))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Loads the signed-in user's address entries and converts each UserAddressItem to a
     * PlaceAddress, keeping the server's order. An empty data list yields an empty list.
     */
    public void listBookings(final SingleSubscriber<List<PlaceAddress>> listener) {
        // The id is read once per call, before the request; a retry calls this method again and so
        // reads it afresh. If AuthManager holds no user, this line throws before any request is
        // made.
        final String userId = AuthManager.getInstance().getUser().getId();

        final AuthRetrySubscriber<AddressEntries> callback = new AuthRetrySubscriber<AddressEntries>() {
            @Override
            public void onSuccess(AddressEntries rsp) {
                List<PlaceAddress> addressList = new ArrayList<>();
                for (UserAddressItem item : rsp.getData()) {
                    addressList.add(PlaceAddress.Companion.fromPlaceItem(item));
                }

                listener.onSuccess(addressList);
            }

            @Override
            public void onUnknownError(Throwable error) {
                listener.onError(error);
            }

            @Override
            public void onTokenRefreshed() {
                listBookings(listener);
            }
        };

        api.getAddresses(userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Creates an address on the server through api.createAddress, from the given PlaceAddress and
     * the current user's id. The listener gets null on success.
     */
    public void payBooking(final PlaceAddress booking, final SingleSubscriber<Void> listener) {
        final String userId = AuthManager.getInstance().getUser().getId();

        final AuthRetrySubscriber<Void> callback = new AuthRetrySubscriber<Void>() {
            @Override
            public void onSuccess(Void rsp) {
                listener.onSuccess((Void) null);
            }

            @Override
            public void onUnknownError(Throwable error) {
                listener.onError(error);
            }

            @Override
            public void onTokenRefreshed() {
                payBooking(booking, listener);
            }
        };

        api.createAddress(new UserAddressRequest(userId, booking))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Updates the stored address identified by address.getId(), using a request body built from
     * the same object plus the current user's id.
     */
    public void updateBookingPayment(final PlaceAddress address, final SingleSubscriber<Void> listener) {
        final String userId = AuthManager.getInstance().getUser().getId();

        final AuthRetrySubscriber<Void> callback = new AuthRetrySubscriber<Void>() {
            @Override
            public void onSuccess(Void rsp) {
                listener.onSuccess((Void) null);
            }

            @Override
            public void onUnknownError(Throwable error) {
                listener.onError(error);
            }

            @Override
            public void onTokenRefreshed() {
                updateBookingPayment(address, listener);
            }
        };

        api.updateAddress(address.getId(), new UserAddressRequest(userId, address))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Deletes the record with the given id through api.deleteAddress and reports completion with
     * null.
     */
    public void deleteDevice(final String deviceId, final SingleSubscriber<Void> listener) {
        final AuthRetrySubscriber<Void> callback = new AuthRetrySubscriber<Void>() {
            @Override
            public void onSuccess(Void rsp) {
                listener.onSuccess((Void) null);
            }

            @Override
            public void onUnknownError(Throwable error) {
                listener.onError(error);
            }

            @Override
            public void onTokenRefreshed() {
                deleteDevice(deviceId, listener);
            }
        };

        api.deleteAddress(deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
