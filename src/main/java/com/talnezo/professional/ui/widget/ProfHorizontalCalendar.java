/*
 * Shows a calendar as two stacked pagers: a one-week strip when collapsed and a month grid when
 * expanded. Page positions in both pagers count weeks or months from 1970-01-01, up to a January
 * two years ahead. A vertical swipe toggles mExpanded and animates the height, the fade and the
 * week strip's offset. Paging the visible pager updates the first visible Sunday, moves the hidden
 * pager to match and tells the listener when the shown month changes. Selection and marked-date
 * changes refresh both adapters and post EventBus events. setup or setupWithDate must run before
 * paging or marking dates, because it creates the adapters and sets the listener.
 */
package com.talnezo.professional.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.model.Business;
import com.talnezo.manager.AnalyticsAction;
import com.talnezo.manager.EventTracker;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.professional.appointment.model.ProfessionalProfile;
import com.talnezo.professional.ui.appointment.model.AppointmentPlaceholder;
import com.talnezo.professional.ui.main.model.AppointmentDay;
import com.talnezo.professional.ui.main.model.AvailabilityFlag;
import com.talnezo.professional.ui.main.model.DashboardPlaceholder;
import com.talnezo.professional.ui.main.model.ScheduleSlot;
import com.talnezo.ui.business.widget.ViewPagerLockable;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.TemporalAdjusters;

import timber.log.Timber;

import static org.threeten.bp.DayOfWeek.SUNDAY;
import static org.threeten.bp.DayOfWeek.WEDNESDAY;
import static org.threeten.bp.Month.JANUARY;

public class ProfHorizontalCalendar extends FrameLayout {

    /**
     * Read once when the class loads and shared by every instance.
     */
    static final LocalDate today = LocalDate.now();
    /**
     * Index 0 for both pagers; the week pager snaps it back to the Sunday that starts its week.
     */
    static final LocalDate epoch = LocalDate.of(1970, JANUARY, 1);
    /**
     * Keeps today's day of month and moves to January two years later, so the 15th of June in year
     * Y gives the 15th of January in Y+2.
     */
    static final LocalDate maxDate = today.withMonth(JANUARY.getValue()).plusYears(2L);
    /**
     * Gives 15 dp in pixels, so a density of 2 yields 30 px.
     */
    private final float touchSlop = getResources().getDisplayMetrics().density * 15;

    private final EventBus eventBus = EventBus.getDefault();
    private DateSelectionListener listener;
    private int collapsedHeight;
    /**
     * expandable gates swipe toggling; lastExpanded holds mExpanded as of the last onDateScrolled
     * and picks the week offset in setExpanded.
     */
    private boolean expandable, lastExpanded;
    private WeekPagerAdapter weekAdapter;
    private MonthPagerAdapter monthAdapter;
    private float touchDownX, touchDownY;
    /**
     * Kept so the previous day view can be deselected when another day is picked.
     */
    private ProfHorizontalCalendarDayView selectedDayView;

    @State
    boolean mExpanded;
    @State
    LocalDate mFirstVisibleDay;
    @State
    LocalDate mSelectedDate = today;
    @State
    ArrayList<LocalDate> mMarkedDates = new ArrayList<>();

    @BindView(R.id.horizontalCalendarMonth)
    ViewPagerLockable mProfMonthCalendar;

    @BindView(R.id.horizontalCalendarWeek)
    ViewPagerLockable mProfWeekCalendar;

    public ProfHorizontalCalendar(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        inflate(context, R.layout.widget_prof_calendar, this);
        ButterKnife.bind(this, getRootView());

        collapsedHeight = getResources().getDimensionPixelOffset(R.dimen.professional_calendar_collapsed_height);
    }

    /**
     * Reads the shown month from the month pager. The widget grows by 5 week heights when a sixth
     * Sunday-started row still starts inside that month, and by 4 otherwise.
     */
    private int getExpandedHeight() {
        LocalDate startOfMonth = epoch.plusMonths(mProfMonthCalendar.getCurrentItem())
                .withDayOfMonth(1);

        // startOfMonth plus 5 weeks, snapped back to Sunday, is the Sunday of the sixth row. For a
        // 31-day month whose 1st is a Saturday, day 36 snaps back to day 30, which is still in the
        // month, so the index is 5.
        int lastRowIndex = (startOfMonth.plusWeeks(5L).with(TemporalAdjusters.previousOrSame(SUNDAY)).getMonthValue() == startOfMonth.getMonthValue()) ? 5 : 4;

        return collapsedHeight
                + lastRowIndex * getResources().getDimensionPixelOffset(R.dimen.professional_calendar_week_height);

    }

    public void setup(@NonNull FragmentManager supportFragmentManager,
                      @NonNull DateSelectionListener listener,
                      boolean expand) {
        setupWithDate(supportFragmentManager, listener, today, expand);
    }

    /**
     * The adapters created here are also used by setMarkedDates without a null check, so this must
     * be called before it.
     */
    public void setupWithDate(@NonNull FragmentManager supportFragmentManager,
                              @NonNull DateSelectionListener listener,
                              @NonNull LocalDate startDate,
                              boolean expand) {
        this.listener = listener;

        weekAdapter = new WeekPagerAdapter(supportFragmentManager);
        monthAdapter = new MonthPagerAdapter(supportFragmentManager);
        mProfWeekCalendar.setAdapter(weekAdapter);
        mProfMonthCalendar.setAdapter(monthAdapter);
        mProfWeekCalendar.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Programmatic paging of the hidden pager also fires this listener; the guard
                // keeps that sync from re-entering onDateScrolled.
                if (!mExpanded) {
                    onDateScrolled(epoch.plusWeeks(position));
                    eventBus.post(new DashboardPlaceholder());
                }
            }
        });

        mProfMonthCalendar.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mExpanded) {
                    onDateScrolled(epoch.plusMonths(position));
                    eventBus.post(new DashboardPlaceholder());
                }
            }
        });

        // Sized for the largest height getExpandedHeight can return, so the widget's own height is
        // what crops the grid.
        mProfMonthCalendar.getLayoutParams().height = collapsedHeight + getResources().getDimensionPixelOffset(R.dimen.professional_calendar_week_height) * 5;
        mProfMonthCalendar.requestLayout();

        // The widget always starts at the collapsed height, whatever expand is.
        getLayoutParams().height = collapsedHeight;
        requestLayout();

        setSelectedDate(startDate);
        // mExpanded is still false here unless state was restored, so this normally pages the week
        // strip.
        showDate(startDate);

        if (expand) {
            setExpandable(true);
            setExpanded(true);
        }
    }

    /**
     * Does nothing until a listener is set. It compares the month of the old visible row with the
     * new one, tells the listener only when that month changes, and then keeps the hidden pager in
     * step.
     */
    private void onDateScrolled(LocalDate actualFirstVisibleDay) {
        if (listener != null) {
            // The Wednesday of a Sunday-started row decides which month a week belongs to.
            LocalDate lastMiddleWeekDay = getFirstVisibleDay().with(TemporalAdjusters.nextOrSame(WEDNESDAY));
            updateFirstVisibleDay(actualFirstVisibleDay);
            LocalDate actualMiddleWeekDay = getFirstVisibleDay().with(TemporalAdjusters.nextOrSame(WEDNESDAY));

            Timber.d(" Actual ActualMiddleWeekDay: " + actualMiddleWeekDay + ", Last LastMiddleWeekDay: " + lastMiddleWeekDay);
            if (mExpanded) {
                // When expanded, the first row can open in the previous month. One week after its
                // Wednesday always falls inside the shown month: a 1st on a Thursday gives the
                // 7th, and a 1st on a Sunday gives the 11th.
                if (lastMiddleWeekDay == null || lastMiddleWeekDay.plusWeeks(1L).getMonthValue() != actualMiddleWeekDay.plusWeeks(1L).getMonthValue())
                    listener.onDateSelected(actualMiddleWeekDay.plusWeeks(1L));
            } else if (lastMiddleWeekDay == null || (lastMiddleWeekDay.getMonthValue() != actualMiddleWeekDay.getMonthValue()))
                listener.onDateSelected(actualMiddleWeekDay);
            if (mExpanded) {
                // Moves the hidden week strip to the grid's first row without scrolling, then
                // resizes for the new month's row count.
                mProfWeekCalendar.setCurrentItem(getWeekIndex(mFirstVisibleDay), false);
                animateHeight();
            } else {
                // For a week spanning two months, this picks the month of its Sunday.
                int monthIndex = (int) ChronoUnit.MONTHS.between(epoch, mFirstVisibleDay);
                mProfMonthCalendar.setCurrentItem(monthIndex, false);
            }

            lastExpanded = mExpanded;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mProfWeekCalendar.setEnabled(enabled);
        mProfMonthCalendar.setEnabled(enabled);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    touchDownX = 0;
                    touchDownY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Zero coordinates mean no recorded down, so a gesture that starts exactly at
                    // x=0 or y=0 never toggles.
                    if (touchDownX != 0 && touchDownY != 0) {
                        float distanceX = event.getX() - touchDownX;
                        float distanceY = event.getY() - touchDownY;
                        // With a 30 px slop, a move of 40 px down and 10 px sideways counts as
                        // vertical only.
                        boolean horizontalMovement = Math.abs(distanceX) >= touchSlop;
                        boolean verticalMovement = Math.abs(distanceY) >= touchSlop;
                        // a vertical swipe toggles between the week and the month view
                        if (verticalMovement && !horizontalMovement) {
                            Timber.d("Distance: %f", distanceY);

                            // The swipe is tracked even when the calendar is not expandable.
                            ProfessionalProfile profile = AuthManager.getInstance().getUser().getSelectedProfessional();
                            if (profile != null) {
                                Business business = profile.getBusiness();
                                final String businessName = business != null ? business.getDisplayName() : "";
                                EventTracker.INSTANCE.trackEvent(new AnalyticsAction.SwipeCalendarAction(businessName));
                            }

                            if (expandable) {
                                // A downward drag (positive distance) expands and an upward drag
                                // collapses.
                                setExpanded(distanceY > 0);
                            }
                            // Resetting stops later moves of the same gesture from toggling again;
                            // returning true takes the rest of the gesture away from the pagers.
                            touchDownX = (touchDownY = 0);
                            return true;
                        }
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Field saving goes through the companion StateSaver class, keyed by field name.
        return StateSaver.saveInstanceState(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(StateSaver.restoreInstanceState(this, state));
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    /**
     * The adapter null checks let this run from setupWithDate before the adapters exist; both
     * events are posted every time, even for the same date.
     */
    public void setSelectedDate(LocalDate selectedDate) {
        mSelectedDate = selectedDate;
        if (weekAdapter != null) {
            weekAdapter.notifyDataSetChanged();
        }
        if (monthAdapter != null) {
            monthAdapter.notifyDataSetChanged();
        }

        eventBus.post(new DashboardPlaceholder());
        eventBus.post(new AppointmentDay(selectedDate));
    }

    public void showDate(@Nullable LocalDate date) {
        // A null date is ignored. Otherwise the visible pager is paged with its default scrolling,
        // and its onPageSelected then runs onDateScrolled.
        if (date == null) return;

        if (mExpanded) {
            mProfMonthCalendar.setCurrentItem((int) ChronoUnit.MONTHS.between(epoch, date));
        } else {
            mProfWeekCalendar.setCurrentItem(getWeekIndex(date));
        }
    }

    private void updateFirstVisibleDay(LocalDate firstVisibleDay) {
        if (mExpanded) {
            // Expanded: the Sunday on or before the 1st of that date's month. Collapsed: the
            // Sunday on or before the date itself.
            mFirstVisibleDay = firstVisibleDay.withDayOfMonth(1).with(TemporalAdjusters.previousOrSame(SUNDAY));
        } else {
            mFirstVisibleDay = firstVisibleDay.with(TemporalAdjusters.previousOrSame(SUNDAY));
        }
    }

    @Nullable
    public LocalDate getSelectedDate() {
        return mSelectedDate;
    }

    public LocalDate getFirstVisibleDay() {
        // Falls back to the current date until a page change has set the field.
        return mFirstVisibleDay == null ? LocalDate.now() : mFirstVisibleDay;
    }

    public void setMarkedDates(@NonNull List<LocalDate> markedDates) {
        // The list is refilled in place, so the same instance that getMarkedDates returns stays
        // live.
        mMarkedDates.clear();
        mMarkedDates.addAll(markedDates);
        weekAdapter.notifyDataSetChanged();
        monthAdapter.notifyDataSetChanged();

        eventBus.post(new AppointmentPlaceholder());
    }

    @NonNull
    List<LocalDate> getMarkedDates() {
        return mMarkedDates;
    }

    /**
     * The previous day view is cleared unless the new view holds its date. The new view's
     * date then goes through setSelectedDate.
     */
    public void setSelectedDateDay(ProfHorizontalCalendarDayView selectedDayView) {
        // The argument must be non-null, because its date is read in the comparison and again
        // below.
        if (this.selectedDayView != null && !selectedDayView.getDate().isEqual(this.selectedDayView.getDate())) {
            this.selectedDayView.setSelected(false);
        }
        this.selectedDayView = selectedDayView;
        setSelectedDate(this.selectedDayView.getDate());
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Does nothing when the value is unchanged. The listener hears of the change before the
     * animation starts.
     */
    public void setExpanded(boolean expanded) {
        if (mExpanded == expanded) return;

        mExpanded = expanded;

        if (listener != null) {
            listener.onExpansionChange();
        }

        long monthWeekNumber;
        LocalDate firstMonthweekDay = getFirstVisibleDay().withDayOfMonth(1);

        // The offset is the row of the month grid that the week strip must line up with. If the
        // first visible Sunday is the third row's Sunday, it is 2.
        if (lastExpanded) {
            monthWeekNumber = 0;
        } else {
            monthWeekNumber = weeksBetween(firstMonthweekDay, getFirstVisibleDay());
        }
        Timber.d("firstMonthweekDay: %s, mFirstVisibleDay: %s, monthWeekNumber: %d", firstMonthweekDay, getFirstVisibleDay(), monthWeekNumber);
        // With a collapsed height of 100 px, a spacing of 4 px and an offset of 2, the week
        // strip's top margin becomes 192 px.
        long weekHeaderSpace = (collapsedHeight - getResources().getDimensionPixelOffset(R.dimen.spacing_smallest)) * monthWeekNumber;
        if (mExpanded) {
            animateExpand(weekHeaderSpace, monthWeekNumber);
        } else {
            animateCollapse(weekHeaderSpace, monthWeekNumber);
        }
    }

    /**
     * Matches the week pager's positions, since both snap to Sundays from the same epoch.
     */
    private int getWeekIndex(@NonNull LocalDate date) {
        return weeksBetween(epoch, date);
    }

    /**
     * Snapping both ends to Sunday counts calendar rows rather than whole 7-day spans, so a
     * Saturday and the next day's Sunday are 1 week apart.
     */
    private int weeksBetween(LocalDate startDate, LocalDate endDate) {
        LocalDate date1 = startDate.with(TemporalAdjusters.previousOrSame(SUNDAY));
        LocalDate date2 = endDate.with(TemporalAdjusters.previousOrSame(SUNDAY));
        return (int) ChronoUnit.WEEKS.between(date1, date2);
    }

    /**
     * Over 500 ms, the height grows from collapsed to expanded, the month grid fades in and the
     * week strip slides down to its row. The strip is hidden once the grid is fully shown.
     */
    private void animateExpand(final long weekHeaderSpace, final long weekNumber) {
        Animation heightAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The expanded height is recomputed on every frame from the month pager's current
                // page.
                float offset = (getExpandedHeight() - collapsedHeight) * interpolatedTime;

                getLayoutParams().height = (int) (collapsedHeight + offset);
                requestLayout();
                ((FrameLayout.LayoutParams) mProfWeekCalendar.getLayoutParams()).topMargin = (int) (weekHeaderSpace * interpolatedTime);
                mProfWeekCalendar.requestLayout();
            }
        };
        heightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (!lastExpanded) {
                    eventBus.post(new AvailabilityFlag(false));
                }
                eventBus.post(new ScheduleSlot(true, weekNumber));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mProfWeekCalendar.setVisibility(GONE);
                eventBus.post(new ScheduleSlot(false));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        Animation fadeAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                mProfMonthCalendar.setAlpha(interpolatedTime);
            }
        };
        // Accelerating makes the grid appear slowly at first and faster near the end.
        fadeAnimation.setInterpolator(new AccelerateInterpolator());

        // Passing false lets each child keep its own interpolator, while the set's duration still
        // applies to both.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(heightAnimation);
        animationSet.addAnimation(fadeAnimation);
        animationSet.setDuration(500);
        startAnimation(animationSet);
    }

    /**
     * Runs the expansion in reverse: the week strip is shown at the start and its margin shrinks
     * back to 0 while the grid fades out.
     */
    private void animateCollapse(final long weekHeaderSpace, final long weekNumber) {
        Animation heightAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                float offset = (collapsedHeight - getExpandedHeight()) * interpolatedTime;
                getLayoutParams().height = (int) (getExpandedHeight() + offset);
                requestLayout();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mProfWeekCalendar.getLayoutParams();
                // Goes linearly from weekHeaderSpace to 0; with 192 px, halfway gives 96 px.
                layoutParams.topMargin = (int) (weekHeaderSpace + (0 - weekHeaderSpace) * interpolatedTime);
                mProfWeekCalendar.requestLayout();
            }
        };
        heightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mProfWeekCalendar.setVisibility(VISIBLE);
                eventBus.post(new ScheduleSlot(true, weekNumber));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                eventBus.post(new AvailabilityFlag(true));
                eventBus.post(new ScheduleSlot(false));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        Animation fadeAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                mProfMonthCalendar.setAlpha(1 - interpolatedTime);
            }
        };
        fadeAnimation.setInterpolator(new DecelerateInterpolator());

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(heightAnimation);
        animationSet.addAnimation(fadeAnimation);
        animationSet.setDuration(500);

        startAnimation(animationSet);
    }

    /**
     * Used only while expanded, when moving to a month with a different row count changes the
     * target height.
     */
    private void animateHeight() {
        int currentHeight = getLayoutParams().height;
        int targetHeight = getExpandedHeight();

        if (!mExpanded) return;
        if (currentHeight == targetHeight) return;

        // Both branches compute current + (target − current) × t, so going from 500 to 600 px
        // gives 550 px at t = 0.5.
        final boolean growing = currentHeight < targetHeight;
        final int smaller, larger;
        if (growing) {
            smaller = currentHeight;
            larger = targetHeight;
        } else {
            smaller = targetHeight;
            larger = currentHeight;
        }
        Animation heightAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (growing) {
                    float offset = (larger - smaller) * interpolatedTime;
                    getLayoutParams().height = (int) (smaller + offset);
                } else {
                    float offset = (smaller - larger) * interpolatedTime;
                    getLayoutParams().height = (int) (larger + offset);
                }
                requestLayout();
            }
        };
        heightAnimation.setDuration(500);
        startAnimation(heightAnimation);
    }

    private static class WeekPagerAdapter extends FragmentStatePagerAdapter {
        WeekPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the epoch's own week, so it starts on the Sunday before the epoch.
            LocalDate start = epoch.plusWeeks(position).with(TemporalAdjusters.previousOrSame(SUNDAY));
            return ProfHorizontalCalendarWeekFrag.create(start);
        }

        @Override
        public int getCount() {
            // Number of whole weeks from the epoch to maxDate, which is the last week index the
            // strip can show.
            return (int) ChronoUnit.WEEKS.between(epoch, maxDate);
        }

        /**
         * The pager's saved state is ignored, so after recreation every page comes only from
         * getItem.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }
    }

    private static class MonthPagerAdapter extends FragmentStatePagerAdapter {
        MonthPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position n is the nth month after January 1970; the fragment receives that month's
            // number and year.
            LocalDate month = epoch.plusMonths(position);
            return ProfHorizontalCalendarMonthFrag.create(month.getMonthValue(), month.getYear());
        }

        @Override
        public int getCount() {
            return (int) ChronoUnit.MONTHS.between(epoch, maxDate);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }
    }

    /**
     * onDateSelected receives a representative day of a newly shown month; onExpansionChange fires
     * before each expand or collapse animation.
     */
    public interface DateSelectionListener {
        void onDateSelected(LocalDate date);

        void onExpansionChange();
    }
}
