/*
 * Feeds a list of appointments to a RecyclerView that shows sticky month headers. Rows and headers
 * both use AppointmentViewHolder. Rows inflate a future or past layout, chosen by the constructor
 * flag, and bind one Appointment each. Headers inflate a section layout and show a month name and
 * a year. The adapter keeps the caller's list by reference, so the caller must change that list in
 * place and then notify the adapter.
 */
package com.talnezo.ui.menu.schedule.appointment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.model.Appointment;
import com.talnezo.util.DateTimeUtils;

import java.text.ParseException;
import java.util.List;

import timber.log.Timber;

/**
 * Besides the regular adapter methods, onBindHeaderViewHolder and onCreateHeaderViewHolder hand off to bindSectionHeader and
 * createSectionViewHolder.
 */
class AppointmentAdapter extends RecyclerView.Adapter implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter {
	/**
	 * Not copied: the fragment clears and refills this same list object.
	 */
	private final List<Appointment> appointments;
	private boolean future;

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		bindSectionHeader((AppointmentViewHolder) viewHolder, i);
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
		return createSectionViewHolder(viewGroup);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		bindItem((AppointmentViewHolder) viewHolder, i);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createItemViewHolder(viewGroup, i);
	}

	AppointmentAdapter(List<Appointment> appointments, boolean future) {
		this.appointments = appointments;
		this.future = future;
	}

	public AppointmentViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
		// The future flag picks between the two row layouts; attachToRoot false leaves
		// RecyclerView to add the view itself.
		final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(future ? R.layout.item_list_appointments_future : R.layout.item_list_appointments_past, viewGroup, false);
		return new AppointmentViewHolder(itemView);
	}

	public void bindItem(AppointmentViewHolder viewHolder, int i) {
		viewHolder.bind(appointments.get(i));
	}

	@Override
	public int getItemCount() {
		return appointments.size();
	}

	@Override
	public long getHeaderId(int i) {
		// An index above the list size returns -1 instead of reading the list.
		if (i > appointments.size()) {
			return -1;
		}
		final org.threeten.bp.LocalDate date = appointments.get(i).getDateTime().toLocalDate();
		// The id is the year times 100 plus the month, so year Y, month 7 gives Y*100+7. Adjacent
		// rows with equal ids share one sticky header, which gives one header per calendar month.
		return date.getYear() * 100L + date.getMonthValue();
	}

	public AppointmentViewHolder createSectionViewHolder(ViewGroup viewGroup) {
		final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_appointment_section, viewGroup, false);
		return new AppointmentViewHolder(itemView);
	}

	public void bindSectionHeader(AppointmentViewHolder viewHolder, int i) {
		if (i > appointments.size()) {
			return;
		}
		final Context context = viewHolder.itemView.getContext();
		// The header holder is never given an appointment; only its section_text view is used
		// here.
		final TextView sectionTxt = (TextView) ButterKnife.findById(viewHolder.itemView, R.id.section_text);
		String date = appointments.get(i).getTimeText();
		try {
			// The month name comes from DateTimeUtils.monthNameFromIso and the year from the first
			// four characters of the same text. On ParseException the raw getTimeText is shown
			// unchanged.
			date = context.getString(R.string.date_long, DateTimeUtils.monthNameFromIso(date), date.substring(0, 4));
		} catch (ParseException e) {
			Timber.e(e);
		}
		sectionTxt.setText(date);
	}
}
