/*
 * Date and time helpers that convert between yyyy-MM-dd API strings and dd/MM/yyyy display
 * strings, and that connect TextViews to picker dialogs. The click-listener setters make a view
 * non-focusable and attach a handler. On each click the handler parses the view's current text,
 * falls back to the initial value, opens the dialog and, when no caller listener was given, writes
 * the choice back into the view. Parse failures in the converters are logged and turned into an
 * empty string.
 */
package com.talnezo.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;

import timber.log.Timber;

public abstract class DateTimeUtils {

    /**
     * dateFormatPicker and dateFormatInput share a pattern, so text written by setDateText or the
     * default date listener parses back with either one.
     */
    public final static DateTimeFormatter dateFormatPicker = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    public final static DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("HH:mm");
    public final static DateTimeFormatter apiDateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public final static DateTimeFormatter dateFormatInput = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    public static String todayIsoDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        return dateFormat.format(new Date());
    }

    /**
     * Throws ParseException for input that does not match yyyy-MM-dd; the month name is produced
     * in the device's default locale.
     */
    public static String monthNameFromIso(String isoDate) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = dateFormat.parse(isoDate);

        SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMMM", Locale.getDefault());

        return monthNameFormat.format(date);
    }

    public static String isoToDisplayDate(String dateString) {
        try {
            // Reorders yyyy-MM-dd into dd/MM/yyyy; unparseable input is logged, and the method
            // falls through to the empty return.
            LocalDate localDate = LocalDate.parse(dateString, apiDateFormat);

            return localDate.format(dateFormatInput);
        } catch (Exception ex) {
            Timber.e(ex);
        }

        return "";
    }

    public static String displayToIsoDate(String dateString) {
        try {
            LocalDate localDate = LocalDate.parse(dateString, dateFormatInput);

            return localDate.format(apiDateFormat);
        } catch (Exception ex) {
            Timber.e(ex);
        }

        return "";
    }

    public static String formatTime(LocalTime time) {
        return formatHourMinute(time.getHour(), time.getMinute());
    }

    private static String formatHourMinute(int hour, int minute) {
        // Zero-pads both fields, so hour 9 and minute 5 give 09:05.
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    public static void setDateText(TextView textView, LocalDate localDate) {
        if (localDate != null) textView.setText(localDate.format(dateFormatPicker));
    }

    public static void setDateClickListener(TextView textView, LocalDate localDate) {
        setDateClickListener(textView, localDate, null);
    }

    public static void setDateClickListener(TextView textView, LocalDate localDate, DatePickerDialog.OnDateSetListener datePickerListener) {
        // A null date falls back to today. The value captured here is used only when the view's
        // text cannot be parsed at click time.
        if (localDate == null) localDate = LocalDate.now();

        // With focus disabled, the first tap reaches the click listener instead of giving the view
        // focus.
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);

        LocalDate finalDate = localDate;

        textView.setOnClickListener((view) -> showDatePicker(textView, finalDate, datePickerListener, view));
    }

    private static void showDatePicker(TextView textView, LocalDate localDate,
                                       DatePickerDialog.OnDateSetListener datePickerListener, View view) {

        try {
            // A date already shown in the view takes precedence over the initial date.
            localDate = LocalDate.parse(textView.getText().toString(), dateFormatPicker);
        } catch (Exception ignored) {
            // Usa o localDate original
        }

        final LocalDate finalDate = localDate;

        if (datePickerListener == null) {
            datePickerListener = (datePicker, year, month, day) -> updateDateText(textView, datePicker, year, month, day);
        }

        // DatePickerDialog months are zero-based, hence getMonthValue() - 1; updateDateText adds
        // the 1 back.
        DatePickerDialog picker = new DatePickerDialog(textView.getContext(), datePickerListener,
                finalDate.getYear(), finalDate.getMonthValue() - 1, finalDate.getDayOfMonth());

        // Range
        Calendar calendar = Calendar.getInstance();
        // The latest selectable date is six months from now; no minimum is set, so past dates
        // remain selectable.
        calendar.add(Calendar.MONTH, 6);
        picker.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        picker.show();
    }

    private static void updateDateText(TextView textView, DatePicker datePicker, int year, int month, int day) {
        // Writes dd/MM/yyyy, e.g. day 5 with zero-based month 0 gives 05/01/ followed by the
        // four-digit year.
        textView.setText(String.format(Locale.getDefault(), "%02d/%02d/%04d", day, month + 1, year));
    }

    public static void setTimeClickListener(TextView timeView, LocalTime localTime,
                                            TimePickerDialog.OnTimeSetListener timePickerListener) {
        // A null time falls back to the current time.
        if (localTime == null) localTime = LocalTime.now();

        timeView.setFocusable(false);
        timeView.setFocusableInTouchMode(false);

        LocalTime finalTime = localTime;

        timeView.setOnClickListener((View view) -> showTimePicker(timeView, finalTime, timePickerListener, view));
    }

    private static void showTimePicker(TextView timeView, LocalTime localTime,
                                       TimePickerDialog.OnTimeSetListener timePickerListener, View view) {

        try {
            // Only the first five characters are parsed as HH:mm, so anything after the time is
            // ignored; shorter text throws, and the initial time is kept.
            localTime = LocalTime.parse(timeView.getText().toString().substring(0, 5), timeFormat);
        } catch (Exception ignored) {
            // Original time
        }

        final LocalTime finalTime = localTime;

        if (timePickerListener == null) {
            timePickerListener = (timePicker, hour, minute) -> updateTimeText(timeView, timePicker, hour, minute);
        }

        // true selects the 24-hour clock, matching the HH:mm text that updateTimeText writes.
        TimePickerDialog picker = new TimePickerDialog(timeView.getContext(),
                timePickerListener, finalTime.getHour(), finalTime.getMinute(), true);

        picker.show();
    }

    private static void updateTimeText(TextView timeView, TimePicker timePicker, int hours, int minutes) {
        timeView.setText(formatHourMinute(hours, minutes));
    }
}
