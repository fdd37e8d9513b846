/*
 * Base for About screens that owns the items list and rebuilds it in postAuthSuccess from string
 * resources: two site pages under a fixed base address, a store review intent, help, terms,
 * policy, the app version and a business link. Subclasses call postAuthSuccess and then display
 * items; appName is set by the binder and used in the review label.
 */
package com.talnezo.ui.menu.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import butterknife.BindString;

import com.talnezo.App;
import com.talnezo.R;
import com.talnezo.ui.base.BaseActionBarActivity;
import com.talnezo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class BaseAboutActivity extends BaseActionBarActivity {

    @BindString(R.string.app_name)
    String appName;

    /**
     * Final, and cleared rather than replaced, so the instance handed out is the one that gets
     * refilled.
     */
    protected final List<AboutItem> items = new ArrayList<>();

    protected void postAuthSuccess() {
        // The resource paths are appended directly to this base, which already ends in a slash.
        String baseUrl = String.format("https://%s/", "booking-app.example");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + App.getAppPackageName()));

        // Clearing first makes a repeated call rebuild the list instead of appending duplicates.
        items.clear();
        items.add(new AboutItem(getString(R.string.about_app), baseUrl + getString(R.string.about_app_url), true));
        items.add(new AboutItem(getString(R.string.about_contact), baseUrl + getString(R.string.about_contact_url), true));
        // Entry backed by an intent; AboutItemViewHolder starts it on click instead of opening a
        // web view.
        items.add(new AboutItem(getString(R.string.about_review, appName), intent));
        items.add(new AboutItem(getString(R.string.about_help), getString(R.string.about_help_url), true));
        items.add(new AboutItem(AppUtils.capitalizeWords(getString(R.string.signup_terms)), getString(R.string.signup_terms_url), true));
        items.add(new AboutItem(AppUtils.capitalizeWords(getString(R.string.signup_policy)), getString(R.string.signup_policy_url), true));
        // Entry that is not external, so the version text is shown as its subtitle.
        items.add(new AboutItem(getString(R.string.about_version), getAppVersionLabel()));
        items.add(new AboutItem(AppUtils.capitalizeWords(getString(R.string.about_register_business)), getString(R.string.about_business_program_url), true));
    }

    private String getAppVersionLabel() {
        String versionName = "";
        int versionCode = 0;
        try {
            // Flag 0 asks for no extra package data; only versionName and versionCode are read.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the label is still built, with an empty name and code 0.
            Timber.e(e);
        }

        // about_version_format receives the name and then the code, e.g. "1.2" and 34.
        return "" + String.format(getString(R.string.about_version_format), versionName, versionCode);
    }
}
