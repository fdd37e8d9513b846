/*
 * Hosts the business dashboard's lockable view pager, whose pages and page-change handling come
 * from BusinessDashboardPagerAdapter. onAttach keeps the host activity, onCreateView inflates and
 * binds the pager, and onViewCreated builds the adapter from the fragment's arguments, registers
 * it as the pager's page-change listener and hands it the tab layout the activity sets up. A
 * BusinessFlag event locks or unlocks swiping between pages.
 */
package com.talnezo.ui.business;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.business.schedule.BusinessFlag;
import com.talnezo.ui.business.widget.ViewPagerLockable;

import org.greenrobot.eventbus.Subscribe;

public class BusinessDashboardFragment extends BaseFragment {

	public static Fragment newInstance(Bundle args) {
		BusinessDashboardFragment fragment = new BusinessDashboardFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@BindView(R.id.viewpager)
	ViewPagerLockable viewPagerLockable;

	/**
	 * Returns false in every case.
	 */
	public boolean isLocked() {
		return false;
	}

	private BusinessDashboardActivity activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host must be a BusinessDashboardActivity or this cast throws ClassCastException;
		// onViewCreated needs this reference to get the tab layout.
		activity = (BusinessDashboardActivity) context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_viewpager_lockable, container, false);
		unbinder = ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The adapter reads "businessExtra" straight from this bundle, so the fragment must be
		// created with non-null arguments, as newInstance allows.
		BusinessDashboardPagerAdapter pagerAdapter = new BusinessDashboardPagerAdapter(getActivity(), getFragmentManager(),
				getContext().getResources(), getArguments());

		viewPagerLockable.setAdapter(pagerAdapter);
		viewPagerLockable.addOnPageChangeListener(pagerAdapter);
		// The adapter is set before the activity sets up tabs for this pager, and the adapter then
		// gives each tab its icon.
		pagerAdapter.setupTabs(activity.setupTabs(viewPagerLockable));
	}

	@Subscribe
	public void lockViewPager(BusinessFlag businessFlag) {
		// getEnabled() true locks paging and false unlocks it.
		viewPagerLockable.setPageLocked(businessFlag.getEnabled());
	}
}
