/*
 * Base screen for the app. On creation it sets up the app, restores saved fields, logs the intent
 * extras and hands any deep link to LinkRouter. While started it is registered on the default
 * EventBus, so a SnackMessage, ScreenMessage, InvalidateConsumerTokenEvent or AppointmentQuery
 * posted from anywhere reaches whichever activity is started. onResume checks the network first
 * and then the auth token, and ConsumerOkEvent is posted once a token is ready. showBusiness opens
 * a business dashboard, either on top of this screen or as the root of a new task, in which case
 * this screen finishes.
 */
package com.talnezo.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.talnezo.App;
import com.talnezo.R;
import com.talnezo.manager.AnalyticsTracker;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.LinkRouter;
import com.talnezo.manager.AnalyticsEvent.BusinessViewEvent;
import com.talnezo.manager.session.TokenManager;
import com.talnezo.data.model.Business;
import com.talnezo.ui.ScreenMsgActivity;
import com.talnezo.ui.base.event.ConsumerOkEvent;
import com.talnezo.ui.base.event.InvalidateConsumerTokenEvent;
import com.talnezo.ui.base.event.ScreenMessage;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.business.BusinessDashboardActivity;
import com.talnezo.ui.business.BusinessDashboardOfflineActivity;
import com.talnezo.ui.menu.schedule.event.AppointmentQuery;
import com.talnezo.util.ActivityNavigator;
import com.talnezo.util.AppUtils;
import com.talnezo.util.ClientConfig;
import com.talnezo.util.PreferencesStore;
import com.talnezo.util.ViewUtils;
import com.evernote.android.state.StateSaver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity {
    protected final EventBus eventBus = EventBus.getDefault();
    protected PreferencesStore preferences;
    /**
     * True only when LinkRouter accepted a URI in resolveDeepLink; it stays false when the intent
     * carries no link at all.
     */
    protected boolean deepLinkHandled;
    private TokenManager authManager;
    private Snackbar snackbar;
    /**
     * Filled by subclasses and used up once by showQueuedSnackMsg.
     */
    protected SnackMessage queuedSnackMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before saved fields are restored and before the token manager and preferences are
        // obtained below.
        App.getInstance().initialize();
        StateSaver.restoreInstanceState(this, savedInstanceState);

        // Debug trace of every extra key and its value, which helps when checking what a push or
        // link launch delivered.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Timber.d("Extra key %s = %s", key, getIntent().getExtras().get(key));
            }
        } else {
            Timber.d("No extras");
        }

        authManager = TokenManager.getInstance();
        preferences = new PreferencesStore(this);

        resolveDeepLink();
    }

    /**
     * Looks for a link in a fixed order: the intent data first, then the "deeplink" extra, then
     * "b2b_deeplink", and the first one present wins. A "type" extra is added as a query
     * parameter, so a link whose path is /offer, arriving with type "promo", is routed as
     * /offer?type=promo.
     */
    public void resolveDeepLink() {
        Uri uri = getIntent().getData();
        if (uri == null && getIntent().hasExtra("deeplink")) {
            uri = Uri.parse(getIntent().getStringExtra("deeplink"));
        }
        if (uri == null && getIntent().hasExtra("b2b_deeplink")) {
            uri = Uri.parse(getIntent().getStringExtra("b2b_deeplink"));
        }
        if (uri != null && uri.getPathSegments() != null) {
            if (getIntent().hasExtra("type")) {
                uri = uri.buildUpon().appendQueryParameter("type", getIntent().getStringExtra("type")).build();
            }
            deepLinkHandled = LinkRouter.getInstance().handle(uri);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    protected void onStart() {
        // super.onStart runs inside the try as well, so a failure anywhere here is only logged. If
        // register throws, for example because this instance is already registered, the config
        // refresh is skipped for this start.
        try {
            super.onStart();
            eventBus.register(this);
            ConfigManager.getInstance().refresh();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, the auth check and the Play Services check wait until a retry finds a
        // connection.
        if (!new ClientConfig().isNetworkAvailable(this)) {
            showSnackMsg(new SnackMessage(2, R.string.error_connection)
                        .setAction(R.string.action_general_try_again, this::onRetryConnection));
        } else {
            checkAuthentication();
            ViewUtils.checkPlayServices(this);
        }
    }

    /**
     * Calls onResume directly rather than through the lifecycle, so each tap repeats the network
     * test and, once online, the auth check.
     */
    private void onRetryConnection(final View view) {
        onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        eventBus.unregister(this);
        // Paired with the token request made in checkAuthentication, which may still be pending
        // when the screen stops.
        authManager.clearListener();
    }

    @Override
    protected void onDestroy() {
        AnalyticsTracker2.getInstance().reset();
        super.onDestroy();
    }

    /**
     * Shows at most one snackbar at a time by dismissing the previous one. A message resource id
     * above zero is used in preference to the plain text, and the same rule applies to the action
     * label. An action is added only when a listener is set, and the keyboard is hidden so the bar
     * is not covered.
     */
    @Subscribe
    public void showSnackMsg(SnackMessage cmd) {
        if (snackbar != null) {
            snackbar.dismiss();
        }

        String msg;

        if (cmd.getMessageRes() > 0) {
            msg = getString(cmd.getMessageRes());
        } else {
            msg = cmd.getMessage();
        }

        // Anchored to the window's content view, so it works for every subclass layout.
        snackbar = Snackbar.make(ButterKnife.findById(this, android.R.id.content), msg, cmd.getDuration());

        if (cmd.getActionListener() != null) {
            String action;

            if (cmd.getActionRes() > 0) {
                action = getString(cmd.getActionRes());
            } else {
                action = cmd.getActionText();
            }

            snackbar.setAction(action, cmd.getActionListener());
            snackbar.setActionTextColor(ContextCompat.getColor(this, android.R.color.white));
        }

        // Tapping the bar itself opens a dialog with the same text, so a message cut short in the
        // bar can still be read in full.
        snackbar.getView().setOnClickListener(v -> showErrorDialog(msg, v));
        snackbar.show();

        AppUtils.hideKeyboard(this);
    }

    /**
     * Shows the message a subclass held back until it had a screen to show it on; when this screen
     * has made way for another, hands it on to the bus, where the screen shown now gets it.
     */
    protected void showQueuedSnackMsg() {
        if (queuedSnackMsg != null) {
            SnackMessage msg = queuedSnackMsg;
            // Cleared before it is shown, so the same message cannot be shown a second time.
            queuedSnackMsg = null;
            if (isFinishing()) eventBus.post(msg);
            else showSnackMsg(msg);
        }
    }

    /**
     * A plain dialog whose OK button only closes it.
     */
    private void showErrorDialog(String msg, View view) {
        new AlertDialog
                .Builder(this)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }

    /**
     * Resolves the text the same way showSnackMsg does, then opens ScreenMsgActivity with a slide
     * transition; this screen stays on the back stack beneath it.
     */
    @Subscribe
    public void showScreenMsg(ScreenMessage screenMsg) {
        AppUtils.hideKeyboard(this);
        String msg;

        if (screenMsg.getMessageRes() > 0) {
            msg = getString(screenMsg.getMessageRes());
        } else {
            msg = screenMsg.getMessage();
        }

        Intent intent = ScreenMsgActivity.createIntent(this, screenMsg.getType(), msg);
        ActivityCompat.startActivity(this, intent, ActivityNavigator.slideTransitionOptions(this));
    }

    @Subscribe
    public void invalidateConsumerToken(InvalidateConsumerTokenEvent event) {
        authManager.invalidateToken();
    }

    /**
     * An active query opens the dashboard for the filter business. With an empty sort order it
     * passes the date range and status; otherwise it passes the sort order and date range. The
     * view is then tracked under the display name in both trackers. An inactive query makes the
     * business the session and replaces the whole task.
     */
    @Subscribe
    public void showBusiness(AppointmentQuery appointmentQuery) {
        Business business = appointmentQuery.getFilter();
        if (appointmentQuery.isActive()) {
            Context context = getApplicationContext();
            Intent intent = appointmentQuery.isActive()
                    ? (TextUtils.isEmpty(appointmentQuery.getSortOrder())
                            ? BusinessDashboardActivity.createIntent(context, business, appointmentQuery.getStartDate(), appointmentQuery.getEndDate(), appointmentQuery.getStatus())
                            : BusinessDashboardActivity.createIntent(context, appointmentQuery.getSortOrder(), business, appointmentQuery.getStartDate(), appointmentQuery.getEndDate()))
                    : BusinessDashboardActivity.createIntent(context, business, "");
            // 345 is the request code under which a subclass receives the dashboard's result in
            // onActivityResult.
            startActivityForResult(intent, 345);
            final String id = business.getDisplayName();
            AnalyticsTracker2.getInstance().trackEventPair("Business View", id);
            AnalyticsTracker.INSTANCE.trackAction(new BusinessViewEvent(id));
        } else {
            App.setSession(business);

            final Intent intent;
            // Test mode opens the full dashboard even for a business that cannot be booked;
            // otherwise the offline dashboard is used.
            if (App.isTestMode() || business.isBookable()) {
                intent = BusinessDashboardActivity.createIntent(this, App.getSession());
            } else {
                intent = BusinessDashboardOfflineActivity.createIntent(this, App.getSession());
            }

            // Clearing the task makes the dashboard the new root, so Back cannot return to the
            // screens below it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityCompat.startActivityForResult(this, intent,
                    345,
                    ActivityNavigator.slideTransitionOptions(this));
            // Unregistering at once stops this finishing screen from handling further bus events
            // before onStop runs.
            eventBus.unregister(this);
            finish();
        }
    }

    /**
     * With a stored token, success is reported straight away. Otherwise a token is requested:
     * success posts ConsumerOkEvent, and failure posts an indefinite snackbar whose retry asks
     * again.
     */
    protected void checkAuthentication() {
        if (!authManager.loadStoredToken()) {
            authManager.requestToken(new TokenManager.TokenListener() {
                @Override
                public void onTokenReady() {
                    eventBus.post(new ConsumerOkEvent());
                }

                @SuppressLint("Range")//Suppresses spurious Snackbar warnings
                @Override
                public void onTokenFailed() {
                    eventBus.post(new SnackMessage(2, R.string.error_auth_failure)
                                .setDuration(Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.action_general_try_again, this::retry));
                }

                private void retry(View view) {
                    // Here this is the anonymous listener, so a retry reports through the same two
                    // callbacks.
                    authManager.requestToken(this);
                }
            });
        } else {
            // Deferred to a later pass of the main message loop, so subscribers receive the event
            // after onResume has returned rather than during it.
            new Handler().post(this::postAuthSuccess);
        }
    }

    private void postAuthSuccess() {
        eventBus.post(new ConsumerOkEvent());
    }

}
