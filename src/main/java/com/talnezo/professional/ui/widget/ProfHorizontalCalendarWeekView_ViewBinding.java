/*
 * Wires the week view's seven day cells to its fields and click handler, and can later undo that
 * wiring. For each day id, the constructor looks the view up under the source, casts it to
 * ProfHorizontalCalendarDayView into mDay1 to mDay7, keeps the raw view for unbinding, and
 * installs a debounced listener that passes the clicked view to onDayClick. unbind clears the
 * fields and listeners once; a second call throws.
 */
package com.talnezo.professional.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ProfHorizontalCalendarWeekView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value is what marks the bindings as already
     * cleared.
     */
    private ProfHorizontalCalendarWeekView target;

    /**
     * Kept apart from the target's fields so unbind can still remove the listeners after those
     * fields are nulled.
     */
    private View dayView1;
    private View dayView2;
    private View dayView3;
    private View dayView4;
    private View dayView5;
    private View dayView6;
    private View dayView7;

    @UiThread
    public ProfHorizontalCalendarWeekView_ViewBinding(final ProfHorizontalCalendarWeekView target, View source) {
        this.target = target;

        View view;
        // Throws if day1 is missing from the source. The description text names the field and the
        // method for that error message.
        view = Utils.findRequiredView(source, R.id.day1, "field 'mDay1' and method 'onDayClick'");
        // Throws if the found view is not a ProfHorizontalCalendarDayView, so the layout must use
        // that class for every day id.
        target.mDay1 = Utils.castView(view, R.id.day1, "field 'mDay1'", ProfHorizontalCalendarDayView.class);
        dayView1 = view;
        // The debouncing listener drops clicks that arrive before it re-enables itself on the main
        // thread, so a quick double tap reaches onDayClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is cast to the day view type for the handler's first parameter.
                // This lets one handler serve all seven cells and learn from its argument which
                // cell was tapped.
                target.onDayClick(Utils.castParam(clickedView, "doClick", 0, "onDayClick", 0, ProfHorizontalCalendarDayView.class));
            }
        });
        // The remaining six days repeat the same lookup, cast and listener steps for their own
        // ids.
        view = Utils.findRequiredView(source, R.id.day2, "field 'mDay2' and method 'onDayClick'");
        target.mDay2 = Utils.castView(view, R.id.day2, "field 'mDay2'", ProfHorizontalCalendarDayView.class);
        dayView2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDayClick(Utils.castParam(clickedView, "doClick", 0, "onDayClick", 0, ProfHorizontalCalendarDayView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.day3, "field 'mDay3' and method 'onDayClick'");
        target.mDay3 = Utils.castView(view, R.id.day3, "field 'mDay3'", ProfHorizontalCalendarDayView.class);
        dayView3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDayClick(Utils.castParam(clickedView, "doClick", 0, "onDayClick", 0, ProfHorizontalCalendarDayView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.day4, "field 'mDay4' and method 'onDayClick'");
        target.mDay4 = Utils.castView(view, R.id.day4, "field 'mDay4'", ProfHorizontalCalendarDayView.class);
        dayView4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDayClick(Utils.castParam(clickedView, "doClick", 0, "onDayClick", 0, ProfHorizontalCalendarDayView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.day5, "field 'mDay5' and method 'onDayClick'");
        target.mDay5 = Utils.castView(view, R.id.day5, "field 'mDay5'", ProfHorizontalCalendarDayView.class);
        dayView5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDayClick(Utils.castParam(clickedView, "doClick", 0, "onDayClick", 0, ProfHorizontalCalendarDayView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.day6, "field 'mDay6' and method 'onDayClick'");
        target.mDay6 = Utils.castView(view, R.id.day6, "field 'mDay6'", ProfHorizontalCalendarDayView.class);
        dayView6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDayClick(Utils.castParam(clickedView, "doClick", 0, "onDayClick", 0, ProfHorizontalCalendarDayView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.day7, "field 'mDay7' and method 'onDayClick'");
        target.mDay7 = Utils.castView(view, R.id.day7, "field 'mDay7'", ProfHorizontalCalendarDayView.class);
        dayView7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDayClick(Utils.castParam(clickedView, "doClick", 0, "onDayClick", 0, ProfHorizontalCalendarDayView.class));
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local before the field is cleared so the target's views can still be reset
        // through it.
        final ProfHorizontalCalendarWeekView t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first, so any later unbind call fails at the check above instead of touching
            // the views again.
            this.target = null;

            t.mDay1 = null;
            t.mDay2 = null;
            t.mDay3 = null;
            t.mDay4 = null;
            t.mDay5 = null;
            t.mDay6 = null;
            t.mDay7 = null;

            // Each listener is removed before its reference is dropped, so the day cells no longer
            // call back into the week view.
            dayView1.setOnClickListener(null);

            dayView1 = null;
            dayView2.setOnClickListener(null);

            dayView2 = null;
            dayView3.setOnClickListener(null);

            dayView3 = null;
            dayView4.setOnClickListener(null);

            dayView4 = null;
            dayView5.setOnClickListener(null);

            dayView5 = null;
            dayView6.setOnClickListener(null);

            dayView6 = null;
            dayView7.setOnClickListener(null);

            dayView7 = null;
        }
    }
}
