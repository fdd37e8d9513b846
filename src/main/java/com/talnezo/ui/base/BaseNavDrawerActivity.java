/*
 * Base activity for screens with a side navigation drawer. Subclasses call setupDrawer once the
 * views are bound; it wires the drawer and menu listeners and builds a header that differs between
 * anonymous and signed-in sessions. Creation syncs the push token and prepares the review
 * reminder, and post-creation asks for fine location. For a signed-in session, each resume
 * refreshes the profile header, the professional badge and today's appointment count, and it
 * rebuilds the header when the user signed in since it was last built. Menu taps go through
 * handleMenuItem, which closes the drawer and hands most ids to MenuNavigator.
 */
package com.talnezo.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import com.talnezo.App;
import com.talnezo.AppExtensionsKt;
import com.talnezo.R;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.User;
import com.talnezo.data.model.UserAvatar;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.LocationManager;
import com.talnezo.manager.ReviewReminder;
import com.talnezo.manager.push.DevicePushUpdater;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.professional.appointment.model.ProfessionalProfile;
import com.talnezo.ui.behavior.BitmapCropper;
import com.talnezo.ui.event.BindingHelper;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.intro.IntroActivity;
import com.talnezo.ui.main.event.EmptyStateEvent;
import com.talnezo.ui.main.event.ReloadBusinessEvent;
import com.talnezo.ui.menu.MenuActivity;
import com.talnezo.ui.menu.MenuNavigator;
import com.talnezo.util.ActivityNavigator;
import com.talnezo.util.AppUtils;
import com.talnezo.util.DateTimeUtils;
import com.talnezo.util.PreferencesStore;
import com.talnezo.util.ServiceFormatter;
import com.talnezo.util.ViewUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.Duration;
import org.threeten.bp.LocalDateTime;

import rx.SingleSubscriber;

import timber.log.Timber;

/**
 * Extends BaseActionBarActivity to handle navigation drawer
 * <p>
 * It will handle layout, tracking and handling default items
 */

public abstract class BaseNavDrawerActivity extends BaseActionBarActivity
    implements NavigationView.OnNavigationItemSelectedListener,
    DrawerLayout.DrawerListener {

  @BindView(R.id.drawer_layout)
  protected DrawerLayout drawerLayout;
  @BindView(R.id.navigation_view)
  protected NavigationView navigationView;
  /**
   * Optional binding, so this stays null when the layout has no view with this id;
   * updateDrawerCounter checks for that.
   */
  @Nullable
  @BindView(R.id.drawerCounter)
  protected TextView drawerCounter;
  /**
   * Starts the sign-in, sign-up and fresh sign-in flows and shows the privacy dialog after
   * creation.
   */
  protected ActivityNavigator loginHelper = new ActivityNavigator();

  protected final AuthManager session = AuthManager.getInstance();
  private final AnalyticsTracker2 analytics = AnalyticsTracker2.getInstance();
  /**
   * Static map from drawer menu item ids to their title string ids, filled once in the static
   * block at the bottom.
   */
  private static final SparseIntArray menuTitleIds = new SparseIntArray();
  /**
   * Whether the session was anonymous when setupHeader last ran; onResume compares it with the
   * live session to detect a sign-in made in the meantime.
   */
  private boolean isAnonymous;
  @BindView(R.id.paypal_logo)
  protected ImageView paypalLogo;
  private ReviewReminder reviewManager;
  @Nullable
  @BindView(R.id.btn_nav_business_program)
  protected Button btBusinessProgram;
  /**
   * Last appointment count received from the repository, kept so updateDrawerCounter can redraw
   * the header counter.
   */
  private int appointmentsCount;
  /**
   * Set only when the signed-in header is built, so it doubles as the signal that a location
   * listener exists and should be registered on resume.
   */
  private TextView profileLocaleView;
  /**
   * The header currently attached to the navigation view, kept so setupHeader can remove it before
   * adding a replacement.
   */
  private View headerView;
  @BindView(R.id.drawerToggle)
  protected ImageView drawerToggle;
  /**
   * Assigned only in the signed-in branch of setupHeader; it forwards location messages into the
   * header's locale text.
   */
  private LocationManager.LocationListener locationListener;

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so later getIntent calls see the newest launch data rather than
    // the one that first created the activity.
    setIntent(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // One repository serves both the push token sync and the review reminder built below.
    final AccountRepository repo = new AccountRepository(this);
    String token = FirebaseInstanceId.getInstance().getToken();
    // Sends the current Firebase messaging token to the account backend each time the activity is
    // created.
    new DevicePushUpdater(repo, token).sync();

    // Must exist before promptReview or the review dialog's dismissal run, since both call into
    // it.
    reviewManager = new ReviewReminder(this, repo, session);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    // When fine location is already granted, updates start at once. Otherwise the permission is
    // requested with code 235 and onRequestPermissionsResult resumes the flow.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      LocationManager.getInstance().startLocationUpdates();
    } else {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 235);
    }

    // Runs on every post-create, after the permission check has been issued.
    loginHelper.showPrivacyDialog(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only an OK result for request code 233 triggers the refresh; other results pass through to
    // the parent class.
    if (requestCode == 233 && resultCode == Activity.RESULT_OK) {
      // The empty-state event is posted half a second later instead of at once.
      new Handler().postDelayed(this::postRefreshEvent, 500);
    }
  }

  private void postRefreshEvent() {
    eventBus.post(new EmptyStateEvent());
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
    switch (requestCode) {
      case 235:
        // The permission state is re-read here rather than trusting grantResults. If granted,
        // updates start. If the system still allows an explanation, an indefinite snackbar offers
        // OK to ask again. Otherwise a long snackbar reports the denial.
        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
          LocationManager.getInstance().startLocationUpdates();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
          // Should we show an explanation?
          Snackbar.make(drawerLayout, R.string.sign_permission_location, Snackbar.LENGTH_INDEFINITE)
              .setAction(android.R.string.ok, this::requestLocationPermission).show();
        } else {
          Snackbar.make(drawerLayout, R.string.sign_permission_location_denied, Snackbar.LENGTH_LONG).show();
        }
        break;
    }
    // Called for every request code so the parent class and fragments still see their own results.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  private void requestLocationPermission(View view) {
    // Uses the same request code 235, so the answer loops back into the switch above.
    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 235);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Posted to the handler so registration runs after the current resume work completes; it is
    // skipped when no signed-in header was built.
    if (profileLocaleView != null) {
      new Handler().post(this::registerLocationListener);
    }

    // The activity was anonymous when the header was built but the session is now signed in:
    // businesses are reloaded and the header is rebuilt with the signed-in layout.
    if (isAnonymous && !session.isAnonymous()) {
      eventBus.post(new ReloadBusinessEvent());
      setupHeader();
    }

    // Profile and appointment data exist only for a signed-in user, so both refreshes are skipped
    // for anonymous sessions.
    if (!session.isAnonymous()) {
      updateProfileHeader();
      updateAppointmentsCounter(new BindingHelper());
    }
  }

  private void registerLocationListener() {
    LocationManager.getInstance().addListener(locationListener);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Removed on every pause so the location manager stops calling into a paused activity; it
    // pairs with the registration posted in onResume.
    LocationManager.getInstance().removeListener(locationListener);
  }

  @Override
  public void onBackPressed() {
    // A back press first closes an open drawer; only when the drawer was already closed does it
    // reach the normal back handling.
    if (!postAuthSuccess()) {
      // Any exception from the default back handling is caught and only its message is logged at
      // debug level, so the back press ends quietly.
      try {
        super.onBackPressed();
      } catch (Exception e) {
        Timber.d(e.getMessage());
      }
    }
  }

  /**
   * Returns true when it consumed the event by closing the start drawer, false when the drawer was
   * already closed.
   */
  protected boolean postAuthSuccess() {
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
      return true;
    }
    return false;
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {
    // Hide keyboard
    AppUtils.hideKeyboard(this);
  }

  @Override
  public void onDrawerOpened(View drawerView) {
    // Re-reads the tour flag on every open, so the professional badge reflects a tour finished
    // since the drawer last opened.
    updateProfessionalMenu();
  }

  @Override
  public void onDrawerClosed(View drawerView) {
  }

  @Override
  public void onDrawerStateChanged(int newState) {
  }

  /**
   * Needs drawerLayout and navigationView already bound. It registers this activity for drawer
   * events and menu selection, turns off the action bar's up arrow so the drawer toggle stands in
   * for it, builds the header and opens the drawer on the first run.
   */
  protected void setupDrawer() {
    drawerLayout.addDrawerListener(this);
    navigationView.setNavigationItemSelectedListener(this);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    setupHeader();
    openDrawerOnFirstRun();
  }

  private void setupHeader() {
    // The drawer cannot be opened by swiping; it opens only through drawerToggleClick or
    // handleMenuItem calls.
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    drawerToggle.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_hamburger_b));
    if (drawerToggle != null && drawerToggle.getDrawable() != null) {
      final int actionbarIconsColor = ContextCompat.getColor(this, R.color.actionbar_icons);
      DrawableCompat.setTint(DrawableCompat.wrap(drawerToggle.getDrawable()), actionbarIconsColor);
    }

    // Recorded before the branch so onResume can later tell that the user signed in after this
    // header was built.
    isAnonymous = session.isAnonymous();
    // The old header is removed first, so repeated calls from onResume never stack two headers.
    if (headerView != null) {
      navigationView.removeView(headerView);
    }
    if (session.isAnonymous()) {
      // The anonymous header is added as a plain child view, and ButterKnife.bind runs again so
      // its optional login, sign-up and professional buttons get their click listeners.
      headerView = LayoutInflater.from(this).inflate(R.layout.navigation_drawer_anonymous, drawerLayout, false);
      headerView.setOnClickListener(null);
      navigationView.addView(headerView);
      ButterKnife.bind(this);

    } else {
      // The signed-in header goes through inflateHeaderView, so getHeaderView(0) finds it, and the
      // drawer menu is inflated here too, which anonymous sessions never get.
      headerView = navigationView.inflateHeaderView(R.layout.navigation_drawer_header);
      navigationView.inflateMenu(R.menu.nav_drawer);
      headerView.setOnClickListener(this::onRetryConnection);
      profileLocaleView = ButterKnife.findById(navigationView.getHeaderView(0), R.id.profile_locale);
      // Establish a location listener
      locationListener = this::showMessage;
    }
    // Correct margin to avoid colision with status bar
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
    // Pushes the header down by the status bar height so its content starts below the status bar.
    layoutParams.topMargin = ViewUtils.getStatusBarHeight(this);
    headerView.setLayoutParams(layoutParams);
  }

  private void onRetryConnection(View view) {
    // Tapping the signed-in header acts like choosing the account menu entry and records an
    // analytics event.
    onNavigationItemSelected(navigationView.getMenu().findItem(R.id.menu_account));
    AnalyticsTracker2.getInstance().trackEventBasic("Menu My Account from Profile");
  }

  private void showMessage(String message) {
    if (profileLocaleView != null) {
      profileLocaleView.setText(message);
    }
  }

  private void updateProfileHeader() {
    // Looks up views in header index 0, which only the signed-in branch of setupHeader creates;
    // callers reach this only when the session is not anonymous.
    TextView profileName = ButterKnife.findById(navigationView.getHeaderView(0), R.id.profile_name);
    ImageView profileImage = ButterKnife.findById(navigationView.getHeaderView(0), R.id.profile_image);

    User user = session.getUser();
    profileName.setText(user.getName());

    UserAvatar userAvatar = user.getAvatar();

    // If is not a fallback image then we load the image from the server
    if (userAvatar != null && ServiceFormatter.isNotFallbackImage(userAvatar.getUrl())) {
      AppExtensionsKt.loadImage(profileImage,
          userAvatar.getUrl(),
          0,
          true,
          null);
    } else {
      PreferencesStore preferencesStore = new PreferencesStore(this);
      String savedLastUserPhoto = preferencesStore.getString("lastUserPhoto64", null);
      if (savedLastUserPhoto != null) {
        byte[] decodedString = Base64.decode(savedLastUserPhoto, Base64.NO_WRAP);
        BitmapCropper circleTransform = new BitmapCropper();
        Bitmap decode = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        // The crop is given a one-slot bitmap pool and the full decoded size, so the whole stored
        // photo is cropped rather than a scaled copy.
        profileImage.setImageBitmap(circleTransform.crop(new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(1), decode,
            decode.getWidth(), decode.getHeight()));
      }
    }

    onProfessionalsLoaded(user.getProfessionals());
  }

  private void onProfessionalsLoaded(List<ProfessionalProfile> professionals) {
    final ConfigManager config = ConfigManager.getInstance();
    // Only the first professional profile matters. Its business display name must be enabled in
    // the config before the professional menu entry is made visible; the entry is never hidden
    // here.
    if (professionals.size() > 0) {
      final ProfessionalProfile professionalProfile = professionals.get(0);
      final Business business = professionalProfile.getBusiness();
      if (business != null) {
        String businessName = business.getDisplayName();
        if (config.isEnabledFor(businessName)) {
          navigationView.getMenu().findItem(R.id.menu_professional).setVisible(true);
        }
      }
    }
    // The badge refresh runs whether or not the entry was shown.
    updateProfessionalMenu();
  }

  private void updateProfessionalMenu() {
    if (!session.isAnonymous()) {
      // The "new" badge stays visible until the base-class preferences hold true for
      // "profTourPref".
      setMenuBadge(R.id.menu_professional, !preferences.getBoolean("profTourPref"));
    }
  }

  private void openDrawerOnFirstRun() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // The flag defaults to true, so on a fresh install the drawer opens once and the flag is then
    // stored as false. The literal comparison is always true, so only the flag decides.
    boolean firstTime = preferences.getBoolean("NAV_FIRST_TIME", true);
    if (firstTime && TextUtils.equals("A", "A")) {
      drawerLayout.openDrawer(GravityCompat.START);

      preferences.edit().putBoolean("NAV_FIRST_TIME", false).apply();
    }
  }

  protected void promptReview() {
    // Shows the review dialog when shouldShowReview allows it; otherwise it goes straight to the
    // reminder's pending-review check, which the dialog's dismiss listener also runs.
    if (shouldShowReview()) {
      showReviewDialog();
    } else {
      reviewManager.checkPendingReviews();
    }
  }

  private void showReviewDialog() {
    DialogInterface.OnClickListener listener = this::onReviewDialogClick;

    new AlertDialog.Builder(this)
        .setMessage(getString(R.string.review_app_msg, getString(R.string.app_name)))
        .setPositiveButton(getString(R.string.review_app_now), listener)
        .setNegativeButton(getString(R.string.review_app_not), listener)
        .setNeutralButton(getString(R.string.review_app_later), listener)
        .setOnDismissListener(this::onReviewDismissed)
        .create()
        .show();
  }

  private void onReviewDialogClick(DialogInterface dialog, int which) {
    // Positive opens the store listing for this package and then falls through to the negative
    // case, so both store "reviewDonePref" as true. Neutral stores the current time to restart the
    // waiting period.
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse("http://play.google.com/store/apps/details?id=" + App.getAppPackageName()));
        startActivity(goToMarket);
      case DialogInterface.BUTTON_NEGATIVE:
        preferences.putBoolean("reviewDonePref", true);
        break;
      case DialogInterface.BUTTON_NEUTRAL:
        preferences.putString("reviewLastDatePref", LocalDateTime.now().toString());
        break;
      default:
        break;
    }
  }

  private void onReviewDismissed(DialogInterface dialog) {
    // Runs however the dialog closes, button or not, so pending reviews are always checked after
    // the prompt.
    reviewManager.checkPendingReviews();
  }

  /**
   * Returns false once a review is marked done. On the first call no date is stored, so it saves
   * now and returns false. Later it counts whole days since the saved time: saved 3 days ago gives
   * 3 and shows the dialog, while 2 days and 23 hours gives 2 and does not.
   */
  boolean shouldShowReview() {
    boolean reviewDone = preferences.getBoolean("reviewDonePref");
    if (reviewDone) {
      return false;
    }
    LocalDateTime currentDate = LocalDateTime.now();
    String storedDate = preferences.getString("reviewLastDatePref");

    Timber.d("LocalDateTimeStringSaved: %s", storedDate);

    if (TextUtils.isEmpty(storedDate)) {
      preferences.putString("reviewLastDatePref", currentDate.toString());
      return false;
    } else {
      LocalDateTime localDateTimeSaved = LocalDateTime.parse(storedDate);
      long dateDifference = Duration.between(localDateTimeSaved, currentDate).toDays();
      return dateDifference >= 3;
    }
  }

  @OnClick(R.id.drawerToggle)
  void drawerToggleClick() {
    // The literal comparison is always false, so a tap on the toggle always opens the drawer, and
    // the intro and menu activity paths are not taken.
    if (TextUtils.equals("A", "B")) {
      if (AuthManager.getInstance().isAnonymous()) {
        startIntroActivity();
      } else {
        startMenuActivity();
      }
    } else {
      drawerLayout.openDrawer(GravityCompat.START);
    }
  }

  private void startIntroActivity() {
    ActivityCompat.startActivity(this,
        IntroActivity.createIntent(this),
        ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
  }

  private void startMenuActivity() {
    Bundle options = ActivityNavigator.slideTransitionOptions(this);
    ActivityCompat.startActivity(this, new Intent(this, MenuActivity.class), options);
  }

  @Optional
  @OnClick(R.id.img_logo)
  void logoClick() {
    handleMenuItem(R.id.menu_about);
    AnalyticsTracker2.getInstance().trackEventBasic("Menu About from Logo");
  }

  @Optional
  @OnLongClick(R.id.img_logo)
  boolean logoLongClick() {
    // Returning true marks the long press as consumed, so no regular click follows it.
    return true;
  }

  @Optional
  @OnClick(R.id.btn_nav_login)
  void anonymousLogin() {
    // The anonymous-header buttons below are optional bindings because they exist only in the
    // anonymous header layout.
    loginHelper.startSignIn(this);
    AnalyticsTracker2.getInstance().trackEventBasic("Menu Login");
  }

  @Optional
  @OnClick(R.id.btn_nav_create)
  void anonymousCreate() {
    loginHelper.startSignUp(this);
    AnalyticsTracker2.getInstance().trackEventBasic("Menu Create User");
  }

  @Optional
  @OnClick(R.id.btn_nav_business_program)
  void anonymousProgramBusiness() {
    AnalyticsTracker2.getInstance().trackLinkOpened(getString(R.string.about_business_program_url), "Menu Login");
    // Opens the business program page from string resources in an external viewer, after logging
    // the link opening.
    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.about_business_program_url))));
  }

  @Optional
  @OnClick(R.id.btn_nav_professional)
  void anonymousProfessionalLogin() {
    loginHelper.startSignInFresh(this);
    AnalyticsTracker2.getInstance().trackEventBasic("Menu Login Professional");
  }


  /**
   * Runs for each posted BindingHelper event and is also called directly from onResume and the
   * retry action with a null helper; the helper is not read.
   */
  @Subscribe
  public void updateAppointmentsCounter(BindingHelper helper) {
    AccountRepository repository = new AccountRepository(this);
    // Asks for the count of today's appointments, keyed by today's ISO date. On success the count
    // updates both the header counter and the schedules menu counter.
    repository.countAppointments(DateTimeUtils.todayIsoDate(), new SingleSubscriber<Integer>() {
      @Override
      public void onSuccess(Integer appointments) {
        appointmentsCount = appointments;
        updateDrawerCounter();
        setMenuCounter(R.id.menu_schedules, appointments);
      }

      @Override
      public void onError(Throwable error) {
        // On failure a snack message with a try-again action is posted; the action repeats the
        // whole request.
        eventBus.post(new SnackMessage(2, R.string.error_verify_data)
            .setAction(R.string.action_general_try_again, this::retryUpdate));
      }

      private void retryUpdate(View view) {
        updateAppointmentsCounter(null);
      }
    });

    AuthManager.getInstance().getUser().getUuid();
  }

  private void setMenuCounter(@IdRes int itemId, int counter) {
    MenuItem item = navigationView.getMenu().findItem(itemId);
    // Expects the menu item to exist and carry an action view holding a drawerCounter text view. A
    // count of 0 clears the text and hides it, while 5 shows "5".
    TextView counterView = (TextView) item.getActionView().findViewById(R.id.drawerCounter);
    counterView.setText(counter > 0 ? String.valueOf(counter) : null);
    counterView.setVisibility(counter > 0 ? View.VISIBLE : View.GONE);
  }

  private void setMenuBadge(@IdRes int itemId, boolean showBadge) {
    MenuItem item = navigationView.getMenu().findItem(itemId);
    // Unlike setMenuCounter, a missing item or action view is skipped, because the professional
    // item may not be in the menu.
    if (item != null && item.getActionView() != null) {
      TextView counterView = (TextView) item.getActionView().findViewById(R.id.drawerCounter);
      counterView.setText(R.string.action_drawer_new);
      counterView.setVisibility(showBadge ? View.VISIBLE : View.GONE);
    }
  }

  // Clears the checked state of the navigation menu
  protected void clearCheckedItem() {
    if (navigationView != null) {
      // Setting the logout item as checked and then unchecking it leaves no item checked in the
      // menu.
      navigationView.setCheckedItem(R.id.menu_logout);
      MenuItem item = navigationView.getMenu().findItem(R.id.menu_logout);
      if (item != null) {
        item.setChecked(false);
      }
    }
  }

  private void updateDrawerCounter() {
    if (drawerCounter != null) {
      int counter = appointmentsCount;
      // Same rule as the menu counter: zero or less hides the text, a positive count shows it.
      drawerCounter.setText(counter > 0 ? String.valueOf(counter) : null);
      drawerCounter.setVisibility(counter > 0 ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    handleMenuItem(item.getItemId());
    // Returning true shows the selected item as the chosen one in the navigation view.
    return true;
  }

  protected void handleMenuItem(int itemId) {
    // Support opens an external chat link and returns early, so the drawer stays open behind it.
    if (itemId == R.id.menu_support) {
      startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://api.whatsapp.com/send?phone=5500000000000")));
      return;
    }

    drawerLayout.closeDrawer(GravityCompat.START);

    // The home id closes and then reopens the drawer; every other id is handed to MenuNavigator
    // after the drawer closes.
    if (itemId == android.R.id.home) {
      drawerLayout.openDrawer(GravityCompat.START);
      return;
    }
    MenuNavigator.INSTANCE.handleMenuItem(this, itemId);
  }

  static {
    // Filled once when the class loads and shared by every instance.
    menuTitleIds.append(R.id.menu_schedules, R.string.action_app_schedules);
    menuTitleIds.append(R.id.menu_account, R.string.action_app_account);
    menuTitleIds.append(R.id.menu_about, R.string.action_app_about);
    menuTitleIds.append(R.id.menu_support, R.string.action_call_support);
    menuTitleIds.append(R.id.menu_logout, R.string.action_app_logout);
  }
}
