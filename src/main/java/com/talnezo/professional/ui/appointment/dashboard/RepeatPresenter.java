/*
 * Builds the interval choices for a repeat kind and turns the user's choices into an
 * AppointmentSlot posted on the event bus. loadIntervalOptions must run before createRepeat,
 * because it sets intervalUnit, which stays -1 until then and makes createRepeat refuse.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.text.TextUtils;

import com.talnezo.R;
import com.talnezo.professional.ui.appointment.model.AppointmentSlot;
import com.talnezo.ui.base.BasePresenter;
import com.talnezo.ui.base.event.SnackMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;

class RepeatPresenter extends BasePresenter<RepeatPresenter.RepeatView> {

    /**
     * After a kind is chosen, 0 day, 1 week or 2 month; this becomes the type of the posted
     * AppointmentSlot.
     */
    private int intervalUnit = -1;

    void loadIntervalOptions(int position, String days) {
        intervalUnit = position - 1;
        int hint = 0;
        List<String> repeatItems = new ArrayList<>();
        // Position 1 gives day counts 1 to 30 with the days suffix, 2 gives the weekday names
        // Monday to Sunday in the default locale, and 3 gives days of month 1 to 31; any other
        // position leaves the list empty and the hint at 0.
        switch (position) {
            case 1:
                for (int i = 1; i <= 30; i++) {
                    String day = String.valueOf(i);
                    repeatItems.add(day + " " + days);
                }
                hint = R.string.rpt_interval_day;
                break;
            case 2:
                for (org.threeten.bp.DayOfWeek day : org.threeten.bp.DayOfWeek.values()) {
                    repeatItems.add(day.getDisplayName(TextStyle.FULL, Locale.getDefault()));
                }
                hint = R.string.rpt_interval_week;
                break;
            case 3:
                for (int i = 1; i <= 31; i++) {
                    repeatItems.add(String.valueOf(i));
                }
                hint = R.string.rpt_interval_month;
                break;
        }
        if (getView() != null) {
            getView().showIntervalLabel(hint);
            getView().showIntervalOptions(repeatItems);
        }
    }

    void createRepeat(int position, String repeatPos, String interval, String intervalLabel, String dateLabel) {
        if (TextUtils.isEmpty(dateLabel) || TextUtils.isEmpty(intervalLabel)) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new SnackMessage(2, R.string.error_fields_required));
            return;
        }
        // Fixed pattern dd/MM/yyyy, which must agree with the dateFormatPicker text written by
        // RepeatFragment.
        LocalDate until = LocalDate.parse(dateLabel, org.threeten.bp.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        if (intervalUnit == -1 || position == -1) {
            eventBus.post(new SnackMessage(2, R.string.error_fields_required));
            return;
        } else {
            int type = intervalUnit;
            // The last character of interval is dropped before the parts are joined with spaces.
            // Example: interval "Every:", intervalLabel "3 days" and repeatPos "Until X" give
            // "Every 3 days Until X".
            String label = String.format("%s %s %s", interval.substring(0, interval.length() - 1), intervalLabel, repeatPos);
            eventBus.post(new AppointmentSlot(type, position, until, label));
        }
        // The view closes only after a slot has been posted; each error path returns before this.
        if (getView() != null) getView().close();
    }

    interface RepeatView {

        void showIntervalLabel(int interval);

        void showIntervalOptions(List<String> repeatItems);

        void close();
    }
}
