/*
 * Holds the dashboard's non-view logic. It turns activity results into event-bus posts, loads an
 * appointment and opens its details, and throttles the exit warning. Events go through the
 * inherited eventBus. The attached view is used only to show messages, so a call made while no
 * view is attached skips the message but still starts the cooldown.
 */
package com.talnezo.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.talnezo.R;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.api.client.GeofencingClient;
import com.talnezo.data.model.Appointment;
import com.talnezo.data.model.Business;
import com.talnezo.manager.ContextManager;
import com.talnezo.ui.base.BasePresenter;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.main.event.BusinessUpdateEvent;
import com.talnezo.ui.main.event.TabSelectEvent;
import com.talnezo.util.ActivityNavigator;

import rx.SingleSubscriber;

import timber.log.Timber;

class MainDashboardPresenter extends BasePresenter<MainDashboardPresenter.MainDashboardView> {

    /**
     * Built on the constructing thread's looper, the UI thread here, so posted callbacks run
     * there.
     */
    private final Handler uiHandler = new Handler();
    ActivityNavigator navigator = new ActivityNavigator();

    private AccountRepository accountRepository;
    private GeofencingClient apiClient;
    private ContextManager sessionManager;
    private boolean toastShowing;

    MainDashboardPresenter(AccountRepository accountRepository, GeofencingClient apiClient, ContextManager sessionManager) {
        this.accountRepository = accountRepository;
        this.apiClient = apiClient;
        this.sessionManager = sessionManager;
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 234:
                if (data != null) {
                    final int position = data.getIntExtra("extraShowPage", 0);
                    // The tab switch is posted instead of sent at once, so it runs after the
                    // current result callback returns; a missing extra selects page 0.
                    uiHandler.post(() -> postShowPage(position));
                }
                break;
            case 345:
                handleBusinessResult(resultCode, data);
                break;
        }
    }

    private void postShowPage(int position) {
        eventBus.post(new TabSelectEvent(position));
    }

    private void handleBusinessResult(int resultCode, Intent data) {
        // Only result code 346 with data posts an update; the business is null when the extra is
        // absent.
        if (resultCode == 346) {
            if (data != null) {
                Business business = data.getParcelableExtra("businessExtra");
                eventBus.post(new BusinessUpdateEvent(business));
            }
        }
    }

    //Load the appointment for the given id and open its details
    boolean openAppointment(final Activity activity, final String id) {
        accountRepository.fetchAppointment(id, new SingleSubscriber<Appointment>() {
            @Override
            public void onSuccess(Appointment appointment) {
                ActivityNavigator navigator = new ActivityNavigator();
                navigator.startAppointmentDetails(activity,appointment);
            }

            @Override
            public void onError(Throwable throwable) {
                Timber.e(throwable);
                eventBus.post(new SnackMessage(2, R.string.error_api_appointments));
            }
        });
        // Returns true at once; the navigation or the error snack happens later, in the
        // subscriber.
        return true;
    }

    boolean showWarning(String warning) {
        // While the cooldown flag is set, no warning is shown and false tells the caller to go
        // ahead.
        if (toastShowing) return false;

        if (getView() != null){
            getView().showMessage(warning);
        }
        toastShowing = true;

        // The flag clears 3000 ms later on uiHandler, e.g. a warning at 0 ms blocks any repeat
        // until 3000 ms.
        uiHandler.postDelayed(this::clearWarningCooldown, 3000L);
        return true;
    }

    private void clearWarningCooldown() {
        toastShowing = false;
    }

    interface MainDashboardView {
        void showMessage(String message);
    }
}
