/*
 * Checks the server for appointments still awaiting a review and, when there are some, posts a
 * snack message whose action opens the review screen for the first one. checkPendingReviews does
 * nothing when a check ran recently, when the user is anonymous, or when an earlier fetch already
 * returned appointments. The fetch callback fills pendingReviews, and openReviewAppointment later
 * reads it. Failures are reported as a snack message on the default event bus, not thrown.
 */
package com.talnezo.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talnezo.R;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.Appointment;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.review.ReviewAppointmentActivity;
import com.talnezo.util.DateTimeUtils;

import java.util.ArrayList;

import org.threeten.bp.LocalDateTime;

import rx.SingleSubscriber;

public class ReviewReminder {

    private final Activity activity;
    private final AccountRepository api;
    private final AuthManager session;

    /**
     * Replaced by the list each successful fetch returns. While it holds any entry,
     * checkPendingReviews returns before reaching the network.
     */
    ArrayList<Appointment> pendingReviews = new ArrayList<>();
    /**
     * Set just before the fetch starts, so a failed request still starts the waiting period.
     */
    LocalDateTime lastCheckTime;


    public ReviewReminder(Activity activity, AccountRepository api, AuthManager session) {
        this.activity = activity;
        this.api = api;
        this.session = session;
    }

    public void checkPendingReviews() {

        // Skip if checked recently
        if (lastCheckTime != null &&
                org.threeten.bp.Duration.between(lastCheckTime, LocalDateTime.now()).toHours() <= 2) {
            // toHours truncates, so 2 h 59 min since the last check still counts as 2 and returns
            // here. A new check needs at least three full hours.
            return;
        }

        if (session.isAnonymous()) {
            return;
        }

        if (pendingReviews != null && pendingReviews.size() > 0) {
            return;
        }

        // Stamped only after the anonymous and cached-list checks pass, so skipped calls do not
        // delay the next real fetch.
        lastCheckTime = LocalDateTime.now();

        api.fetchPendingReviews(DateTimeUtils.todayIsoDate(), new SingleSubscriber<ArrayList<Appointment>>() {
            @Override
            public void onSuccess(ArrayList<Appointment> appointments) {
                pendingReviews = appointments;
                int count = appointments.size();
                if (count > 0) {
                    // count is passed twice: once to pick the plural form, once as the format
                    // argument. For example, 3 selects the plural form filled with 3.
                    String message = activity.getResources().getQuantityString(R.plurals.review_to_do, count, count);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SnackMessage(1, message)
                                    .setAction(R.string.review_start, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            openReviewAppointment();
                                        }
                                    })
                    );
                }
            }

            @Override
            public void onError(Throwable error) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new SnackMessage(2, R.string.error_api_appointments));
            }
        });
    }

    void openReviewAppointment() {

        // Guards against a tap before any appointments are known. The first entry is opened, and
        // the list size is passed along with it.
        if (pendingReviews.size() == 0) return;

        Appointment appointment = pendingReviews.get(0);
        Intent intent =
                ReviewAppointmentActivity.createIntent(activity.getApplicationContext(), appointment, pendingReviews.size());
        activity.startActivityForResult(intent, 2345);
    }

}
