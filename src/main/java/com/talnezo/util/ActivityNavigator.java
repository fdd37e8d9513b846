/*
 * Starts the app's other screens and handles Up navigation, holding no state between calls. The
 * intro, sign-in and sign-up starters each add a new-task flag to their intent and fade it in
 * where the platform supports launch options. Appointment details slide in using
 * slideTransitionOptions instead. showPrivacyDialog reads the current user from AuthManager and,
 * when terms are still pending, shows a dialog whose accept button saves the updated user through
 * AccountRepository.
 */
package com.talnezo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.talnezo.R;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.Appointment;
import com.talnezo.data.model.User;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.intro.IntroActivity;
import com.talnezo.ui.menu.schedule.AppointmentDetailsActivity;
import com.talnezo.ui.sign.SignActivity;

import timber.log.Timber;

public class ActivityNavigator {

    /**
     * A null activity is ignored, so callers can pass a possibly detached activity without
     * checking it.
     */
    public void navigateUp(@Nullable Activity from) {
        if (from == null) {
            return;
        }

        final Intent upIntent = NavUtils.getParentActivityIntent(from);
        // The back stack is rebuilt when the parent belongs to another task or this activity is
        // the task root, because just finishing it would leave the app instead of showing the
        // parent.
        if (NavUtils.shouldUpRecreateTask(from, upIntent) || from.isTaskRoot()) {
            TaskStackBuilder.create(from)
                .addNextIntentWithParentStack(upIntent)
                .startActivities();
        } else {
            // finishAfterTransition lets a shared-element exit transition run before the activity
            // finishes, where the platform supports it.
            ActivityCompat.finishAfterTransition(from);
        }
    }

    public void startIntro(Context context, boolean isGuest) {
        Intent intent = IntroActivity.createCheckoutIntent(context, isGuest);
        // The new-task flag lets this run from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle options = ActivityOptionsCompat.makeCustomAnimation(
            context,
            android.R.anim.fade_in,
            android.R.anim.fade_out
        ).toBundle();

        // The startActivity overload that takes an options Bundle exists from API 16, so older
        // devices start the screen without the fade.
        if (Build.VERSION.SDK_INT >= 16) {
            context.startActivity(intent, options);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Follows the same steps as startIntro; only the intent factory differs.
     */
    public void startSignIn(Context context, boolean isGuest) {
        Intent intent = SignActivity.createSignInIntent(context, false, isGuest);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle options = ActivityOptionsCompat.makeCustomAnimation(
                context,
                android.R.anim.fade_in,
                android.R.anim.fade_out
        ).toBundle();

        if (Build.VERSION.SDK_INT >= 16) {
            context.startActivity(intent, options);
        } else {
            context.startActivity(intent);
        }
    }

    public void startSignUp(Context context, boolean isGuest) {
        Intent intent = SignActivity.createSignUpIntent(context, false, isGuest);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle options = ActivityOptionsCompat.makeCustomAnimation(
                context,
                android.R.anim.fade_in,
                android.R.anim.fade_out
        ).toBundle();

        if (Build.VERSION.SDK_INT >= 16) {
            context.startActivity(intent, options);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Convenience overload that signs in as a non-guest, passing isGuest false.
     */
    public void startSignIn(Context context) {
        startSignIn(context, false);
    }

    public void startSignUp(Context context) {
        startSignUp(context, false);
    }

    /**
     * Uses the fresh-intent factory with true instead of the isGuest flag; the flag and fade steps
     * match the other starters.
     */
    public void startSignInFresh(Context context) {
        Intent intent = SignActivity.createFreshSignInIntent(context, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle options = ActivityOptionsCompat.makeCustomAnimation(
                context,
                android.R.anim.fade_in,
                android.R.anim.fade_out
        ).toBundle();

        if (Build.VERSION.SDK_INT >= 16) {
            context.startActivity(intent, options);
        } else {
            context.startActivity(intent);
        }
    }

    public void startSignUpFresh(Context context) {
        Intent intent = SignActivity.createFreshSignUpIntent(context, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle options = ActivityOptionsCompat.makeCustomAnimation(
                context,
                android.R.anim.fade_in,
                android.R.anim.fade_out
        ).toBundle();

        if (Build.VERSION.SDK_INT >= 16) {
            context.startActivity(intent, options);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Unlike the other starters this adds no new-task flag, so the context is expected to be an
     * Activity.
     */
    public void startAppointmentDetails(Context context, Appointment appointment) {
        ActivityCompat.startActivity(context,
                AppointmentDetailsActivity.createIntent(context, appointment),
                slideTransitionOptions(context));
    }

    /**
     * Static so other code can reuse the same slide-up and slide-down pair without a navigator
     * instance.
     */
    public static Bundle slideTransitionOptions(Context context) {
        return ActivityOptionsCompat
                .makeCustomAnimation(context, R.anim.slide_up, R.anim.slide_down)
                .toBundle();
    }

    public void showPrivacyDialog(Context context) {
        User user = AuthManager.getInstance().getUser();
        // Only signed-in users who have not accepted the terms see the dialog; guests and users
        // who already accepted get nothing.
        if (!user.isGuest() && !user.hasAcceptsTerms()) {
            View dialogView = View.inflate(context, R.layout.dialog_privacy, null);
            // Not cancelable, so back presses and outside taps do not close it; only its two
            // buttons dismiss it.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(dialogView)
                    .setCancelable(false)
                    .show();

            TextView tvPrivacy = dialogView.findViewById(R.id.dialog_privacy_link);
            // LinkMovementMethod makes links in this text respond to taps.
            tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

            // Later only dismisses, so the terms stay unaccepted and the dialog appears again on
            // the next call.
            dialogView.findViewById(R.id.dialog_privacy_btn_later).setOnClickListener(v -> dismissDialog(dialog, v));
            dialogView.findViewById(R.id.dialog_privacy_btn_accept_terms).setOnClickListener(v -> acceptPrivacyTerms(user, context, dialog, v));
        }
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The user is copied with the terms flag set and sent asynchronously; the dialog closes at
     * once without waiting, and a failed update is only logged.
     */
    private void acceptPrivacyTerms(User user, Context context, AlertDialog dialog, View view) {
        user = user.withPrivacyTerms(true);

        new AccountRepository(context).updateUser(user, new rx.SingleSubscriber<User>() {
            @Override
            public void onSuccess(User user) { Timber.d("user updated"); }

            @Override
            public void onError(Throwable e) { Timber.e(e); }
        });

        dialog.dismiss();
    }
}
