/*
 * Shows a horizontal calendar above one day's list of work slots and appointments, with loading
 * driven by DashboardPresenter. The presenter is built in onViewCreated, attached in onStart and
 * detached in onStop. Each onResume fetches week work slots, and their arrival in
 * setWeekAppointments starts a month load for the first visible day. The month's appointments mark
 * calendar dates. A day chosen through an AppointmentDay event goes to selectDay, and the results
 * come back to showDayAppointments, which merges them with that weekday's slots. Until a first day
 * list is shown, mFirstResume keeps calendar selections from loading months and keeps the calendar
 * collapse scheduled.
 */
package com.talnezo.professional.ui.main.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.R;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.WorkSlot;
import com.talnezo.manager.AnalyticsAction;
import com.talnezo.manager.EventTracker;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.professional.adapter.BaseRecyclerAdapter;
import com.talnezo.professional.appointment.model.ProfAppointment;
import com.talnezo.professional.repository.AppointmentRepository;
import com.talnezo.professional.repository.ContextHolder;
import com.talnezo.professional.repository.WorkSlotRepository;
import com.talnezo.professional.ui.appointment.AppointmentActivity;
import com.talnezo.professional.ui.main.model.AppointmentDay;
import com.talnezo.professional.ui.widget.ProfHorizontalCalendar;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.util.ActivityNavigator;
import com.evernote.android.state.State;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.LocalDate;

public class MainDashboardWeekViewFragment extends BaseFragment
        implements BaseRecyclerAdapter.ActionListener,
        DashboardPresenter.DashboardView,
        ProfHorizontalCalendar.DateSelectionListener {

    @BindView(R.id.horizontalCalendar)
    ProfHorizontalCalendar mProfHorizontalCalendar;
    @BindView(R.id.dayAppointmentList)
    RecyclerView mDayAppointmentList;
    @BindView(R.id.dayAppointmentSwipeRefresh)
    SwipeRefreshLayout mDayAppointmentSwipeRefresh;
    @BindView(R.id.dayAppointmentDayText)
    TextView mDayText;
    @BindView(R.id.dayAppointmentMonthText)
    TextView mMonthText;

    @BindString(R.string.date_appointment_day_format)
    String mAppointmentDayFormat;
    @BindString(R.string.date_appointment_month_format)
    String mAppointmentMonthFormat;

    private DayAppointmentAdapter dayAdapter;

    private DashboardPresenter presenter;
    /**
     * Set only by onShowDayAppointment, just before selectDay. showDayAppointments reads its
     * weekday, and day lists reach it only after such a selection.
     */
    private LocalDate selectedDate;
    /**
     * Replaced wholesale by setWeekAppointments; until then it is empty and day lists show no
     * slots.
     */
    private List<WorkSlot> weekAppointments = new ArrayList<>();

    /**
     * False until the delayed collapse has run; while it is false, calendar expansion changes are
     * not logged.
     */
    @State
    boolean mLogExpanding;
    /**
     * True until the first day list is shown. While it is true, each onResume schedules the
     * collapse again and onDateSelected ignores dates.
     */
    @State
    boolean mFirstResume = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_professional_main_dashboard, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new presenter and new repositories are built each time the view is created; setupViews
        // then uses the presenter to format the month header.
        presenter = new DashboardPresenter(
                new AppointmentRepository(getContext()),
                new ContextHolder(getContext()),
                new WorkSlotRepository(getContext())
        );

        setupViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads week slots, which in turn reloads the month through
        // setWeekAppointments.
        presenter.loadWeekData();
        if (mFirstResume) {
            // Collapses the calendar 2500 ms later, on the thread that ran onResume; this repeats
            // on each resume until mFirstResume clears.
            new Handler().postDelayed(this::collapseCalendar, 2500);
        }
    }

    private void collapseCalendar() {
        mProfHorizontalCalendar.setExpanded(false);
        mLogExpanding = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Presenter callbacks that arrive after detaching skip their view updates.
        presenter.detachView();
    }

    @Override
    public void onDestroy() {
        // clear() drops the presenter's repositories, so nothing may call into the presenter after
        // this.
        if (presenter != null) {
            presenter.clear();
        }

        if (dayAdapter != null) {
            dayAdapter.release();
        }
        if (weekAppointments != null) {
            weekAppointments.clear();
        }
        super.onDestroy();
    }

    private void setupViews() {
        mProfHorizontalCalendar.setup(getChildFragmentManager(), this, true);
        dayAdapter = new DayAppointmentAdapter(mDayAppointmentList);
        dayAdapter.setActionListener(this);
        mDayAppointmentList.setLayoutManager(new LinearLayoutManager(getContext()));
        mDayAppointmentList.setAdapter(dayAdapter);
        mDayAppointmentList.setHasFixedSize(true);
        // A pull-to-refresh reloads the whole month, not just the day.
        mDayAppointmentSwipeRefresh.setOnRefreshListener(this::refreshData);
        // The month header shows today's month until the calendar reports a date.
        mMonthText.setText(presenter.formatMonth(LocalDate.now(), mAppointmentMonthFormat));
    }

    /**
     * The spinner stops at once; instead, the presenter disables the swipe until the month load
     * completes.
     */
    private void refreshData() {
        if (mDayAppointmentSwipeRefresh != null) {
            mDayAppointmentSwipeRefresh.setRefreshing(false);
            presenter.showMonth(mProfHorizontalCalendar.getFirstVisibleDay());
        }
    }

    @Override
    public void onAppointmentAction(int position, int type) {
        if (dayAdapter.isSectionHeader(position)) {
            return;
        }

        if (type == ItemTouchHelper.LEFT) {

            Business business = AuthManager.getInstance().getUser().getSelectedProfessional().getBusiness();
            // With no business, an empty name is tracked.
            String name = "";
            if (business != null) {
                name = business.getName();
            }
            EventTracker.INSTANCE.trackEvent(new AnalyticsAction.SwipeRemoveAction(name));

            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.apt_delete_confirm_title)
                    .setMessage(R.string.apt_delete_confirm_title)
                    .setPositiveButton(android.R.string.ok, (dialog, id) -> onDeleteConfirmed(position, dialog, id))
                    .setNegativeButton(android.R.string.cancel, (dialog1, id1) -> onDeleteCancelled(position, dialog1, id1))
                    .show();

        } else { //Right swipe
            String name = "Checkout: " + dayAdapter.getAppointment(position).getClientship().getDisplayName();
            EventBus.getDefault().post(new SnackMessage(Snackbar.LENGTH_LONG, name));
        }
    }

    private void onDeleteConfirmed(int position, DialogInterface dialog, int id) {
        dayAdapter.deleteAppointment(position);
    }

    private void onDeleteCancelled(int position, DialogInterface dialog, int id) {
        dayAdapter.undoAppointment(position);
    }

    @Override
    public void onAppointmentEvent(Object event) {
        if (event.getClass().equals(ProfAppointment.class)) {
            presenter.removeAppointment((ProfAppointment) event);
        }
    }

    @Override
    public void onExpansionChange() {
        if (mLogExpanding) {
            presenter.postRefreshEvent(mProfHorizontalCalendar.isExpanded());
        }
    }

    @Override
    public void onDateSelected(LocalDate date) {
        if (!mFirstResume) {
            presenter.loadMonth(date, false);
            mMonthText.setText(presenter.formatMonth(date, mAppointmentMonthFormat));
        }
    }

    @Override
    public void onAppointmentRemoved() {
        presenter.showMonth(mProfHorizontalCalendar.getFirstVisibleDay());
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        mDayAppointmentSwipeRefresh.setEnabled(enabled);
    }

    @Override
    public void showDayAppointments(List<ProfAppointment> appointments) {
        if (mFirstResume) {
            mFirstResume = false;
        }
        List<WorkSlot> daySlots = new ArrayList<>();
        for (WorkSlot slot : weekAppointments) {
            if (slot.dayOfWeek == selectedDate.getDayOfWeek().getValue()) {
                daySlots.add(slot);
            }
        }
        dayAdapter.updateSchedule(daySlots, appointments);
    }

    @Override
    public void showMarkedDates(List<ProfAppointment> appointments) {
        ArrayList<LocalDate> dates = new ArrayList<>();
        for (ProfAppointment appointment : appointments) {
            LocalDate date = appointment.getDateTime().toLocalDate();
            if (!dates.contains(date)) {
                dates.add(date);
            }
        }
        mProfHorizontalCalendar.setMarkedDates(dates);
    }

    @OnClick(R.id.prof_appointment_add)
    void onFABClick() {
        LocalDate day = mProfHorizontalCalendar.getSelectedDate();
        Intent intent = AppointmentActivity.newIntent(getContext(), day);
        getActivity().startActivityForResult(
                intent,
                123,
                ActivityNavigator.slideTransitionOptions(getContext())
        );
    }

    @OnClick(R.id.prof_dash_arrow_left)
    void onLeftArrowClick() {
        LocalDate firstVisibleDay = mProfHorizontalCalendar.getFirstVisibleDay();
        mProfHorizontalCalendar.showDate(firstVisibleDay.minusMonths(1L).withDayOfMonth(1));
    }

    @OnClick(R.id.prof_dash_arrow_right)
    void onRightArrowClick() {
        LocalDate firstVisibleDay = mProfHorizontalCalendar.getFirstVisibleDay();
        firstVisibleDay = firstVisibleDay.plusDays(6L);
        mProfHorizontalCalendar.showDate(firstVisibleDay.plusMonths(1L).withDayOfMonth(1));
    }

    @Subscribe
    public void onShowDayAppointment(AppointmentDay appointmentDay) {
        if (appointmentDay.getDate() == null) {
            presenter.showMonth(mProfHorizontalCalendar.getFirstVisibleDay());
        } else {
            selectedDate = appointmentDay.getDate();
            mDayText.setText(presenter.formatDate(selectedDate, mAppointmentDayFormat));
            presenter.selectDay(selectedDate);
        }
    }

    @Override
    public void setWeekAppointments(List<WorkSlot> appointments) {
        weekAppointments = appointments;
        presenter.showMonth(mProfHorizontalCalendar.getFirstVisibleDay());
    }
}
