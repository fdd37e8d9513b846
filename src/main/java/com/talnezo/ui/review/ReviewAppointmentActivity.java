/*
 * Reads the appointment and pending count from the intent and shows the business, service,
 * professional and a plural line for the count. sendReview rejects a missing rating, disables the
 * send button and passes the business id, user id, comment and rating to
 * BusinessRepository.createReview. The appointment id is passed as a number. On success it tracks
 * the event, posts a message and finishes with RESULT_OK. On failure it enables the button again
 * and shows the error. Up finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.talnezo.ui.review;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnezo.R;
import com.talnezo.data.api.business.remote.BusinessRepository;
import com.talnezo.data.model.Appointment;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.BaseActionBarActivity;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.main.widget.StarsToRating;

import rx.SingleSubscriber;

/**
 * Asks for a star rating and a comment on a past appointment and sends them as a review of its
 * business. Started by ReviewReminder for the first pending review; finishes with RESULT_OK once
 * the review is saved.
 */
public class ReviewAppointmentActivity extends BaseActionBarActivity {

    private static final String EXTRA_APPOINTMENT = "appointmentExtra";
    private static final String EXTRA_PENDING = "pendingReviewsExtra";

    private Appointment appointment;
    private StarsToRating stars;
    private EditText comment;
    private View sendButton;

    public static Intent createIntent(Context context, Appointment appointment, int pendingReviews) {
        return new Intent(context, ReviewAppointmentActivity.class)
                .putExtra(EXTRA_APPOINTMENT, appointment)
                .putExtra(EXTRA_PENDING, pendingReviews);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_appointment);
        // The extra must be present with business, service and professional set, since onCreate
        // dereferences each of them below.
        appointment = getIntent().getParcelableExtra(EXTRA_APPOINTMENT);
        // Defaults to 1 when the extra is missing. The count both picks the plural form and fills
        // the text, e.g. 3 selects the form for 3 and shows the number.
        int pending = getIntent().getIntExtra(EXTRA_PENDING, 1);

        stars = findViewById(R.id.review_stars);
        comment = findViewById(R.id.review_comment);
        sendButton = findViewById(R.id.review_send);
        sendButton.setOnClickListener(v -> sendReview());

        ((TextView) findViewById(R.id.review_business)).setText(appointment.getBusiness().getName());
        ((TextView) findViewById(R.id.review_service)).setText(appointment.getService().getName());
        ((TextView) findViewById(R.id.review_professional)).setText(
                getString(R.string.appointment_professional, appointment.getProfessional().getName()));
        ((TextView) findViewById(R.id.review_pending)).setText(
                getResources().getQuantityString(R.plurals.review_to_do, pending, pending));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (toolbarTitle != null) {
            toolbarTitle.setText(R.string.review_title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker2.getInstance().trackScreen(this, "Review Appointment");
    }

    private void sendReview() {
        int rating = stars.getRate();
        // A rating of 0 or less means no star was chosen, and nothing is sent.
        if (rating <= 0) {
            eventBus.post(new SnackMessage(2, R.string.review_rating_required));
            return;
        }
        // Disabled until the request ends so the review is not sent twice; onError enables it
        // again.
        sendButton.setEnabled(false);
        String text = comment.getText().toString().trim();
        String userId = AuthManager.getInstance().getUser().getId();
        // A blank comment is sent as null rather than as an empty string.
        new BusinessRepository(this).createReview(appointment.getBusiness().getId(), userId,
                TextUtils.isEmpty(text) ? null : text, rating, 0, parseId(appointment.getAppointmentId()),
                new SingleSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        // Tracks the appointment id as the original string, not the parsed number.
                        AnalyticsTracker2.getInstance().trackEventWithItem("Review Sent", appointment.getAppointmentId());
                        eventBus.post(new SnackMessage(0, R.string.review_sent));
                        // Set before finishing so the starting activity sees the review as saved.
                        setResult(Activity.RESULT_OK);
                        ActivityCompat.finishAfterTransition(ReviewAppointmentActivity.this);
                    }

                    @Override
                    public void onError(Throwable error) {
                        sendButton.setEnabled(true);
                        eventBus.post(new SnackMessage(2, error.getMessage()));
                    }
                });
    }

    private static int parseId(String id) {
        try {
            // "57" gives 57, while a non-numeric id such as "A57" or null throws
            // NumberFormatException and becomes 0.
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes without calling setResult, so the caller gets RESULT_CANCELED.
            ActivityCompat.finishAfterTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
