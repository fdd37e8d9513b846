/*
 * Parcelable slot holding an hour, a minute, a date and a display label; toString returns the
 * label, which the appointment screen shows as its repeat text. The date travels as its epoch day,
 * so writeToParcel needs a non-null date. createFromParcel reads through the protected
 * constructor.
 */
package com.talnezo.professional.ui.appointment.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.threeten.bp.LocalDate;

public class AppointmentSlot implements Parcelable {

	private int hour;
	private int minute;
	private LocalDate date;
	private String label;

	public AppointmentSlot(int hour, int minute, LocalDate date, String label) {
		this.hour = hour;
		this.minute = minute;
		this.date = date;
		this.label = label;
	}

	/**
	 * Reads hour, minute, date and label in the same order that writeToParcel writes them. If one order
	 * changes and the other does not, the values come out shuffled.
	 */
	protected AppointmentSlot(Parcel in) {
		hour = in.readInt();
		minute = in.readInt();
		// Epoch days count from 1970-01-01, so 1970-01-11 is read from the value 10.
		date = LocalDate.ofEpochDay(in.readLong());
		label = in.readString();
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public LocalDate getDate() {
		return date;
	}

	@Override
	public String toString() {
		return label;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(hour);
		out.writeInt(minute);
		out.writeLong(date.toEpochDay());
		out.writeString(label);
	}

	public static final Parcelable.Creator<AppointmentSlot> CREATOR =
			new Parcelable.Creator<AppointmentSlot>() {
				@Override
				public AppointmentSlot createFromParcel(Parcel in) {
					return new AppointmentSlot(in);
				}

				@Override
				public AppointmentSlot[] newArray(int size) {
					return new AppointmentSlot[size];
				}
			};
}
