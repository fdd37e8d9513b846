/*
 * Drives the booking screen as the view half of a presenter: steps 2 and 3 list services and
 * professionals, and steps 4 to 6 replace the list with a calendar, while the presenter decides
 * the step and loads the data. Selections arrive as event-bus messages and click callbacks, which
 * the fragment forwards to the presenter. The presenter calls back through the BookingView methods
 * to fill the adapters, show the chosen items and change the step. The adapters survive recreation
 * through the state-annotated fields, and the current step goes into the saved bundle and is
 * replayed through restoreSelection. Confirming hands off to a checkout fragment.
 */
package com.talnezo.ui.business.date;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.R;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.api.booking.BookingRepository;
import com.talnezo.data.api.appointment.AppointmentAvailability;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.Professional;
import com.talnezo.data.model.ScheduleSlot;
import com.talnezo.data.model.Service;
import com.talnezo.data.model.ServiceSummary;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.business.date.event.DateTimeSelectedEvent;
import com.talnezo.ui.business.date.event.FlaggedText;
import com.talnezo.ui.business.date.event.IntHolder;
import com.talnezo.ui.business.date.event.StringHolder;
import com.talnezo.ui.business.date.event.TimeText;
import com.talnezo.ui.business.date.widget.DateTimeSelected;
import com.talnezo.ui.business.date.widget.HorizontalCalendar;
import com.talnezo.ui.business.date.widget.ProfessionalSelected;
import com.talnezo.ui.business.date.widget.ProfessionalValueSelected;
import com.talnezo.ui.business.date.widget.ServiceCategorySelected;
import com.talnezo.ui.business.date.widget.ServiceSelected;
import com.talnezo.ui.business.schedule.CmdShowScheduleResume;
import com.talnezo.ui.widget.RippleWrapper;
import com.talnezo.util.ViewUtils;
import com.evernote.android.state.State;

import java.util.List;

import org.threeten.bp.LocalDate;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class DateFragment extends BaseFragment implements BookingPresenter.BookingView {
    @State
    Business mBusiness;
    @State
    ServiceCategoryAdapter mServiceCategoryAdapter;
    @State
    ServiceAdapter mServiceAdapter;
    @State
    ProfessionalAdapter mProfessionalAdapter;
    @State
    boolean mIsEditing;

    @BindView(R.id.dateContentPanel)
    RelativeLayout contentPanel;
    @BindView(R.id.serviceCategorySelected)
    ServiceCategorySelected serviceCategorySelected;
    @BindView(R.id.serviceSelected)
    ServiceSelected serviceSelected;
    @BindView(R.id.professionalSelected)
    ProfessionalSelected professionalSelected;
    @BindView(R.id.professionalValueSelected)
    ProfessionalValueSelected professionalValueSelected;
    @BindView(R.id.dateSelected)
    DateTimeSelected dateTimeSelected;
    @BindView(R.id.horizontalCalendar)
    HorizontalCalendar horizontalCalendar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.confirmSchedule)
    RippleWrapper confirmScheduleButton;
    @BindView(R.id.confirmScheduleBtn)
    Button confirmScheduleButtonBtn;
    /**
     * Looked up from the activity rather than this fragment's layout; highlightSelected re-anchors
     * it and onPause resets its layout params.
     */
    private LinearLayout tipPanel;

    private BookingPresenter presenter;
    /**
     * Set through setLoading and cleared by showProfessionalName; while it is true, steps 4 to 6
     * hide both professional panels.
     */
    boolean preselected = false;
    /**
     * A main-looper handler plus one runnable instance, so resetPanels and onDestroyView can
     * cancel the delayed confirm-button post by identity.
     */
    private final Handler confirmHandler = new Handler(Looper.getMainLooper());
    private final Runnable showConfirmRunnable = this::showConfirmButton;

    public DateFragment() {
        // The instance is retained across configuration changes, so its fields outlive an activity
        // recreation.
        this.setRetainInstance(true);
    }

    public static DateFragment newInstance(Bundle arguments) {
        DateFragment dateFragment = new DateFragment();
        dateFragment.setArguments(arguments);
        return dateFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_date, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The tip views belong to the activity layout, so this depends on the hosting activity
        // providing them.
        tipPanel = getActivity().findViewById(R.id.tipPanel);
        TextView tipText = getActivity().findViewById(R.id.tipText);
        tipText.setText(R.string.tip_go_back);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mBusiness = arguments.getParcelable("businessExtra");

            // The presenter gets the full arguments bundle and is attached at once, before onStart
            // attaches it again.
            presenter = new BookingPresenter(new BookingRepository(getContext()), new AccountRepository(getContext()), tracker, getArguments());
            presenter.attachView(this);
            ServiceSummary category = arguments.getParcelable("categorySelectedExtra");
            serviceCategorySelected.setServiceCategory(category);

            // On first creation, the category from the arguments starts the flow. After
            // recreation, the saved selection is replayed instead, posted so it runs after
            // onCreateView has returned.
            if (savedInstanceState == null) {
                presenter.selectCategory(category);
            } else {
                new Handler().post(() -> restoreSelection(savedInstanceState));
            }
        }
        return view;
    }

    // To restore the state.
    private void restoreSelection(Bundle savedInstanceState) {
        // The view may have been unbound before the posted call runs, so all four panels are
        // checked first. The presenter then receives the saved step plus whatever the panels
        // currently hold.
        if (serviceCategorySelected != null && serviceSelected != null && professionalSelected != null && dateTimeSelected != null) {
            // Read the state and restore the selection panel!
            presenter.restoreSelection(savedInstanceState.getInt("currentStep"), serviceSelected.getService(),
                    professionalSelected.getProfessional(), dateTimeSelected.getDateTime());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = ButterKnife.findById(getActivity(), R.id.toolbar);
        ViewUtils.applyHeaderHeight(getContext(), toolbar);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        Bundle arguments = getArguments();
        // Recomputed from the arguments on every view creation: a non-empty appointmentIdExtra
        // means an existing appointment is being edited, and a null or empty one means a new
        // booking.
        mIsEditing = !TextUtils.isEmpty(arguments.getString("appointmentIdExtra"));

        // Tapping the professional value panel jumps straight to step 3, the professional list,
        // without asking the presenter.
        professionalValueSelected.setOnClickListener(this::onProfessionalValueClick);
    }

    private void onProfessionalValueClick(View view) {
        setStep(3);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back by restoreSelection after recreation.
        outState.putInt("currentStep", presenter.step);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with detachView in onStop, so the presenter calls back only while the fragment is
        // started.
        presenter.attachView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Replaces the layout params with fresh wrap-content ones, dropping the anchor and margin
        // that highlightSelected set.
        tipPanel.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onStop() {
        super.onStop();
        tipPanel.setVisibility(View.GONE);
        presenter.detachView();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending confirm-button post before the views go away, since the runnable
        // touches confirmScheduleButton.
        confirmHandler.removeCallbacks(showConfirmRunnable);
        super.onDestroyView();
    }

    @Subscribe
    public void selectService(TimeText timeText) {
        presenter.selectService(timeText.getText());
    }

    @Subscribe
    public void selectProfessional(FlaggedText flaggedText) {
        // Marked is tested first, so an event that is both marked and flagged selects a time slot.
        // Flagged alone clears the professional; otherwise the text is taken as the professional
        // to select.
        if (flaggedText.isMarked()) {
            presenter.selectTimeSlot(flaggedText.getText());
        } else if (flaggedText.isFlagged()) {
            presenter.clearProfessional();
        } else {
            presenter.selectProfessional(flaggedText.getText());
        }
    }

    @Subscribe
    public void selectDate(StringHolder stringHolder) {
        presenter.selectDate(stringHolder.getValue());
    }


    @Subscribe
    public void selectDatetime(DateTimeSelectedEvent stringHolder) {
        // A professional id on the event routes the choice to the per-professional call; without
        // one, the presenter works from the date and time alone.
        if (stringHolder.getProfessionalId() != null) {
            presenter.selectDateTimeForProfessional(stringHolder.getDateTime(), stringHolder.getProfessionalId());
        } else {
            presenter.selectDateTime(stringHolder.getDateTime());
        }
    }

    @Subscribe
    public void loadNextPage(IntHolder integerHolder) {
        int offset = 0;
        // Event values 0, 1 and 2 mean the category, service and professional lists. The offset is
        // how many items that adapter already holds: with 20 services loaded, a value of 1 asks
        // for more from offset 20. Any other value leaves the offset at 0 but still calls loadMore
        // with that value.
        switch (integerHolder.getValue()) {
            case 0:
                offset = mServiceCategoryAdapter.getItemCount();
                break;
            case 1:
                offset = mServiceAdapter.getItemCount();
                break;
            case 2:
                offset = mProfessionalAdapter.getItemCount();
                break;
        }
        presenter.loadMore(offset, integerHolder.getValue());
    }

    public boolean hasPendingSelection() {
        // Delegates entirely to the presenter's back-press handling and returns its result.
        return presenter.handleBackPressed();
    }

    @Override
    public void showTitle(String title) {
        // Rebuilds all three adapters with the title, discarding any items loaded before. The
        // service and professional adapters also take the business locale, so mBusiness must
        // already be set.
        mServiceCategoryAdapter = new ServiceCategoryAdapter(title);
        mServiceAdapter = new ServiceAdapter(mBusiness.getLocale(), title);
        mProfessionalAdapter = new ProfessionalAdapter(mBusiness.getLocale(), title);
    }

    @Override
    public void showServices(List<Service> services) {
        // A non-null list on any page but the first is appended, so page 2 with 10 services adds
        // them after page 1's items. Page 1 or a null list replaces the contents.
        if (services != null && presenter.getServicesPage() != 1) {
            mServiceAdapter.addServices(services);
        } else {
            mServiceAdapter.setServices(services);
        }
    }

    @Override
    public void showProfessionals(List<Professional> professionals) {
        if (professionals != null && presenter.getProfessionalsPage() != 1) {
            mProfessionalAdapter.addProfessionals(professionals);
        } else {
            mProfessionalAdapter.setProfessionals(professionals);
        }

        // After every update, the presenter is told which dates the loaded professionals offer.
        presenter.setAvailableDays(mProfessionalAdapter.getAvailableDates());
    }

    @Override
    public Service getServiceById(String serviceId) {
        Service selectedService = mServiceAdapter.findService(serviceId);
        // The lookup also shows its result in the selected-service panel before returning it.
        serviceSelected.setService(selectedService);
        return selectedService;
    }

    @Override
    public Professional getProfessionalById(String professionalId) {
        Professional professional = mProfessionalAdapter.findProfessional(professionalId);
        // Both professional panels get the business locale before the professional found by the
        // lookup.
        professionalSelected.setBusinessLocale(mBusiness.getLocale());
        professionalSelected.setProfessional(professional);
        professionalValueSelected.setBusinessLocale(mBusiness.getLocale());
        professionalValueSelected.setProfessional(professional);
        return professional;
    }

    @Override
    public void showProfessionalName(String professionalId) {
        try {
            Professional professional = mProfessionalAdapter.findProfessional(professionalId);
            // An unknown id gives the calendar null slots. Any exception is logged, and the
            // adapters are rebuilt through showTitle with the business display name.
            List availableSlots = professional == null ? null : professional.getAvailableSlots();
            horizontalCalendar.setSlots(availableSlots, mBusiness.getDisplayName(), mBusiness.isBrazilian());
            preselected = false;
        } catch (Exception e) {
            Timber.e(e);
            showTitle(mBusiness.getDisplayName());
        }
    }

    @Override
    public void showAvailability(List<AppointmentAvailability.AvailabilityDay> availableSlots) {
        horizontalCalendar.setSlots(availableSlots, mBusiness.getDisplayName(), mBusiness.isBrazilian());
    }

    @Override
    public void showDate(LocalDate date) {
        // Choosing a date only hides the confirm button; it reappears at step 6.
        confirmScheduleButton.setVisibility(View.GONE);
    }

    @Override
    public void showDateTime(ScheduleSlot schedule) {
        dateTimeSelected.setDateTime(schedule);
    }

    @Override
    public void clearDateTime() {
        // Asks the calendar to refresh its times rather than changing the date panel directly.
        horizontalCalendar.scheduleTimesRefresh();
    }

    @Override
    public void setStep(int currentStep) {
        // Every step starts from the same base: the list is shown, the calendar, tip and confirm
        // button are hidden, and any pending confirm post is cancelled.
        resetPanels(currentStep);
        serviceCategorySelected.setVisibility(View.VISIBLE);
        // At step 3 the service panel shows (3 > 2) and the professional value panel stays hidden
        // (3 > 3 is false); from step 4 both show. The category panel is always visible, and the
        // professional and date panels always start hidden.
        serviceSelected.setVisibility(currentStep > 2 ? View.VISIBLE : View.GONE);
        professionalSelected.setVisibility(View.GONE);
        professionalValueSelected.setVisibility(currentStep > 3 ? View.VISIBLE : View.GONE);
        dateTimeSelected.setVisibility(View.GONE);
        confirmScheduleButton.setVisibility(View.GONE);

        // Steps 2 and 3 swap the list's adapter and show the tip once on the panel for the
        // previous choice. Steps 4 to 6 swap the list for the calendar. Any other step leaves the
        // list showing with its current adapter.
        switch (currentStep) {
            case 2:
                recyclerView.setAdapter(mServiceAdapter);
                presenter.showTipOnce(R.id.serviceCategorySelected);
                break;
            case 3:
                recyclerView.setAdapter(mProfessionalAdapter);
                presenter.showTipOnce(R.id.serviceSelected);
                break;
            case 4:
                recyclerView.setVisibility(View.GONE);
                horizontalCalendar.setVisibility(View.VISIBLE);
                // Only step 4 clears the calendar's time selection.
                horizontalCalendar.clearTimeSelection();
                if (preselected) {
                    professionalSelected.setVisibility(View.GONE);
                    professionalValueSelected.setVisibility(View.GONE);
                }
                break;
            case 5:
                recyclerView.setVisibility(View.GONE);
                horizontalCalendar.setVisibility(View.VISIBLE);
                if (preselected) {
                    professionalSelected.setVisibility(View.GONE);
                    professionalValueSelected.setVisibility(View.GONE);
                }

                break;
            case 6:
                recyclerView.setVisibility(View.GONE);
                horizontalCalendar.setVisibility(View.VISIBLE);
                // The confirm button appears 100 ms later unless a new step or view teardown
                // cancels the post first.
                confirmHandler.postDelayed(showConfirmRunnable, 100);
                if (preselected) {
                    professionalSelected.setVisibility(View.GONE);
                    professionalValueSelected.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void showConfirmButton() {
        confirmScheduleButton.setVisibility(View.VISIBLE);
    }

    private void resetPanels(int currentStep) {
        confirmHandler.removeCallbacks(showConfirmRunnable);
        recyclerView.setVisibility(View.VISIBLE);
        tipPanel.setVisibility(View.GONE);
        horizontalCalendar.setVisibility(View.GONE);
        confirmScheduleButton.setVisibility(View.GONE);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The presenter's loading flag is stored as preselected, which steps 4 to 6 use to hide
        // the professional panels.
        preselected = isLoading;
    }

    @Override
    public void highlightSelected(@IdRes int viewId) {
        // Expects the tip panel's params to be CoordinatorLayout ones; the panel is anchored to
        // the given view at its bottom-end corner with a small right margin, then shown.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) tipPanel.getLayoutParams();
        layoutParams.setAnchorId(viewId);
        layoutParams.anchorGravity = 8388693; // Gravity.BOTTOM | Gravity.END
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.spacing_tiny);
        tipPanel.setLayoutParams(layoutParams);
        tipPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping a summary panel asks the presenter to undo that choice.
     */
    @OnClick(R.id.serviceSelected)
    void serviceSelectedClick() {
        presenter.unselectService();
    }

    @OnClick(R.id.professionalSelected)
    void professionalSelectedClick() {
        presenter.unselectProfessional();
    }

    @OnClick(R.id.dateSelected)
    void dateSelectedClick() {
        presenter.unselectDateTime();
    }

    @OnClick(R.id.confirmSchedule)
    void confirmScheduleClick() {
        presenter.submitBooking();
    }

    @Subscribe
    public void onShowSnackMsg(SnackMessage error) {
        // Any snack message, whatever its content, re-enables the confirm button.
        confirmScheduleButton.setEnabled(true);
    }

    @Subscribe
    public void onShowScheduleResume(CmdShowScheduleResume command) {
        Bundle arguments = getArguments();
        // Null when booking rather than editing; the checkout fragment receives it along with the
        // service, professional and time carried by the command.
        String appointmentId = arguments.getString("appointmentIdExtra");

        // The checkout fragment replaces this fragment's content panel under the tag
        // resumeFragTag, and the transaction is not added to the back stack.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .setTransitionStyle(4099)
                .replace(R.id.dateContentPanel, CheckoutFragment.Companion.newInstance(mBusiness, command.getService(), command.getProfessional(), command.getDateTime(), appointmentId), "resumeFragTag")
                .commit();
    }
}
