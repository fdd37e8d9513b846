// Stand-in for com.google.android.gms.common.GoogleApiAvailability (play-services-base 11.x-16.x):
// whether Google Play services can be used. Here the services the app uses are the stand-ins in this
// source root, which are always present, so the check answers SUCCESS; the error helpers work as the
// real ones for any other code.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public final boolean isUserResolvableError(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
                return true;
            default:
                return false;
        }
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        String message;
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                message = "This app won't run without Google Play services, which are missing from your phone.";
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                message = "This app won't run unless you update Google Play services.";
                break;
            case ConnectionResult.SERVICE_DISABLED:
                message = "This app won't work unless you enable Google Play services.";
                break;
            default:
                message = "This app is having trouble with Google Play services (" + getErrorString(errorCode) + ").";
                break;
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public final String getErrorString(int errorCode) {
        return ConnectionResult.getStatusString(errorCode);
    }
}
