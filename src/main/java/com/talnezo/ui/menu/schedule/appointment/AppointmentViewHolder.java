/*
 * Binds one appointment into a list row, and also serves as a bare holder for section headers.
 * Every view field is optional, so bind fills only the views that the inflated layout contains.
 * Future appointments get a cover, date, time, professional and a paid or reserved tag; past ones
 * get a short date, a status and a price. For a leased appointment, a Runnable on the holder's
 * Handler rewrites the countdown every second until the lease expires, then posts an
 * UpdateAppointmentCmd on the default EventBus. Clicking a row opens AppointmentDetailsActivity
 * for the appointment bound most recently.
 */
package com.talnezo.ui.menu.schedule.appointment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.model.Appointment;
import com.talnezo.ui.menu.schedule.AppointmentDetailsActivity;
import com.talnezo.ui.menu.schedule.event.UpdateAppointmentCmd;
import com.talnezo.util.ActivityNavigator;
import com.talnezo.util.DateTimeUtils;
import com.talnezo.util.ServiceFormatter;
import com.bumptech.glide.Glide;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.threeten.bp.Duration;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.LocalTime;

public class AppointmentViewHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {
	private final Context context;
	/**
	 * Created on the thread that builds the holder, so the ticker runs on that thread's looper.
	 */
	private final Handler handler;

	/**
	 * Read by the ticker on each run and by onClick, so both always use the latest bind.
	 */
	private Appointment appointment;

	@Nullable
	@BindView(R.id.appointment_tv_business)
	TextView business;
	@Nullable
	@BindView(R.id.appointment_tv_paid)
	View paidContainer;
	@Nullable
	@BindView(R.id.appointment_business_cover)
	ImageView cover;
	@Nullable
	@BindView(R.id.appointment_tv_date)
	TextView mDate;
	@Nullable
	@BindView(R.id.appointment_tv_time)
	TextView mTime;
	@Nullable
	@BindView(R.id.appointment_tv_service)
	TextView service;
	@Nullable
	@BindView(R.id.appointment_tv_professional)
	TextView professional;
	@Nullable
	@BindView(R.id.appointment_tv_status)
	TextView status;
	@Nullable
	@BindView(R.id.appointment_tv_date_ago)
	TextView dateAgo;
	@Nullable
	@BindView(R.id.appointment_tv_price)
	TextView price;
	@Nullable
	@BindView(R.id.appointment_reserve_expiration)
	ViewGroup payExpirationContainer;
	@Nullable
	@BindView(R.id.paypal_paid)
	TextView paidLabel;
	@Nullable
	@BindView(R.id.paypal_done)
	ImageView paidIcon;
	@Nullable
	@BindView(R.id.appointment_expiration_time)
	TextView reserveExpiration;

	AppointmentViewHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
		context = itemView.getContext();
		handler = new Handler();
		itemView.setOnClickListener(this);
	}

	public void bind(Appointment appointment) {
		// Holders are reused, so the previous ticker is stopped first; otherwise a second chain of
		// ticks would run against the newly bound appointment.
		handler.removeCallbacks(expirationTicker);
		this.appointment = appointment;

		// Set only when both views exist in the inflated layout.
		if (business != null && service != null) {
			business.setText(this.appointment.getBusiness().getName());
			service.setText(appointment.getService().getDisplayName());
		}
		// isFuture alone picks the branch; payment state is checked inside bindPaidAppointment.
		if (appointment.isFuture()) {
			bindPaidAppointment();
		} else {
			bindUnpaidAppointment();
		}
	}

	private void bindPaidAppointment() {
		// Does nothing unless every one of these views is present in the layout.
		if (appointment.isFuture() && cover != null && mDate != null && mTime != null && professional != null && paidContainer != null) {
			// getTimeText is the text parsed as a date here, while getDateText below is parsed as
			// a time.
			mDate.setText(formatDate(appointment.getTimeText()));
			final String timeText = appointment.getDateText();
			if (appointment.getBusiness().isBrazilian()) {
				mTime.setText(timeText);
			} else {
				// For example, "14:30" formats as "02:30PM" in an English locale; the span below
				// halves the size of the last two characters.
				final String time = LocalTime.parse(timeText).format(
						DateTimeFormatter.ofPattern("hh:mma"));
				final SpannableStringBuilder spannableDate = new SpannableStringBuilder(time);
				spannableDate.setSpan(new RelativeSizeSpan(0.5f), time.length() - 2, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTime.setText(spannableDate, TextView.BufferType.SPANNABLE);
			}

			final String professionalName = appointment.getProfessional().getName();
			professional.setText(itemView.getContext()
					.getString(R.string.appointment_professional, professionalName));

			// Load business cover photo
			if (ServiceFormatter.isNotFallbackImage(appointment.getBusiness().getCoverImage())) {
				final com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions crossFade = new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions();
				crossFade.crossFade(500);
				Glide
						.with(context)
						.load(appointment.getBusiness().getCoverImage())
						.transition(crossFade)
						.into(cover);
			} else {
				// The fallback is set explicitly, so a reused holder does not keep the previous
				// appointment's cover.
				cover.setImageResource(R.drawable.fallback_cover);
			}
			// A lease takes precedence over payment when choosing the tag background.
			paidContainer.setBackgroundResource(appointment.isLease() ? R.drawable.xml_tag_reserved : R.drawable.xml_tag_paid);
			// INVISIBLE rather than GONE, so the tag keeps its space when the appointment is
			// neither paid nor leased.
			paidContainer.setVisibility(appointment.isPaid() || appointment.isLease() ? View.VISIBLE : View.INVISIBLE);

			if (payExpirationContainer != null && paidLabel != null && paidIcon != null) {
				payExpirationContainer.setVisibility(appointment.isLease() ? View.VISIBLE : View.GONE);
				paidIcon.setImageDrawable(ContextCompat.getDrawable(context, appointment.isLease() ? R.drawable.ic_hourglass_svg : R.drawable.ic_check_white_svg));
				paidLabel.setVisibility(appointment.isLease() ? View.GONE : View.VISIBLE);
				if (appointment.isLease()) {
					// The ticker starts only for leases, and bind has already removed any earlier
					// ticker.
					handler.post(expirationTicker);
				}
			}
		}
	}

	private void bindUnpaidAppointment() {
		if (dateAgo != null && status != null && price != null) {
			// Shows only the day and month, taken from getDateTime.
			dateAgo.setText(appointment.getDateTime().format(DateTimeFormatter.ofPattern("dd/MM")));
			status.setText(getStatusText(appointment));
			//noinspection ConstantConditions
			price.setText(ServiceFormatter.formatPrice(context,
							appointment.getBusiness().getLocale(), appointment.getPrice(),
							appointment.getService().isPriceUponRequest(), appointment.getService().hasPriceStartingAtFlag(),
							appointment.getService().isFreeFlag()));
		}
	}

	private String formatDate(String dateText) {
		LocalDate date = LocalDate.parse(dateText, DateTimeUtils.apiDateFormat);
		int day = date.getDayOfMonth();
		String monthName = date.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault());
		String localizedDayName = date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault());
		String template = context.getString(R.string.appointment_date_format);
		// The template receives the weekday name, the day number and the month name, in that
		// order, all in the default locale.
		return String.format(Locale.getDefault(), template, localizedDayName, day, monthName);
	}

	private String getStatusText(Appointment appointment) {
		switch (appointment.getState()) {
			case "confirmed":
				return context.getString(R.string.appointment_info_confirmed);
			case "cancelled":
				return context.getString(R.string.appointment_info_cancelled);
			case "lease":
				return context.getString(R.string.appointment_info_reserved);
			default:
				// Any state other than the three listed, including unknown ones, shows the
				// completed text.
				return context.getString(R.string.appointment_info_completed);
		}
	}

	@Override
	public void onClick(View view) {
		final Context context = view.getContext();
		// Opens details for the appointment from the most recent bind.
		ActivityCompat.startActivity(context, AppointmentDetailsActivity.createIntent(context, appointment),
				ActivityNavigator.slideTransitionOptions(context));
	}

	private Runnable expirationTicker = new Runnable() {

		@Override
		public void run() {
			// Measured from the device's current local time to the lease expiration.
			Duration duration = Duration.between(LocalDateTime.now(), appointment.getLeaseExpirationDateTime());
			// A negative duration means the lease has expired: the command is posted and the
			// ticker is not rescheduled, so it stops.
			if (duration.getSeconds() < 0) {
				EventBus.getDefault().post(new UpdateAppointmentCmd(appointment.getAppointmentId()));
			} else {
				final long totalMinutes = duration.toMinutes();
				final long minutes = totalMinutes % 60;
				// For example, 125 seconds left gives 2 minutes and 5 seconds.
				final long seconds = duration.getSeconds() % 60;
				final String formatTxt = context.getString(R.string.appointment_info_reserve_expiration, minutes, seconds);
				final SpannableStringBuilder spannableDate = new SpannableStringBuilder(formatTxt);
				// This is the index of the space before the minutes value. Both spans run from
				// here to the first space after the seconds value.
				final int minutesStart = formatTxt.indexOf(" " + minutes + " ");
				// The highlight ends at the first space after the seconds value
				final int secondsEnd = formatTxt.indexOf(" ", formatTxt.indexOf(" " + seconds + " ") + (" " + seconds + " ").length());
				// With 2 minutes and 5 seconds, the spans start at " 2 " and end at the space
				// after the word that follows " 5 ", so that whole stretch is bold and accent
				// coloured.
				spannableDate.setSpan(new StyleSpan(Typeface.BOLD), minutesStart, secondsEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				spannableDate.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.brand_accent)), minutesStart, secondsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				if (reserveExpiration != null) {
					reserveExpiration.setText(spannableDate, TextView.BufferType.SPANNABLE);
				}
				// Now update regularly
				handler.postDelayed(this, 1000);
			}
		}
	};
}
