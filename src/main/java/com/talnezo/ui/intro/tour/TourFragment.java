/*
 * Hosts the intro tour by wiring one TourPagerAdapter as both the pager's adapter and its
 * page-change listener, so the tab indicators follow swipes. Each tab gets an IndicatorView as its
 * custom view, and only the first starts selected. The enter button records that the first run is
 * over, starts the dashboard, closes the host activity, logs the page the user left from and then
 * asks the base activity to resolve a deep link.
 */
package com.talnezo.ui.intro.tour;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.R;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.base.BaseActivity;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.base.event.ConsumerOkEvent;
import com.talnezo.ui.intro.indicator.IndicatorView;
import com.talnezo.ui.main.MainDashboardActivity;

import org.greenrobot.eventbus.Subscribe;

public class TourFragment extends BaseFragment {

    @BindView(R.id.tour_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tour_tab_layout)
    TabLayout mTabLayout;
    private boolean consumerOk;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_intro_tour, container, false);
        unbinder = ButterKnife.bind(this, root);

        setHasOptionsMenu(true);
        setupTabs();

        return root;
    }

    private void setupTabs() {
        TourPagerAdapter pagerAdapter = new TourPagerAdapter(getActivity(), getChildFragmentManager(), mTabLayout);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(pagerAdapter);
        // setupWithViewPager builds one tab per adapter page, so it must run after setAdapter; the
        // loop below relies on those tabs already existing.
        mTabLayout.setupWithViewPager(mViewPager);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if(tabAt != null) {
                // Only tab 0 starts lit; later changes come from the adapter's onPageSelected.
                tabAt.setCustomView(new IndicatorView(getContext(), (i == 0)));
            }
        }
    }

    @OnClick(R.id.tour_btn_enter)
    public void btnEnter() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Written before leaving, so a later read of appFirstTimePref returns false.
        sharedPreferences.edit().putBoolean("appFirstTimePref", false).apply();

        startActivity(MainDashboardActivity.createIntent(getContext()));
        ActivityCompat.finishAfterTransition(getActivity());

        // getCurrentItem is zero-based, so adding 1 logs a one-based page number, e.g. "3" when
        // the user leaves from the last of the three pages.
        AnalyticsTracker2.getInstance().trackEventWithBooking("Intro Skip",String.valueOf(mViewPager.getCurrentItem()+1));

        ((BaseActivity)getActivity()).resolveDeepLink();
    }

    @Subscribe
    public void onConsumerOK(ConsumerOkEvent consumerOkEvent) {
        this.consumerOk = true;
    }
}
