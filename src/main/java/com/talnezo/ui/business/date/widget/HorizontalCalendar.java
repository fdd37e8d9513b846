/*
 * Shows appointment availability as a horizontal strip of days above a four-column grid of times
 * for the chosen day. setSlots turns availability days into DateSlots and refreshes both lists. A
 * tap on a day, the delayed auto-select, or the binding of a day restored as selected fills
 * timeSlots from that day, stores the zero-padded day, month and year, and posts the short date on
 * the EventBus. A tap on a time joins it with those stored fields into a LocalDateTime and posts a
 * DateTimeSelectedEvent. Both adapters hold the outer dateSlots and timeSlots lists, so those
 * lists are only ever cleared and refilled in place.
 */
package com.talnezo.ui.business.date.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.api.appointment.AppointmentAvailability;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.base.BaseFrameLayout;
import com.talnezo.util.AppUtils;
import com.evernote.android.state.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.Month;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.TemporalAccessor;

import timber.log.Timber;

public class HorizontalCalendar extends BaseFrameLayout {

    /**
     * Captured once when the class loads, so a locale change later in the process is not reflected
     * in day and month names.
     */
    private static final Locale DEFAULT_LOCALE = Locale.getDefault();
    /**
     * Parses the yyyy-MM-dd day strings held by every DateSlot; callers read only the year, month,
     * day and weekday fields from the result.
     */
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.systemDefault());
    @BindView(R.id.rvDates)
    RecyclerView rvDates;
    @BindView(R.id.rvTimes)
    RecyclerView rvTimes;
    @BindView(R.id.tvMonthYear)
    TextView tvMonthYear;
    @BindView(R.id.times_label)
    TextView tvTimesLabel;
    /**
     * selectedYear, selectedMonth and selectedDay are zero-padded strings written by
     * publishSelection. They are read back by buildDateSlots to re-mark the day and by the time
     * click to build the date-time.
     */
    @State
    String selectedYear;
    @State
    String selectedMonth;
    @State
    String selectedDay;
    /**
     * Copy of the last list passed to setSlots; onStateRestored passes it back to setSlots to
     * rebuild the strip.
     */
    @State
    ArrayList<AppointmentAvailability.AvailabilityDay> professionalSlots;
    @State
    String mBusinessSlug;
    @State
    boolean mUses24hTimeFormat;
    /**
     * Adapter position of the selected day, or -1 for none. setSlots resets it, and bind compares
     * it with a position so the same day is not published twice.
     */
    private int selectedDateIndex = -1;
    /**
     * Position of the selected time, or -1 before any pick. It is only assigned in the time
     * holder's setSelected, and clearPreviousSelection checks it against the current list size.
     */
    private int selectedTimeIndex = -1;
    /**
     * The same object is the date adapter's backing list, so it is cleared and refilled rather
     * than replaced.
     */
    private ArrayList<HorizontalCalendar.DateSlot> dateSlots;
    /**
     * The same object is the time adapter's backing list; publishSelection clears and refills it
     * for each chosen day.
     */
    private ArrayList<TimeSlot> timeSlots;

    public HorizontalCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates and binds the layout before setupRecyclerViews runs, because that method uses the
     * bound rvDates and rvTimes.
     */
    @Override
    protected void onInit(Context context) {
        View view = inflate(context, R.layout.widget_horizontal_calendar, (ViewGroup) getParent());
        ButterKnife.bind(this, view);
        addView(view);
        setupRecyclerViews();
    }

    @Override
    protected void onStateRestored() {
        // Rebuilds the lists from the restored fields. A non-empty restored selectedDay makes
        // buildDateSlots re-mark that day, and setSlots then skips the auto-select.
        setSlots(professionalSlots, mBusinessSlug, mUses24hTimeFormat);
    }

    private void setupRecyclerViews() {
        // Both lists are created once here and handed to the adapters, which keep these exact
        // references.
        timeSlots = new ArrayList<>();
        dateSlots = new ArrayList<>();
        //-- Horizontal dates list view
        rvDates.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvDates.setAdapter(new HorizontalCalendar.HorizontalCalendarDateAdapter(dateSlots));
        // Keeps the month header in step with scrolling by comparing the day just before the first
        // fully visible one with the last fully visible day.
        rvDates.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) rvDates.getLayoutManager();
                // -1 means no item is fully visible, for example when the list is empty, so there
                // is no date to read.
                if (manager.findFirstCompletelyVisibleItemPosition() == -1) {
                    return;
                }
                // Steps one back from the first fully visible day so a partly visible day at the
                // left edge counts, clamped to 0; for example, first fully visible 0 gives -1,
                // which becomes 0.
                int previousDateIndex = manager.findFirstCompletelyVisibleItemPosition() - 1;
                TemporalAccessor firstInDate = DATE_FORMATTER.parse(dateSlots.get(previousDateIndex < 0 ? 0 : previousDateIndex).date);
                TemporalAccessor lastInDate = DATE_FORMATTER.parse(dateSlots.get(manager.findLastCompletelyVisibleItemPosition()).date);
                int MFirst = firstInDate.get(ChronoField.MONTH_OF_YEAR);
                int MLast = lastInDate.get(ChronoField.MONTH_OF_YEAR);
                // If both ends fall in the same month the header is left as it is.
                if (MLast != MFirst) {
                    // Show the month coming into view in the scroll direction
                    int M = MFirst;
                    int Y = firstInDate.get(ChronoField.YEAR);
                    // dx > 0 means scrolling toward later days. For example, with month 3 on the
                    // left and month 4 on the right, a scroll with dx > 0 shows month 4 and any
                    // other scroll shows month 3.
                    if (dx > 0) {
                        M = MLast;
                        Y = lastInDate.get(ChronoField.YEAR);
                    }
                    showMonthYear(M, Y);
                }
            }
        });
        rvDates.setHasFixedSize(true);
        //-- Time list view
        rvTimes.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvTimes.setAdapter(new HorizontalCalendar.HorizontalCalendarTimeAdapter(timeSlots));
        rvTimes.setHasFixedSize(true);
    }

    /**
     * Replaces all availability data and refreshes both lists. A null list is handled like an
     * empty one, except that only a non-null list schedules the auto-select.
     */
    public void setSlots(List<AppointmentAvailability.AvailabilityDay> slots, String businessSlug, boolean uses24hTimeFormat) {
        mBusinessSlug = businessSlug;
        mUses24hTimeFormat = uses24hTimeFormat;
        // A new list is built, so later changes to the caller's list do not reach the saved state.
        professionalSlots = new ArrayList<>(slots != null ? slots.size() : 0);
        dateSlots.clear();
        // Reset so that bind treats a day still marked selected as new and publishes it again.
        selectedDateIndex = -1;
        if (slots != null && slots.size() != 0) {
            //-- Prepare items
            professionalSlots.addAll(slots);
            // Must follow the assignments above, because buildDateSlots reads mUses24hTimeFormat
            // as well as the stored selected day, month and year.
            dateSlots.addAll(buildDateSlots(slots));
            //-- Prepare view
            TemporalAccessor firstInDate = DATE_FORMATTER.parse(dateSlots.get(0).date);
            showMonthYear(firstInDate.get(ChronoField.MONTH_OF_YEAR), firstInDate.get(ChronoField.YEAR));
        } else {
            //-- List is empty
            selectedDay = "";
            dateSlots.clear();
            timeSlots.clear();
        }
        rvDates.getAdapter().notifyDataSetChanged();
        rvTimes.getAdapter().notifyDataSetChanged();
        // Auto-select runs only when no day is stored, so a restored choice is kept. It is posted
        // with a delay because selectFirstVisibleDate needs item views that exist only after
        // layout.
        if (TextUtils.isEmpty(selectedDay) && slots != null) {
            scheduleAutoSelect();
        }
    }

    /**
     * Shows the full standalone month name in DEFAULT_LOCALE; for example, 3 gives that locale's
     * name for the third month. The month value comes from a parsed date, so it is always within
     * the 1–12 range Month.of accepts.
     */
    private void showMonthYear(int month, int year) {
        Month yearMonth = Month.of(month);
        tvMonthYear.setText(yearMonth.getDisplayName(TextStyle.FULL_STANDALONE, DEFAULT_LOCALE));
    }

    /**
     * Builds one DateSlot per availability day, skipping any whose date string contains 0000, and
     * marks the slot equal to the stored selected date.
     */
    private List<HorizontalCalendar.DateSlot> buildDateSlots(List<AppointmentAvailability.AvailabilityDay> data) {
        // The stored day is zero-padded, so 05 parses to 5. An empty selectedDay maps to 0,
        // meaning no stored day.
        int dayOfTheMonth = TextUtils.isEmpty(selectedDay) ? 0 : Integer.parseInt(selectedDay);
        // When selectedDay is set, publishSelection wrote selectedYear and selectedMonth at the
        // same time, so they can be parsed here.
        LocalDate selectedDate = dayOfTheMonth == 0 ? null : LocalDate.of(Integer.parseInt(selectedYear), Integer.parseInt(selectedMonth), dayOfTheMonth);
        // The capacity is only a sizing hint; for example, 10 input days reserve 15 places.
        ArrayList<HorizontalCalendar.DateSlot> out = new ArrayList<>(data.size() * 3 / 2);
        for (int i = 0; i < data.size(); i++) {
            AppointmentAvailability.AvailabilityDay dataDate = data.get(i);
            if (!dataDate.date.contains("0000")) {
                HorizontalCalendar.DateSlot slot = new DateSlot(dataDate);
                // Times are rewritten to 12-hour text only when the 24-hour setting is off.
                if (!mUses24hTimeFormat) {
                    slot.formatTimes();
                }
                // With no stored day selectedDate is null, equals returns false, and no slot is
                // marked.
                slot.selected = LocalDate.parse(dataDate.date, DATE_FORMATTER).equals(selectedDate);
                out.add(slot);
            }
        }
        return out;
    }

    private void scheduleAutoSelect() {
        // new Handler() binds to the calling thread's looper, so this must be called from a looper
        // thread such as the UI thread.
        new Handler().postDelayed(() -> selectFirstVisibleDate(), 100L);
    }

    /**
     * Taps the first visible day through its click listener, so selection and publishing follow
     * the same path as a user tap. If no item view exists yet, nothing happens.
     */
    private void selectFirstVisibleDate() {
        LinearLayoutManager manager = (LinearLayoutManager) rvDates.getLayoutManager();
        View firstVisibleDateView = manager.findViewByPosition(manager.findFirstVisibleItemPosition());
        if (firstVisibleDateView != null) {
            firstVisibleDateView.callOnClick();
        }
    }

    private void refreshTimes() {
        rvTimes.getAdapter().notifyDataSetChanged();
    }

    public void scheduleTimesRefresh() {
        // Redraws the time grid after 100 ms on the calling thread's looper.
        new Handler().postDelayed(() -> refreshTimes(), 100L);
    }

    /**
     * Clears only the model flags; the grid redraws on the delayed refresh, and selectedTimeIndex
     * keeps its old value.
     */
    public void clearTimeSelection() {
        for (HorizontalCalendar.TimeSlot slot : timeSlots) {
            slot.selected = false;
        }
        scheduleTimesRefresh();
    }

    /**
     * One cell of the time grid. professionalId is set only when the slot is built from a ProTime,
     * and the time click posts the event with or without it accordingly.
     */
    static class TimeSlot {

        final String time;
        boolean selected;
        String professionalId;


        public TimeSlot(String time) {
            this.time = time;
        }

        public TimeSlot(AppointmentAvailability.ProTime proTime) {
            this.time = proTime.time;
            this.professionalId = proTime.professionalId;
        }
    }

    /**
     * One day of the strip, copied from an AvailabilityDay. times is always filled, while proTimes
     * is filled only when the source has entries, and publishSelection prefers proTimes when it is
     * non-empty.
     */
    static class DateSlot {
        final String date;
        List<String> times = new ArrayList<>();
        List<AppointmentAvailability.ProTime> proTimes = new ArrayList<>();
        boolean selected;

        DateSlot(AppointmentAvailability.AvailabilityDay availability) {
            this.date = availability.date;
            this.times.clear();
            // availability.times must not be null, or addAll throws.
            this.times.addAll(availability.times);
            if (availability.proTimes != null && availability.proTimes.size() > 0) {
                this.proTimes.addAll(availability.proTimes);
            }
        }

        /**
         * Rewrites times in place to 12-hour text; for example, 14:30 becomes 02:30 PM, with the
         * AM/PM text taken from the default locale. Only times changes, so proTimes keep their
         * original text. An entry that LocalTime.parse rejects throws, which aborts the
         * surrounding setSlots call.
         */
        public void formatTimes() {
            DateTimeFormatter outputFormat = DateTimeFormatter.ofPattern("hh:mm a");
            List<String> timesAM = new ArrayList<>();
            for (String t : times) {
                LocalTime time = LocalTime.parse(t);
                timesAM.add(time.format(outputFormat));
            }
            times = timesAM;
        }
    }

    /*
     * ###########################################
     * # DATES
     * ###########################################
    */
    class HorizontalCalendarDateAdapter extends RecyclerView.Adapter {

        /**
         * The same object as the outer dateSlots, so a refill by setSlots shows up here after
         * notifyDataSetChanged.
         */
        private final List<HorizontalCalendar.DateSlot> items;

        HorizontalCalendarDateAdapter(List<DateSlot> items) {
            this.items = items;
        }

        @Override
        public DateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_horizontal_calendar_date, parent, false);
            return new DateHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((HorizontalCalendar.HorizontalCalendarDateAdapter.DateHolder) holder).bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Holder for one day. The item view is tagged with the holder so clearPreviousSelection
         * can reach another position's holder through its view.
         */
        class DateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.tvWeek)
            TextView tvWeek;
            @BindView(R.id.tvDay)
            TextView tvDay;
            @BindView(R.id.contentPanel)
            View contentPanel;
            private int position;
            private int month;
            private int year;
            private DateSlot dateSlot;
            private ColorStateList defaultWeekColors;
            private ColorStateList defaultDayColors;

            DateHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The layout colors are saved once so that a recycled holder can restore them
                // after it has shown a greyed-out day.
                defaultWeekColors = tvWeek.getTextColors();
                defaultDayColors = tvDay.getTextColors();
                itemView.setTag(this);
                itemView.setOnClickListener(this);
            }

            public void bind(HorizontalCalendar.DateSlot data, int position) {
                dateSlot = data;
                TemporalAccessor calendarDay;
                // A date containing 0000 is shown as today.
                if (data.date.contains("0000")) {
                    calendarDay = LocalDate.now();
                } else {
                    calendarDay = DATE_FORMATTER.parse(data.date);
                }
                // DAY_OF_WEEK runs from 1 for Monday to 7 for Sunday, the range DayOfWeek.of
                // expects.
                String weekDay = DayOfWeek.of(calendarDay.get(ChronoField.DAY_OF_WEEK)).getDisplayName(TextStyle.SHORT_STANDALONE, DEFAULT_LOCALE);
                tvWeek.setText(AppUtils.capitalize(weekDay));
                // Today and tomorrow replace the weekday name. Both checks run, but a date can
                // match at most one of them.
                if (LocalDate.from(calendarDay).isEqual(LocalDate.now())) {
                    tvWeek.setText(R.string.appointment_date_today);
                }
                if (LocalDate.from(calendarDay).isEqual(LocalDate.now().plusDays(1L))) {
                    tvWeek.setText(R.string.appointment_date_tomorrow);
                }
                // The day number is unpadded, for example 5; publishSelection reads this text back
                // and pads it to 05.
                tvDay.setText(String.valueOf(calendarDay.get(ChronoField.DAY_OF_MONTH)));
                month = calendarDay.get(ChronoField.MONTH_OF_YEAR);
                year = calendarDay.get(ChronoField.YEAR);
                this.position = position;
                // Binding a selected slot that is not yet the current selection publishes it. This
                // reloads the times and sends the events, which is how a restored day reappears.
                boolean alreadyPublished = selectedDateIndex == position;
                setSelected(data.selected);
                if (data.selected && !alreadyPublished) {
                    publishSelection();
                }
                // A day with no times cannot be tapped and is drawn in light gray. The else branch
                // restores the saved colors for a recycled holder.
                itemView.setEnabled(data.times.size() > 0);
                if (data.times.size() == 0) {
                    tvWeek.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_light2));
                    tvDay.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_light2));
                } else {
                    tvWeek.setTextColor(defaultWeekColors);
                    tvDay.setTextColor(defaultDayColors);
                }
            }

            /**
             * Updates both the model flag and the background. When selecting, the previous day is
             * unselected before this position is recorded.
             */
            synchronized void setSelected(boolean selected) {
                dateSlot.selected = selected;
                if (selected) {
                    // Must run before selectedDateIndex is reassigned, because it uses the old
                    // index to find the previous day.
                    clearPreviousSelection();
                    selectedDateIndex = position;
                }
                contentPanel.setBackgroundResource(selected ? R.drawable.xml_horizontal_calendar_date_selected : R.drawable.xml_horizontal_calendar_date);
            }

            /**
             * Unselects the old day through its holder when its view is on screen, so its
             * background changes too. Otherwise only the model flag is cleared, and bind applies
             * it when that day scrolls back into view. An index beyond the current list is
             * ignored.
             */
            private void clearPreviousSelection() {
                if (selectedDateIndex == -1) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) rvDates.getLayoutManager();
                View view = manager.findViewByPosition(selectedDateIndex);
                if (view != null) {
                    HorizontalCalendar.HorizontalCalendarDateAdapter.DateHolder viewHolder = (HorizontalCalendar.HorizontalCalendarDateAdapter.DateHolder) view.getTag();
                    viewHolder.setSelected(false);
                } else {
                    if (selectedDateIndex < items.size()) {
                        items.get(selectedDateIndex).selected = false;
                    }
                }
            }

            @Override
            public void onClick(View v) {
                setSelected(true);
                publishSelection();
            }

            /**
             * Stores the chosen day as zero-padded strings (day 5 and month 3 become 05 and 03),
             * rebuilds timeSlots from this day, shows the time grid and posts the short date.
             */
            void publishSelection() {
                // Takes the day from tvDay's text, so that label must stay a plain number.
                selectedDay = String.format(DEFAULT_LOCALE, "%02d", Integer.parseInt(tvDay.getText().toString()));
                selectedMonth = String.format(DEFAULT_LOCALE, "%02d", month);
                selectedYear = String.format(DEFAULT_LOCALE, "%04d", year);
                //-- Update time slots
                timeSlots.clear();
                // Professional-specific times take precedence over plain times whenever there are
                // any.
                if (dateSlot.proTimes != null && dateSlot.proTimes.size() > 0) {
                    for (AppointmentAvailability.ProTime time : dateSlot.proTimes) {
                        timeSlots.add(new HorizontalCalendar.TimeSlot(time));
                    }
                } else {
                    for (String time : dateSlot.times) {
                        timeSlots.add(new HorizontalCalendar.TimeSlot(time));
                    }
                }
                //-- Update time view
                tvTimesLabel.setVisibility(VISIBLE);
                rvTimes.setVisibility(VISIBLE);
                rvTimes.getAdapter().notifyDataSetChanged();
                //-- Analytics
                String shortDate = dateSlot.date.substring(5) + "-" + dateSlot.date.substring(0, 4);
                EventBus.getDefault().post(new com.talnezo.ui.business.date.event.StringHolder(shortDate));
                AnalyticsTracker2.getInstance().trackEventFull("Selected Date", mBusinessSlug, shortDate);
            }
        }

    }

    /*
    * ###########################################
    * # TIMES
    * ###########################################
    */
    class HorizontalCalendarTimeAdapter extends RecyclerView.Adapter {

        /**
         * The same object as the outer timeSlots, refilled in place by publishSelection.
         */
        private final List<HorizontalCalendar.TimeSlot> items;

        HorizontalCalendarTimeAdapter(List<TimeSlot> items) {
            this.items = items;
        }

        @Override
        public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_horizontal_calendar_time, parent, false);
            return new TimeHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TimeHolder) holder).bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        class TimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.tvTime)
            TextView tvTime;
            private int position;
            private HorizontalCalendar.TimeSlot slot;

            TimeHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setTag(this);
                itemView.setOnClickListener(this);
            }

            /**
             * Removes spaces and, when the text ends in M, draws the last two characters at half
             * size; for example, 02:30 PM is shown as 02:30PM with a smaller PM.
             */
            public void bind(HorizontalCalendar.TimeSlot data, int position) {
                slot = data;
                this.position = position;
                String timeValueAM = data.time.toString().replace(" ", "");
                if (timeValueAM.endsWith("M")) {
                    SpannableStringBuilder sb = new SpannableStringBuilder(timeValueAM);
                    sb.setSpan(new RelativeSizeSpan(.5f), timeValueAM.length() - 2, timeValueAM.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvTime.setText(sb, TextView.BufferType.SPANNABLE);
                } else {
                    tvTime.setText(timeValueAM);
                }
                setSelected(slot.selected);
            }

            /**
             * Works like the day holder: the old time is unselected first, this position is
             * recorded, and then the whole item view gets the matching background.
             */
            synchronized void setSelected(boolean selected) {
                slot.selected = selected;
                if (selected) {
                    clearPreviousSelection();
                    selectedTimeIndex = position;
                }
                itemView.setBackgroundResource(selected ? R.drawable.xml_horizontal_calendar_date_selected : R.drawable.xml_horizontal_calendar_date);
            }

            /**
             * Unselects the old time through its holder when it is on screen; otherwise only its
             * model flag is cleared. An index beyond the current list is ignored.
             */
            private void clearPreviousSelection() {
                if (selectedTimeIndex == -1) {
                    return;
                }
                GridLayoutManager manager = (GridLayoutManager) rvTimes.getLayoutManager();
                View view = manager.findViewByPosition(selectedTimeIndex);
                if (view != null) {
                    HorizontalCalendar.HorizontalCalendarTimeAdapter.TimeHolder viewHolder = (HorizontalCalendar.HorizontalCalendarTimeAdapter.TimeHolder) view.getTag();
                    viewHolder.setSelected(false);
                } else {
                    if (selectedTimeIndex < items.size()) {
                        items.get(selectedTimeIndex).selected = false;
                    }
                }
            }

            /**
             * Builds the chosen date-time from the stored day, month and year plus this slot's
             * time, then posts it. When any step throws, the error is only logged, no event is
             * posted, and the tapped cell stays selected.
             */
            @Override
            public void onClick(View v) {
                setSelected(true);
                // The input is built from the zero-padded selectedDay and selectedMonth, which the
                // two-digit dd and MM fields require.
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy - HH:mm");
                try {
                    // 12-hour text is read from the slot, so the "hh:mm a" pattern matches the form
                    // written by formatTimes. 24-hour text is used as it is.
                    String timeAM = tvTime.getText().toString();
                    // For example, a slot time of 02:30 PM is converted to 14:30 before being
                    // joined with the day.
                    if (!timeAM.matches("\\d{2}:\\d{2}")) {
                        timeAM = LocalTime.parse(slot.time, DateTimeFormatter.ofPattern("hh:mm a")).format(DateTimeFormatter.ofPattern("HH:mm"));
                    }
                    LocalDateTime dateTime = LocalDateTime.parse(
                            String.format("%s/%s/%s - %s",
                                    selectedDay,
                                    selectedMonth,
                                    selectedYear,
                                    timeAM), formatter);
                    if (slot.professionalId != null) {
                        // dateTime.toString() gives ISO-8601 text, with seconds left out when they
                        // are zero.
                        EventBus.getDefault().post(new com.talnezo.ui.business.date.event.DateTimeSelectedEvent(dateTime.toString(), slot.professionalId));
                    } else {
                        EventBus.getDefault().post(new com.talnezo.ui.business.date.event.DateTimeSelectedEvent(dateTime.toString()));
                    }
                    AnalyticsTracker2.getInstance().trackEventFull("Selected Time", mBusinessSlug, timeAM);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }

    }

}
