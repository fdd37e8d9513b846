/*
 * A fragment that shows a single week row, created with the week's first day and whether weekday
 * names show. onCreateView binds the row and makes this fragment its date controller, and onResume
 * fills the row. Event-bus handlers refresh marks and selection or turn the weekday names on and
 * off.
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
import com.talnezo.professional.ui.main.model.AvailabilityFlag;
import com.talnezo.professional.ui.main.model.DashboardPlaceholder;
import com.talnezo.ui.base.BaseFragment;
import com.evernote.android.state.State;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.LocalDate;

public class ProfHorizontalCalendarWeekFrag extends BaseFragment implements ProfHorizontalCalendarWeekView.SelectDateController {

    @BindView(R.id.week)
    ProfHorizontalCalendarWeekView mWeek;

    @State
    LocalDate mFirstWeekDay;

    @State
    boolean mWeekTitleVisible;

    private ProfHorizontalCalendar calendar;

    static ProfHorizontalCalendarWeekFrag create(LocalDate firstWeekDay) {
        // Weekday names show unless the two-argument create is given false.
        return create(firstWeekDay, true);
    }

    static ProfHorizontalCalendarWeekFrag create(LocalDate firstWeekDay, boolean isWeekTitleVisible) {
        ProfHorizontalCalendarWeekFrag f = new ProfHorizontalCalendarWeekFrag();
        f.mFirstWeekDay = firstWeekDay;
        f.mWeekTitleVisible = isWeekTitleVisible;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.horizontal_calendar_week_frag, container, false);

        ButterKnife.bind(ProfHorizontalCalendarWeekFrag.this, v);

        mWeek.setSelectDateController(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The month that counts as current is the month of the fourth day. For a week starting on
        // the 29th of a 30-day month, that is the following month, so only the 29th and 30th are
        // drawn as out of month.
        mWeek.setWeekData(
                mFirstWeekDay,
                mFirstWeekDay.plusDays(3L).getMonthValue(),
                mWeekTitleVisible
        );
    }

    @Override
    public ProfHorizontalCalendar getCalendar() {
        // The calendar view is found once on the host activity and cached, so the first call needs
        // an attached activity.
        if(calendar == null) {
            calendar = ButterKnife.findById(getActivity(), R.id.horizontalCalendar);
        }
        return calendar;
    }

    @Subscribe
    public void updateMarkedDays(AppointmentPlaceholder message) {
        mWeek.refreshMarkedDates();
    }

    @Subscribe
    public void updateSelectedDay(DashboardPlaceholder message) {
        mWeek.refreshSelectedDay();
    }

    @Subscribe
    public void onCalendarAnimating(AvailabilityFlag message) {
        // The event's availability flag decides whether the row shows its weekday names.
        mWeek.setWeekTitleVisible(message.getAvailable());
    }
}
