/*
 * Schedule slot storing only preformatted text: the date and time in the "dd/MM/yyyy - HH:mm"
 * pattern and a localized weekday name. getDate and getTime split that text on " - " to get its
 * parts back, and fromDateAndTime parses a date and time through the same pattern. Only these two
 * strings are written to and read from the Parcel.
 */
package com.talnezo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnezo.util.AppUtils;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;

import java.util.Locale;

/**
 * Represents a slot on a specified Date/Time
 */
public class ScheduleSlot implements Parcelable {
    /**
     * Shared by the constructor and fromDateAndTime; getDate and getTime depend on its " - "
     * separator.
     */
    private static final DateTimeFormatter dateTimeFormat = DateTimeFormatter.ofPattern("dd/MM/yyyy - HH:mm");

    private final String dateTimeText;
    private final String dayOfWeek;

    public ScheduleSlot(LocalDateTime dateTime) {
        this.dateTimeText = dateTime.format(dateTimeFormat);
        // Full standalone weekday name in the device default locale, capitalized by
        // AppUtils.capitalize; it is fixed at construction and does not follow later locale
        // changes.
        this.dayOfWeek = AppUtils.capitalize(dateTime.getDayOfWeek().getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault()));
    }

    protected ScheduleSlot(Parcel in) {
        dateTimeText = in.readString();
        dayOfWeek = in.readString();
    }

    public String getDateTimeText() {
        return dateTimeText;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getDate() {
        if (dateTimeText != null) {
            // Part before the separator, the dd/MM/yyyy date.
            return dateTimeText.split(" - ")[0];
        }
        return "";
    }

    public String getTime() {
        if (dateTimeText != null) {
            // Part after the separator, the HH:mm time.
            return dateTimeText.split(" - ")[1];
        }
        return "";
    }

    /**
     * time is turned into text with its toString, so it must print as HH:mm and date as
     * dd/MM/yyyy, otherwise DateTimeParseException; parsing and reformatting adds the weekday
     * name.
     */
    public static ScheduleSlot fromDateAndTime(String date, Object time) {
        LocalDateTime dateTime = LocalDateTime.parse(String.format("%s - %s", date, time), dateTimeFormat);
        return new ScheduleSlot(dateTime);
    }


    public static final Creator<ScheduleSlot> CREATOR = new Creator<ScheduleSlot>() {
        @Override
        public ScheduleSlot createFromParcel(Parcel in) {
            return new ScheduleSlot(in);
        }

        @Override
        public ScheduleSlot[] newArray(int size) {
            return new ScheduleSlot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(dateTimeText);
        parcel.writeString(dayOfWeek);
    }
}
