/*
 * A row of seven day views that together show one week, starting from a given first day.
 * setWeekData fills the cells with consecutive dates and checks each one against the marked and
 * selected dates held by the calendar, which it reaches through the SelectDateController. When the
 * calendar is enabled, a tap on a cell makes that cell the calendar's selected day and repaints
 * the selection. refreshMarkedDates and refreshSelectedDay recompute marks and selection from the
 * calendar without rebinding the dates.
 */
package com.talnezo.professional.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.R;
import com.evernote.android.state.State;

import java.util.List;

import org.threeten.bp.LocalDate;

public class ProfHorizontalCalendarWeekView extends LinearLayout {

    @BindView(R.id.day1)
    ProfHorizontalCalendarDayView mDay1;
    @BindView(R.id.day2)
    ProfHorizontalCalendarDayView mDay2;
    @BindView(R.id.day3)
    ProfHorizontalCalendarDayView mDay3;
    @BindView(R.id.day4)
    ProfHorizontalCalendarDayView mDay4;
    @BindView(R.id.day5)
    ProfHorizontalCalendarDayView mDay5;
    @BindView(R.id.day6)
    ProfHorizontalCalendarDayView mDay6;
    @BindView(R.id.day7)
    ProfHorizontalCalendarDayView mDay7;

    /**
     * Kept across recreation together with mWeekTitleVisible; restoring them only sets the fields
     * and does not rebind the day views.
     */
    @State
    LocalDate mWeekFirstDay;
    @State
    boolean mWeekTitleVisible;

    /**
     * Must be set through setSelectDateController before setWeekData, onDayClick or either refresh
     * method runs, since each of them dereferences it.
     */
    private SelectDateController selectDateController;

    public ProfHorizontalCalendarWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        inflate(context, R.layout.horizontal_calendar_week_view, this);
        // Binds the seven day fields and their click handler; every day id must exist in the
        // inflated layout.
        ButterKnife.bind(this, getRootView());
    }

    public void setWeekData(LocalDate weekFirstDay, int dateTextColor, boolean weekTitleVisible) {
        mWeekFirstDay = weekFirstDay;
        mWeekTitleVisible = weekTitleVisible;
        // Read once so all seven days get the same enabled state. For example, a Monday first day
        // puts that Monday in mDay1 and the Sunday six days later in mDay7.
        boolean isEnabled = selectDateController.getCalendar().isEnabled();

        // Each day view shows the week's first day shifted by its position in the week.
        bindDay(mDay1, mWeekFirstDay.plusDays(0L), dateTextColor, isEnabled);
        bindDay(mDay2, mWeekFirstDay.plusDays(1L), dateTextColor, isEnabled);
        bindDay(mDay3, mWeekFirstDay.plusDays(2L), dateTextColor, isEnabled);
        bindDay(mDay4, mWeekFirstDay.plusDays(3L), dateTextColor, isEnabled);
        bindDay(mDay5, mWeekFirstDay.plusDays(4L), dateTextColor, isEnabled);
        bindDay(mDay6, mWeekFirstDay.plusDays(5L), dateTextColor, isEnabled);
        bindDay(mDay7, mWeekFirstDay.plusDays(6L), dateTextColor, isEnabled);
    }

    public void setWeekTitleVisible(boolean visible) {
        mWeekTitleVisible = visible;
        mDay1.setWeekTitleInvisible(!visible);
        mDay2.setWeekTitleInvisible(!visible);
        mDay3.setWeekTitleInvisible(!visible);
        mDay4.setWeekTitleInvisible(!visible);
        mDay5.setWeekTitleInvisible(!visible);
        mDay6.setWeekTitleInvisible(!visible);
        mDay7.setWeekTitleInvisible(!visible);
    }

    private void bindDay(ProfHorizontalCalendarDayView dayView, LocalDate date, int dateTextColor, boolean isEnabled) {
        // The marked state comes from a contains lookup of this exact date in the calendar's
        // marked list, and title visibility comes from the field set just before in setWeekData.
        dayView.bind(date, dateTextColor, selectDateController.getCalendar().getMarkedDates().contains(date), mWeekTitleVisible, isEnabled);

        // This only turns selection on: a day that is not the selected date keeps whatever
        // selected state it already had. The matching day view is also handed to the calendar as
        // its selected cell.
        LocalDate selectedDate = selectDateController.getCalendar().getSelectedDate();
        if (selectedDate != null && date.isEqual(selectedDate)) {
            selectDateController.getCalendar().setSelectedDateDay(dayView);
            dayView.setSelected(true);
        }
    }

    @OnClick({R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7})
    void onDayClick(ProfHorizontalCalendarDayView dayView) {
        // Taps are ignored while the calendar is disabled. Otherwise the calendar records the
        // tapped cell, and refreshSelectedDay recomputes the selected state of every cell.
        if (selectDateController.getCalendar().isEnabled()) {
            selectDateController.getCalendar().setSelectedDateDay(dayView);
            refreshSelectedDay();
        }
    }

    public void refreshMarkedDates() {
        // Marks are set both on and off, so a date removed from the list loses its mark on the
        // next call.
        List<LocalDate> markedDates = selectDateController.getCalendar().getMarkedDates();
        mDay1.setMarked(markedDates.contains(mDay1.getDate()));
        mDay2.setMarked(markedDates.contains(mDay2.getDate()));
        mDay3.setMarked(markedDates.contains(mDay3.getDate()));
        mDay4.setMarked(markedDates.contains(mDay4.getDate()));
        mDay5.setMarked(markedDates.contains(mDay5.getDate()));
        mDay6.setMarked(markedDates.contains(mDay6.getDate()));
        mDay7.setMarked(markedDates.contains(mDay7.getDate()));
    }

    public void refreshSelectedDay() {
        if (selectDateController.getCalendar() == null) {
            return;
        }
        LocalDate selectedDate = selectDateController.getCalendar().getSelectedDate();
        // With no selected date nothing changes, so old highlights stay. A cell that has no date
        // yet is never selected.
        if (selectedDate != null) {
            mDay1.setSelected(mDay1.getDate() != null && selectedDate.isEqual(mDay1.getDate()));
            mDay2.setSelected(mDay2.getDate() != null && selectedDate.isEqual(mDay2.getDate()));
            mDay3.setSelected(mDay3.getDate() != null && selectedDate.isEqual(mDay3.getDate()));
            mDay4.setSelected(mDay4.getDate() != null && selectedDate.isEqual(mDay4.getDate()));
            mDay5.setSelected(mDay5.getDate() != null && selectedDate.isEqual(mDay5.getDate()));
            mDay6.setSelected(mDay6.getDate() != null && selectedDate.isEqual(mDay6.getDate()));
            mDay7.setSelected(mDay7.getDate() != null && selectedDate.isEqual(mDay7.getDate()));
        }
    }

    public void setSelectDateController(SelectDateController selectDateController) {
        this.selectDateController = selectDateController;
    }

    /** Gives the week access to the calendar that holds the marked and selected dates. */
    interface SelectDateController {
        ProfHorizontalCalendar getCalendar();
    }
}
