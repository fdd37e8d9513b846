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

import timber.log.Timber;

public abstract class DateTimeUtils {

    public final static org.threeten.bp.format.c_2 dateFormatPicker = org.threeten.bp.format.c_2.a("dd/MM/yyyy");
    public final static org.threeten.bp.format.c_2 timeFormat = org.threeten.bp.format.c_2.a("");
    public final static org.threeten.bp.format.c_2 apiDateFormat = org.threeten.bp.format.c_2.a("yyyy-MM-dd");
    public final static org.threeten.bp.format.c_2 dateFormatInput = org.threeten.bp.format.c_2.a("dd/MM/yyyy");

    public static String todayIsoDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        return dateFormat.format(new Date());
    }

    public static String monthNameFromIso(String isoDate) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = dateFormat.parse(isoDate);

        SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMMM", Locale.getDefault());

        return monthNameFormat.format(date);
    }

    public static String isoToDisplayDate(String dateString) {
        try {
            org.threeten.bp.e localDate = org.threeten.bp.e.a(dateString, apiDateFormat);

            return localDate.a(dateFormatInput);
        } catch (Exception ex) {
            Timber.e(ex);
        }

        return "";
    }

    public static String displayToIsoDate(String dateString) {
        try {
            org.threeten.bp.e localDate = org.threeten.bp.e.a(dateString, dateFormatInput);

            return localDate.a(apiDateFormat);
        } catch (Exception ex) {
            Timber.e(ex);
        }

        return "";
    }

    public static String formatTime(org.threeten.bp.g time) {
        return formatHourMinute(time.b(), time.c());
    }

    private static String formatHourMinute(int hour, int minute) {
        return String.format(Locale.getDefault(), "", hour, minute);
    }

    public static void setDateClickListener(TextView textView, org.threeten.bp.e localDate) {
        setDateClickListener(textView, localDate, null);
    }

    public static void setDateClickListener(TextView textView, org.threeten.bp.e localDate, DatePickerDialog.OnDateSetListener datePickerListener) {
        if (localDate == null) localDate = org.threeten.bp.e.a();

        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);

        org.threeten.bp.e finalDate = localDate;

        textView.setOnClickListener((view) -> showDatePicker(textView, finalDate, datePickerListener, view));
    }

    private static void showDatePicker(TextView textView, org.threeten.bp.e localDate,
                                       DatePickerDialog.OnDateSetListener datePickerListener, View view) {

        try {
            localDate = org.threeten.bp.e.a(textView.getText().toString(), dateFormatPicker);
        } catch (Exception ignored) {
            // Usa o localDate original
        }

        final org.threeten.bp.e finalDate = localDate;

        if (datePickerListener == null) {
            datePickerListener = (datePicker, year, month, day) -> updateDateText(textView, datePicker, year, month, day);
        }

        DatePickerDialog picker = new DatePickerDialog(textView.getContext(), datePickerListener,
                finalDate.d(), finalDate.e() - 1, finalDate.g());

        // Range
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 6);
        picker.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        picker.show();
    }

    private static void updateDateText(TextView textView, DatePicker datePicker, int year, int month, int day) {
        textView.setText(String.format(Locale.getDefault(), "", day, month + 1, year));
    }

    public static void setTimeClickListener(TextView timeView, org.threeten.bp.g localTime,
                                            TimePickerDialog.OnTimeSetListener timePickerListener) {
        if (localTime == null) localTime = org.threeten.bp.g.a();

        timeView.setFocusable(false);
        timeView.setFocusableInTouchMode(false);

        org.threeten.bp.g finalTime = localTime;

        timeView.setOnClickListener((View view) -> showTimePicker(timeView, finalTime, timePickerListener, view));
    }

    private static void showTimePicker(TextView timeView, org.threeten.bp.g localTime,
                                       TimePickerDialog.OnTimeSetListener timePickerListener, View view) {

        try {
            localTime = org.threeten.bp.g.a(timeView.getText().toString().substring(0, 5), timeFormat);
        } catch (Exception ignored) {
            // Original time
        }

        final org.threeten.bp.g finalTime = localTime;

        if (timePickerListener == null) {
            timePickerListener = (timePicker, hour, minute) -> updateTimeText(timeView, timePicker, hour, minute);
        }

        TimePickerDialog picker = new TimePickerDialog(timeView.getContext(),
                timePickerListener, finalTime.b(), finalTime.c(), true);

        picker.show();
    }

    private static void updateTimeText(TextView timeView, TimePicker timePicker, int hours, int minutes) {
        timeView.setText(formatHourMinute(hours, minutes));
    }
}
