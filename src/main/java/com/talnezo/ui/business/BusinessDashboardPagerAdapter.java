/*
 * Serves the four dashboard pages (categories, info, reviews, pictures), each built once in the
 * constructor from the same arguments bundle, and reacts to page changes. instantiateItem keeps
 * reviewFragment pointing at the instance the pager actually shows, so onPageSelected reloads the
 * right one. Selecting a page posts BusinessStub for any page after the first, collapses the app
 * bar and tracks analytics; setupTabs puts an icon on each tab.
 */
package com.talnezo.ui.business;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.model.Business;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.business.date.CategoryFragment;
import com.talnezo.ui.business.info.BusinessInfoFragment;
import com.talnezo.ui.business.picture.BusinessPicturesFragment;
import com.talnezo.ui.business.review.ReviewFragment;
import com.talnezo.ui.business.schedule.BusinessStub;
import com.talnezo.ui.widget.StatefulFragmentPagerAdapter;

import org.greenrobot.eventbus.EventBus;

class BusinessDashboardPagerAdapter extends StatefulFragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	private final Activity activity;
	private final CategoryFragment categoryFragment;
	private final BusinessInfoFragment infoFragment;
	private ReviewFragment reviewFragment;
	private final BusinessPicturesFragment pictureFragment;
	/**
	 * Indexed by tab position in setupTabs; a tab layout with more than four tabs would run past
	 * this array.
	 */
	private static final int[] tabIcons = {R.drawable.ic_business_service, R.drawable.ic_business_info, R.drawable.ic_business_review, R
			.drawable.ic_business_pictures};
	private final String[] tabTitles;
	private final AnalyticsTracker2 analytics = AnalyticsTracker2.getInstance();
	/**
	 * Holds the business display name; it stays null when the arguments carry no business.
	 */
	private String businessId;
	/**
	 * Lets onPageSelected skip tracking the first selection of page 0.
	 */
	private boolean firstSelection;


	BusinessDashboardPagerAdapter(Activity activity, FragmentManager fm, Resources res, Bundle args) {
		super(fm);
		this.activity = activity;

		// args must be non-null, or this call throws NullPointerException.
		Business business = args.getParcelable("businessExtra");
		if (business != null) {
			businessId = business.getDisplayName();
		}

		// getCount uses this array's length, while getItem returns pages only for positions 0 to
		// 3.
		tabTitles = res.getStringArray(R.array.business_dashboard);
		this.firstSelection = true;
		categoryFragment = CategoryFragment.newInstance(args);
		infoFragment = BusinessInfoFragment.Companion.newInstance(args);
		reviewFragment = ReviewFragment.newInstance(args);
		pictureFragment = BusinessPicturesFragment.Companion.newInstance(args);
	}

	/**
	 * Keeps the reviews page that the pager shows, which after a restore is the restored instance.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		// Position 2 is the reviews page in getItem as well.
		if (position == 2) {
			reviewFragment = (ReviewFragment) item;
		}
		return item;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return categoryFragment;
			case 1:
				return infoFragment;
			case 2:
				return reviewFragment;
			case 3:
				return pictureFragment;
			default:
				return null;
		}
	}

	@Override
	public int getCount() {
		return tabTitles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The two constants always differ, so this is false and every title is empty.
		if (TextUtils.equals("A", "B")) {
			return tabTitles[position];
		}
		return "";
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// BusinessStub goes on the default EventBus for positions 1 to 3.
		if (position > 0) {
			EventBus.getDefault().post(new BusinessStub());
		}

		// Looked up on the activity and null-checked, because the layout may lack an app bar.
		AppBarLayout appBarLayout = (AppBarLayout) ButterKnife.findById(activity, R.id.appBarLayout);
		if (appBarLayout != null) {
			appBarLayout.setExpanded(false, true);
		}

		// Only the selected tab is tracked
		switch (position) {
			case 0:
				// Example: selecting 0 (skipped), then 1 (tracked), then 0 again (tracked).
				if (firstSelection) {
					firstSelection = false;
				} else {
					analytics.trackEventWithValue("TabBar Services", businessId);
					analytics.trackScreen(activity, "Business Services");
				}
				break;
			case 1:
				analytics.trackEventWithValue("TabBar Info", businessId);
				analytics.trackScreen(activity, "Business Info");
				break;
			case 2:
				// Reviews load every time the reviews tab is selected.
				reviewFragment.loadReviews();
				analytics.trackEventWithValue("TabBar Reviews", businessId);
				analytics.trackScreen(activity, "Business Reviews");
				break;
			case 3:
				analytics.trackEventWithValue("TabBar Photos", businessId);
				analytics.trackScreen(activity, "Business Photos");
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	void setupTabs(TabLayout tabLayout) {
		// Loops over the tab layout's own tab count, not the adapter's count.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab != null) {
				// Always false, so every tab gets its icon and never a text.
				if (TextUtils.equals("A", "B")) {
					tab.setText(getPageTitle(i));
				} else {
					tab.setIcon(tabIcons[i]);
				}
			}
		}
	}
}
