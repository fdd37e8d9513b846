/*
 * Binds AppointmentFragment's views from its inflated layout and clears them again. The refresh
 * layout, list and empty view are required, so a layout missing any of them fails at bind time.
 * The search button is optional; when it is present, its clicks reach searchBusiness through a
 * debounced listener. unbind may be called only once.
 */
package com.talnezo.ui.menu.schedule.appointment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.talnezo.R;

public class AppointmentFragment_ViewBinding implements Unbinder {
	private AppointmentFragment target;
	private View searchButton;
	
	@UiThread
	public AppointmentFragment_ViewBinding(final AppointmentFragment target, View source) {
		this.target = target;
		
		View view;
		// findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
		// missing or the view has the wrong type.
		target.swipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
		target.rvAppointments = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_appointments, "field 'rvAppointments'", RecyclerView.class);
		target.emptyFallback = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty_fallback, "field 'emptyFallback'", ViewGroup.class);
		// A plain lookup is used because btn_search appears only in some layouts.
		view = source.findViewById(R.id.btn_search);
		if (view != null) {
			searchButton = view;
			view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
				@Override
				public void doClick(View clicked) {
					target.searchBusiness();
				}
			});
		}
	}
	
	@Override
	@CallSuper
	public void unbind() {
		AppointmentFragment target = this.target;
		// A second unbind throws, because the first call cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.swipeRefreshLayout = null;
		target.rvAppointments = null;
		target.emptyFallback = null;
		
		if (searchButton != null) {
			// Removing the listener drops the listener's reference to the fragment.
			searchButton.setOnClickListener(null);
			searchButton = null;
		}
	}
}
