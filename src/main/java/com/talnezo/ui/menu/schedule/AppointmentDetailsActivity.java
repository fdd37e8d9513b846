/*
 * Shows one appointment passed in through the intent and lets the user call the business, cancel
 * with a feedback reason, reschedule, open the address in a map app and pay online. The activity
 * is the view for AppointmentDetailsPresenter: it creates the presenter in onCreate, attaches it
 * in onStart and detaches it in onStop, and bindAppointment fills the views and then hands the
 * appointment to the presenter, which answers through showButtons, showPrice, openPaypalCheckout,
 * showPaymentUnavailable and postAuthSuccess. Payment steps come back as activity results keyed by
 * request code and as EventBus events. The shared progressDialog is dismissed on a failed result,
 * on snack messages, on success and on destroy. Leased appointments get a countdown that reposts
 * itself on handler every second, and finishing or expiry posts UpdateAppointmentCmd events.
 */
package com.talnezo.ui.menu.schedule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.R;
import com.talnezo.AppExtensionsKt;
import com.talnezo.data.api.booking.BookingRepository;
import com.talnezo.data.model.Appointment;
import com.talnezo.manager.AnalyticsEvent;
import com.talnezo.manager.AnalyticsTracker;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.EventTracker;
import com.talnezo.manager.AnalyticsAction;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.BaseActionBarActivity;
import com.talnezo.ui.base.event.HideLoadingEvent;
import com.talnezo.ui.base.event.LoadingShowEvent;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.business.map.BusinessMapFragment;
import com.talnezo.ui.business.widget.PicturesShowcase;
import com.talnezo.ui.event.ViewAction;
import com.talnezo.ui.event.ViewFinder;
import com.talnezo.ui.menu.paymentmethods.PayPalWebViewPayActivity;
import com.talnezo.ui.menu.paymentmethods.PaymentMethodsActivity;
import com.talnezo.ui.menu.schedule.event.AppointmentIdCmd;
import com.talnezo.ui.menu.schedule.event.UpdateAppointmentCmd;
import com.talnezo.ui.menu.schedule.widget.ShareToMapAppPopupMenu;
import com.talnezo.ui.widget.RippleWrapper;
import com.talnezo.util.ActivityNavigator;
import com.talnezo.util.DateTimeUtils;
import com.talnezo.util.ServiceFormatter;
import com.talnezo.util.ViewUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.Duration;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.LocalTime;

public class AppointmentDetailsActivity extends BaseActionBarActivity
        implements AppointmentDetailsPresenter.AppointmentDetailsView {

    @BindView(R.id.contentPanel)
    ConstraintLayout container;
    @BindView(R.id.appointment_bt_call)
    TextView btnCall;
    @BindView(R.id.appointment_bt_cancel)
    RippleWrapper btnDeleteAppointment;
    @BindView(R.id.appointment_bt_pay)
    RippleWrapper btnPayOnline;
    @BindView(R.id.appointment_bt_reschedule)
    RippleWrapper btnRescheduleAppointment;

    @BindView(R.id.appointment_completed)
    TextView status_completed;
    @BindView(R.id.appointment_cancelled)
    TextView status_cancelled;

    @Nullable @BindView(R.id.appointment_tv_status) TextView status;
    @Nullable @BindView(R.id.paypal_done) ImageView paidIcon;
    @Nullable @BindView(R.id.paypal_paid) TextView paidLabel;
    @Nullable @BindView(R.id.appointment_reserve_expiration) ViewGroup payExpirationContainer;
    @Nullable @BindView(R.id.appointment_expiration_time) TextView reserveExpiration;

    @BindView(R.id.appointment_business_cover) PicturesShowcase picturesShowcase;
    @BindView(R.id.appointment_tv_paid) View paidContainer;
    @BindView(R.id.appointment_view_gradient) View appointmentViewGradient;
    @BindView(R.id.appointment_buttons) LinearLayout appointmentButtonsLayout;
    @BindView(R.id.appointment_call_cancel_buttons) LinearLayout callCancelLayout;
    @BindView(R.id.appointment_past) LinearLayout completedLayout;
    @BindView(R.id.appointment_iv_professional_photo) ImageView professionalPhoto;
    @BindView(R.id.appointment_tv_business) TextView business;
    @BindView(R.id.appointment_tv_service) TextView service;
    @BindView(R.id.appointment_tv_professional) TextView professional;
    @BindView(R.id.appointment_tv_price) TextView price;
    @BindView(R.id.appointment_tv_date) TextView mDate;
    @BindView(R.id.appointment_tv_time) TextView mTime;
    @BindView(R.id.appointment_tv_address) TextView address;

    private Appointment appointment;
    private AppointmentDetailsPresenter presenter;
    /**
     * One progress dialog is shared by the PayPal Plus checkout and the payment confirmation. Each
     * new flow overwrites it, and onActivityResult, postAuthSuccess, showSnackMsg and onDestroy
     * dismiss it.
     */
    private AlertDialog progressDialog;
    private AlertDialog cancelFeedbackDialog;
    private AnalyticsTracker2 analytics = AnalyticsTracker2.getInstance();
    /**
     * Set only by postAuthSuccess and never reset, so from then on every onStop schedules an
     * appointment update.
     */
    private boolean paymentAuthorized = false;

    /**
     * Puts the appointment under "appointmentExtra", the key onPostCreate reads back with
     * getParcelableExtra.
     */
    public static Intent createIntent(Context context, Appointment appointment) {
        Intent intent = new Intent(context, AppointmentDetailsActivity.class);
        intent.putExtra("appointmentExtra", appointment);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = TextUtils.equals("A", "B")
                ? R.layout.activity_appointment_details_b
                : R.layout.activity_appointment_details;
        setContentView(layoutId);
        // Binding must come before the status bar adjustments below, which touch the bound
        // picturesShowcase and appointmentViewGradient.
        ButterKnife.bind(this);
        // On exactly KitKat the showcase stops fitting system windows. From KitKat on, the toolbar
        // gets status bar padding and the gradient's top margin is set to the status bar height so
        // it starts below the bar.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            picturesShowcase.setFitsSystemWindows(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewUtils.applyStatusBarPadding(toolbar, this);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) appointmentViewGradient.getLayoutParams();
            params.topMargin = ViewUtils.getStatusBarHeight(this);
            appointmentViewGradient.setLayoutParams(params);
        }

        // The presenter lives as long as the activity but receives this view only between onStart
        // and onStop.
        presenter = new AppointmentDetailsPresenter(new BookingRepository(this));
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The appointment is read here, after onCreate has bound the views. Everything below
        // dereferences it, so the intent must carry it.
        appointment = getIntent().getParcelableExtra("appointmentExtra");
        // ORing the flag adds the underline while keeping the paint flags already set on the view.
        btnCall.setPaintFlags(btnCall.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        bindAppointment();

        // The map fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a second map in business_map.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .add(R.id.business_map, BusinessMapFragment.newInstance(appointment.getBusiness(), true))
                    .commit();
        }

        analytics.trackEventTriple("Appointments Details", appointment.getAppointmentId(), appointment.getBusiness().getSlug());
    }

    private void bindAppointment() {
        // Removing a pending tick first means a rebind, such as the one in postAuthSuccess, cannot
        // leave two countdowns each rescheduling itself.
        handler.removeCallbacks(expirationTicker);
        // The value from getTimeText is parsed as a date by formatDate, while getDateText below is
        // parsed as a time of day.
        mDate.setText(formatDate(appointment.getTimeText()));

        String text = appointment.getDateText();
        // Brazilian businesses show the text as given. Others parse it as an ISO local time and
        // reformat it to 12 hours: "14:30" becomes "02:30PM", and the last two characters, "PM",
        // are drawn at half size. Text that is not an ISO time makes LocalTime.parse throw.
        if (appointment.getBusiness().isBrazilian()) {
            mTime.setText(text);
        } else {
            LocalTime time = LocalTime.parse(text);
            text = time.format(DateTimeFormatter.ofPattern("hh:mma"));
            SpannableStringBuilder timeBuilder = new SpannableStringBuilder(text);
            int amPmLength = 2;
            timeBuilder.setSpan(new RelativeSizeSpan(0.5f), text.length() - amPmLength, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTime.setText(timeBuilder, TextView.BufferType.SPANNABLE);
        }

        business.setText(appointment.getBusiness().getName());
        address.setText(appointment.getBusinessName());
        service.setText(appointment.getService().getName());
        professional.setText(appointment.getProfessional().getName());
        AppExtensionsKt.loadImage(professionalPhoto, appointment.getProfessional().getImageUrl(), R.drawable.fallback_user, true, null);
        this.price.setText(ServiceFormatter.formatPrice(this, appointment.getBusiness().getLocale(), appointment.getPrice(),
                appointment.getService().isPriceUponRequest(), appointment.getService().hasPriceStartingAtFlag(),
                appointment.getService().isFreeFlag()));
        // The showcase callback marks the appointment's business as selected.
        picturesShowcase.setBusinessWithCallback(getSupportFragmentManager(), 0, appointment.getBusiness(), () -> markBusinessViewed());
        // A lease gets the reserved tag, otherwise the paid tag. INVISIBLE rather than GONE keeps
        // the tag's space in the layout when neither applies.
        paidContainer.setBackgroundResource(appointment.isLease() ? R.drawable.xml_tag_reserved : R.drawable.xml_tag_paid);
        paidContainer.setVisibility(appointment.isPaid() || appointment.isLease() ? View.VISIBLE : View.INVISIBLE);

        // The expiration UI is driven only when all three optional views exist, so a layout
        // without them never starts the countdown.
        if (payExpirationContainer != null && paidLabel != null && paidIcon != null) {
            payExpirationContainer.setVisibility(appointment.isLease() ? View.VISIBLE : View.GONE);
            paidIcon.setImageDrawable(ContextCompat.getDrawable(this, appointment.isLease() ? R.drawable.ic_hourglass_svg : R.drawable.ic_check_white_svg));
            paidLabel.setVisibility(appointment.isLease() ? View.GONE : View.VISIBLE);
            if (appointment.isLease()) {
                // post runs the first tick on the next main-loop pass. The ticker then reposts
                // itself each second.
                handler.post(expirationTicker);
            }
        }
        // Every bind ends by giving the appointment to the presenter, including the rebind after
        // payment succeeds.
        presenter.loadAppointment(appointment);
    }

    private void markBusinessViewed() {
        appointment.getBusiness().setSelected(true);
    }

    /**
     * Parses the input with DateTimeUtils.apiDateFormat and fills R.string.appointment_date_format
     * with, in order, the full weekday name, the day-of-month number and the full month name.
     * Names come from the device's default locale, and input that does not match the pattern
     * throws.
     */
    private String formatDate(String isoDate) {
        LocalDate date = LocalDate.parse(isoDate, DateTimeUtils.apiDateFormat);
        int day = date.getDayOfMonth();
        String month = date.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault());
        String dayOfWeek = date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault());
        return String.format(Locale.getDefault(), getString(R.string.appointment_date_format),
                dayOfWeek, day, month);
    }

    @Override protected void onStart() {
        super.onStart();
        // Attaching here and detaching in onStop limits presenter callbacks to while the activity
        // is started.
        presenter.attachView(this);
        analytics.trackScreen(this, "Appointment Details");
    }

    @Override public void onResume() {
        super.onResume();
        // The showcase auto-scrolls only while the activity is resumed; onPause switches it off.
        picturesShowcase.setAutoScroll(true);
    }

    @Override public void onPause() {
        super.onPause();
        picturesShowcase.setAutoScroll(false);
    }

    @Override protected void onStop() {
        super.onStop();
        presenter.detachView();
        // The Handler is created on the main thread, so publishCancelEvent runs there one second
        // later and posts an UpdateAppointmentCmd carrying this appointment's id.
        if (paymentAuthorized) {
            // Tells the schedule to refresh this appointment after a short delay
            new Handler().postDelayed(this::publishCancelEvent, 1000);
        }
    }

    private void publishCancelEvent() {
        eventBus.post(new UpdateAppointmentCmd(appointment.getAppointmentId()));
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityCompat.finishAfterTransition(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request codes: 345 closes and refreshes, 232 is the PayPal checkout page returning a token,
     * 233 is the payment method picker and 231 the PayPal authorization (in the presenter). 247 is
     * the phone call and has no branch here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, for any request code, closes an open progress dialog. An example is
        // the user backing out of the PayPal Plus checkout started from the 233 branch.
        if (resultCode != Activity.RESULT_OK && null != progressDialog) {
            progressDialog.dismiss();
        }

        // The PayPal authorization page (linking the account) is handled by the presenter.
        presenter.handleActivityResult(this, requestCode, resultCode, data);
        if (requestCode == 345
                && resultCode == Activity.RESULT_OK) {
            finishAndRefresh();
        }

        if (requestCode == 232
                && resultCode == Activity.RESULT_OK) {
            // The token comes back in EXTRA_TEXT, and confirmWithToken submits it 250 ms later
            // through handler rather than inside this callback.
            String token = data.getStringExtra(Intent.EXTRA_TEXT);
            handler.postDelayed(() -> confirmWithToken(token), 250);
        }
        if (requestCode == 233
                && resultCode == Activity.RESULT_OK) {
            // The picker's "paymentMethod" string selects the flow, and any other value does
            // nothing. Express goes to presenter.onAppointmentSelected. Plus reads the holder
            // details, shows a spinner and asks the presenter for a checkout, and
            // openPaypalCheckout launches it under 232.
            switch (data.getStringExtra("paymentMethod")) {
                case "paypalExpress":
                    handler.postDelayed(() -> confirmPayPalExpress(), 250);
                    break;
                case "paypalPlus":
                    String holderName = data.getStringExtra("pppHolderName");
                    String email = data.getStringExtra("pppEmail");
                    String phone = data.getStringExtra("pppPhone");
                    String cpf = data.getStringExtra("pppCpf");
                    progressDialog = new AlertDialog.Builder(this)
                            .setView(new ProgressBar(this))
                            .show();
                    presenter.requestPaypalCheckout(appointment, holderName, email, phone, cpf);
                    break;
            }
        }
    }

    private void confirmWithToken(String token) {
        presenter.submitPayment(appointment, token);
    }

    private void confirmPayPalExpress() {
        presenter.onAppointmentSelected(appointment);
    }

    /**
     * 235 is the code used by both permission request paths. The grant is re-read with
     * checkSelfPermission rather than taken from grantResults; a grant dials, anything else shows
     * the denial snackbar.
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 235:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    dialPhone();
                } else {
                    Snackbar.make(container, R.string.info_permission_phonecall_denied, Snackbar.LENGTH_LONG).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds a dialog whose custom title is the whole feedback view, listing the reasons from
     * R.array.appointment_cancel_feedback_items. Choosing a reason is the only path that sends the
     * cancellation, because the user confirms in deleteAppointment and only then reaches this
     * dialog.
     */
    public void showCancelFeedbackDialog() {
        cancelFeedbackDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_feedback, null);
        // Clears the inflated view's background so the dialog's own background shows through.
        view.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        TextView titleView = (TextView) ButterKnife.findById(view, R.id.rv_feedback_title);
        titleView.setText(R.string.appointment_cancel_feedback_title);

        String[] items = getResources().getStringArray(R.array.appointment_cancel_feedback_items);
        RecyclerView feedbackList = (RecyclerView) ButterKnife.findById(view, R.id.rv_feedback);
        feedbackList.setLayoutManager(new LinearLayoutManager(this));
        feedbackList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        feedbackList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // row view.
                return new RecyclerView.ViewHolder(v) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                TextView text = (TextView) holder.itemView.findViewById(android.R.id.text1);
                text.setText(items[position]);

                // The listener is replaced on each bind and captures that bind's position, which
                // is the index reported to analytics.
                holder.itemView.setOnClickListener(v ->
                    onFeedbackChosen(position, feedbackList, titleView, view, v)
                );
            }

            // Reports the chosen index to three trackers and swaps the list and title for the
            // smile image and text. It then disables the cancel button while
            // presenter.cancelAppointment runs. After 2 s it closes the dialog and finishes
            // through finishAndRefresh; the button is re-enabled after 5 s.
            private void onFeedbackChosen(int position, RecyclerView feedbackList, TextView titleView, View view,
                                          View v) {
                analytics.trackAnswerEvent(
                        "Cancel Appointment Feedback",
                        appointment.getBusiness().getSlug(),
                        position
                );
                EventTracker.INSTANCE.trackEvent(new AnalyticsAction.CancelFeedbackAction(position));
                AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.CancelFeedbackEvent(position));
                feedbackList.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                ButterKnife.findById(view, R.id.iv_smile).setVisibility(View.VISIBLE);
                ButterKnife.findById(view, R.id.iv_smile_text).setVisibility(View.VISIBLE);

                String businessSlug = appointment.getBusiness().getSlug();
                btnDeleteAppointment.setEnabled(false);
                presenter.cancelAppointment(appointment.getAppointmentId(), businessSlug);
                v.postDelayed(() -> enableDeleteButton(), 5000);
                new Handler().postDelayed(() -> closeFeedbackDialog(), 2000);
            }

            private void enableDeleteButton() {
                // Guards the delayed re-enable with a null check on the button field.
                if (btnDeleteAppointment != null) {
                    btnDeleteAppointment.setEnabled(true);
                }
            }

            private void closeFeedbackDialog() {
                // The dismiss is conditional because onDestroy may already have closed the dialog.
                // finishAndRefresh still runs either way.
                if (cancelFeedbackDialog != null && cancelFeedbackDialog.isShowing()) {
                    cancelFeedbackDialog.dismiss();
                }
                finishAndRefresh();
            }

            @Override
            public int getItemCount() {
                return items.length;
            }
        });

        // Non-cancelable means back presses and outside touches do not close the dialog, so it
        // stays until a reason is chosen.
        cancelFeedbackDialog.setCancelable(false);
        cancelFeedbackDialog.setCustomTitle(view);
        cancelFeedbackDialog.show();

    }

    @Override protected void onDestroy() {
        // Dismissing here keeps dialog windows from outliving the activity. Removing the ticker
        // stops it from reposting itself after destruction.
        if (cancelFeedbackDialog != null && cancelFeedbackDialog.isShowing()) {
            cancelFeedbackDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        handler.removeCallbacks(expirationTicker);
        super.onDestroy();
    }

    /**
     * Reached from an OK result for request 345 and after cancellation feedback. It posts the
     * no-argument UpdateAppointmentCmd, unlike onStop and the ticker, which post one carrying this
     * appointment's id.
     */
    private void finishAndRefresh() {
        // Refreshes the schedule shortly after this screen has closed
        btnDeleteAppointment.postDelayed(this::publishRefreshEvent, 1000L);
        ActivityCompat.finishAfterTransition(this);
    }

    private void publishRefreshEvent() {
        eventBus.post(new UpdateAppointmentCmd());
    }

    /**
     * Pay shows when canPayOnline, cancel when isCancelable, call unless completed, and reschedule
     * only when completed. The call/cancel row copies the call button's visibility when
     * cancelable, otherwise it is gone. For example, cancelable and not completed shows the row,
     * and cancelable and completed hides it.
     */
    @Override public void showButtons(boolean canPayOnline, boolean isCancelable, boolean isCompleted) {
        btnPayOnline.setVisibility(canPayOnline ? View.VISIBLE : View.GONE);
        btnCall.setVisibility(isCompleted ? View.GONE : View.VISIBLE);
        btnDeleteAppointment.setVisibility(isCancelable ? View.VISIBLE : View.GONE);
        btnRescheduleAppointment.setVisibility(isCompleted ? View.VISIBLE : View.GONE);
        callCancelLayout.setVisibility(isCancelable ? btnCall.getVisibility() : View.GONE);
        // A completed appointment shows the past section and hides the map container. It shows
        // either the completed or the cancelled label from isCancelled. Reschedule is enabled,
        // with matching colours, only when the business is bookable.
        if (isCompleted) {
            completedLayout.setVisibility(View.VISIBLE);
            ButterKnife.findById(this, R.id.business_map).setVisibility(View.GONE);
            status_completed.setVisibility(appointment.isCancelled() ? View.GONE : View.VISIBLE);
            status_cancelled.setVisibility(appointment.isCancelled() ? View.VISIBLE : View.GONE);
            boolean enableRescheduleAppointmentButton = appointment.getBusiness().isBookable();
            btnRescheduleAppointment.setEnabled(enableRescheduleAppointmentButton);
            TextView appointmentRescheduleTextView = (TextView) ButterKnife.findById(this, R.id.appointment_reschedule);
            appointmentRescheduleTextView.setBackgroundColor(ContextCompat.getColor(this,
                    enableRescheduleAppointmentButton ? R.color.appointment_details_button_reschedule
                            : R.color.appointment_details_button_disabled));
            appointmentRescheduleTextView.setTextColor(ContextCompat.getColor(this,
                    enableRescheduleAppointmentButton ? R.color.white
                            : R.color.appointment_details_button_disabled_text));
        }
    }

    /**
     * The checkout page returns through request 232, where onActivityResult reads the token.
     */
    @Override public void openPaypalCheckout(String url) {
        startActivityForResult(PayPalWebViewPayActivity.PayPalLauncher.createIntent(this, url),
                232);
    }

    /**
     * Dials straight away when CALL_PHONE is already granted. Otherwise it goes through the
     * permission request, which ends in onRequestPermissionsResult under 235.
     */
    @OnClick(R.id.appointment_bt_call) public void btnCall() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            dialPhone();
        } else {
            requestCallPermission();
        }
    }

    /**
     * When a rationale is due, an indefinite snackbar asks first and its OK action makes the
     * request. Otherwise the request is made directly. Both paths use code 235.
     */
    private void requestCallPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[] {
                    Manifest.permission.CALL_PHONE
            };
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                Snackbar.make(container, R.string.info_permission_phonecall, Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, view -> requestCallPermissionFromSnackbar(permissions, view))
                        .show();
            } else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this,
                        permissions,
                        235);
            }
        }
    }

    private void requestCallPermissionFromSnackbar(String[] permissions, View view) {
        ActivityCompat.requestPermissions(this,
                permissions,
                235);
    }

    /**
     * ACTION_CALL requires CALL_PHONE, so the permission is checked again before the intent is
     * built. Request 247 has no branch in onActivityResult.
     */
    private void dialPhone() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + appointment.getBusiness().getPhone()));
            startActivityForResult(intent, 247);
        }
    }

    @OnClick(R.id.appointment_tv_business) void businessClick() {
        presenter.onBusinessClicked(appointment);
    }

    /**
     * Passes the business display name under "businessSlugExtra" and the text from getBusinessName
     * as the address, with the coordinates, to the map chooser.
     */
    @OnClick(R.id.appointment_tv_address) void addressClick() {
        Intent intent = new Intent(this, ShareToMapAppPopupMenu.class);
        intent.putExtra("businessSlugExtra", appointment.getBusiness().getDisplayName());
        intent.putExtra("addressExtra", appointment.getBusinessName());
        intent.putExtra("latExtra", appointment.getBusiness().getLatitude());
        intent.putExtra("longExtra", appointment.getBusiness().getLongitude());
        startActivity(intent);
    }

    /**
     * The cancel attempt is tracked before confirmation. The positive button, labelled "no", only
     * closes the dialog. The negative button confirms and opens the feedback dialog, where the
     * actual cancellation happens.
     */
    @OnClick(R.id.appointment_bt_cancel) void deleteAppointment(View view) {
        String businessSlug = appointment.getBusiness().getSlug();
        EventTracker.INSTANCE.trackEvent(new AnalyticsAction.CancelAction(businessSlug));
        new AlertDialog.Builder(this)
                .setTitle(R.string.appointment_cancel_confirm)
                .setMessage(R.string.appointment_cancel_msg)
                .setPositiveButton(android.R.string.no, null)
                .setNegativeButton(R.string.appointment_cancel_yes, (dialog, which) -> {
                    showCancelFeedbackDialog();
                })
                .create()
                .show();
    }

    @OnClick(R.id.appointment_bt_edit) void editAppointment() {
        presenter.onEditClicked(appointment);
    }

    @OnClick(R.id.appointment_bt_reschedule) void rescheduleAppointment() {
        presenter.onRescheduleClicked(appointment);
    }

    /**
     * The chosen method comes back as the "paymentMethod" extra under request 233.
     */
    @OnClick(R.id.appointment_bt_pay) void payOnline(View view) {
        ActivityCompat.startActivityForResult(this,
                PaymentMethodsActivity.createIntent(this),
                233,
                ActivityNavigator.slideTransitionOptions(this));
    }

    /**
     * The paid copy replaces appointment before bindAppointment, so the rebind shows the paid tag
     * and the presenter reloads with the new status. The flag then makes onStop publish an update.
     */
    @Override public void postAuthSuccess() {
        if (null != progressDialog)
            progressDialog.dismiss();
        appointment = appointment.withPaymentStatus(true);
        bindAppointment();
        paymentAuthorized = true;
    }

    /**
     * Agreeing starts PayPal authorization through the presenter, whose result the presenter
     * handles in handleActivityResult.
     */
    @Override public void showPaymentUnavailable() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.payments_method_paypal_authorization_needed)
                .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> presenter.startPayPalAuthorization(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The title shows the amount formatted for the given locale. Agreeing opens a spinner and
     * confirms the payment with the current user's id.
     */
    @Override public void showPrice(Locale locale, float amount) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.prompt_confirmation_payment, AppExtensionsKt.formatCurrency(amount, locale)))
                .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> {
                    progressDialog = new AlertDialog.Builder(this)
                            .setView(new ProgressBar(this))
                            .show();
                    presenter.confirmPayment(AuthManager.getInstance().getUser().getId());
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override @Subscribe
    public void showSnackMsg(SnackMessage message) {
        if (null != progressDialog)
            progressDialog.dismiss();
        super.showSnackMsg(message);
    }

    private void disablePayButton() {
        btnPayOnline.setEnabled(false);
    }

    @Subscribe
    public void onShowLoading(LoadingShowEvent loadingShowEvent) {
        // runOnUiThread is used because EventBus can deliver on the posting thread. The pay button
        // stays disabled from the show event until the hide event.
        runOnUiThread(this::disablePayButton);
    }

    private void enablePayButton() {
        btnPayOnline.setEnabled(true);
    }

    @Subscribe
    public void onHideLoading(HideLoadingEvent hideLoadingEvent) {
        runOnUiThread(this::enablePayButton);
    }

    @Subscribe
    public void onPaypalConnected(ViewFinder viewFinder) {
        // Forwards the connection event to the presenter, which can continue the pending payment.
        presenter.onPaypalConnected();
    }

    @Subscribe
    public void onPaypalCancel(ViewAction viewAction) {
        // Reports the authorization failure as a SnackMessage through the default bus, which
        // showSnackMsg here also receives.
        EventBus.getDefault().post(new SnackMessage(2, R.string.payments_method_paypal_authorization_fail));
    }

    @Subscribe
    public void onUpdateAppointmentCmd(AppointmentIdCmd event) {
        // Closes this screen when an AppointmentIdCmd names this appointment, comparing ids
        // without regard to case.
        if (event.getAppointmentId().equalsIgnoreCase(appointment.getAppointmentId())) {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * Created during construction on the main thread, so everything posted to it runs there. It is
     * shared by bindAppointment, onActivityResult and the countdown.
     */
    private Handler handler = new Handler();

    // Counts down the reservation's remaining time once a second
    private Runnable expirationTicker = new Runnable() {
        @Override
        public void run() {
            // Remaining time is the lease expiry minus the current local date-time.
            Duration duration = Duration.between(LocalDateTime.now(), appointment.getLeaseExpirationDateTime());
            // Once the lease has expired, the screen finishes, an id update is posted a second
            // later, and the ticker returns without reposting, so the countdown stops.
            if (duration.getSeconds() < 0) {
                ActivityCompat.finishAfterTransition(AppointmentDetailsActivity.this);
                handler.postDelayed(this::publishUpdate, 1000);
                return;
            }
            // Hours are dropped. Example: 3725 s left gives toMinutes 62, so minutes is 62 % 60 =
            // 2, and seconds is 3725 % 60 = 5.
            long minutes = duration.toMinutes() % 60L;
            long seconds = duration.getSeconds() % 60L;
            String text = getString(R.string.appointment_info_reserve_expiration, minutes, seconds);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // The span starts at the space before the minutes number and ends at the first space
            // after the word following the seconds number. For a text like "... 2 min 5 sec left"
            // it covers " 2 min 5 sec".
            int minStart = text.indexOf(" " + minutes + " ");
            String secondsToken = " " + seconds + " ";
            int spanEnd = text.indexOf(" ", text.indexOf(secondsToken) + secondsToken.length());
            builder.setSpan(new StyleSpan(Typeface.BOLD), minStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppointmentDetailsActivity.this, R.color.brand_accent)), minStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The text is set only if the view exists, but the ticker keeps rescheduling either
            // way.
            if (null != reserveExpiration) {
                reserveExpiration.setText(builder, TextView.BufferType.SPANNABLE);
            }
            // It repeats every second until the lease expires or bindAppointment or onDestroy
            // removes the callback.
            handler.postDelayed(this, 1000);
        }

        private void publishUpdate() {
            EventBus.getDefault().post(new UpdateAppointmentCmd(appointment.getAppointmentId()));
        }
    };

}
