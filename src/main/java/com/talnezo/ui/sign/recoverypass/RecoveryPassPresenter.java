/*
 * Checks an email address against Android's email pattern and either reports it as invalid to the
 * attached view or asks AccountRepository to reset the password. The outcome of the request is not
 * sent to the view; it is posted as a SnackMessage on the inherited eventBus, and success is also
 * tracked through analytics. A failure message carries a try-again action that runs
 * requestRecovery again with the same address.
 */
package com.talnezo.ui.sign.recoverypass;

import android.util.Patterns;
import android.view.View;

import com.talnezo.R;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.ui.base.BasePresenter;
import com.talnezo.ui.base.event.SnackMessage;

import rx.SingleSubscriber;

class RecoveryPassPresenter extends BasePresenter<RecoveryPassPresenter.RecoveryPassView> {
    private final AccountRepository authService;

    RecoveryPassPresenter(AccountRepository authService) {
        this.authService = authService;
    }

    void requestRecovery(String email) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // With no view attached, for example after onStop, the error is dropped and not
            // queued.
            if (getView() != null) {
                getView().showInvalidEmailError();
            }
            return;
        }
        // These callbacks never check getView, so results still reach the event bus after the view
        // is detached.
        authService.resetPassword(email, new SingleSubscriber<Void>() {
            @Override
            public void onSuccess(Void response) {
                eventBus.post(new SnackMessage(0, R.string.sign_recovery_success));
                analytics.trackEvent("Recover Password");
            }

            @Override
            public void onError(final Throwable e) {
                // Shows the exception's own message text as the snack text.
                eventBus.post(new SnackMessage(2, e.getMessage())
                    .setAction(
                        R.string.action_general_try_again,
                        view -> retry(email, view)
                    )
                );
            }

            // Runs the full check again and starts a new request with a new subscriber; the
            // clicked view is not used.
            private void retry(String email, View view) {
                requestRecovery(email);
            }
        });
    }

    /**
     * Implemented by RecoveryPassFragment.
     */
    interface RecoveryPassView {
        void showInvalidEmailError();
    }
}
