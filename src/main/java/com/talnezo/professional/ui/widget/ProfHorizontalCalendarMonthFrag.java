/*
 * A fragment that shows one month as six week rows, starting from the Sunday on or before the 1st.
 * create computes that start date. onCreateView binds the rows and makes this fragment each row's
 * date controller. onResume gives each row its week start and the month number. Event-bus handlers
 * pass mark and selection refreshes on to every row and hide one row while the calendar animates.
 */
package com.talnezo.professional.ui.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.professional.ui.appointment.model.AppointmentPlaceholder;
import com.talnezo.professional.ui.main.model.ScheduleSlot;
import com.talnezo.professional.ui.main.model.DashboardPlaceholder;
import com.talnezo.ui.base.BaseFragment;
import com.evernote.android.state.State;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.TemporalAdjusters;

import timber.log.Timber;

public class ProfHorizontalCalendarMonthFrag extends BaseFragment implements ProfHorizontalCalendarWeekView.SelectDateController {

    @BindView(R.id.week1)
    ProfHorizontalCalendarWeekView mWeek1;

    @BindView(R.id.week2)
    ProfHorizontalCalendarWeekView mWeek2;

    @BindView(R.id.week3)
    ProfHorizontalCalendarWeekView mWeek3;

    @BindView(R.id.week4)
    ProfHorizontalCalendarWeekView mWeek4;

    @BindView(R.id.week5)
    ProfHorizontalCalendarWeekView mWeek5;

    @BindView(R.id.week6)
    ProfHorizontalCalendarWeekView mWeek6;

    /**
     * The Sunday that opens the grid; create must set it, or it must be restored from state,
     * before onResume runs.
     */
    @State
    LocalDate mMonthFirstWeekDay;

    private ProfHorizontalCalendar calendar;

    static ProfHorizontalCalendarMonthFrag create(int month, int year) {
        ProfHorizontalCalendarMonthFrag frag = new ProfHorizontalCalendarMonthFrag();
        LocalDate firstDayThisMonth = LocalDate.of(year, month, 1);
        // previousOrSame keeps the 1st when it is a Sunday; if the 1st is a Wednesday, the grid
        // starts three days earlier.
        frag.mMonthFirstWeekDay = firstDayThisMonth.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        Timber.d("Month %s firstDay %s", firstDayThisMonth, frag.mMonthFirstWeekDay);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.horizontal_calendar_month_frag, container, false);

        ButterKnife.bind(ProfHorizontalCalendarMonthFrag.this, v);

        mWeek1.setSelectDateController(this);
        mWeek2.setSelectDateController(this);
        mWeek3.setSelectDateController(this);
        mWeek4.setSelectDateController(this);
        mWeek5.setSelectDateController(this);
        mWeek6.setSelectDateController(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The grid start lies 0 to 6 days before the 1st, so one week later always falls between
        // the 1st and the 7th of the month being shown.
        int monthNumber = mMonthFirstWeekDay.plusWeeks(1).getMonthValue();

        // Six rows cover 42 days, which is enough for the longest case of 6 leading days plus 31.
        // Only the first row shows weekday names.
        mWeek1.setWeekData(mMonthFirstWeekDay.plusWeeks(0), monthNumber, true);
        mWeek2.setWeekData(mMonthFirstWeekDay.plusWeeks(1), monthNumber, false);
        mWeek3.setWeekData(mMonthFirstWeekDay.plusWeeks(2), monthNumber, false);
        mWeek4.setWeekData(mMonthFirstWeekDay.plusWeeks(3), monthNumber, false);
        mWeek5.setWeekData(mMonthFirstWeekDay.plusWeeks(4), monthNumber, false);
        mWeek6.setWeekData(mMonthFirstWeekDay.plusWeeks(5), monthNumber, false);
    }

    @Override
    public ProfHorizontalCalendar getCalendar() {
        // The calendar is looked up once from the host activity by id and cached, so the fragment
        // must be attached to an activity on the first call.
        if(calendar == null) {
            calendar = ButterKnife.findById(getActivity(), R.id.horizontalCalendar);
        }
        return calendar;
    }

    @Subscribe
    public void updateMarkedDays(AppointmentPlaceholder message) {
        // Each row reads its marks again; the event's content is not used.
        mWeek1.refreshMarkedDates();
        mWeek2.refreshMarkedDates();
        mWeek3.refreshMarkedDates();
        mWeek4.refreshMarkedDates();
        mWeek5.refreshMarkedDates();
        mWeek6.refreshMarkedDates();
    }

    @Subscribe
    public void updateSelectedDay(DashboardPlaceholder message) {
        mWeek1.refreshSelectedDay();
        mWeek2.refreshSelectedDay();
        mWeek3.refreshSelectedDay();
        mWeek4.refreshSelectedDay();
        mWeek5.refreshSelectedDay();
        mWeek6.refreshSelectedDay();
    }

    @Subscribe
    public void onCalendarAnimating(ScheduleSlot message) {
        // The event's duration serves as a row index: a value from 0 to 5 hides that one row, and
        // any other value shows all six.
        mWeek1.setVisibility(message.getDuration() == 0 ? View.INVISIBLE : View.VISIBLE);
        mWeek2.setVisibility(message.getDuration() == 1 ? View.INVISIBLE : View.VISIBLE);
        mWeek3.setVisibility(message.getDuration() == 2 ? View.INVISIBLE : View.VISIBLE);
        mWeek4.setVisibility(message.getDuration() == 3 ? View.INVISIBLE : View.VISIBLE);
        mWeek5.setVisibility(message.getDuration() == 4 ? View.INVISIBLE : View.VISIBLE);
        mWeek6.setVisibility(message.getDuration() == 5 ? View.INVISIBLE : View.VISIBLE);
    }
}
