/*
 * Looks up each view field of AppointmentViewHolder in the inflated view and clears them all on
 * unbind. Every lookup is optional, so a missing id leaves its field null instead of failing. This
 * lets the same holder class serve the future row, past row and section header layouts. The holder
 * checks these fields for null before using them. unbind may be called once; a second call throws.
 */
package com.talnezo.ui.menu.schedule.appointment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talnezo.R;

public class AppointmentViewHolder_ViewBinding implements Unbinder {
	private AppointmentViewHolder target;
	
	@UiThread
	public AppointmentViewHolder_ViewBinding(AppointmentViewHolder target, View source) {
		this.target = target;
		
		// findOptionalViewAsType returns null for an absent id, but it still throws if the view
		// found has the wrong type.
		target.cover = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.appointment_business_cover, "field 'cover'", ImageView.class);
		target.business = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.appointment_tv_business, "field 'business'", TextView.class);
		target.mDate = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.appointment_tv_date, "field 'mDate'", TextView.class);
		target.mTime = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.appointment_tv_time, "field 'mTime'", TextView.class);
		// paidContainer is a plain View, so no cast or type check is needed.
		target.paidContainer = source.findViewById(R.id.appointment_tv_paid);
		target.service = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.appointment_tv_service, "field 'service'", TextView.class);
		target.professional = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.appointment_tv_professional, "field 'professional'", TextView.class);
		target.status = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.appointment_tv_status, "field 'status'", TextView.class);
		target.dateAgo = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.appointment_tv_date_ago, "field 'dateAgo'", TextView.class);
		target.price = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.appointment_tv_price, "field 'price'", TextView.class);
		target.payExpirationContainer = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.appointment_reserve_expiration, "field 'payExpirationContainer'", ViewGroup.class);
		target.paidLabel = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.paypal_paid, "field 'paidLabel'", TextView.class);
		target.paidIcon = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.paypal_done, "field 'paidIcon'", ImageView.class);
		target.reserveExpiration = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.appointment_expiration_time, "field 'reserveExpiration'", TextView.class);
	}
	
	@Override
	@CallSuper
	public void unbind() {
		AppointmentViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first makes any later unbind call fail straight away.
		this.target = null;
		
		// Nulling the fields releases the holder's references into the view hierarchy.
		target.cover = null;
		target.business = null;
		target.mDate = null;
		target.mTime = null;
		target.paidContainer = null;
		target.service = null;
		target.professional = null;
		target.status = null;
		target.dateAgo = null;
		target.price = null;
		target.payExpirationContainer = null;
		target.paidLabel = null;
		target.paidIcon = null;
		target.reserveExpiration = null;
	}
}
