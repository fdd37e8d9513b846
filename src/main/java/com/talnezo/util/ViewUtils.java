/*
 * Screen and system-UI helpers: a Play Services check that closes the activity when the user
 * dismisses its error dialog, lookups for the status, action and navigation bar heights with
 * layout adjustments that use them, and a conversion from epoch seconds to a zone-less
 * LocalDateTime.
 */
package com.talnezo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talnezo.R;
import com.google.android.gms.common.ConnectionResult;

public class ViewUtils {

    public static void checkPlayServices(final Activity activity) {
        com.google.android.gms.common.GoogleApiAvailability googleAPI = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(activity);
        // On success nothing is shown. A resolvable error shows the library's own dialog, and
        // cancelling it finishes the activity. An unresolvable error shows an alert whose OK
        // button finishes the activity.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                Dialog dialog = googleAPI.getErrorDialog(activity, result, 0);

                dialog.setOnCancelListener((dialogInterface) -> finishActivity(activity, dialogInterface));

                dialog.show();
            } else {
                String errorString = com.google.android.gms.common.GoogleApiAvailability.getInstance().getErrorString(result);

                new AlertDialog.Builder(activity)
                        .setTitle(R.string.error_title)
                        .setMessage(errorString)
                        .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> finishActivityWithResult(activity, dialogInterface, i))
                        .create().show();
            }
        }
    }

    private static void finishActivity(Activity activity, DialogInterface dialogInterface) {
        activity.finish();
    }

    private static void finishActivityWithResult(Activity activity, DialogInterface dialogInterface, int i) {
        activity.finish();
    }

    public static void applyStatusBarPadding(View rootView, Context context) {
        // Below KitKat nothing changes. From KitKat on, the top padding becomes the status bar
        // height and the left, right and bottom padding are reset to 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        rootView.setPadding(0, getStatusBarHeight(context), 0, 0);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen by name and returns 0 when the resource is absent.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }

        return 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // Resolves actionBarSize from the theme and converts it to pixels for the current display
        // metrics.
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);

        return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
    }

    public static int getNavigationBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }

        return 0;
    }

    public static void applyHeaderHeight(Context context, View headerView) {
        // Runs on KitKat only. The header height becomes business_header_height plus the status
        // bar height, e.g. 200 px plus 72 px gives 272 px.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            return;
        }

        int height = context.getResources().getDimensionPixelSize(R.dimen.business_header_height);

        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        layoutParams.height = height + getStatusBarHeight(context);
        headerView.setLayoutParams(layoutParams);
    }

    public static org.threeten.bp.LocalDateTime fromEpochSeconds(long epochSeconds) {
        // floorDiv and floorMod handle negative input: -1 second gives day -1 and second 86399,
        // i.e. 23:59:59 on the day before the epoch, rather than a negative second of day.
        long epochDay = org.threeten.bp.jdk8.Jdk8Methods.floorDiv(epochSeconds, 86400L);
        int secsOfDay = org.threeten.bp.jdk8.Jdk8Methods.floorMod(epochSeconds, 86400);

        // The result carries no zone, so the epoch seconds are read as UTC wall-clock time.
        return org.threeten.bp.LocalDate.ofEpochDay(epochDay).atTime(org.threeten.bp.LocalTime.ofSecondOfDay(secsOfDay));
    }
}
