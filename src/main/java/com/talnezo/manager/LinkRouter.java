/*
 * Turns a link into an action: handle checks that the link is one of the app's, dispatches on its
 * first path segment to openBusiness or openAppointment and logs a deeplink event when one starts,
 * while route sends other web links to the browser. Business links load the business
 * asynchronously and post it on the EventBus; appointment links start an activity at once or after
 * fetching the appointment. init must run first, since every path needs the context.
 */
package com.talnezo.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talnezo.R;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.api.business.remote.BusinessRepository;
import com.talnezo.data.model.Appointment;
import com.talnezo.data.model.Business;
import com.talnezo.ui.menu.schedule.AppointmentDetailsActivity;
import com.talnezo.ui.menu.schedule.ScheduleActivity;
import com.talnezo.ui.menu.schedule.event.AppointmentQuery;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import rx.SingleSubscriber;
import timber.log.Timber;

/**
 * Opens the screen an app link points at. The app's links, whatever their scheme or host
 * (salonapp://salonhub/..., https://&lt;app_host&gt;/..., or the path alone as push messages send it):
 * <ul>
 * <li>business?business_slug=SLUG or business/ID: the business dashboard (through the
 * AppointmentQuery event the open activity handles);</li>
 * <li>appointments?appointment_id=ID: that appointment's details; appointments: the user's
 * appointments.</li>
 * </ul>
 */
public class LinkRouter {

    private static final String BUSINESS_PATH = "business";
    private static final String APPOINTMENTS_PATH = "appointments";

    private static LinkRouter instance;

    /**
     * Application context set by init; null until then, which makes handle return false for every
     * link.
     */
    private Context context;

    public static synchronized LinkRouter getInstance() {
        if (instance == null)
            instance = new LinkRouter();
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Starts opening the screen of an app link. False, and nothing opened, for a link that is not
     * one of the app's.
     */
    public boolean handle(Uri uri) {
        if (context == null || uri == null || !isAppLink(uri) || uri.getPathSegments().isEmpty())
            return false;

        String path = uri.getPathSegments().get(0);
        boolean handled;
        switch (path) {
            case BUSINESS_PATH:
                handled = openBusiness(uri);
                break;
            case APPOINTMENTS_PATH:
                handled = openAppointment(uri);
                break;
            default:
                handled = false;
                break;
        }

        // Handled means a load or an activity start began, not that a screen opened, so the event
        // is tracked before any async result arrives; it records the path as action, the raw query
        // as params and the scheme as source.
        if (handled) {
            AnalyticsTracker2.getInstance().trackDeeplinkEvent(path, uri.getEncodedQuery(),
                    uri.getScheme(), uri.getQueryParameter("type"), null);
        }
        return handled;
    }

    /**
     * Opens a link chosen in a list: an app link in its screen, any other web link in the browser.
     */
    public void route(Uri uri) {
        // An https link on the app's host with an unknown path fails handle and still reaches the
        // browser; a non-web scheme that handle refuses is ignored.
        if (handle(uri) || context == null || uri == null)
            return;
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // The context is an application context, so the new-task flag is needed to start an
            // activity from it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private boolean isAppLink(Uri uri) {
        String scheme = uri.getScheme();
        // A link with no scheme is the bare path push messages send, e.g. "business/42", and
        // counts as the app's.
        if (scheme == null || "salonapp".equals(scheme))
            return true;
        return ("http".equals(scheme) || "https".equals(scheme))
                && TextUtils.equals(uri.getHost(), context.getString(R.string.app_host));
    }

    private boolean openBusiness(Uri uri) {
        String slug = uri.getQueryParameter("business_slug");
        // The slug wins over a path id: "business/7?business_slug=x" loads by slug and ignores 7.
        // The method returns true once the request starts; a failed load is only logged.
        if (!TextUtils.isEmpty(slug)) {
            new BusinessRepository(context).loadBusinessDetail(slug, new SingleSubscriber<Business>() {
                @Override
                public void onSuccess(Business business) {
                    showBusiness(business);
                }

                @Override
                public void onError(Throwable error) {
                    Timber.e(error);
                }
            });
            return true;
        }

        if (uri.getPathSegments().size() > 1) {
            new BusinessRepository(context).loadBusinessesById(uri.getPathSegments().get(1), new SingleSubscriber<List<Business>>() {
                @Override
                public void onSuccess(List<Business> businesses) {
                    // An id that matches no business gives an empty list, and then nothing is
                    // shown.
                    showBusiness(businesses.isEmpty() ? null : businesses.get(0));
                }

                @Override
                public void onError(Throwable error) {
                    Timber.e(error);
                }
            });
            return true;
        }
        return false;
    }

    private void showBusiness(Business business) {
        // A null business posts no event.
        if (business != null)
            EventBus.getDefault().post(new AppointmentQuery(false, business));
    }

    private boolean openAppointment(Uri uri) {
        String appointmentId = uri.getQueryParameter("appointment_id");
        // No appointment id, as in a bare "appointments" link, opens the appointment list without
        // a request.
        if (TextUtils.isEmpty(appointmentId)) {
            context.startActivity(new Intent(context, ScheduleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        new AccountRepository(context).fetchAppointment(appointmentId, new SingleSubscriber<Appointment>() {
            @Override
            public void onSuccess(Appointment appointment) {
                // A null appointment opens nothing.
                if (appointment != null) {
                    context.startActivity(AppointmentDetailsActivity.createIntent(context, appointment)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }

            @Override
            public void onError(Throwable error) {
                Timber.e(error);
            }
        });
        return true;
    }
}
