/*
 * Shows one business on a screen with a collapsing app bar. The screen has a picture showcase on
 * top, a floating business header that gives way to a toolbar header when the bar is fully
 * collapsed, and a dashboard fragment below. onCreate reads the Business from the intent, sizes
 * the showcase and adds the fragment once. onPostCreate fills both headers and registers for app
 * bar offsets, whose callback swaps the headers, toolbar styling and menu. Event-bus handlers
 * refresh the favorite icon and result, place phone calls behind the CALL_PHONE permission, run a
 * loading indicator that depends on which header is visible, and hide a tip panel.
 */
package com.talnezo.ui.business;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.model.Business;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.ReferralManager;
import com.talnezo.manager.TopicSubscriptions;
import com.talnezo.ui.base.BaseBusinessDashboardActivity;
import com.talnezo.ui.base.event.HideLoadingEvent;
import com.talnezo.ui.base.event.LoadingShowEvent;
import com.talnezo.ui.business.schedule.BusinessHolder;
import com.talnezo.ui.business.schedule.BusinessStub;
import com.talnezo.ui.business.schedule.NameHolder;
import com.talnezo.ui.business.widget.BusinessHeader;
import com.talnezo.util.ViewUtils;
import com.evernote.android.state.State;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusinessDashboardActivity extends BaseBusinessDashboardActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Request code that links both requestPermissions calls to the check in
     * onRequestPermissionsResult.
     */
    private static final int RC_PHONE_PERMISSION = 246;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.floatBusinessHeader)
    BusinessHeader floatBusinessHeader;
    @BindView(R.id.businessHeader)
    BusinessHeader toolbarBusinessHeader;
    /**
     * Optional bindings, null when the layout lacks these views. ivLoadingFloat and backTipPanel
     * are null-checked before each use.
     */
    @Nullable
    @BindView(R.id.loading_iv_loading)
    ImageView ivLoadingFloat;
    @Nullable
    @BindView(R.id.loading_pb_loading)
    ProgressBar pbLoadingFloat;
    @Nullable
    @BindView(R.id.tipPanel)
    LinearLayout backTipPanel;

    /**
     * Call target, set by requestPhonePermission. It is kept across the permission round trip and
     * saved in onSaveInstanceState so it survives recreation.
     */
    private String phoneNumber;
    /**
     * Created in onPostCreate only when ivLoadingFloat exists, so its uses sit behind the same
     * null check.
     */
    private AnimationDrawable loadingAnimation2;

    /**
     * True while the floating header is shown, and changed only by applyToolbarMode. It starts
     * false, so the first offset callback below full collapse switches to floating mode.
     */
    @State
    boolean mToolbarBusinessHide;

    /**
     * Every overload stores the Business under businessExtra, which onCreate reads back. The whole
     * extras Bundle is later handed to BusinessDashboardFragment.newInstance.
     */
    public static Intent createIntent(Context context, Business business) {
        Intent intent = new Intent(context, BusinessDashboardActivity.class);
        intent.putExtra("businessExtra", business);
        return intent;
    }

    public static Intent createIntent(Context context,
                                                     Business business,
                                                     @NonNull String mainCategoryId) {
        Intent intent = new Intent(context, BusinessDashboardActivity.class);
        intent.putExtra("businessExtra", business);
        intent.putExtra("mainCategoryId", mainCategoryId);
        return intent;
    }

    public static Intent createIntent(Context context,
                                                Business business,
                                                @NonNull String serviceCategoryId,
                                                @NonNull String serviceId) {
        Intent intent = new Intent(context, BusinessDashboardActivity.class);
        intent.putExtra("businessExtra", business);
        intent.putExtra("serviceCategoryId", serviceCategoryId);
        intent.putExtra("serviceId", serviceId);
        return intent;
    }

    public static Intent createIntent(Context context,
                                                     Business business,
                                                     @NonNull String serviceCategoryId,
                                                     @NonNull String serviceId,
                                                     @NonNull String professionalId) {
        Intent intent = new Intent(context, BusinessDashboardActivity.class);
        intent.putExtra("businessExtra", business);
        intent.putExtra("serviceCategoryId", serviceCategoryId);
        intent.putExtra("serviceId", serviceId);
        intent.putExtra("professionalId", professionalId);
        return intent;
    }

    /**
     * Same keys as the service overload plus appointmentIdExtra. The appointment id comes before
     * the Business in this parameter list.
     */
    public static Intent createIntent(Context context,
                                                    String appointmentId,
                                                    Business business,
                                                    @NonNull String serviceCategoryId,
                                                    @NonNull String serviceId) {
        Intent intent = new Intent(context, BusinessDashboardActivity.class);
        intent.putExtra("businessExtra", business);
        intent.putExtra("appointmentIdExtra", appointmentId);
        intent.putExtra("serviceCategoryId", serviceCategoryId);
        intent.putExtra("serviceId", serviceId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBusiness = getIntent().getParcelableExtra("businessExtra");
        // Null on a fresh start; otherwise it is the number stored by onSaveInstanceState.
        phoneNumber = savedInstanceState != null ? savedInstanceState.getString("phoneNumber") : null;
        postAuthSuccess();
        ButterKnife.bind(this);

        // Holds the enter transition until the showcase calls back into startPostponedTransition.
        ActivityCompat.postponeEnterTransition(this);

        // On KitKat only, status bar padding goes on the app bar and the showcase stops fitting
        // system windows.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            ViewUtils.applyStatusBarPadding(mAppBarLayout, this);
            picturesShowcase.setFitsSystemWindows(false);
        }

        // From Lollipop on, the toolbar is pushed below the status bar by the status bar's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
            lp.topMargin = ViewUtils.getStatusBarHeight(this);
            toolbar.setLayoutParams(lp);
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Height is width / (7/3). For example, 1080 px wide gives 462 px after the int cast.
        float logicalDensity = metrics.widthPixels / 2.3333333f; //Default aspect ratio for thi image 7/3
        picturesShowcase.setLayoutParams(new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) logicalDensity));
        picturesShowcase.setBusinessWithCallback(getSupportFragmentManager(), 0, mBusiness, this::startPostponedTransition);

        // Runs only on a fresh start, because after recreation the FragmentManager restores the
        // fragment tagged dashFragTag itself. Replacing it again would discard that restored
        // instance.
        if (savedInstanceState == null) {

            // Passes every intent extra, so the Business and any category, service, professional
            // or appointment ids reach the fragment.
            Fragment fragment = BusinessDashboardFragment.newInstance(getIntent().getExtras());

            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                    .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.main_content, fragment, "dashFragTag")
                    .commit();
        }

        // Tracked on every creation, including recreation. mBusiness must be non-null here and in
        // the later lifecycle methods.
        AnalyticsTracker2.getInstance().trackEventFull("Begin Checkout", mBusiness.getDisplayName(), "");
    }

    private void startPostponedTransition() {
        ActivityCompat.startPostponedEnterTransition(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps a number whose call is still waiting on the permission dialog.
        outState.putString("phoneNumber", phoneNumber);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The frame animation exists only when the layout has the floating loading view.
        if (ivLoadingFloat != null) {
            loadingAnimation2 = (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.animation_bd_loading);
            ivLoadingFloat.setImageDrawable(loadingAnimation2);
        }

        // From here on, onOffsetChanged drives the swap between the two headers.
        mAppBarLayout.addOnOffsetChangedListener(this);

        if (savedInstanceState == null) {
            // Headers are filled only on a fresh start. The second argument is true when the
            // business is not selected.
            floatBusinessHeader.showBusiness(mBusiness, !mBusiness.isSelected());
            toolbarBusinessHeader.setBusiness(mBusiness);
        } else {
            mAppBarLayout.setExpanded(true);
        }

        mAppBarLayout.setExpanded(true);

        // Puts the toolbar header in its collapsed look (alpha 1, scale 1) regardless of the
        // current scroll position.
        toolbarBusinessHeader.setToolbarHeader(true);
        toolbarBusinessHeader.applyScrollProgress(1, 1f);

        // Posted, so deepLinkPref is removed from the default shared preferences after the queued
        // work on the UI thread rather than during onPostCreate.
        mAppBarLayout.post(this::clearDeepLinkPref);

        TopicSubscriptions.getInstance().subscribeInterested(mBusiness);

        // Tints the drawer icon only when the toggle and its drawable exist.
        if (drawerToggle != null && drawerToggle.getDrawable() != null) {
            DrawableCompat.setTint(DrawableCompat.wrap(drawerToggle.getDrawable()), ContextCompat.getColor(this, R.color.actionbar_icons_cover));
        }
    }

    private void clearDeepLinkPref() {
        PreferenceManager.
                getDefaultSharedPreferences(this).
                edit().
                remove("deepLinkPref").
                apply();
    }

    /**
     * Progress 1 means fully collapsed. The flag checks make each mode switch run once per
     * crossing instead of on every offset. Example: with a range of 300, an offset of -300
     * switches to toolbar mode, and -299 (progress 0.997) switches back to floating mode.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        int totalScrollRange = appBarLayout.getTotalScrollRange();
        float progress = Math.abs(verticalOffset) / (float) totalScrollRange;

        if (progress == 1 && mToolbarBusinessHide) {
            applyToolbarMode(true);
        }
        if (progress < 1 && !mToolbarBusinessHide) {
            applyToolbarMode(false);
        }
    }

    /**
     * With enable true, this shows the toolbar header, the brand background and the
     * business_dashboard_b menu. With enable false, it shows the floating header over gradients
     * with an empty toolbar menu. It keeps mToolbarBusinessHide equal to !enable.
     */
    private void applyToolbarMode(boolean enable) {
        toolbarBusinessHeader.setVisibility(enable ? View.VISIBLE : View.GONE);
        floatBusinessHeader.setVisibility(!enable ? View.VISIBLE : View.GONE);
        mToolbarBusinessHide = !enable;

        toolbar.setBackgroundResource(enable ? R.color.brand_primary : R.drawable.xml_bg_black_alpha_top_bottom_gradient);
        int foreground = TextUtils.equals("A", "B") ? R.drawable.xml_bg_white_alpha_bottom_top_gradient : R.drawable.xml_bg_black_alpha_bottom_top_gradient;
        mCollapsingToolbarLayout.setForeground(enable ? null : ContextCompat.getDrawable(this, foreground));
        // Dark title over the solid toolbar, white title over the gradient.
        toolbarBusinessHeader.setTextNameColor(enable ? R.color.actionbar_title : R.color.white);

        if (enable) {
            // inflateMenu adds items, so the clear in the other branch keeps repeated toggles from
            // stacking copies.
            toolbar.inflateMenu(R.menu.business_dashboard_b);
            refreshFavoriteMenuIcon();
        } else {
            toolbar.getMenu().clear();
        }
    }

    /**
     * Does nothing while the menu is empty, as in floating mode. Otherwise item 0 is taken as the
     * favorite item.
     */
    private void refreshFavoriteMenuIcon() {
        Menu menu = toolbar.getMenu();
        if (menu.size() > 0) {
            int favoriteIconRes = mBusiness.isFavorite() ? R.drawable.ic_heart_favorite_on : R.drawable.ic_heart_favorite_off;
            MenuItem favoriteItem = menu.getItem(0);
            favoriteItem.setIcon(favoriteIconRes);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The showcase auto-scrolls only while the activity is resumed.
        picturesShowcase.setAutoScroll(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        picturesShowcase.setAutoScroll(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The favorite action is handled by the floating header even when the toolbar header
            // is the one shown.
            case R.id.menu_favorite:
                floatBusinessHeader.toggleFavorite();
                return true;
            case R.id.action_share:
                ReferralManager.INSTANCE.shareBusiness(this, mBusiness.getDisplayName());
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the updated Business, writes it back into the launch intent and returns that intent
     * with result code 346. The favorite icon is then refreshed from the new state.
     */
    @Subscribe
    public void updateFavoriteIcon(BusinessHolder holder) {
        mBusiness = holder.getBusiness();

        Intent data = getIntent();
        data.putExtra("businessExtra", mBusiness);
        setResult(346, data);

        refreshFavoriteMenuIcon();
    }

    @Subscribe
    public void requestPhonePermission(NameHolder holder) {
        // The holder's name is stored as is and later passed unchanged to Uri.parse for
        // ACTION_CALL.
        phoneNumber = holder.getName();
        requestCallPermission();
    }

    /**
     * If the permission is already granted, the call starts at once. Otherwise a rationale
     * Snackbar with an OK action asks first when Android says to explain, or the system dialog
     * opens directly. Either request ends in onRequestPermissionsResult.
     */
    private void requestCallPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            final String[] perms = new String[]{Manifest.permission.CALL_PHONE};

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                Snackbar.make(mCollapsingToolbarLayout, R.string.info_permission_phonecall, Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, view -> requestCallPermissionFromSnackbar(perms, view))
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, perms, RC_PHONE_PERMISSION);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(phoneNumber));
            startActivity(intent);
        }
    }

    private void requestCallPermissionFromSnackbar(String[] perms, View v) {
        ActivityCompat.requestPermissions(this, perms, RC_PHONE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Reads the permission state again rather than grantResults, so an empty result array does
        // not change the outcome.
        if (requestCode == RC_PHONE_PERMISSION) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {

                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(phoneNumber));
                startActivity(intent);
            } else {
                Snackbar.make(mCollapsingToolbarLayout, R.string.info_permission_phonecall_denied, Snackbar.LENGTH_LONG)
                        .show();
            }
        }

        // Passed on to super for every request code, including this one.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * With the toolbar header visible, this uses the base class indicator and hides the header's
     * info. Otherwise it runs the floating frame animation. The loading flag makes repeated show
     * events no-ops only in the floating branch.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void showLoading(LoadingShowEvent e) {

        if (toolbarBusinessHeader.getVisibility() == View.VISIBLE) {
            super.showLoading(e);
            toolbarBusinessHeader.setInfoVisible(false);
        } else {
            if (loading) return;
            loading = true;
            if (ivLoadingFloat != null) {
                ivLoadingFloat.setVisibility(View.VISIBLE);
                loadingAnimation2.start();
            }
        }
    }

    /**
     * Mirror of showLoading. The branch is chosen by which header is visible at the moment of
     * hiding, not by which one started the loading.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void hideLoading(HideLoadingEvent e) {
        if (toolbarBusinessHeader.getVisibility() == View.VISIBLE) {
            super.hideLoading(e);
            toolbarBusinessHeader.setInfoVisible(true);
        } else {
            if (!loading) return;
            loading = false;
            if (ivLoadingFloat != null) {
                loadingAnimation2.stop();
                ivLoadingFloat.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any BusinessStub event hides the panel. The new plain CoordinatorLayout params drop any
     * behavior or anchor carried by the old ones.
     */
    @Subscribe
    public void hideTip(BusinessStub e) {
        if (backTipPanel != null) {
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            backTipPanel.setLayoutParams(layoutParams);
            backTipPanel.setVisibility(View.GONE);
        }
    }
}
