/*
 * Hosts the pager of upcoming and past appointments and connects it to a SchedulePresenter that
 * handles PayPal authorization and payment. onCreate binds views and builds the presenter.
 * onPostCreate sets up the pager and may show a one-time PayPal popup. The presenter is attached
 * in onStart and detached in onStop. Each resume posts a delayed UpdateAppointmentCmd on the
 * default EventBus, and this activity answers that command by expanding the app bar. Dialog
 * buttons and bus events are forwarded to the presenter, which calls back through the ScheduleView
 * methods.
 */
package com.talnezo.ui.menu.schedule;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.AppExtensionsKt;
import com.talnezo.R;
import com.talnezo.data.api.booking.BookingRepository;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.BaseActionBarActivity;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.event.ViewAction;
import com.talnezo.ui.event.ViewFinder;
import com.talnezo.ui.menu.schedule.event.AppointmentEvent;
import com.talnezo.ui.menu.schedule.event.UpdateAppointmentCmd;
import com.talnezo.util.PreferencesStore;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ScheduleActivity extends BaseActionBarActivity implements
    SchedulePresenter.ScheduleView {

  @BindView(R.id.appBarLayoutTab) AppBarLayout appBarLayout;
  @BindView(R.id.viewpager) ViewPager viewPager;

  private SchedulePresenter presenter;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_schedule);
    ButterKnife.bind(this);
    if (toolbarTitle != null) {
      toolbarTitle.setText(R.string.action_app_schedules);
    }

    // The presenter is built here but not attached until onStart.
    presenter = new SchedulePresenter(new BookingRepository(this));
  }

  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // The adapter is also the page-change listener, so selecting a tab refreshes that tab's
    // fragment.
    SchedulePagerAdapter adapter = new SchedulePagerAdapter(this, getSupportFragmentManager());
    viewPager.setAdapter(adapter);
    viewPager.addOnPageChangeListener(adapter);
    setupTabs(viewPager);

    // The count arrives as a string and is compared literally with "0" below.
    String appointmentsCount = AuthManager.getInstance().getUser().getFutureEventsCount();
    PreferencesStore store = new PreferencesStore(this);
    // the popup is skipped only when there are no appointments and none was passed in
    boolean hasAppointments = !("0".equals(appointmentsCount) && getAppointmentId() == null);
    // The flag is stored before the dialog opens, so the popup appears at most once per stored
    // preferences, even if the user leaves without choosing.
    if (ConfigManager.getInstance().isPaymentEnabled() && !store.getBoolean("paymentPopupShowedPref")
        && hasAppointments) {
      store.putBoolean("paymentPopupShowedPref", true);
      showPaypalDialog();
    }
  }

  @Override protected void onStart() {
    super.onStart();
    presenter.attachView(this);
  }

  @Override public void onResume() {
    super.onResume();

    // onResume runs on the main thread, so this Handler uses the main looper. Half a second later
    // the command reaches every subscriber, including onUpdateAppointmentCmd below.
    new Handler().postDelayed(() -> postRefreshCmd(), 500);
  }

  private static void postRefreshCmd() {
    EventBus.getDefault().post(new UpdateAppointmentCmd());
  }

  @Override public void onBackPressed() {
    // A WebView in the layout with back history consumes Back first; otherwise the activity
    // handles it.
    if (handleWebBack()) {
      return;
    }
    super.onBackPressed();
  }

  @Override protected void onStop() {
    super.onStop();
    presenter.detachView();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Re-attaching gives the presenter a view while it handles the result, since onStop detached
    // it.
    presenter.attachView(this);
    presenter.handleActivityResult(this, requestCode, resultCode, data);
  }

  private void showPaypalDialog() {
    View dialogView = View.inflate(this, R.layout.dialog_paypal, null);
    // The dialog is not cancelable, so it closes only through its Later or Continue buttons.
    AlertDialog dialog = new AlertDialog.Builder(this)
        .setView(dialogView)
        .setCancelable(false)
        .show();
    dialogView.findViewById(R.id.dialog_paypal_later)
        .setOnClickListener(v -> onPaypalLaterClick(dialog, v));
    dialogView.findViewById(R.id.dialog_paypal_continue)
        .setOnClickListener(v -> onPaypalContinueClick(dialog, v));
  }

  private static void onPaypalLaterClick(AlertDialog dialog, View view) {
    AnalyticsTracker2.getInstance().trackEventSimple("Paypal Popup Later");
    dialog.dismiss();
  }

  /**
   * Authorization starts with this activity before the dialog is dismissed.
   */
  private void onPaypalContinueClick(AlertDialog dialog, View view) {
    presenter.startPayPalAuthorization(this);
    AnalyticsTracker2.getInstance().trackEventSimple("Paypal Popup Continue");
    dialog.dismiss();
  }

  private boolean handleWebBack() {
    // The WebView is looked up on each press because the layout may not contain one; null means
    // there is none.
    WebView webView = ButterKnife.findById(this, R.id.webview);
    if (webView != null) {
      if (webView.canGoBack()) {
        webView.goBack();
        return true;
      }
    }
    return false;
  }

  /**
   * Returns null when the launching intent has no appointmentIdExtra, which onPostCreate treats as
   * no appointment passed in.
   */
  public String getAppointmentId() {
    return getIntent().hasExtra("appointmentIdExtra")
        ? getIntent().getStringExtra("appointmentIdExtra") : null;
  }

  /**
   * Smoothly scrolls to page 0, the upcoming page; the presenter calls this for a result that is
   * not OK.
   */
  @Override public void showFirstPage() {
    viewPager.setCurrentItem(0, true);
  }

  @Override public void showPaymentUnavailable() {
    // Asks the user to authorize PayPal. Yes starts authorization again; Cancel only closes the
    // dialog.
    new AlertDialog.Builder(this)
        .setMessage(R.string.payments_method_paypal_authorization_needed)
        .setPositiveButton(android.R.string.yes, this::onPaypalAuthorized)
        .setNegativeButton(android.R.string.cancel, null)
        .show();
  }

  @Override public void openPaypalCheckout(String url) {
  }

  private void onPaypalAuthorized(DialogInterface dialog, int which) {
    presenter.startPayPalAuthorization(this);
  }

  @Override public void showPrice(Locale locale, float price) {
    // Shows the price formatted for the given locale. Confirming sends the signed-in user's ID to
    // confirmPayment.
    new AlertDialog.Builder(this)
        .setTitle(getString(R.string.prompt_confirmation_payment,
            AppExtensionsKt.formatCurrency(price, locale)))
        .setPositiveButton(android.R.string.yes, this::onPaymentConfirmed)
        .setNegativeButton(android.R.string.cancel, null)
        .show();
  }

  private void onPaymentConfirmed(DialogInterface dialog, int which) {
    presenter.confirmPayment(AuthManager.getInstance().getUser().getId());
  }

  @Override public void postAuthSuccess() {
  }

  /**
   * EventBus calls these methods for posted events of the parameter type. Here an AppointmentEvent
   * hands its appointment to the presenter.
   */
  @Subscribe public void onShowPaypalCmd(AppointmentEvent event) {
    presenter.onAppointmentSelected(event.getAppointment());
  }

  /**
   * Any ViewFinder event is taken to mean PayPal is connected.
   */
  @Subscribe public void onPaypalConnected(ViewFinder event) {
    presenter.onPaypalConnected();
  }

  /**
   * Any ViewAction event is taken to mean authorization was cancelled, and is shown as a snack.
   */
  @Subscribe public void onPaypalCancel(ViewAction event) {
    EventBus.getDefault().post(
        new SnackMessage(2, R.string.payments_method_paypal_authorization_fail));
  }

  /**
   * Expands the app bar with animation for every UpdateAppointmentCmd, including the one posted
   * from onResume.
   */
  @Subscribe public void onUpdateAppointmentCmd(UpdateAppointmentCmd cmd) {
    appBarLayout.setExpanded(true, true);
  }
}
