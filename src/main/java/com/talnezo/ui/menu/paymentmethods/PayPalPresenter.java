package com.talnezo.ui.menu.paymentmethods;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.User;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.BasePresenter;
import com.talnezo.ui.event.ViewAction;
import com.talnezo.ui.event.ViewFinder;

import rx.SingleSubscriber;

/**
 * Links the user's PayPal account: opens the PayPal authorization page in
 * PayPalWebViewAuthActivity and stores the returned billing agreement as a payment on the user.
 * Success posts ViewFinder, a cancel or failure posts ViewAction.
 */
public class PayPalPresenter<T> extends BasePresenter<T> {

    static final int REQUEST_PAYPAL_AUTHORIZATION = 231;
    /**
     * The authorization page is reached through the app's host, which redirects to PayPal and
     * back to the success or cancel marker URL (R.string.payments_method_paypal_auth_*).
     */
    private static final String AUTHORIZATION_URL = "https://salonapp.example/paypal/authorize";

    public void startPayPalAuthorization(Activity activity) {
        String url = Uri.parse(AUTHORIZATION_URL).buildUpon()
                .appendQueryParameter("user_id", AuthManager.getInstance().getUser().getId())
                .build().toString();
        Intent intent = new Intent(activity, PayPalWebViewAuthActivity.class)
                .putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivityForResult(intent, REQUEST_PAYPAL_AUTHORIZATION);
    }

    /**
     * Handles the authorization page's result; other request codes are left to subclasses.
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PAYPAL_AUTHORIZATION) return;
        String token = data == null ? null : data.getStringExtra(Intent.EXTRA_TEXT);
        if (resultCode != Activity.RESULT_OK || token == null || token.isEmpty()) {
            postPayPalCancel();
            eventBus.post(new ViewAction());
            return;
        }
        final User user = AuthManager.getInstance().getUser();
        new AccountRepository(activity).createPayment(user.getId(), token, new SingleSubscriber<Void>() {
            @Override
            public void onSuccess(Void result) {
                AuthManager.getInstance().setUser(user.withPaypalAccount(true));
                analytics.trackEvent("Paypal Connected");
                eventBus.post(new ViewFinder());
            }

            @Override
            public void onError(Throwable error) {
                eventBus.post(new ViewAction());
            }
        });
    }

    /**
     * Called by the screen once the account is linked: the payment the user had started shows its
     * state again, now with the linked account.
     */
    public void onPaypalConnected() {
        postPayPalCancel();
    }

    /**
     * Shows the payment state again after the PayPal page closed; subclasses holding an
     * appointment override it.
     */
    public void postPayPalCancel() {
    }
}
